/*
 * A bottom-anchored, full-width picker screen that shows one scrolling wheel of strings with a
 * unit label and a hint line. A static setSelectCallBack overload stores the list, the preselected
 * value, the label and the callback in static fields, then starts the activity. onCreate reads
 * those fields to build the view. Scrolling keeps wheelText in step with the wheel, and tapping
 * complete hands that value and its index to the callback before finishing. Because the fields are
 * static, any value a later call does not overwrite carries over from the previous launch.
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

public class HeightPickter extends BaseActivity {
    private WheelView_2 check_wv;
    private TextView text_view_cancel, text_view_complete, tv_ts;

    /**
     * Static so that setCompany can reach it. It is only non-null once initView has run.
     */
    private static TextView tv_danwei;
    private int TextSize = 20;
    /**
     * The current selection. It is overwritten only by a non-empty code and by wheel scrolls, so
     * an empty code reuses the previous value.
     */
    private static String wheelText = "0";
    private static List<String> listData = new ArrayList<>();
    private static SelectCallBack callBack;
    private static String Company = "";
    private static String Content = "";
    /**
     * A value of 0 means the layout's own text size is kept.
     */
    private static int TextUnitSize = 0;
    /**
     * A value of 0 means the default selected-text color is used.
     */
    private static int SelectorColor = 0;

    public interface SelectCallBack {
        void onResult(String str, int selectedIndex);
    }

    public static void setSelectCallBack(Activity mActivity, List<String> listdata, String code, String company, HeightPickter.SelectCallBack callback) {
        callBack = callback;
        // With an empty or null code, wheelText keeps its earlier value rather than being reset.
        if (!TextUtils.isEmpty(code)){
            wheelText = code;
        }
        listData = listdata;
        Company = company;
        Intent intent = new Intent(mActivity, HeightPickter.class);
        mActivity.startActivity(intent);
    }

    /**
     * Only this overload sets Content. The other overloads leave whatever hint text an earlier
     * call stored.
     */
    public static void setSelectCallBack(Activity mActivity, List<String> listdata, String code, String company, String content, HeightPickter.SelectCallBack callback) {
        callBack = callback;
        if (!TextUtils.isEmpty(code)){
            wheelText = code;
        }
        listData = listdata;
        Company = company;
        Content = content;
        Intent intent = new Intent(mActivity, HeightPickter.class);
        mActivity.startActivity(intent);
    }

    public static void setSelectCallBack(Activity mActivity, List<String> listdata, String code, String company, int unitSize, int selectColor, HeightPickter.SelectCallBack callback) {
        callBack = callback;
        if (!TextUtils.isEmpty(code)){
            wheelText = code;
        }
        listData = listdata;
        Company = company;
        TextUnitSize = unitSize;
        SelectorColor = selectColor;
        Intent intent = new Intent(mActivity, HeightPickter.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taps outside the window do not close it, so the only ways out are cancel and complete.
        setFinishOnTouchOutside(false);
        setCanSystemBarTransparent(false);
        setContentView(R.layout.height_pickter_view);
        super.onCreate(savedInstanceState);
        initWindows();
        initView();
        initData();
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        check_wv = (WheelView_2) findViewById(R.id.check_wv);
        tv_danwei = (TextView) findViewById(R.id.tv_danwei);
        tv_danwei.setText(Company);
        if (TextUnitSize != 0){
            tv_danwei.setTextSize(TextUnitSize);
        }
        check_wv.setDividerColor(getResources().getColor(R.color.secondary_color_cccccc));
        if (SelectorColor != 0){
            check_wv.setTextColor(getResources().getColor(R.color.secondary_color_999999), SelectorColor);
        }else {
            check_wv.setTextColor(getResources().getColor(R.color.secondary_color_999999), getResources().getColor(R.color.main_color_098dbe));
        }
        text_view_cancel = (TextView) findViewById(R.id.text_view_cancel);
        text_view_complete = (TextView) findViewById(R.id.text_view_complete);
        tv_ts = (TextView) findViewById(R.id.tv_ts);
        tv_ts.setText(Content);
        text_view_cancel.setOnClickListener(this);
        text_view_complete.setOnClickListener(this);
        // Applies TextSize, which is 20 unless setPickterTextSize has changed it.
        check_wv.setTextSize(TextSize);
    }

    /**
     * 设置滚轮和选中的颜色
     * @param unselectedTextColor 未选中时颜色
     * @param selectedTextColor 选中时的颜色
     */
    public void setTextColorPockter(int unselectedTextColor, int selectedTextColor) {
        if (check_wv != null) {
            check_wv.setTextColor(unselectedTextColor, selectedTextColor);
        }
    }

    /**
     * 返回滚轮
     */
    public WheelView_2 getWheelView() {
        return check_wv;
    }

    /**
     * 设置滚轮分割线的颜色
     *
     * @param textColor 分割线颜色
     */
    public HeightPickter setDivderColorPickter(int textColor) {
        check_wv.setDividerColor(textColor);
        return this;
    }

    /**
     * This calls check_wv directly, so it needs initView to have run first.
     */
    public HeightPickter setPickterTextSize(int textsize) {
        this.TextSize = textsize;
        check_wv.setTextSize(TextSize);
        return this;
    }

    /**
     * 设置顶部显示
     *
     * @param title 顶部提示文字
     */
    public HeightPickter setTitler(String title) {
        // This only stores the text. tv_ts shows it the next time initView runs.
        Content = title;
        return this;
    }

    private void initWindows() {
        // 设置显示在底层
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // 设置全屏宽度显示
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        // Full width with wrap-content height. Together with BOTTOM gravity, this lays the picker
        // out as a bottom sheet.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public void initData() {
        if (listData != null && listData.size() > 0) {
            check_wv.setItems(listData);
        }
        // For example, with the list ["150","160","170"], a wheelText of "160" selects index 1. A
        // value of "175" has no match, so the wheel falls back to 0.
        if (!TextUtils.isEmpty(wheelText)){
            check_wv.setSelectedIndex(getIndex(wheelText));
        }else {
            check_wv.setSelectedIndex(0);
        }

        check_wv.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean userScroll, int selectedIndex, String item) {
                // The item is read from listData by index. This relies on the wheel having been
                // given listData in setItems.
                wheelText = listData.get(selectedIndex);
            }
        });
    }

    /**
     * Linear search that returns the first equal entry. Duplicates therefore resolve to the
     * earliest index, and a value that is absent yields 0.
     */
    private int getIndex(String wheelText) {
        int index = 0;
        for (int i = 0; i < listData.size(); i++) {
            if (wheelText.equals(listData.get(i))){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Writes straight to the static tv_danwei, so it requires a picker to have been created.
     */
    public static void setCompany(String company) {
        tv_danwei.setText(company);
    }

    public void setUnitSize(float textSize) {
        if (tv_danwei != null){
            tv_danwei.setTextSize(textSize);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_view_cancel) {
            finish();
        } else if (v.getId() == R.id.text_view_complete) {
            if (callBack != null) {
                // The index is recomputed from the text. With ["160","160"], scrolling to the
                // second entry still reports index 0.
                callBack.onResult(wheelText, getIndex(wheelText));
            }
            finish();
        }
    }
}
