package com.garmevan.hsluser.fragment;

import android.os.Bundle;

import com.garmevan.hsluser.callback2.FragmentCallback;

/**
 * 处理返回按键点击事件逻辑的Fragment基类
 */
public abstract class BaseBackPressFragment extends BaseListenerFragment {

    private FragmentCallback backPressListener;

    @Override
    public void b(Bundle saveInstanceState) {
        super.b(saveInstanceState);
        // The callback is taken from m() only when it implements FragmentCallback.
        if (m() instanceof FragmentCallback) {
            backPressListener = (FragmentCallback) m();
        }
    }

    @Override
    public void e() {
        super.e();
        // Hands this fragment to the callback after the superclass step.
        backPressListener.accept(this);
    }

    public abstract boolean onBackPressed();
}
