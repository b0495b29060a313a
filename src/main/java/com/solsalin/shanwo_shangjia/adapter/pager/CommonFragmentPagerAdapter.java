/*
 * Backs a ViewPager with a fixed list of fragments, one page per fragment. It takes tab titles by
 * position from a separate list. Only the fragment list sets the page count, so there may be fewer
 * titles than pages.
 */
package com.solsalin.shanwo_shangjia.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Pages of fragments with titles for the tab strip; a page past the last title has an empty one.
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public CommonFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // Arrays.asList wraps the given array, so this title list has a fixed size and shows the
        // array's contents.
        this(fm, fragments, Arrays.asList(titles));
    }

    public CommonFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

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
        // For example, with three fragments and two titles, page 2 gets an empty title instead of
        // an IndexOutOfBoundsException.
        return position < titles.size() ? titles.get(position) : "";
    }
}
