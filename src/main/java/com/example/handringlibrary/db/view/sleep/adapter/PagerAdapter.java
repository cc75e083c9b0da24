/*
 * Wraps a list of fragments for FragmentPagerAdapter, which calls getCount for the number of pages
 * and getItem for each page's fragment.
 */
package com.example.handringlibrary.db.view.sleep.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selvetor.sz.common.base.BaseNewV4Fragment;

import java.util.List;

/**
 * Shows the given pages in a ViewPager, one fragment a page, in the order of the list.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private final List<BaseNewV4Fragment> mFragmentList;

    public PagerAdapter(FragmentManager fm, List<BaseNewV4Fragment> fragmentList) {
        super(fm);
        // The list is kept by reference, not copied; later changes to it reach the pager only
        // after notifyDataSetChanged.
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below the list size. A null list gives a count of 0, so no page is
        // requested from it.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
