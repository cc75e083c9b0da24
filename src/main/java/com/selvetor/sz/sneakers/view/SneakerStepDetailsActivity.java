/*
 * Shows a user's step history as a horizontal bar chart, with a detail panel for one selected bar,
 * and can switch between the ll_day, ll_week and ll_moth ranges. A tab click sets getType,
 * restyles the tabs in changeBarChart and asks SneakersSportPresenter for history of that type.
 * The presenter answers through OnSuccess, which reads the parsed result from the SneakerModel
 * singleton and hands it to updateView. updateView orders the entries, pads them with blank
 * entries, builds a fresh BartChartAdapter and fills the panel from the newest entry. Tapping a
 * bar moves the current-bar flag to it and refills the panel, and the share button forwards the
 * panel's texts to BleShoresAndHandRingStepShareView.
 */
package com.selvetor.sz.sneakers.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.CenterLayoutManager;
import com.selvetor.sz.common.utils.ScreenUtils;
import com.selvetor.sz.common.utils.TextViewTypecaceUtils;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.view.BleShoresAndHandRingStepShareView;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.adapter.BartChartAdapter;
import com.selvetor.sz.sneakers.contract.SneakersSportContract;
import com.selvetor.sz.sneakers.model.GsonStepHistoryDetail;
import com.selvetor.sz.sneakers.model.SneakerModel;
import com.selvetor.sz.sneakers.presenter.SneakersSportPresenter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SneakerStepDetailsActivity extends BaseActivity implements SneakersSportContract.View {
    protected Typeface mTfLight;
    private LinearLayout ll_day, ll_week, ll_moth;
    private RecyclerView barCharttRv;
    /**
     * Holds only real history entries, oldest first after the reverse in updateView. An index here
     * equals the adapter position of the same bar, which is why setStepDetail can take an adapter
     * position directly.
     */
    private List<GsonStepHistoryDetail.RDataBean.ListBean> mListDate;
    private TextView step_number_details, step_minute_details, step_mileage_details, step_calorie_details, tv_title;
    private String name = "", headUrl = "";
    private GsonStepHistoryDetail.RDataBean stepHistoryDetail;
    private BartChartAdapter mBartChartAdapter;
    private CenterLayoutManager mLayoutManager;
    /**
     * The range that is requested and drawn: 0 for ll_day, 1 for ll_week, 2 for ll_moth. It picks
     * the slot count in updateView and is sent as the "type" extra when sharing.
     */
    private int getType = 0;
    private String leftMac;
    private SneakersSportPresenter mPresenter;

    private WaitingDialogV2 waitingDialog;
    private TextView tv_day_num, tv_week_num, tv_moth_num, tv_day, tv_week, tv_moth;
    /**
     * Title of the entry shown in the panel, sent as the "time" extra when sharing.
     */
    private String titleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sneaker_step_details);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        mTfLight = Typeface.createFromAsset(this.getAssets(), "OpenSans-Light.ttf");
        waitingDialog = new WaitingDialogV2(this);
        mPresenter = new SneakersSportPresenter(this);
        leftMac = getIntent().getStringExtra("leftMac");
        name = getIntent().getStringExtra("name");
        headUrl = getIntent().getStringExtra("headUrl");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        barCharttRv = (RecyclerView) findViewById(R.id.barCharttRv);
        mLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        barCharttRv.setLayoutManager(mLayoutManager);
        ll_day = (LinearLayout) findViewById(R.id.ll_day);
        ll_week = (LinearLayout) findViewById(R.id.ll_week);
        ll_moth = (LinearLayout) findViewById(R.id.ll_moth);
        step_number_details = (TextView) findViewById(R.id.step_number_details);
        step_minute_details = (TextView) findViewById(R.id.step_minute_details);
        step_mileage_details = (TextView) findViewById(R.id.step_mileage_details);
        step_calorie_details = (TextView) findViewById(R.id.step_calorie_details);
        TextViewTypecaceUtils.SetDINOTMediumTypeface(this, step_number_details);
        TextViewTypecaceUtils.SetDINOTMediumTypeface(this, step_minute_details);
        TextViewTypecaceUtils.SetDINOTMediumTypeface(this, step_mileage_details);
        TextViewTypecaceUtils.SetDINOTMediumTypeface(this, step_calorie_details);

        tv_moth = (TextView) findViewById(R.id.tv_moth);
        tv_moth_num = (TextView) findViewById(R.id.tv_moth_num);
        tv_week = (TextView) findViewById(R.id.tv_week);
        tv_week_num = (TextView) findViewById(R.id.tv_week_num);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_day_num = (TextView) findViewById(R.id.tv_day_num);

        // The ll_day tab starts highlighted, which matches the getType of 0 that initData
        // requests.
        tv_day.setTextColor(getResources().getColor(R.color.main_color_098dbe));
        tv_day_num.setTextColor(getResources().getColor(R.color.main_color_098dbe));
        tv_day_num.setBackgroundResource(R.drawable.sneaker_step_quan_click_bg);

        initListener();
        setChartInfo();
    }

    private void initListener() {
        ll_day.setOnClickListener(this);
        ll_week.setOnClickListener(this);
        ll_moth.setOnClickListener(this);
        // tv_title is looked up here and not in initView, so initListener has to run before any
        // data arrives, or setStepDetail has no title view to write to.
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The first load asks for the range in getType, which is still 0 at this point.
        mPresenter.getStepDataHistoryDetail(getType, leftMac, "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_day) {
            // getType is set before changeBarChart is called, because that method requests data
            // using the field and not its argument.
            getType = 0;
            changeBarChart(0);
        } else if (id == R.id.ll_week) {
            getType = 1;
            changeBarChart(1);
        } else if (id == R.id.ll_moth) {
            getType = 2;
            changeBarChart(2);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_share) {
            Intent intent = new Intent(this, BleShoresAndHandRingStepShareView.class);
            intent.putExtra("imgUrl", headUrl);
            intent.putExtra("name", name);
            // The step text is the integer string that setStepDetail writes. The other three
            // values are sent as strings with their unit suffix removed.
            intent.putExtra("stepNum", Integer.parseInt(step_number_details.getText().toString()));
            String distance = step_mileage_details.getText().toString().trim();
            distance = distance.replace("米", "");
            intent.putExtra("kilometre", distance);
            String calaruies = step_calorie_details.getText().toString().trim();
            calaruies = calaruies.replace("千卡", "");
            intent.putExtra("calorie", calaruies);
            String duration = step_minute_details.getText().toString().trim();
            duration = duration.replace("分钟", "");
            intent.putExtra("minute", duration);
            intent.putExtra("type", getType);
            intent.putExtra("time", titleStr);
            startActivity(intent);
        }
    }


    private void setStepDetail(int curPos) {
        // Turns away padding positions: bars at or past mListDate.size() are the blank entries
        // that updateView appends.
        if (curPos < 0 || curPos >= mListDate.size()) return;
        GsonStepHistoryDetail.RDataBean.ListBean detail = mListDate.get(curPos);
        step_number_details.setText(detail.getStepNum() + "");
        String mileage = detail.getMileage();
        step_mileage_details.setText(mileage);
        step_minute_details.setText(detail.getActiveMinute());
        String calorie = detail.getCalorie();
        // Rounds calories half-up (mode 4) to two places and pads a single decimal digit so the
        // text shows two. For example "7.125" becomes 7.13, and "12" parses to 12.0 and is shown
        // as "12.00".
        double end = new BigDecimal(Double.parseDouble(calorie)).setScale(2, 4).doubleValue();
        String endStr = end + "";
        String[] split = endStr.split("\\.");
        if (split[1].length() < 2) {
            step_calorie_details.setText(end + "0");
        } else {
            step_calorie_details.setText(end + "");
        }
        titleStr = detail.getTitleStr();
        tv_title.setText(detail.getTitleStr());
    }

    @Override
    public <T> void OnError(T msg) {
        // The error code is cast to an int and ignored, so a failed load leaves the previous chart
        // and panel on screen.
        int errorCode = (int) msg;
        switch (errorCode) {
            case SneakersSportContract.REQUEST_DEFIAL_INFO:
                break;
        }
    }

    private void updateView() {
        // Reverses the list in place, then copies it into mListDate before any padding. mListDate
        // keeps only real entries, while the padded list goes to the adapter.
        List<GsonStepHistoryDetail.RDataBean.ListBean> list = stepHistoryDetail.getList();
        Collections.reverse(list);
        mListDate = new ArrayList<>(list);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the last entry, the newest after the reverse, starts as the current bar.
                for (int i = 0; i < list.size(); i++) {
                    GsonStepHistoryDetail.RDataBean.ListBean listBean = list.get(i);
                    listBean.setCurData(i == list.size() - 1);
                }

                int maxNum = 0;
                for (GsonStepHistoryDetail.RDataBean.ListBean listBean : list) {
                    int stepNum = listBean.getStepNum();
                    if (stepNum > maxNum) maxNum = stepNum;
                }

                // maxNum ends up as the larger of the highest step count and the target. For
                // example, entries up to 6000 with a target of 8000 give 8000.
                int targetStepNum = stepHistoryDetail.getTargetStepNum();
                maxNum = maxNum >= targetStepNum ? maxNum : targetStepNum;
                // count is the number of slots for the range: 11 for type 0, 7 for type 1 and 5
                // for type 2.
                int count = 11;
                if (getType == 1) {
                    count = 7;
                } else if (getType == 2) {
                    count = 5;
                }
                int charCount = 0;
                // Appends blank entries after the newest bar. If there are more than count / 2
                // entries, it adds count / 2 blanks; otherwise it adds enough to fill count slots.
                // For type 0, 20 entries get 5 blanks, and 3 entries get 11 - 3 = 8, giving 11
                // bars in total.
                if (list.size() > (count / 2)) {
                    charCount = count / 2;
                } else {
                    charCount = count - list.size() % count;
                }
                for (int i = 0; i < Math.abs(charCount); i++) {
                    GsonStepHistoryDetail.RDataBean.ListBean listBean = new GsonStepHistoryDetail.RDataBean.ListBean();
                    list.add(listBean);
                }
                initBartChartAdapter(maxNum, list);
            }
        });
    }


    private void initBartChartAdapter(int maxNum, List<GsonStepHistoryDetail.RDataBean.ListBean> list) {
        // A new adapter is built on every load, so the click listener below is attached to each
        // new instance.
        mBartChartAdapter = new BartChartAdapter(getType, ScreenUtils.getScreenWidth(this), this);
        barCharttRv.setAdapter(mBartChartAdapter);
        // Change animations are turned off so that the setData calls that move the current-bar
        // flag redraw each item in place.
        barCharttRv.getItemAnimator().setChangeDuration(0);
        mBartChartAdapter.setMaxStepNum(maxNum);
        mBartChartAdapter.setViewHeight(barCharttRv.getHeight());
        mBartChartAdapter.setNewData(list);
        // Scrolls to the last adapter item, which after padding is a blank entry, then shows the
        // newest real entry in the panel.
        barCharttRv.scrollToPosition(mBartChartAdapter.getItemCount() - 1);
        setStepDetail(mListDate.size() - 1);
        mBartChartAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.layout_content) {
                    GsonStepHistoryDetail.RDataBean.ListBean item = (GsonStepHistoryDetail.RDataBean.ListBean) adapter.getItem(position);
                    // Items that are null or have a step count of -1 are ignored.
                    if (item == null || item.getStepNum() == -1) return;

                    // Clears the flag on the first bar that has it and redraws only that item.
                    // updateView and this handler each leave one flagged bar, so stopping at the
                    // first match is enough.
                    for (int i = 0; i < mBartChartAdapter.getData().size(); i++) {
                        GsonStepHistoryDetail.RDataBean.ListBean listBean = mBartChartAdapter.getItem(i);
                        if (listBean.isCurData()) {
                            listBean.setCurData(false);
                            mBartChartAdapter.setData(i, mBartChartAdapter.getItem(i));
                            break;
                        }
                    }
                    item.setCurData(true);
                    mBartChartAdapter.setData(position, item);
                    setStepDetail(position);
                    // Scrolling goes through mLayoutManager, the CenterLayoutManager set in
                    // initView, and is given a new empty RecyclerView.State.
                    mLayoutManager.smoothScrollToPosition(barCharttRv, new RecyclerView.State(), position);
                }
            }
        });

    }

    @Override
    public <T> void OnSuccess(T msg) {
        // msg is an Integer result code. The history itself is read from the SneakerModel
        // singleton, not from msg.
        int type = (int) msg;
        switch (type) {
            case SneakersSportContract.REQUEST_GETSTEPDATA_HISTORY_SUCESS:
                stepHistoryDetail = SneakerModel.getInstance().getStepHistoryDetail();
                updateView();
                break;
        }
    }

    private void changeBarChart(int type) {
        // The tab that matches type gets the main color and the click background; the other two
        // get the secondary color and the plain background.
        if (type == 0) {
            tv_moth.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
            tv_moth_num.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
            tv_moth_num.setBackgroundResource(R.drawable.sneaker_step_quan_bg);

            tv_week.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
            tv_week_num.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
            tv_week_num.setBackgroundResource(R.drawable.sneaker_step_quan_bg);

            tv_day.setTextColor(getResources().getColor(R.color.main_color_098dbe));
            tv_day_num.setTextColor(getResources().getColor(R.color.main_color_098dbe));
            tv_day_num.setBackgroundResource(R.drawable.sneaker_step_quan_click_bg);
        } else if (1 == type) {
            tv_moth.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
            tv_moth_num.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
            tv_moth_num.setBackgroundResource(R.drawable.sneaker_step_quan_bg);

            tv_week.setTextColor(getResources().getColor(R.color.main_color_098dbe));
            tv_week_num.setTextColor(getResources().getColor(R.color.main_color_098dbe));
            tv_week_num.setBackgroundResource(R.drawable.sneaker_step_quan_click_bg);

            tv_day.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
            tv_day_num.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
            tv_day_num.setBackgroundResource(R.drawable.sneaker_step_quan_bg);
        } else if (2 == type) {
            tv_moth.setTextColor(getResources().getColor(R.color.main_color_098dbe));
            tv_moth_num.setTextColor(getResources().getColor(R.color.main_color_098dbe));
            tv_moth_num.setBackgroundResource(R.drawable.sneaker_step_quan_click_bg);

            tv_week.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
            tv_week_num.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
            tv_week_num.setBackgroundResource(R.drawable.sneaker_step_quan_bg);

            tv_day.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
            tv_day_num.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
            tv_day_num.setBackgroundResource(R.drawable.sneaker_step_quan_bg);
        }
        // Requests with the getType field, which onClick sets before calling this method.
        mPresenter.getStepDataHistoryDetail(getType, leftMac, "");
    }

    @Override
    public void showWaiting(final boolean flag) {
        // Posts to the UI thread so the presenter can call this from any thread. Nothing happens
        // if the dialog was never created.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitingDialog != null) {
                    waitingDialog.showDialog(flag);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setChartInfo() {

    }
}
