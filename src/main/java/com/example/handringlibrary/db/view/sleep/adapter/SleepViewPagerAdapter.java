/*
 * Pages a view pager over a list of SleepDataVo items, each naming the layout resource for its
 * page. A page is inflated when the pager asks for it and stored back into its item, so
 * destroyItem can find and remove it. The view itself serves as the page key, which
 * isViewFromObject checks by identity.
 */
package com.example.handringlibrary.db.view.sleep.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.handringlibrary.db.bean.SleepDataVo;

import java.util.List;

public class SleepViewPagerAdapter extends PagerAdapter {
    private List<SleepDataVo> list_view;

    public SleepViewPagerAdapter(List<SleepDataVo> list_view) {
        this.list_view = list_view;
    }

    @Override
    public int getCount() {
        return list_view == null ? 0 : list_view.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        @SuppressLint("InflateParams") View view1 = LayoutInflater.from(container.getContext()).inflate(list_view.get(position).getViewResId(), null);
        list_view.get(position).setView(view1);
        container.addView(view1);
        return view1;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(list_view.get(position).getView());
    }

    /**
     * 默認返回 POSITION_UNCHANGED
     * 返回 POSITION_NONE 时调用destroyItem
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager destroy and rebuild all pages on
        // each data change, so a changed list is redrawn fully.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
