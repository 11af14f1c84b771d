package com.garmevan.hsluser.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garmevan.hsluser.fragment.BaseFragment;

import java.util.List;

/**
 * Pages over the given fragment list in its order.
 */
public class BaseFragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private Context context;
    private List<BaseFragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    /**
     * Page count, 0 when the list is null.
     */
    @Override
    public int getCount() {
        int size;
        if (fragments == null){
            size = 0;
        }else {
            size = fragments.size();
        }
        return size;
    }

    /**
     * Returns the fragment at that index. With a null or empty list the count is 0, so no position
     * should be requested.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
