/*
 * Supplies the dashboard's pager with its tabs. The number of tabs and their titles come from
 * TITLES.
 */
package com.solvaren.trusztel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvaren.trusztel.DashBoardSummaryFragment;

/**
 * Pages of the dashboard: one tab, the summary.
 */
public class DashBoardTabAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Summary"};

    public DashBoardTabAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Every call returns a new summary fragment, whatever the position.
        return new DashBoardSummaryFragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
