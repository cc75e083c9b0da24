/*
 * Shows a full-width activity at the bottom of the screen with one wheel of caller-supplied
 * strings, and reports the chosen string and its index. A caller uses one of the static
 * setSelectCallBack overloads. These store the list, the initial value, the unit label and the
 * callback in static fields, then start the activity. onCreate reads those fields through initView
 * and initData. The wheel listener writes each selection back into the static wheelText, and the
 * complete button passes it to the callback. Because the state is static, values such as Content,
 * TextUnitSize and the last selection carry over to the next launch unless an overload replaces
 * them.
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

import cn.qqtheme.framework.widget.WheelView_2;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DelayTimePickter extends BaseActivity {

    /**
     * Initial and current selection. It is kept between launches, so passing an empty wheel_Size
     * reopens the picker on the last value chosen.
     */
    private static String wheelText = "0";
    private static List<String> listData = new ArrayList<>();
    private static String Company = "";
    private static String Content = "";
    private static int TextUnitSize = 0;
    private static int SelectorColor = 0;

    private WheelView_2 check_wv;
    private TextView text_view_cancel;
    private TextView text_view_complete;
    private TextView tv_ts;
    /**
     * Static so that the static setCompany can reach it. After each initView it points at the
     * label of the most recently created picker.
     */
    private static TextView tv_danwei;
    private int TextSize = 20;
    private static DelayTimePickter.SelectCallBack callBack;

    /**
     * This overload does not touch Content, TextUnitSize or SelectorColor, so they keep whatever
     * an earlier call stored.
     */
    public static void setSelectCallBack(Activity activity, List<String> listData, String wheel_Size, String Company, DelayTimePickter.SelectCallBack callBack) {
        DelayTimePickter.callBack = callBack;
        if (!TextUtils.isEmpty(wheel_Size)) {
            wheelText = wheel_Size;
        }

        DelayTimePickter.listData = listData;//数据源

        DelayTimePickter.Company = Company;//单位名

        activity.startActivity(new Intent(activity, DelayTimePickter.class));
    }

    /**
     * Same as the first overload, plus the hint text shown in tv_ts. TextUnitSize and
     * SelectorColor keep their earlier values.
     */
    public static void setSelectCallBack(Activity activity, List<String> listData, String wheel_Size, String Company, String Content, DelayTimePickter.SelectCallBack callBack) {
        DelayTimePickter.callBack = callBack;
        if (!TextUtils.isEmpty(wheel_Size)) {
            wheelText = wheel_Size;
        }

        DelayTimePickter.listData = listData;//数据源

        DelayTimePickter.Company = Company;//单位名

        DelayTimePickter.Content = Content;//内容
        activity.startActivity(new Intent(activity, DelayTimePickter.class));
    }

    /**
     * Also stores the unit font size, which initView applies only when it is non-zero. Content
     * keeps its earlier value.
     */
    public static void setSelectCallBack(Activity activity, List<String> listData, String wheel_Size, String Company, int Unit_size, int Selector_color, DelayTimePickter.SelectCallBack callBack) {
        DelayTimePickter.callBack = callBack;
        if (!TextUtils.isEmpty(wheel_Size)) {
            wheelText = wheel_Size;
        }

        DelayTimePickter.listData = listData;//数据源

        DelayTimePickter.Company = Company;//单位名

        DelayTimePickter.TextUnitSize = Unit_size;//单位字体大小

        DelayTimePickter.SelectorColor = Selector_color;//选择区域颜色
        activity.startActivity(new Intent(activity, DelayTimePickter.class));
    }

    public interface SelectCallBack {
        void onResult(String wheelText, int index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFinishOnTouchOutside(false);
        setCanSystemBarTransparent(false);
        setContentView(R.layout.height_pickter_view);
        super.onCreate(savedInstanceState);
        // initView must follow setContentView so that findViewById finds the layout views.
        // initData must follow initView because it uses check_wv.
        initWindows();
        initView();
        initData();
    }

    @Override
    public void initView() {
        check_wv = findViewById(R.id.check_wv);
        check_wv.setTextColor(getResources().getColor(R.color.pay_liuliang_gv_tv1));
        tv_danwei = findViewById(R.id.tv_danwei);
        tv_danwei.setText(Company);
        // Zero means the unit label keeps the size from the layout.
        if (0 != TextUnitSize) {
            tv_danwei.setTextSize(TextUnitSize);
        }
        check_wv.setDividerColor(getResources().getColor(R.color.secondary_color_cccccc));
        text_view_cancel = findViewById(R.id.text_view_cancel);
        text_view_complete = findViewById(R.id.text_view_complete);
        tv_ts = findViewById(R.id.tv_ts);
        tv_ts.setText(Content);
        text_view_cancel.setOnClickListener(this);
        text_view_complete.setOnClickListener(this);
        check_wv.setTextSize(TextSize);
    }

    /**
     * 重新设置
     */
    public void setTextColorPockter(int checkColor, int uncheckedColor) {
        if (null != check_wv) {
            check_wv.setTextColor(checkColor, uncheckedColor);
        }

    }

    public WheelView_2 getWheelView(){
        return check_wv;
    }
    public DelayTimePickter setDivderColorPickter(int divderColor) {
        check_wv.setDividerColor(divderColor);
        return this;
    }

    /**
     * Uses check_wv directly, so it works only after initView has assigned it.
     */
    public DelayTimePickter setPickterTextSize(int TextSize) {
        this.TextSize = TextSize;
        check_wv.setTextSize(this.TextSize);
        return this;
    }

    /**
     * Only stores the text in the static Content. tv_ts shows it at the next initView, not on a
     * picker already on screen.
     */
    public DelayTimePickter setTitler(String title){
        Content = title;
        return this;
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
        if (null != listData && listData.size() > 0) {
            check_wv.setItems(listData);// 设置滚轮的数据源
        }
        if (!TextUtils.isEmpty(wheelText)) {
            // getIndex falls back to 0, so a value missing from the list selects the first item;
            // for example, wheelText "7" in ["5","10","15"] selects "5".
            check_wv.setSelectedIndex(getIndex(wheelText));
        } else {//初始默认第一个
            check_wv.setSelectedIndex(0);
        }

        check_wv.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int position, String checkedString) {//获取当前滚轮所选择的value
                // Maps the position back through listData, so the stored value is the list entry
                // itself.
                wheelText = listData.get(position);
            }
        });


    }

    /**
     * 单位
     *
     * @param company
     */
    public static void setCompany(String company) {
        // Writes through the static label set by initView, so it needs a picker to have been
        // created first.
        tv_danwei.setText(company);
    }

    /**
     * 单位字体大小
     *
     * @param UintSize
     */
    public void setUnitSize(float UintSize) {
        if (null != tv_danwei) {
            tv_danwei.setTextSize(UintSize);
        }
    }

    /**
     * Linear scan that returns the first equal entry, or 0 when nothing matches; for example, "10"
     * in ["5","10","15"] gives 1.
     */
    private int getIndex(String text) {//从数据源中获取index
        int index = 0;//默认先拿到索引为0的item
        for (int i = 0; i < listData.size(); i++) {
            String listtitle = listData.get(i);
            if (text.equals(listtitle)) {
                return i;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_view_cancel) {
            // Cancel closes without calling back, but wheelText keeps any scrolled value for the
            // next launch.
            finish();
        } else if (v.getId() == R.id.text_view_complete) {
            if (null != callBack) {
                // The index is recomputed from the text, so with duplicate entries it reports the
                // first match rather than the scrolled position.
                callBack.onResult(wheelText, getIndex(wheelText));
            }
            finish();
        }
    }

    @Override
    public void processMessage(Message msg) {

    }
}
