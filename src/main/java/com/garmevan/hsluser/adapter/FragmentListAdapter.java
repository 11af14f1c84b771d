package com.garmevan.hsluser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garmevan.hsluser.fragment.BaseFragment;

import java.util.List;

/**
 * Wraps a list of BaseFragment. getCount reports 0 for a null list, but getItem still needs a non-null list for
 * any position it is given.
 */
public class FragmentListAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

}
