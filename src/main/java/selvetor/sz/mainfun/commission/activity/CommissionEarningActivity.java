/*
 * Shows four commission-earning pages (today, yesterday, last week, last month) in a ViewPager
 * under a TabLayout of custom title views, opening on the period passed to startAct. initViewPager
 * creates one CommissionEarningFragment and one tab per title at matching indexes, and links pager
 * and tabs both ways. The tab listener bolds and colors the selected title and resets the
 * unselected one. initData must run initViewPager before it looks up the tab at selectPos.
 */
package selvetor.sz.mainfun.commission.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.BaseNewV4Fragment;
import com.selvetor.sz.common.view.PFTextView;
import com.selvetor.sz.common.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import com.example.handringlibrary.db.view.sleep.adapter.PagerAdapter;
import selvetor.sz.mainfun.commission.fragment.CommissionEarningFragment;

public class CommissionEarningActivity extends BaseActivity {

    private List<BaseNewV4Fragment> fragmentList;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private int selectPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissione_arning);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        TitleBarView title = (TitleBarView) findViewById(R.id.title_bar);
        title.setTitle(getString(R.string.commission_earning));
    }

    @Override
    public void initData() {
        // Index 0 to 3 as sent by startAct, in the same order as the tabs built below.
        selectPos = getIntent().getIntExtra("select_position",-1);
        initViewPager();
        // The start tab is styled by hand because the first tab added is already selected. When
        // selectPos is 0, select() only reaches onTabReselected, which does nothing, so the
        // listener would never bold that title.
        View customView = mTabLayout.getTabAt(selectPos).getCustomView();
        PFTextView tv_title = (PFTextView) customView.findViewById(R.id.tv_title);
        tv_title.setBold(true);
        tv_title.setTextColor(getResources().getColor(R.color.main_color));
        mTabLayout.getTabAt(selectPos).select();
    }

    private void initViewPager() {
        String[] tab_itile = {getString(R.string.str_step_today), getString(R.string.str_step_yestoday),
                                getString(R.string.last_week), getString(R.string.last_month)};
        fragmentList = new ArrayList<>();
        // Fragment i and tab i share the index, so a tab position is also the pager page.
        for (int i = 0; i < tab_itile.length; i++) {
            fragmentList.add(CommissionEarningFragment.newInstance(i ,tab_itile[i]));

            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.text_view);
            PFTextView view = (PFTextView) tab.getCustomView().findViewById(R.id.tv_title);
            view.setText(tab_itile[i]);
            mTabLayout.addTab(tab);

        }
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragmentList));
        // Pager swipes move the tab indicator, and the tab listener below moves the pager, keeping
        // both in step.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                View customView = tab.getCustomView();
                PFTextView tv_title = (PFTextView) customView.findViewById(R.id.tv_title);
                tv_title.setBold(true);
                tv_title.setTextColor(getResources().getColor(R.color.main_color));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                PFTextView tv_title = (PFTextView) customView.findViewById(R.id.tv_title);
                tv_title.setBold(false);
                tv_title.setTextColor(getResources().getColor(R.color.secondary_color_333333));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public static void startAct(Context context,int selectPosition) {
        Intent intent = new Intent(context, CommissionEarningActivity.class);
        // The key must match the one read in initData, where a missing extra reads as -1.
        intent.putExtra("select_position",selectPosition);
        context.startActivity(intent);
    }
}
