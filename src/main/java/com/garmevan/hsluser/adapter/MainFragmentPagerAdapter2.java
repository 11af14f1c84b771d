/*
 * Gives a ViewPager a fixed list of BaseFragment pages through FragmentPagerAdapter. getItem
 * returns the instance stored at that index, and a null list yields zero pages.
 */
package com.garmevan.hsluser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garmevan.hsluser.fragment.BaseFragment;

import java.util.List;

public class MainFragmentPagerAdapter2 extends android.support.v4.app.FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public MainFragmentPagerAdapter2(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);

        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // With a null list getItem is never asked for a page.
        return fragments == null ? 0 : fragments.size();
    }
}
