/*
 * Hosts four UserMemberFragment pages (today, yesterday, last week, last month) behind a TabLayout
 * with custom title views. initViewPager builds the fragments and tabs in the same order, so index
 * i means the same period in both. It then links them both ways: swiping moves the tab indicator,
 * and selecting a tab moves the pager and restyles the titles, with the selected title bold in the
 * main color and unselected titles plain in grey. initData opens on the tab index passed to
 * startAct.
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

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import com.example.handringlibrary.db.view.sleep.adapter.PagerAdapter;
import selvetor.sz.mainfun.commission.fragment.UserMemberFragment;

/**
 * 会员页面（按今天、昨天、上周、上月分页）
 */
public class UserMemberActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<BaseNewV4Fragment> fragmentList;
    /**
     * Tab index from the intent. It must be 0 to 3, because initData dereferences the tab lookup
     * directly.
     */
    private int selectPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_member);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        selectPos = getIntent().getIntExtra("select_position", -1);
        initViewPager();
        // The chosen tab is styled directly to cover selectPos 0. That tab was already selected
        // when it was added, before the listener existed, so select() below only reaches
        // onTabReselected, which does nothing.
        PFTextView tv_title = (PFTextView) mTabLayout.getTabAt(selectPos).getCustomView().findViewById(R.id.tv_title);
        tv_title.setBold(true);
        tv_title.setTextColor(getResources().getColor(R.color.main_color));
        // For any other index, select() runs onTabSelected for the chosen tab and onTabUnselected
        // for tab 0, and it moves the pager.
        mTabLayout.getTabAt(selectPos).select();
    }

    /**
     * 初始化 ViewPager
     */
    private void initViewPager() {
        String titles[] = new String[]{
                getString(R.string.str_step_today)
                , getString(R.string.str_step_yestoday)
                , getString(R.string.last_week)
                , getString(R.string.last_month)};
        fragmentList = new ArrayList();
        UserMemberFragment myFragment;
        for (int i = 0; i < titles.length; i++) {
            // Each fragment receives its index and title; the index identifies the period it
            // shows.
            myFragment = UserMemberFragment.newInstance(i, titles[i]);
            fragmentList.add(myFragment);
            TabLayout.Tab tab = mTabLayout.newTab();
            // Every tab uses this custom view. The listeners look up tv_title inside it, so the
            // layout must contain that id.
            tab.setCustomView(R.layout.text_view);
            PFTextView tv_title = (PFTextView) tab.getCustomView().findViewById(R.id.tv_title);
            tv_title.setText(titles[i]);
            mTabLayout.addTab(tab);
        }
        //进行一些viewPager 和 fragment 以及fragment适配器  数据适配的代码
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragmentList));
        // Page swipes update the selected tab, which in turn runs the selection listener below.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps move the pager. When the change came from a swipe, this targets the
                // page already shown.
                mViewPager.setCurrentItem(tab.getPosition());
                PFTextView tv_title = (PFTextView) tab.getCustomView().findViewById(R.id.tv_title);
                tv_title.setBold(true);
                tv_title.setTextColor(getResources().getColor(R.color.main_color));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                PFTextView tv_title = (PFTextView) tab.getCustomView().findViewById(R.id.tv_title);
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

    /**
     * The index is stored as select_position and must be a valid tab index.
     */
    public static void startAct(Context context, int selectPos) {
        Intent intent = new Intent(context, UserMemberActivity.class);
        intent.putExtra("select_position", selectPos);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {

    }

}
