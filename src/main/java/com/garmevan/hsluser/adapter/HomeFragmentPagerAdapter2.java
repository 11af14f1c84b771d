/*
 * Supplies a ViewPager with a prepared list of BaseFragment pages, returns each page by index, and
 * reports a count of zero when the list is null.
 */
package com.garmevan.hsluser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garmevan.hsluser.fragment.BaseFragment;

import java.util.List;

public class HomeFragmentPagerAdapter2 extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public HomeFragmentPagerAdapter2(FragmentManager fm,List<BaseFragment> list) {
        super(fm);
        this.fragments=list;
    }

    @Override
    public Fragment getItem(int i) {
        // The index always comes from the range getCount reports, so it stays inside the list.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments == null? 0: fragments.size();
    }
}
