/*
 * Shows one sleep statistics page for a period type pos (0 day, 1 week, 2 month) and a device mac.
 * The page has a horizontally scrolling bar chart of periods and a three-column grid of figures.
 * initData reads the arguments, attaches a presenter and requests the history, then builds both
 * lists and the chart's tap listener. On success, the figures fill the grid, the last period is
 * preselected, the chart is padded with blank items and scrolled to its end. Each selection marks
 * the bar through curData, sets the title and posts event 2085 with the page index and share date
 * for the hosting activity. The back and share buttons post events 2100 and 2099 instead of acting
 * here.
 */
package com.example.handringlibrary.db.view.sleep;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.SleepChartBean;
import com.example.handringlibrary.db.bean.SleepStatisticsBean;
import com.example.handringlibrary.db.view.sleep.adapter.SleepChartAdapter;
import com.example.handringlibrary.db.view.sleep.adapter.SleepDataAdapter;
import com.example.handringlibrary.db.view.sleep.mvp.SleepStatisticsContract;
import com.example.handringlibrary.db.view.sleep.mvp.SleepStatisticsPresenter;
import com.selvetor.sz.common.base.BaseNewV4Fragment;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.CenterLayoutManager;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.GirdItemDecoration;
import com.selvetor.sz.common.utils.ScreenUtils;

import java.util.List;

/**
 * Receives history results through getSleepStatHistorySuccess and handles back and share button
 * clicks itself.
 */
public class SleepStatisticsFragment extends BaseNewV4Fragment implements SleepStatisticsContract.View, View.OnClickListener {

    private RecyclerView mRecyclerViewChart;
    private RecyclerView mRecyclerViewData;
    private SleepChartAdapter mChartAdapter;
    private SleepDataAdapter mDataAdapter;
    //统计类型:0:日   1:周  2:月
    private int pos;
    private String mac;
    private SleepStatisticsPresenter mPresenter;
    private CenterLayoutManager mLayoutManager;
    private TextView title_tv;

    //当前选中的数据
    private SleepChartBean selectChartBean;
    /**
     * Adapter position of the chart item currently marked selected, so the next tap can clear that
     * mark first; it starts at 0 until data arrives.
     */
    private int lastIndex;

    /**
     * @param pos 选中的下标
     */
    public static SleepStatisticsFragment newInstance(int pos, String left_mac) {
        SleepStatisticsFragment fragment = new SleepStatisticsFragment();
        Bundle args = new Bundle();
        // pos is boxed to an Integer here; initData reads it back with getInt, which casts the
        // stored value back to an int.
        args.putSerializable("pos", pos);
        args.putSerializable("left_mac", left_mac);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sleep_statistics;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(View view) {
        mRecyclerViewChart = view.findViewById(R.id.recycler_view_chart);
        mRecyclerViewData = view.findViewById(R.id.recycler_view_data);
        title_tv = view.findViewById(R.id.title_tv);

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_share).setOnClickListener(this);

    }


    @Override
    protected void initData() {
        pos = getArguments().getInt("pos");
        mac = getArguments().getString("left_mac");
        mPresenter = new SleepStatisticsPresenter();
        mPresenter.attachView(this);
        // The period type goes to the presenter as a string, and an empty string is passed for the
        // second argument.
        mPresenter.getSleepStatHistory(mac, "", String.valueOf(pos));
        initRecycleView();
        initListener();
    }

