/*
 * Activity laid out as a bottom-aligned sheet with one or two wheels of strings, a title and a
 * unit label. Callers use a static setSelectCallBack to store the lists, initial values, title and
 * callback in static fields and start the activity; onCreate then reads those fields to build the
 * wheels. Wheel listeners keep wheel_Hour and wheel_Minute equal to the shown items. Complete
 * passes both strings to the callback and finishes, and cancel just finishes. The single-wheel
 * form empties the right list, which hides the right wheel and the unit label.
 */
package com.selvetor.sz.common.view.pickter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView_2;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TimerPickter extends BaseActivity {
    private WheelView_2 check_wv_left;
    private TextView tv_danwei;
    private WheelView_2 check_wv_right;
    private TextView tv_ts;
    private TextView text_view_cancel;
    private TextView text_view_complete;
    private static SelectCallBack callBack;
    /**
     * Both start as "0" and keep their last value between launches whenever the matching initial
     * argument is empty.
     */
    private static String wheel_Hour = "0";
    private static String wheel_Minute = "0";
    private static List<String> listData_left = new ArrayList<>();
    private static List<String> listData_right = new ArrayList<>();
    private static String Content = "";


    @Override
    public void processMessage(Message msg) {

    }

    public interface SelectCallBack {
        public void onResult(String wheel_Hour, String wheel_Minute);
    }

    /**
     * Two-wheel form; an empty initial hour or minute keeps the value left from the previous
     * launch.
     */
    public static void setSelectCallBack(final Activity context, List<String> List_left, List<String> List_right, String wheel_Hour_init, String wheel_Minute_init, String conten, SelectCallBack _callBack) {
        callBack = _callBack;
        if (!TextUtils.isEmpty(wheel_Hour_init)) {
            wheel_Hour = wheel_Hour_init;
        }
        if (!TextUtils.isEmpty(wheel_Minute_init)) {
            wheel_Minute = wheel_Minute_init;
        }
        listData_left = List_left;
        listData_right = List_right;
        Content = conten;

        // The intent carries no extras; the activity gets everything from the static fields set
        // just above.
        Intent intent = new Intent(context, TimerPickter.class);
        context.startActivity(intent);
    }

    /**
     * Single-wheel form. listData_right is cleared and wheel_Minute reset, so the right wheel is
     * hidden.
     */
    public static void setSelectCallBack(final Activity context, List<String> List_left, String wheel_Hour_init, String conten, SelectCallBack _callBack) {
        callBack = _callBack;
        if (!TextUtils.isEmpty(wheel_Hour_init)) {
            wheel_Hour = wheel_Hour_init;
        }
        listData_left = List_left;
        listData_right = new ArrayList<>();
        wheel_Minute = "0";
        Content = conten;

        Intent intent = new Intent(context, TimerPickter.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Touches outside the window do not finish the activity, so only the two buttons close it.
        setFinishOnTouchOutside(false);
        setCanSystemBarTransparent(false);
        setContentView(R.layout.timer_pickter_view);
        super.onCreate(savedInstanceState);
        initWindows();
        initView();
        initData();
    }

    @Override
    public void initView() {
        check_wv_left = (WheelView_2) findViewById(R.id.check_wv_left);
        check_wv_right = (WheelView_2) findViewById(R.id.check_wv_right);
        tv_danwei = (TextView) findViewById(R.id.tv_danwei);

        check_wv_left.setTextSize(16);
        check_wv_right.setTextSize(16);

        //设置分割线颜色
        check_wv_left.setDividerColor(getResources().getColor(R.color.secondary_color_cccccc));
        check_wv_right.setDividerColor(getResources().getColor(R.color.secondary_color_cccccc));

        //设置选择文字和普通文字颜色
        check_wv_left.setTextColor(getResources().getColor(R.color.secondary_color_999999), getResources().getColor(R.color.secondary_color_333333));
        check_wv_right.setTextColor(getResources().getColor(R.color.secondary_color_999999), getResources().getColor(R.color.secondary_color_333333));


        text_view_cancel = (TextView) findViewById(R.id.text_view_cancel);
        text_view_complete = (TextView) findViewById(R.id.text_view_complete);
        tv_ts = (TextView) findViewById(R.id.tv_ts);
        tv_ts.setText(Content);

        text_view_cancel.setOnClickListener(this);
        text_view_complete.setOnClickListener(this);
    }


    /**
     * Pins the window to the bottom of the screen at full width, with height fitting its content.
     */
    private void initWindows() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        //设置屏幕宽高及位置
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    @Override
    public void initData() {
        //////////////////////左边的表/////////////////////
        if (listData_left != null && listData_left.size() > 0)
            check_wv_left.setItems(listData_left);  //设置显示数据

        // Selects the entry equal to wheel_Hour. If none matches, getIndex returns 0 and the first
        // entry is selected, but wheel_Hour keeps its unmatched text until the wheel reports a
        // selection.
        if (!TextUtils.isEmpty(wheel_Hour)) {
            int index = getIndex(wheel_Hour);
            check_wv_left.setSelectedIndex(index);  //位置从0开始
        } else {
            check_wv_left.setSelectedIndex(0);  //位置从0开始
        }

        check_wv_left.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                wheel_Hour = listData_left.get(index);
            }
        });


        //////////////////////右边的表/////////////////////

        if (listData_right != null && listData_right.size() > 0) {

        } else {
            // With no right list, both the right wheel and the unit label are hidden, which is how
            // the single-wheel form shows only one column.
            tv_danwei.setVisibility(View.GONE);
            check_wv_right.setVisibility(View.GONE);
        }


        if (listData_right != null && listData_right.size() > 0)
            check_wv_right.setItems(listData_right);  //设置显示数据

        // A null right list selects index 0 directly; an empty list goes through getIndex_right,
        // which also returns 0.
        if (!TextUtils.isEmpty(wheel_Minute) && listData_right != null) {
            int index = getIndex_right(wheel_Minute);
            check_wv_right.setSelectedIndex(index);  //位置从0开始
        } else {
            check_wv_right.setSelectedIndex(0);  //位置从0开始
        }

        check_wv_right.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                wheel_Minute = listData_right.get(index);
            }
        });
    }

    /**
     * Linear search for the first entry equal to the given hour text, returning 0 when there is no
     * match.
     */
    private int getIndex(String temWheel_Hour) {
        int index = 0;
        for (int i = 0; i < listData_left.size(); i++) {
            if (temWheel_Hour.equals(listData_left.get(i))) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Same search over the right list, also falling back to 0.
     */
    private int getIndex_right(String temWheel_Minute) {
        int index = 0;
        for (int i = 0; i < listData_right.size(); i++) {
            if (temWheel_Minute.equals(listData_right.get(i))) {
                index = i;
                break;
            }
        }

        return index;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_view_cancel) {
            finish();

        } else if (v.getId() == R.id.text_view_complete) {
            // Reports the text values, not positions. callBack is only set by setSelectCallBack
            // and may be null after the process is recreated.
            if (callBack != null) {
                callBack.onResult(wheel_Hour, wheel_Minute);
            }
            finish();
        }
    }
}
