/*
 * Supplies a ViewPager's pages from a list of BaseFragment objects, returning each by index; the
 * list reference is kept as passed, not copied.
 */
package com.garmevan.hsluser.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.garmevan.hsluser.fragment.BaseFragment;

import java.util.List;

public class MainFragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public MainFragmentPagerAdapter(android.support.v4.app.FragmentManager fm, Context context, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages rather than throwing.
        if (fragments == null) {
            return 0;
        } else {
            return fragments.size();
        }
    }

}
