/*
 * Lets a fragment put itself forward to a host activity that implements FragmentCallback. The
 * callback is captured in onCreate and called in every onStart, and subclasses supply
 * onBackPressed.
 */
package com.garmevan.hsluser.fragment;

import android.os.Bundle;

import com.garmevan.hsluser.callback2.FragmentCallback;

/**
 * 处理返回按键点击事件逻辑的Fragment基类
 */
public abstract class BaseBackPressFragment extends BaseListenerFragment {

    /**
     * Stays null when the host activity does not implement FragmentCallback, and onStart then
     * skips the call.
     */
    private FragmentCallback backPressListener;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The callback is taken from getActivity() only when it implements FragmentCallback.
        if (getActivity() instanceof FragmentCallback) {
            backPressListener = (FragmentCallback) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the activity is told again each time this
        // fragment returns to the foreground.
        if (backPressListener != null) {
            backPressListener.setBackPressFragment(this);
        }
    }

    public abstract boolean onBackPressed();
}
