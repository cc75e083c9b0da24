/*
 * Shows a bottom popup where the user picks either an all-day mode or an hourly start/end range,
 * and reports each choice through an OnTimerePickedListener. The constructor inflates the layout,
 * styles the window and both wheels, attaches the wheel listeners, fills the hour lists and wires
 * the mode toggles. The wheel and toggle callbacks call the listener directly, so
 * getTimerPickListener must be called before any selection or click reaches them. Picking a start
 * hour rebuilds the end list so it begins one hour later, and hourPos and mintePos hold each
 * wheel's current text. Showing the popup dims the host activity; dismissing it restores the
 * activity and drops the reference to it.
 */
package com.selvetor.sz.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetor.sz.common.R;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.widget.WheelView_2;

public class SelectTimerWindow extends PopupWindow {

    private android.view.View mMenuView;
    private TextView all_day_timer;
    private LinearLayout timer_ll;

    private TextView cancel_selectortimer_tv;
    private TextView sure_selectortimer_tv;
    private CheckedTextView pattern_timer_tv;
    private CheckedTextView time_slot_tv;
    private CheckedTextView all_day_ctv;
    private CheckedTextView dayparting_ctv;
    /**
     * Holds the start wheel's current text in "H:00" form. Because startTimeList begins at 0, the
     * parsed hour also equals its index, so "0:00" selects index 0 at startup.
     */
    private String hourPos = "0:00";//小时
    /**
     * Holds the end wheel's current text. initPickerViews parses its hour as an index, so the
     * initial "0:00" selects index 0, which is the "1:00" entry.
     */
    private String mintePos = "0:00";
    private OnTimerePickedListener mListener;//返回回调

    private Activity mActivity;
    private ImageView fire_start;
    private ImageView fire_end;
    public WheelView_2 StartTimeLoopView;
    public WheelView_2 endTimeLoopView;
    /**
     * Holds "0:00" through "23:00". Wheel positions index straight into this list, so it must stay
     * in step with the wheel's items.
     */
    List<String> startTimeList = new ArrayList<>();
    /**
     * Starts as "1:00" through "24:00" and is replaced by notifyTime whenever a start hour is
     * picked.
     */
    List<String> endTimeList = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param activity     Activity
     * @param itemsOnClick 取消、确定按钮的点击监听
     */
    @SuppressLint("InflateParams")
    public SelectTimerWindow(Activity activity, View.OnClickListener itemsOnClick) {

        super(activity);
        this.mActivity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.item_selector_timer, null);
        all_day_timer = mMenuView.findViewById(R.id.all_day_timer);
        timer_ll = mMenuView.findViewById(R.id.timer_ll);
        cancel_selectortimer_tv = mMenuView.findViewById(R.id.cancel_selectortimer_tv);
        sure_selectortimer_tv = mMenuView.findViewById(R.id.sure_selectortimer_tv);
        pattern_timer_tv = mMenuView.findViewById(R.id.pattern_timer_tv);
        time_slot_tv = mMenuView.findViewById(R.id.time_slot_tv);
        all_day_ctv = mMenuView.findViewById(R.id.all_day_ctv);
        dayparting_ctv = mMenuView.findViewById(R.id.dayparting_ctv);
        StartTimeLoopView = mMenuView.findViewById(R.id.start_picker_hour);
        endTimeLoopView = mMenuView.findViewById(R.id.end_picker_hour);
        fire_start = mMenuView.findViewById(R.id.fire_start);
        fire_end = mMenuView.findViewById(R.id.fire_end);

        // Starts with the all-day and pattern labels highlighted, the same look the all-day click
        // handler sets.
        all_day_ctv.setTextColor(mActivity.getResources().getColor(R.color.main_color_098dbe));
        pattern_timer_tv.setTextColor(mActivity.getResources().getColor(R.color.main_color_098dbe));
        setPicWindows();
        //设置按钮监听
        cancel_selectortimer_tv.setOnClickListener(itemsOnClick);
        sure_selectortimer_tv.setOnClickListener(itemsOnClick);

        StartTimeLoopView.setDividerColor(activity.getResources().getColor(R.color.secondary_color_cccccc));//LightCyanLineColor
        StartTimeLoopView.setTextColor(activity.getResources().getColor(R.color.secondary_color_999999), activity.getResources().getColor(R.color.black));//DarkgrayColor  Black


