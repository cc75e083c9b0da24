/*
 * Shows a bottom popup with one wheel of strings, a unit label and a title, and reports the chosen
 * string and its position to a registered callback when the complete button is tapped. The
 * constructor stores the list, initial value, unit and title in static fields, then sets up the
 * window, binds the views and fills the wheel, in that order, because initData uses the wheel that
 * initView finds. While the user scrolls, the wheel listener keeps wheelText current, and onClick
 * looks up its index again. The list, text, unit, title, callback and unit TextView are static, so
 * every instance shares them and the most recently built picker's values apply.
 */
package com.selvetor.sz.common.view.pickter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView_2;

import com.selvetor.sz.common.R;

import java.util.ArrayList;
import java.util.List;

public class SelectorPickter extends PopupWindow implements View.OnClickListener {
    Activity mContext;
    private TextView tv_ts;
    private static TextView tv_danwei;
    private WheelView_2 check_wv;
    private LayoutInflater mInflater;
    private View mContentView;
    private static SelectCallBack callBack;
    private TextView text_view_cancel;
    private TextView text_view_complete;
    /**
     * Starts as "0" and is only replaced by a non-empty constructor argument or by a wheel
     * selection, so it keeps its value from one picker to the next.
     */
    private static String wheelText = "0";
    private static List<String> listData = new ArrayList<>();
    private static String Company = "";
    private static String Content = "";
    /**
     * Default wheel text size, applied in initView and replaced by setPickterTextSize.
     */
    private int TextSize = 28;


    public SelectorPickter(Activity context, List<String> list, String content, String Ds, String Cs) {
        super(context);
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.height_pickter_view, null);
        setContentView(mContentView);
        listData = list;
        // When content is empty, the previous picker's wheelText (or "0") is kept and is then
        // matched against the new list in initData.
        if (!TextUtils.isEmpty(content)) {
            wheelText = content;
        }
        Company = Ds;
        Content = Cs;
        initWindows();
        initView(mContentView);
        initData();
    }


    private void initWindows() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.take_photo_anim);
        this.setBackgroundDrawable(new ColorDrawable());


        // 设置该窗口是否可以获取焦点
        this.setFocusable(true);

        // 设置该窗口外部是否可以触摸
        this.setOutsideTouchable(true);

        // 设置窗口是否可以触摸
        this.setTouchable(true);

        // 设置窗口触摸拦截
        this.setTouchInterceptor(new View.OnTouchListener() {
            // Returning true for ACTION_OUTSIDE consumes the outside touch, so the popup's own
            // outside-touch handling does not dismiss it and only the buttons close it. Every
            // other event returns false and reaches the content as usual.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Static, so one callback serves every instance; it has to be registered before the complete
     * button is tapped.
     */
    public static void setSelectCallBack(SelectCallBack callBack1) {
        callBack = callBack1;
    }

    public void initView(View view) {
        check_wv = (WheelView_2) view.findViewById(R.id.check_wv);
        tv_danwei = (TextView) view.findViewById(R.id.tv_danwei);
        tv_danwei.setText(Company);

        //设置分割线颜色
        check_wv.setDividerColor(mContext.getResources().getColor(R.color.secondary_color_cccccc));

        //设置选择文字和普通文字颜色
        check_wv.setTextColor(mContext.getResources().getColor(R.color.secondary_color_999999), mContext.getResources().getColor(R.color.main_color_098dbe));

        text_view_cancel = (TextView) view.findViewById(R.id.text_view_cancel);
        text_view_complete = (TextView) view.findViewById(R.id.text_view_complete);
        tv_ts = (TextView) view.findViewById(R.id.tv_ts);
        // The title comes from Content at bind time, which happens inside the constructor.
        tv_ts.setText(Content);


        text_view_cancel.setOnClickListener(this);
        text_view_complete.setOnClickListener(this);


        //默认文字大小
        check_wv.setTextSize(TextSize);
    }

    public SelectorPickter setTextColorPockter(int normal_color, int select_color) {
        check_wv.setTextColor(normal_color, select_color);
        return this;
    }

    public WheelView_2 getWheelView() {
        return check_wv;
    }

    public SelectorPickter setDivderColorPickter(int colornum) {
        check_wv.setDividerColor(colornum);
        return this;
    }

    /**
     * The argument is a text size; it is stored in TextSize and applied to the wheel at once.
     */
    public SelectorPickter setPickterTextSize(int colornum) {
        TextSize = colornum;
        check_wv.setTextSize(TextSize);
        return this;
    }

    /**
     * Only stores the static Content; tv_ts was already filled in initView, so the new title
     * appears in the next picker that is built.
     */
    public SelectorPickter setTitler(String title_str) {
        Content = title_str;
        return this;
    }


    /**
     * Example: list ["160","170","180"] with content "170" gives getIndex 1, so the wheel selects
     * 1 and wheelText stays "170". Content "175" matches nothing, so index 0 is selected and
     * wheelText becomes "160".
     */
    public void initData() {
        if (listData != null && listData.size() > 0)
            check_wv.setItems(listData);  //设置显示数据
        if (!TextUtils.isEmpty(wheelText)) {
            int index = getIndex(wheelText);
            check_wv.setSelectedIndex(index);  //位置从0开始
            if (listData != null && listData.size() > 0)
                wheelText = listData.get(index);
        } else {
            check_wv.setSelectedIndex(0);
            if (listData != null && listData.size() > 0)
                wheelText = listData.get(0);
        }

        check_wv.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                // Keeps wheelText in step with the item the wheel stops on, so complete reports
                // what is shown.
                wheelText = listData.get(index);
            }
        });
    }

    /**
     * Linear search that returns the first equal entry's position. It returns 0 when nothing
     * matches or the list is empty.
     */
    private int getIndex(String temWheeltext) {
        int index = 0;
        for (int i = 0; i < listData.size(); i++) {
            if (temWheeltext.equals(listData.get(i))) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Static; it writes to the unit label of the most recently built picker, so a picker must have
     * been constructed first.
     */
    public static void setCompany(String temstring) {
        //设置单位
        tv_danwei.setText(temstring);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_view_cancel) {
            dismiss();

        } else if (v.getId() == R.id.text_view_complete) {
            // Reports the text together with an index recomputed by getIndex. With duplicate
            // entries, this is the first match's position and not necessarily the scrolled
            // position.
            callBack.onResult(wheelText, getIndex(wheelText));
            dismiss();
        }
    }

    public interface SelectCallBack {
        public void onResult(String content, int tempindex);
    }
}
