/*
 * Shows one ring's sleep data as a ViewPager with one page per day, for the device whose MAC
 * arrives in the launching intent. initData sends a request with Day "0". The first successful
 * reply supplies a start date, from which addViewList builds every page and selects the last one.
 * After that, selecting a page fetches its day only if that page holds no reply yet. Each reply is
 * stored in the page's SleepDataVo and drawn through a delayed handler message, which also hides
 * the waiting dialog. Bus events can trigger a refetch, or start or stop a repeating device write.
 */
package com.example.handringlibrary.db.view.sleep;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.GroupListBean;
import com.example.handringlibrary.db.bean.ItemListBean;
import com.example.handringlibrary.db.bean.SleepDataVo;
import com.example.handringlibrary.db.bean.SleepRspBean;
import com.example.handringlibrary.db.bean.SleepStatListBean;
import com.example.handringlibrary.db.utils.HandlerTimer;
import com.example.handringlibrary.db.view.sleep.adapter.SleepBarchartAdapter;
import com.example.handringlibrary.db.view.sleep.adapter.SleepInfoAdapter;
import com.example.handringlibrary.db.view.sleep.adapter.SleepInfoDescAdapter;
import com.example.handringlibrary.db.view.sleep.adapter.SleepViewPagerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.ScreenUtils;
import com.selvetor.sz.common.utils.TextViewTypecaceUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新睡眠详情页
 */
public class SleepActivityV3 extends BaseActivity {
    /**
     * Shown at the start of every request and hidden on network error, on a non-zero rType, after
     * a page is drawn, or when event 2031 arrives for this device.
     */
    private WaitingDialogV2 mWaitingDialog;
    private ViewPager list_pager;
    /**
     * Filled once by addViewList; index i holds day number days - i, so the last index has day
     * number 0. onDestroy clears and nulls it, and onResponse checks for that null.
     */
    private List<SleepDataVo> viewList;

    /**
     * Message code for drawing a page; the page index travels in arg1.
     */
    private final int UPDATE_VIEW = 100;
    /**
     * Created during field setup, so it is bound to the looper of the thread constructing the
     * activity. It draws the page in arg1 and then hides the waiting dialog.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case UPDATE_VIEW:
                    updateView(message.arg1);
                    mWaitingDialog.showDialog(false);
                    break;
            }
            return false;
        }
    });
    /**
     * Sent as the Mac request parameter, and compared after formatMac with the device MAC carried
     * by events 2030 and 2031.
     */
    private String mac;

