/*
 * Holds a ViewPager's pages and their tab titles in two parallel lists filled together by
 * addFragment, so each page's index also finds its title; the pager reads the count, pages and
 * titles by position.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager in the order they are added; the titles name the TabLayout's tabs.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists grow in one call, which keeps them the same length so that getPageTitle finds the
     * title at a page's index.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
