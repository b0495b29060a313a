package com.solsalin.shanwo_shangjia.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of fragments without titles (the tab strip is given them directly).
 */
public class CommonFragmentPagerAdapter2 extends CommonFragmentPagerAdapter {

    public CommonFragmentPagerAdapter2(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, new String[0]);
    }
}
