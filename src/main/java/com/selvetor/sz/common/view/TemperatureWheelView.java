/*
 * A bottom-docked activity that lets the user pick a three-digit value on three wheels: the first
 * offers 1 to 4, the second 0 to 9, narrowed to 0 to 5 while the first is 4, and the third 0 to 9.
 * Callers open it through setTpreWheelCallBack, which seeds the first two digits and stores the
 * callback in static fields. The wheel listeners write each selected digit into static strings as
 * it changes, and the complete button hands those strings to the callback. Because the strings are
 * static, the last choices, even from a cancelled session, become the starting selection of the
 * next opening.
 */
package com.selvetor.sz.common.view;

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

public class TemperatureWheelView extends BaseActivity implements View.OnClickListener {

    private static final String[] hundredsItems = new String[]{"1", "2", "3", "4"};
    private static final String[] digitItems = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private static final String[] tensItems = new String[]{"0", "1", "2", "3", "4", "5"};
    /**
     * Current digits of the three wheels in wheel order; static so they survive between launches
     * and can be seeded before the activity exists.
     */
    private static String wheelText = "1";
    private static String wheelText1 = "0";
    private static String wheelText2 = "0";
    private TextView text_view_cancel, text_view_complete;
    private cn.qqtheme.framework.widget.WheelView_2 check_wv,check_wv1,check_wv2;
    private int INDEX = 0;

