package com.garmevan.hsluser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.h;
import android.support.v4.app.k;

import com.garmevan.hsluser.fragment.BaseFragment;

import java.util.List;

public class HomeFragmentPagerAdapter2 extends k {
    private List<BaseFragment> fragments;

    public HomeFragmentPagerAdapter2(h fm,List<BaseFragment> list) {
        super(fm);
        this.fragments=list;
    }

    @Override
    public Fragment a(int i) {
        return fragments.get(i);
    }

    @Override
    public int b() {
        // Reports 0 for a null list instead of throwing.
        return fragments == null? 0: fragments.size();
    }
}