    /**
     * Builds the intent this screen reads in initData; the MAC is stored under the key "mac".
     */
    public static Intent makeIntent(Context context, String mac) {
        Intent intent = new Intent(context, SleepActivityV3.class);
        intent.putExtra("mac", mac);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sleep_v3);
        super.onCreate(savedInstanceState);
    }

    private RelativeLayout rv_title;

    @Override
    public void initView() {
        list_pager = (ViewPager) findViewById(R.id.list_pager);
        rv_title = (RelativeLayout) findViewById(R.id.rv_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.layout_statistical).setOnClickListener(this);
        // View.setOnScrollChangeListener needs API 23; on older devices the title bar is simply
        // left fully opaque.
        if (Build.VERSION.SDK_INT >= 23) {
            ((NestedScrollView) findViewById(R.id.layout_content)).setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Fades the title in over the first 65dp of scroll. At a density of 2 the
                    // offset is 130px, so scrollY 65 gives alpha 0.5 and anything past 130 gives
                    // 1.
                    int offset = DensityUtils.dp2px(SleepActivityV3.this, 65);
                    if (scrollY <= 0) {
                        rv_title.setAlpha(0f);
                    } else if (scrollY <= offset) {
                        rv_title.setAlpha((scrollY * 1f) / offset);
                    } else {
                        rv_title.setAlpha(1f);
                    }
                }
            });
        } else {
            rv_title.setAlpha(1f);
        }

        list_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages load lazily: the first visit fetches from the server, and a revisit
                // redraws from the cached reply.
                if (viewList.get(i).getDataBean() == null) {
                    getSleepDataHttp(i);
                } else {
                    sendUpdateViewMsg(i);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    public void initData() {
        mac = getIntent().getStringExtra("mac");
        mWaitingDialog = new WaitingDialogV2(this);
        viewList = new ArrayList<>();

        // -1 marks the first load, which sends Day "0" and writes its reply into slot 0 once the
        // pages exist.
        getSleepDataHttp(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending UPDATE_VIEW messages so updateView cannot run against the list cleared
        // below.
        handler.removeCallbacksAndMessages(null);
        // The flag stops the timer being destroyed twice, since event 2030 may already have
        // destroyed it.
        if (!isHandlerDestroyed) {
            isHandlerDestroyed = true;
            updateDataHandler.destroy();
        }
        // Nulling the list lets a reply that arrives after teardown return early in onResponse.
        viewList.clear();
        viewList = null;
    }


    private void addViewList(long startDate) {
        // Counts whole days since startDate, with the integer division truncating. A start 2.5
        // days ago gives 2, so three pages are created with day numbers 2, 1 and 0.
        long days = (System.currentTimeMillis() - startDate) / 1000 / 60 / 60 / 24;

        for (long i = days; i >= 0; i--) {
            viewList.add(new SleepDataVo(R.layout.ui_sleep_vp_item, (int) i));
        }

        SleepViewPagerAdapter viewPagerAdapter = new SleepViewPagerAdapter(viewList);
        list_pager.setAdapter(viewPagerAdapter);
        // Opens on the last page, day number 0; if that changes the current item, onPageSelected
        // fires for it.
        list_pager.setCurrentItem(viewList.size() - 1);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Closes this screen.
            finish();
        } else if (v.getId() == R.id.layout_statistical) {
            // Opens the statistics screen for the same device MAC.
            SleepStatisticsActivity.startAct(this, mac);
        }
    }

    private void getSleepDataHttp(int currItem) {
        mWaitingDialog.showDialog(true);
        // Clamps a negative index to 0 so the first-load reply has a slot to land in.
        int finalCurrItem = currItem < 0 ? 0 : currItem;
        // The Day parameter is "0" on the first load, otherwise the page's date rendered as
        // yyyy-MM-dd from its day number.
        String dateTime = currItem < 0 ? "0" : TimeUtils.getAssignDay(viewList.get(finalCurrItem).getDayNum(), "yyyy-MM-dd");
        OkHttpUtils
                .post()
                .addHeader("Accept-Language", Config.language)
                .addParams("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""))
                .addParams("Mac", mac)
                .addParams("Day", dateTime)
                .url(Config.URL + "Bluetooth/GetSleepStatV2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mWaitingDialog.showDialog(false);
                        ToastUtil.showToast(SleepActivityV3.this, getString(R.string.str_netil_fail));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The activity was already destroyed, so nothing is left to update.
                        if (viewList == null) {
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            int rType = jsonObject.getInt("rType");
                            String rMessage = jsonObject.getString("rMessage");
                            String rData = jsonObject.getString("rData");
                            // rType 0 means success, with rData holding a JSON string that Gson
                            // maps to SleepRspBean. Any other rType hides the dialog and toasts
                            // rMessage. A JSONException is only printed, so on that path the
                            // dialog stays visible.
                            if (rType == 0) {
                                Gson gson = new Gson();
                                SleepRspBean bean = gson.fromJson(rData,
                                        new TypeToken<SleepRspBean>() {
                                        }.getType());

                                // Only the first successful reply builds the pages; later replies
                                // reuse the existing list.
                                if (viewList.size() == 0) {
                                    addViewList(bean.getStartDate());
                                }
                                // Caching the reply on the page is what makes onPageSelected skip
                                // the network on a later visit.
                                viewList.get(finalCurrItem).setDataBean(bean);
                                sendUpdateViewMsg(finalCurrItem);
                            } else {
                                mWaitingDialog.showDialog(false);
                                ToastUtil.showToast(SleepActivityV3.this, rMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void sendUpdateViewMsg(int pos) {
        Message message = new Message();
        message.what = UPDATE_VIEW;
        message.arg1 = pos;
        // Drawing is posted 400 ms later through the handler rather than done inline; the handler
        // also hides the dialog.
        handler.sendMessageDelayed(message, 400);
    }


    public void updateView(int pos) {
        // Draws the page at pos from its cached reply: the date heading first, then the score and
        // durations, then the lists.
        View view = viewList.get(pos).getView();

        SleepRspBean bean = viewList.get(pos).getDataBean();

        TextView textView = (TextView) view.findViewById(R.id.tv_sleepTime);
        textView.setText(TimeUtils.getAssignDay(viewList.get(pos).getDayNum(), "yyyy-MM-dd"));

        updateUI(view, bean);

        updateSleepUI(view, bean);
    }

    private void updateUI(View view, SleepRspBean bean) {
        ConstraintLayout layout_score = (ConstraintLayout) view.findViewById(R.id.layout_score);
        TextView tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        TextView tv_sleepScore = (TextView) view.findViewById(R.id.tv_sleepScore);
        TextView tv_sleepScoreCompare = (TextView) view.findViewById(R.id.tv_sleepScoreCompare);

        // A score of 0 counts as no data: the score block is hidden and the no-data text is shown
        // instead.
        if (bean.getSleepScore() != 0) {
            layout_score.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, tv_sleepScore);
            tv_sleepScore.setText(String.valueOf(bean.getSleepScore()));
            tv_sleepScoreCompare.setText(String.format(getString(R.string.str_sleep_score_compare), bean.getUserScorePercent()));
        } else {
            layout_score.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
        }

        setTime(view.findViewById(R.id.vg_sleepTime), bean.getTotalSleepMi());
        // The tv_sleepLightLong container receives the deep sleep minutes, paired with the tv_deep
        // percentage text below.
        setTime(view.findViewById(R.id.tv_sleepLightLong), bean.getDeepSleepMi());
        TextView tv_deep = view.findViewById(R.id.tv_deep);

        // The deep share is a fraction scaled to a percentage and truncated to two decimals. For
        // example, 0.23456 becomes 23.45, and "%" is appended after formatting.
        BigDecimal b1 = new BigDecimal(bean.getDeepSleepPercent() * 100);
        tv_deep.setText(String.format(getString(R.string.str_deep_sleep), b1.setScale(2, BigDecimal.ROUND_DOWN)) + "%");

        setTime(view.findViewById(R.id.tv_sleepDeepLong), bean.getLightSleepMi());
        TextView tv_light = view.findViewById(R.id.tv_light);
        // The light share arrives as a string and is shown as it is; a null falls back to "0.00%".
        tv_light.setText(String.format(getString(R.string.str_light_sleep), bean.getLightSleepPercent() == null ? "0.00%" : bean.getLightSleepPercent()));

        setTime(view.findViewById(R.id.tv_sleepWakeLong), bean.getWakeMi());
        TextView tv_woke = view.findViewById(R.id.tv_woke);
        tv_woke.setText(getString(R.string.woke_time));

        // Entries of type 0 set the light weight and type 1 the deep weight, with later entries
        // overriding earlier ones. The two bar views split their row by layout weight, so 0.6 and
        // 0.4 give a 60/40 split; if both are 0, both get zero width.
        float light = 0f, deep = 0f;
        if (bean.getSleepStatList() != null) {
            for (SleepStatListBean sleepStatListBean : bean.getSleepStatList()) {
                if (sleepStatListBean.getType() == 0) {
                    light = (float) sleepStatListBean.getPercent();
                } else if (sleepStatListBean.getType() == 1) {
                    deep = (float) sleepStatListBean.getPercent();
                }
            }
        }

        view.findViewById(R.id.v_deepForLight_deep).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, deep));
        view.findViewById(R.id.v_deepForLight_light).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, light));

    }

    private void updateSleepUI(View view, SleepRspBean bean) {
        TextView tv_needReduce = view.findViewById(R.id.tv_needReduce);

        // All groups go into one horizontal list, and each group is preceded by a spacer item that
        // positions it.
        RecyclerView sleep_barchart_rv = (RecyclerView) view.findViewById(R.id.sleep_barchart_rv);
        sleep_barchart_rv.setNestedScrollingEnabled(false);
        SleepBarchartAdapter adapter = new SleepBarchartAdapter((ScreenUtils.getScreenWidth(this)));
        sleep_barchart_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sleep_barchart_rv.setAdapter(adapter);
        adapter.setNewData(null);
        List<GroupListBean> groupList = bean.getGroupList();
        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                // The copy keeps the spacer inserted below out of the bean's own list, which
                // matters because a page is redrawn on every revisit. The time-line flags,
                // however, are still set on the shared item objects.
                List<ItemListBean> itemList = new ArrayList<>(groupList.get(i).getItemList());

                int startMin = groupList.get(i).getStartMin();
                // With showLine set, only the first item shows a left time line and only the last
                // shows a right one.
                if (groupList.get(i).isShowLine()) {
                    for (int j = 0; j < itemList.size(); j++) {
                        itemList.get(j).setShowLeftTimeLine(j == 0);
                        itemList.get(j).setShowRightTimeLine(j == itemList.size() - 1);
                    }
                }

                int space;
                // startMin counts minutes from midnight, and the chart starts at 20:00 (1200). A
                // first group starting before 20:00 is treated as the next day: 01:30 (90) gives
                // 90 + 1440 - 1200 = 330, while 22:00 (1320) gives 120. Twice the width of
                // tv_needReduce is then subtracted, and that width is 0 until the view has been
                // laid out.
                if (i == 0) {
                    if (startMin < 20 * 60) {   //处于第二天的情况，如处于二天，统一先展示
                        space = startMin + 24 * 60 - 20 * 60 - tv_needReduce.getWidth() * 2;
                    } else {
                        space = startMin - 20 * 60 - (tv_needReduce.getWidth() * 2);
                    }
                } else {
                    // Later groups are spaced by the gap after the previous group's endMin, less
                    // one tv_needReduce width and 5dp.
                    space = startMin - groupList.get(i - 1).getEndMin() - tv_needReduce.getWidth() - DensityUtils.dp2px(this, 5);
                }
                itemList.add(0, new ItemListBean(startMin, -1, space));
                adapter.addData(itemList);
            }
            // Only shown when a group list exists; otherwise the visibility set in the layout is
            // kept.
            sleep_barchart_rv.setVisibility(View.VISIBLE);
        }

        RecyclerView rv_sleep_suggest = view.findViewById(R.id.sleepInfoRv);
        rv_sleep_suggest.setNestedScrollingEnabled(false);
        rv_sleep_suggest.setLayoutManager(new LinearLayoutManager(this));
        SleepInfoDescAdapter sleepDescAdapter = new SleepInfoDescAdapter();
        rv_sleep_suggest.setAdapter(sleepDescAdapter);
        sleepDescAdapter.setNewData(bean.getSleepList());

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        SleepInfoAdapter sportInfoAdapter = new SleepInfoAdapter();
        sportInfoAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(sportInfoAdapter);
        // Shown when the tip list is empty or null.
        sportInfoAdapter.setEmptyView(R.layout.view_empty_sleep_info);
        sportInfoAdapter.setNewData(bean.getTipList());
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * time is in minutes. 135 shows hour 2 and minute 15; 45 hides both hour views and shows 45.
     */
    private void setTime(View view, int time) {
        TextView tv_hour = view.findViewById(R.id.tv_hour);
        TextView tv_hourSign = view.findViewById(R.id.tv_hourSign);
        TextView tv_min = view.findViewById(R.id.tv_min);
        int hour = time / 60;
        if (hour == 0) {
            tv_hour.setVisibility(View.GONE);
            tv_hourSign.setVisibility(View.GONE);
        } else {
            tv_hour.setVisibility(View.VISIBLE);
            tv_hourSign.setVisibility(View.VISIBLE);
            tv_hour.setText(String.valueOf(hour));
        }
        tv_min.setText(String.valueOf(time % 60));
    }

    /**
     * Set once the timer is destroyed, by event 2030 or onDestroy, so destroy runs at most once.
     */
    private boolean isHandlerDestroyed = false;  //获取数据handler是否被销毁了

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        // 2098 refetches the current page even if it already holds a reply.
        if (event.getEvent() == 2098) {
            getSleepDataHttp(list_pager.getCurrentItem());
        } else if (event.getEvent() == 2030) { //关闭获取数据handler
            // 2030 stops the periodic write, but only when the event's device MAC matches this
            // screen's formatted MAC.
            NotifyDataBean data = (NotifyDataBean) event.getData();
            if (TextUtils.equals(data.getBleDevice().getMac(), FastBleUtils.create().formatMac(mac))) {
                if (!isHandlerDestroyed) {
                    isHandlerDestroyed = true;
                    updateDataHandler.destroy();
                }
            }
        } else if (event.getEvent() == 2031) {
            // 开始定时获取数据
            NotifyDataBean data = (NotifyDataBean) event.getData();
            // 2031 from the same device hides the dialog and starts the timer with start(50).
            if (TextUtils.equals(data.getBleDevice().getMac(), FastBleUtils.create().formatMac(mac))) {
                mWaitingDialog.showDialog(false);
                updateDataHandler.start(50);
            }
        }
    }

    /**
     * On each tick, with 5000 passed as the timer's period, it writes the single byte 0x16 to the
     * device at mac, with no write callback.
     */
    private HandlerTimer updateDataHandler = new HandlerTimer(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            FastBleUtils.create().getBraceletInstance().write(mac, new byte[]{0x16}, null);
            return true;
        }
    }, 5000);
}