        endTimeLoopView.setDividerColor(activity.getResources().getColor(R.color.secondary_color_cccccc));//LightCyanLineColor
        endTimeLoopView.setTextColor(activity.getResources().getColor(R.color.secondary_color_999999), activity.getResources().getColor(R.color.black));//DarkgrayColor  Black

        StartTimeLoopView.setTextSize(16);
        endTimeLoopView.setTextSize(16);

        //选中开始时间变化时
        StartTimeLoopView.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int position, String item) {
                // Reads the text from startTimeList by position rather than using the item
                // argument, so the list and the wheel items must match.
                hourPos = startTimeList.get(position);
                mListener.onStartTimerPick(hourPos);//返回选中时间
                // fire_start is visible only for start hours 10:00, 11:00 and 12:00. The end wheel
                // and notifyTime apply the same test to fire_end.
                if (hourPos.equals("10:00") || hourPos.equals("11:00") || hourPos.equals("12:00")) {
                    fire_start.setVisibility(View.VISIBLE);
                } else fire_start.setVisibility(View.GONE);
                // Passing position + 1 makes the end list begin one hour after the chosen start.
                // For example, "5:00" at position 5 rebuilds the end list as "6:00" through
                // "24:00".
                notifyTime(position + 1);
            }
        });
        //选中结束时间变化时
        endTimeLoopView.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int position, String item) {
                // The position is relative to the end list as last rebuilt by notifyTime, not to
                // the full 1–24 list.
                mintePos = endTimeList.get(position);
                mListener.onEndTimerPick(mintePos);
                if (mintePos.equals("10:00") || mintePos.equals("11:00") || mintePos.equals("12:00")) {
                    fire_end.setVisibility(View.VISIBLE);
                } else fire_end.setVisibility(View.GONE);
            }
        });
        //初始化时间
        initPickerViews();
        initListener();
    }

    /**
     * 初始化开始、结束时间
     */
    private void initPickerViews() {

        try {
            //小时
            for (int i = 0; i < 24; i++) {
                startTimeList.add(i + ":00");
            }
            // Runs from 1 to 24 so every end hour is later than the earliest start hour, 0:00.
            for (int i = 1; i < 25; i++) {
                endTimeList.add(i + ":00");
            }

            StartTimeLoopView.setItems(startTimeList);
            // Strips ":00" and parses the rest as the index, e.g. "7:00" gives 7. If parsing
            // throws, the catch below skips the remaining steps, so the end wheel gets no items.
            StartTimeLoopView.setSelectedIndex(Integer.parseInt(hourPos.replaceAll(":00", "")));
            endTimeLoopView.setItems(endTimeList);
            endTimeLoopView.setSelectedIndex(Integer.parseInt(mintePos.replaceAll(":00", "")));

        } catch (NumberFormatException e) {
        }

    }

    /**
     * 更新结束时间列表
     *
     * @param hour 结束时间的起始小时
     */
    private void notifyTime(int hour) {
        // Rebuilds the end list from hour to 24 and selects its first entry, so the end time never
        // falls before the new start.
        if (endTimeList != null) {
            endTimeList.clear();
            // With hour 24 (start "23:00"), only "24:00" is added.
            for (int i = hour; i < 25; i++) {
                endTimeList.add(i + ":00");
            }

            // Cycling is turned off only when a single entry remains, as after picking 23:00, and
            // turned back on for longer lists.
            if (endTimeList.size() == 1) {
                endTimeLoopView.setCycleDisable(true);
            } else {
                endTimeLoopView.setCycleDisable(false);
            }

            endTimeLoopView.setItems(endTimeList);

            // The end selection is reset to the first entry and reported at once, so the listener
            // always sees an end time that is valid for the new start.
            endTimeLoopView.setSelectedIndex(0);
            mintePos = endTimeList.get(0);
            mListener.onEndTimerPick(mintePos);
            if (mintePos.equals("10:00") || mintePos.equals("11:00") || mintePos.equals("12:00")) {
                fire_end.setVisibility(View.VISIBLE);
            } else fire_end.setVisibility(View.GONE);
        }

    }

    /**
     * 时间选取监听
     *
     * @param mListener OnTimerePickedListener
     */
    public void getTimerPickListener(OnTimerePickedListener mListener) {
        // Stores the listener rather than returning it. Every wheel and toggle callback calls this
        // listener.
        this.mListener = mListener;
    }

    /**
     * 设置默认选中值
     *
     * @param hourPos  开始时间小时
     * @param mintePos 结束时间小时
     */
    public void setInitTime(int hourPos, int mintePos) {
        // Both arguments are list indexes, not hours. In the full end list, index 0 is "1:00".
        StartTimeLoopView.setSelectedIndex(hourPos);
        endTimeLoopView.setSelectedIndex(mintePos);
    }

    /**
     * 设置弹出窗口属性
     */

    private void setPicWindows() {

        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus, so key events such as back go to the popup instead
        // of the activity.
        this.setFocusable(true);//设置弹出窗体可点击
        this.setAnimationStyle(R.style.take_photo_anim);//进入，出去动画
        ColorDrawable dw = new ColorDrawable(0xb0000000);    //实例化一个ColorDrawable颜色为半透明 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    /**
     * 设置触摸与点击监听
     */
    private void initListener() {

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(android.view.View v, MotionEvent event) {

                // On release, a touch above the top of pop_layout, in the translucent area,
                // dismisses the popup. Returning true consumes every touch, so none pass through
                // to views underneath.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });


        all_day_ctv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // Switches to all-day: hides the time-slot label and the wheels and shows the
                // all-day text. It then disables itself so a repeated click is not reported again,
                // and re-enables the dayparting option.
                mListener.onAllDayPick();

                time_slot_tv.setVisibility(View.GONE);
                pattern_timer_tv.setChecked(true);
                pattern_timer_tv.setTextColor(mMenuView.getResources().getColor(R.color.main_color_098dbe));
                timer_ll.setVisibility(View.GONE);
                all_day_timer.setVisibility(View.VISIBLE);

                all_day_ctv.setChecked(true);
                all_day_ctv.setTextColor(mMenuView.getResources().getColor(R.color.main_color_098dbe));

                dayparting_ctv.setTextColor(mMenuView.getResources().getColor(R.color.secondary_color_333333));

                dayparting_ctv.setEnabled(true);
                all_day_ctv.setEnabled(false);
            }
        });

        // Mirrors the all-day handler: shows the wheels and the time-slot label, disables itself
        // and re-enables the all-day option.
        dayparting_ctv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mListener.onTimerPick();

                time_slot_tv.setVisibility(View.VISIBLE);
                time_slot_tv.setTextColor(mMenuView.getResources().getColor(R.color.main_color_098dbe));
                pattern_timer_tv.setChecked(false);
                pattern_timer_tv.setTextColor(mMenuView.getResources().getColor(R.color.secondary_color_333333));
                all_day_timer.setVisibility(View.GONE);
                timer_ll.setVisibility(View.VISIBLE);

                dayparting_ctv.setChecked(true);
                dayparting_ctv.setTextColor(mMenuView.getResources().getColor(R.color.main_color_098dbe));
                all_day_ctv.setTextColor(mMenuView.getResources().getColor(R.color.secondary_color_333333));

                dayparting_ctv.setEnabled(false);
                all_day_ctv.setEnabled(true);
            }
        });
    }

    /**
     * These setters only change the checked state. Unlike the click handlers, they leave
     * visibility, colors and enabled state as they are.
     */
    public void setPatternTimer(boolean isTime) {
        pattern_timer_tv.setChecked(isTime);
    }

    public void setTimeSlot(boolean isTime) {
        time_slot_tv.setChecked(isTime);
    }

    public void setAllDay(boolean isTime) {
        all_day_ctv.setChecked(isTime);
    }

    public void setDayparting(boolean isTime) {
        dayparting_ctv.setChecked(isTime);
    }


    /**
     * 时间选择回调
     */
    public interface OnTimerePickedListener {
        void onStartTimerPick(String time);

        void onEndTimerPick(String time);

        void onAllDayPick();

        void onTimerPick();
    }

    public void showAtLocation(android.view.View parent) {
        // Anchors the popup at the bottom centre of the parent's window with no offset.
        super.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the host activity window while the popup is open.
        setAlpha(0.6f);
    }

    @Override
    public void dismiss() {
        // Alpha is restored before mActivity is cleared, because setAlpha does nothing once
        // mActivity is null. For the same reason, a later show does not dim the activity.
        setAlpha(1.0f);
        super.dismiss();
        mActivity = null;
    }

    /**
     * 设置窗口透明度
     *
     * @param alpha 透明度
     */
    private void setAlpha(float alpha) {
        if (mActivity != null) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = alpha;
            mActivity.getWindow().setAttributes(lp);
        }
    }
}