    /**
     * Set by setTpreWheelCallBack and read by onClick; a single static slot, so a later caller
     * replaces an earlier one.
     */
    private static TpreWheelCallBack callBack;
    /**
     * Content of length 1 sets only the middle digit; longer content gives its first two
     * characters to the first and middle wheels, so "37" sets 3 and 7. The third digit is never
     * taken from content and keeps its last value, and null or empty content changes nothing.
     */
    public static void setTpreWheelCallBack(Activity activity,TpreWheelCallBack tpreWheelCallBack,String content){
        if (!TextUtils.isEmpty(content)){
            if (content.length() == 1){
                wheelText1 = content;
            }else {
                wheelText = content.substring(0,1);
                wheelText1 = content.substring(1,2);
            }
        }

        callBack=tpreWheelCallBack;
        activity.startActivity(new Intent(activity,TemperatureWheelView.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCanSystemBarTransparent(false);
        setContentView(R.layout.temperature_wheelview);
        // Touches outside the window do not close it, so the user leaves through cancel or
        // complete.
        setFinishOnTouchOutside(false);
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
        check_wv = (cn.qqtheme.framework.widget.WheelView_2) findViewById(R.id.check_wv);
        check_wv1= (cn.qqtheme.framework.widget.WheelView_2) findViewById(R.id.check_wv1);
        check_wv2 = (cn.qqtheme.framework.widget.WheelView_2) findViewById(R.id.check_wv2);
        text_view_cancel = (TextView) findViewById(R.id.text_view_cancel);
        text_view_complete = (TextView) findViewById(R.id.text_view_complete);

        text_view_cancel.setOnClickListener(this);
        text_view_complete.setOnClickListener(this);
        check_wv.setCycleDisable(false);
        check_wv1.setCycleDisable(false);
        check_wv2.setCycleDisable(false);
    }

    /**
     * Docks the window at the bottom, full width and as tall as its content.
     */
    private void initWindows() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * 设置循环是否可用
     *
     * @param cycleDisable
     */
    public void setCycleDisable(boolean cycleDisable) {
        check_wv.setCycleDisable(cycleDisable);
        check_wv1.setCycleDisable(cycleDisable);
        check_wv2.setCycleDisable(cycleDisable);
    }

    @Override
    public void initData() {
        check_wv.setItems(hundredsItems);

        // The middle wheel's item list follows the stored first digit, the same rule the first
        // wheel's listener applies while scrolling.
        if ("4".equals(wheelText)){
            check_wv1.setItems(tensItems);
        }else {
            check_wv1.setItems(digitItems);
        }
        check_wv2.setItems(digitItems);
        // Any stored digit that is not in its item list maps to index 0 through getIndex.
        if (!TextUtils.isEmpty(wheelText) && !TextUtils.isEmpty(wheelText1) && !TextUtils.isEmpty(wheelText2)){
            check_wv.setSelectedIndex(getIndex(hundredsItems,wheelText));

            if ("4".equals(wheelText)){
                check_wv1.setSelectedIndex(getIndex(tensItems,wheelText1));
            }else {
                check_wv1.setSelectedIndex(getIndex(digitItems,wheelText1));
            }
            check_wv2.setSelectedIndex(getIndex(digitItems,wheelText2));
        }else {
            check_wv.setSelectedIndex(0);
            check_wv1.setSelectedIndex(0);
            check_wv2.setSelectedIndex(0);
        }
        check_wv.setTextSize(24);
        check_wv1.setTextSize(24);
        check_wv2.setTextSize(24);
        check_wv.setOnWheelListener(new cn.qqtheme.framework.widget.WheelView_2.OnWheelListener() {

            @Override
            public void onSelected(boolean isUserScroll, final int index, String item) {
                // Switching to 4 narrows the middle wheel to 0-5: a middle digit already in range
                // is kept, a larger one is clamped to the last item, so 8 becomes index 5 ("5"),
                // and the static digit is updated to match.
                if ("4".equals(item)){
                    check_wv1.setItems(tensItems);
                    boolean exit = false;
                    for (String s:tensItems) {
                        if (s.equals(wheelText1)){
                            exit = true;
                        }
                    }
                    int selcet = 0;
                    if (exit){
                        selcet = getIndex(tensItems,wheelText1);
                    }else {
                        selcet = tensItems.length-1;
                    }
                    check_wv1.setSelectedIndex(selcet);
                    wheelText1 = tensItems[selcet];
                }else {
                    check_wv1.setItems(digitItems);
                    // The reselection is posted so it runs after this callback returns, restoring
                    // the stored middle digit on the full 0-9 list.
                    check_wv1.post(new Runnable() {
                        @Override
                        public void run() {
                            check_wv1.setSelectedIndex(getIndex(digitItems,wheelText1));
                        }
                    });
                }

                // The first digit is taken from hundredsItems by wheel position, which matches
                // item.
                wheelText = hundredsItems[index];
            }
        });
        check_wv1.setOnWheelListener(new cn.qqtheme.framework.widget.WheelView_2.OnWheelListener() {

            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                // digitItems is used even while the wheel shows tensItems; both lists start 0, 1,
                // 2, so index i names the same digit in either.
                wheelText1 = digitItems[index];
            }
        });
        check_wv2.setOnWheelListener(new cn.qqtheme.framework.widget.WheelView_2.OnWheelListener() {

            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                wheelText2 = digitItems[index];
            }
        });
    }

    /**
     * Linear search returning the first matching position, or 0 when selected is absent, so an
     * unknown digit selects the first item.
     */
    private int getIndex(String[] items , String selected){
        int s = 0;
        for (int i=0;i<items.length;i++) {
            if (selected.equals(items[i])){
                s = i;
                break;
            }
        }
        return s;
    }



    @Override
    public void onClick(View v) {
        // Cancel closes without calling back, but the static digits already hold whatever was
        // scrolled to.
        if (v.getId() == R.id.text_view_cancel) {
            this.finish();
        } else if (v.getId() == R.id.text_view_complete) {
            // Passes the digits to the callback registered by setTpreWheelCallBack, in wheel
            // order.
            callBack.onResult(wheelText,wheelText1,wheelText2);
            this.finish();

        }
    }


    /**
     * Receives the chosen first, middle and last digit as single-character strings.
     */
    public interface TpreWheelCallBack{
        void onResult(String textString,String textString1,String textString2);
    }
}
