/*
 * Shows an activity at the bottom of the screen with one or two looping wheels, named for hours
 * and minutes, and reports the two selected strings. Two static overloads store the lists, initial
 * values, hint text and callback in static fields, then start the activity. initData places each
 * wheel on its initial value and installs listeners that write the current item back to wheel_Hour
 * and wheel_Minute. The complete button passes both strings to the callback, while cancel closes
 * without calling it. Because the state is static, it carries over to later launches.
 */
package com.selvetor.sz.common.view.pickter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HandTimerPickter extends BaseActivity {
    private LoopLeftView check_wv_left;
    private LoopRightView check_wv_right;
    private TextView text_view_cancel;
    private TextView text_view_complete;
    private TextView tv_ts;
    private TextView tv_danwei;
    /**
     * Initial and current left value. It is kept between launches, so an empty wheel_Hour argument
     * reopens on the last value chosen.
     */
    private static String wheel_Hour = "0";
    private static String wheel_Minute = "0";
    private static HandTimerPickter.SelectCallBack callBack;
    private static List<String> listData_left = new ArrayList<>();
    private static List<String> listData_right = new ArrayList<>();

    private static String Content = "";

    /**
     * Uses both wheels. The right wheel and the unit label are hidden when listData_right is null
     * or empty. Empty wheel_Hour or wheel_Minute arguments leave the earlier values in place.
     */
    public static void setSelectCallBack(Activity activity, List<String> listData_left, List<String> listData_right, String wheel_Hour, String wheel_Minute, String content, HandTimerPickter.SelectCallBack callBack) {
        HandTimerPickter.callBack = callBack;
        if (!TextUtils.isEmpty(wheel_Hour)) {
            HandTimerPickter.wheel_Hour = wheel_Hour;
        }
        if (!TextUtils.isEmpty(wheel_Minute)) {
            HandTimerPickter.wheel_Minute = wheel_Minute;
        }

        HandTimerPickter.listData_left = listData_left;
        HandTimerPickter.listData_right = listData_right;
        HandTimerPickter.Content = content;
        activity.startActivity(new Intent(activity, HandTimerPickter.class));
    }

    /**
     * Left wheel only. listData_right is emptied and wheel_Minute reset, so the right wheel is
     * hidden.
     */
    public static void setSelectCallBack(Activity activity, List<String> listData_left, String wheel_Hour, String content, HandTimerPickter.SelectCallBack callBack) {
        HandTimerPickter.callBack = callBack;
        if (!TextUtils.isEmpty(wheel_Hour)) {
            HandTimerPickter.wheel_Hour = wheel_Hour;
        }

        HandTimerPickter.listData_left = listData_left;
        HandTimerPickter.listData_right = new ArrayList<>();
        HandTimerPickter.wheel_Minute = "0";
        HandTimerPickter.Content = content;
        activity.startActivity(new Intent(activity, HandTimerPickter.class));
    }

    public interface SelectCallBack {
        void onResult(String hour, String min);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFinishOnTouchOutside(false);
        setCanSystemBarTransparent(false);
        setContentView(R.layout.timer_pickter_view);
        super.onCreate(savedInstanceState);
        initWindows();
        // initView must follow setContentView so that findViewById finds the wheels. initData must
        // follow initView because it uses them.
        initView();
        initData();
    }

    @Override
    public void initView() {
        check_wv_left = findViewById(R.id.check_wv_left);
        check_wv_right = findViewById(R.id.check_wv_right);
        tv_danwei = findViewById(R.id.tv_danwei);
        check_wv_left.setTextSize(18.0f);
        check_wv_right.setTextSize(18.0f);
        text_view_cancel = findViewById(R.id.text_view_cancel);
        text_view_complete = findViewById(R.id.text_view_complete);
        tv_ts = findViewById(R.id.tv_ts);
        // Content is read only here, so it must be stored by setSelectCallBack before the activity
        // starts.
        tv_ts.setText(Content);
        text_view_cancel.setOnClickListener(this);
        text_view_complete.setOnClickListener(this);
    }


    private void initWindows() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;//设置x坐标
        lp.y = 0;//设置y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void initData() {
        //小时的
        if (null != listData_left && listData_left.size() > 0) {
            check_wv_left.setDataList(listData_left);
        }
        if (!TextUtils.isEmpty(wheel_Hour)) {
            // getIndex falls back to 0. For example, with a list of "0" to "23", wheel_Hour "8"
            // gives 8, but "24" gives 0.
            check_wv_left.setInitPosition(getIndex(wheel_Hour));
        } else {//初始默认第一个
            check_wv_left.setInitPosition(0);
        }
        check_wv_left.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // Stores the list entry at the selected index, so the callback receives list text
                // rather than a position.
                wheel_Hour = listData_left.get(item);
            }
        });

        if (null != listData_right && listData_right.size() > 0) {
            check_wv_right.setDataList(listData_right);
        } else {
            // The unit label is hidden together with the right wheel.
            tv_danwei.setVisibility(View.GONE);
            check_wv_right.setVisibility(View.GONE);
        }
        //分钟的
        if (!TextUtils.isEmpty(wheel_Minute) && null != listData_right) {
            // Runs even when an empty right list hides the wheel. wheel_Minute is still passed to
            // the callback unchanged.
            check_wv_right.setInitPosition(getIndex_right(wheel_Minute));
        } else {//初始默认第一个
            check_wv_right.setInitPosition(0);
        }
        check_wv_right.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                wheel_Minute = listData_right.get(item);
            }
        });
    }

    /**
     * Linear scan of listData_left; the first equal entry wins, otherwise it returns 0.
     */
    private int getIndex(String text) {//从数据源中获取index
        int index = 0;//默认先拿到索引为0的item
        for (int i = 0; i < listData_left.size(); i++) {
            String listtitle = listData_left.get(i);
            if (text.equals(listtitle)) {
                return i;
            }
        }
        return index;

    }

    /**
     * Same scan over listData_right. An empty list returns 0.
     */
    private int getIndex_right(String text) {//从数据源中获取index
        int index = 0;//默认先拿到索引为0的item
        for (int i = 0; i < listData_right.size(); i++) {
            String listtitle = listData_right.get(i);
            if (text.equals(listtitle)) {
                return i;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_view_cancel) {
            finish();
        } else if (v.getId() == R.id.text_view_complete) {
            if (callBack != null) {
                // With the left-only overload, min is the "0" that overload stored.
                callBack.onResult(wheel_Hour, wheel_Minute);
            }
            finish();
        }
    }

    @Override
    public void processMessage(Message msg) {

    }
}
