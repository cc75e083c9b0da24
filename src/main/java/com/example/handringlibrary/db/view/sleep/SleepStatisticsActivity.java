/*
 * Hosts the day, week and month sleep statistics pages (indices 0, 1 and 2) in a ViewPager that
 * stays in step with a bottom navigation bar, and reacts to events the pages post. initData reads
 * the device mac from the launching intent, then initViewPager builds one SleepStatisticsFragment
 * per index with that mac. A navigation tap moves the pager, and a swipe checks the matching menu
 * item; both set getType to the same index. onEventReceive stores each page's title and share date
 * by page index, closes the screen, or opens the share screen for the current page.
 */
package com.example.handringlibrary.db.view.sleep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.view.sleep.adapter.PagerAdapter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.BaseNewV4Fragment;
import com.selvetor.sz.common.entiy.ViewEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SleepStatisticsActivity extends BaseActivity {

    private String   mac;
    private ViewPager mViewPager;
    private BottomNavigationView mBottomNav;
    private HashMap<Integer, String> mTitleMap;
    private HashMap<Integer, String> mShareDateMap;
    //获取类型:0:日   1:周  2:月
    private int getType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist if the base class
        // looks them up while it runs.
        setContentView(R.layout.activity_sleep_statistics);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mBottomNav = findViewById(R.id.bottom_nav);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        // The key matches the one startAct writes. A missing extra leaves mac null, and it is
        // passed on to every page unchanged.
        mac = getIntent().getStringExtra("left_mac");
        mTitleMap = new HashMap<>();
        mShareDateMap = new HashMap<>();
        initViewPager();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // A null tint list draws the menu icons in their own colours instead of the default
        // selected and unselected tint.
        mBottomNav.setItemIconTintList(null);
        mBottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.nav_day) {
                    // Passing false jumps straight to the page with no scroll animation. Returning
                    // true lets the bar show the item as selected.
                    mViewPager.setCurrentItem(0,false);
                    getType = 0;
                    return true;
                }
                if (itemId == R.id.nav_week) {
                    mViewPager.setCurrentItem(1,false);
                    getType = 1;
                    return true;
                }
                if (itemId == R.id.nav_month) {
                    mViewPager.setCurrentItem(2,false);
                    getType = 2;
                    return true;
                }
                // Any other id returns false, so the bar does not change its selection.
                return false;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Menu items are looked up by position, so the menu order must match the page
                // order 0 = day, 1 = week, 2 = month.
                mBottomNav.getMenu().getItem(i).setChecked(true);
                getType = i;
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        List<BaseNewV4Fragment> fragmentsList = new ArrayList<>();
        // The loop index is both the fragment's period type and its page position, and the same
        // value is later stored in getType.
        for (int i = 0; i < 3; i++) {
            fragmentsList.add(SleepStatisticsFragment.newInstance(i, mac));
        }
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragmentsList));
        // A limit of 3 keeps all three pages alive, so each one loads its history only once and
        // its stored share date stays valid while the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
    }


    @Override
    public void onEventReceive(ViewEvent event) {
        // For 2085, what is the sending page's index, message content is its share date and data
        // is stored as its title; a later post from the same page replaces both values. For 2099,
        // the share screen opens only if the current page has posted a share date, and it receives
        // getType along with that date.
        if (event.getEvent() == 2085) {
            int pos = event.getWhat();
            String shareDate = event.getMessage_Content();
            String title = (String) event.getData();
            mTitleMap.put(pos, title);
            mShareDateMap.put(pos, shareDate);
            mViewPager.getCurrentItem();
        } else if (event.getEvent() == 2100) {
            //返回键
            finish();
        } else if (event.getEvent() == 2099) {
            //分享键
            if (mShareDateMap.containsKey(mViewPager.getCurrentItem())) {
                //有数据才会加载详情
                SleepShareActivity.startAct(this, mac, getType, mShareDateMap.get(mViewPager.getCurrentItem()));
            }
        }
    }

    /**
     * 启动当前Activity
     *
     * @param context
     */
    public static void startAct(Context context, String mac) {
        // Callers pass the device mac, which initData reads back from the "left_mac" extra.
        Intent intent = new Intent(context, SleepStatisticsActivity.class);
        intent.putExtra("left_mac", mac);
        context.startActivity(intent);
    }
}