    /**
     * 初始化RecycleView
     */
    private void initRecycleView() {
        mLayoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        mRecyclerViewChart.setLayoutManager(mLayoutManager);
        // Bar sizes come from the full screen width and a chart height of 250dp converted to
        // pixels. SleepChartAdapter uses them to fit 11, 7 or 5 columns on screen.
        mChartAdapter = new SleepChartAdapter(pos, ScreenUtils.getScreenWidth(getActivity()),
                DensityUtils.dp2px(getActivity(), 250), context);
        mRecyclerViewChart.setAdapter(mChartAdapter);
        mChartAdapter.bindToRecyclerView(mRecyclerViewChart);
        //设置item动画时长为0
        mRecyclerViewChart.getItemAnimator().setChangeDuration(0);
        // The figures grid has three columns; SleepDataAdapter shows positions 3 and 4 as clock
        // times.
        mRecyclerViewData.setLayoutManager(new GridLayoutManager(context, 3));
        GirdItemDecoration decoration = new GirdItemDecoration(context);
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_bg));
        mRecyclerViewData.addItemDecoration(decoration);
        mDataAdapter = new SleepDataAdapter();
        mRecyclerViewData.setAdapter(mDataAdapter);

    }


    private void initListener() {
        mChartAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                selectChartBean = (SleepChartBean) adapter.getItem(position);
                // Items dated "-1" are drawn as filler by SleepChartAdapter and ignore taps, so
                // the previous selection stays.
                if (selectChartBean == null || TextUtils.equals(selectChartBean.getDate(), "-1")) {
                    return;
                }
                if (position != lastIndex) {
                    //清除上一次选中
                    SleepChartBean lastItem = (SleepChartBean) adapter.getItem(lastIndex);
                    if (lastItem != null) {
                        lastItem.setCurData(false);
                        // setData replaces the item at that position and refreshes only that row,
                        // so its colours return to the unselected ones.
                        mChartAdapter.setData(lastIndex, lastItem);
                    }
                }
                selectChartBean.setCurData(true);
                mChartAdapter.setData(position, selectChartBean);
                lastIndex = position;
                // Scrolls the tapped bar toward the centre. The selection is then posted as 2085
                // with this page's index, and the title and figures grid switch to the tapped
                // period.
                mLayoutManager.smoothScrollToPosition(mRecyclerViewChart, new RecyclerView.State(), position);

                //发送通知
                EventBusUtils.post(new ViewEvent<String>(selectChartBean.getDate(), 2085)
                        .setWhat(pos).setMessage_Content(selectChartBean.getShareDate()));

                //赋值给标题
                title_tv.setText(selectChartBean.getTitleStr());
                //刷新列表
                mDataAdapter.setNewData(selectChartBean.getCurrentList());
            }
        });
    }

    @Override
    public void getSleepStatHistorySuccess(SleepStatisticsBean response) {
        // The day figures are appended to the grid rather than replacing it; later taps replace
        // them with setNewData.
        mDataAdapter.addData(response.getDayInfoList());


        List<SleepChartBean> list = response.getList();
        // The last item in the list is preselected. With an empty list nothing is selected, no
        // 2085 event is sent, and the share button does nothing for this page.
        if (list.size() > 0) {
            lastIndex = list.size() - 1;
            selectChartBean = list.get(lastIndex);
            selectChartBean.setCurData(true);
            //发送通知
            EventBusUtils.post(new ViewEvent<String>(selectChartBean.getDate(), 2085).setWhat(pos)
                    .setMessage_Content(selectChartBean.getShareDate()));

            //赋值给标题
            title_tv.setText(selectChartBean.getTitleStr());
        }

        //动态补充空白填充Item
        int all = 11;
        // all is the number of columns that fit on screen for the period type, matching the 11, 7
        // and 5 in SleepChartAdapter.
        if (pos == 0) {
            all = 11;
        } else if (pos == 1) {
            all = 7;
        } else if (pos == 2) {
            all = 5;
        }
        // Blank items pad the chart so the real bars can be scrolled into view. Day example: all =
        // 11 and count = 5; with 3 real items, 3 ≤ 5 gives count = 11 − 3 = 8, so there are 11
        // items; with 20 items, count stays 5, so there are 25; an empty list gets 11 blanks.
        int count = all / 2;
        if (list.size() <= count) {
            count = all - (list.size() % all);
        }
        for (int i = 0; i < Math.abs(count); i++) {
            list.add(new SleepChartBean());
        }


        mChartAdapter.setNewData(list);
        // Jumps to the last padded item so the newest periods are on screen.
        mRecyclerViewChart.scrollToPosition(mChartAdapter.getItemCount() - 1);
    }

    @Override
    public void onClick(View v) {
        // The buttons only post events; the hosting activity closes the screen for 2100 and opens
        // sharing for 2099.
        if (v.getId() == R.id.iv_share) {
            EventBusUtils.post(new ViewEvent(2099));
        } else if (v.getId() == R.id.iv_back) {
            EventBusUtils.post(new ViewEvent(2100));
        }
    }
}
