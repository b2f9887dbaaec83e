package com.vise.bledemo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the device screen, one per fragment. Both fragments stay in place (two pages are always
 * within the pager's offscreen limit and positions never change), so their views, which hold the
 * chart and the queried values, are not recreated.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    /**
     * Called with the tab's fragment before the pager moves to it. The fragment is already one of
     * the pages, so nothing changes here; setCurrentItem shows it.
     */
    public void setFragments(Fragment fragment) {
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
