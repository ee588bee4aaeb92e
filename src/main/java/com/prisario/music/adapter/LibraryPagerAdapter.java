/*
 * Supplies a ViewPager's fragments and tab titles from two parallel lists given at construction.
 * Position n of one list belongs with position n of the other.
 */
package com.prisario.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The library pages with their tab titles, in the same order.
 */
public final class LibraryPagerAdapter extends FragmentPagerAdapter {
    private final List fragments;
    private final List titles;

    public LibraryPagerAdapter(FragmentManager fm, List fragments, List titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, so titles must hold at least as many
        // entries, or getPageTitle fails with an index error.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }
}
