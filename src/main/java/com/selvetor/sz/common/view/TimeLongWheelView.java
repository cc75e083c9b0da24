/*
 * Shows a minute picker as a full-width panel at the bottom of the screen and hands the picked
 * value to a callback supplied by the caller. setTlWheelCallBack writes the static preselection
 * and callback before starting the activity. initData later fills the wheel with "01" to "60" and
 * selects the stored value, and every user move on the wheel overwrites that static value.
 * Complete reads it for the callback while cancel only finishes, so a value scrolled to before
 * cancelling is still the preselection next time.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-docked dialog-style activity with one wheel for a time length of 1 to MAX_MINUTES
 * minutes (the running time of the massage shoes). Started through setTlWheelCallBack, which
 * also passes the minutes to preselect; complete hands the chosen minutes to the callback.
 */
public class TimeLongWheelView extends BaseActivity implements View.OnClickListener {

    private static final int MAX_MINUTES = 60;
    /**
     * The selection is static, so it persists between openings and can be preset by
     * setTlWheelCallBack. Two digits, "01" to "60".
     */
    private static String wheelText = "05";
    /**
     * Static, so only the latest caller is kept; onClick reads it when complete is pressed.
     */
    private static TlWheelCallBack callBack;

    private WheelView_2 time_long_wv;
    private TextView text_view_cancel, text_view_complete;
    private final List<String> minuteItems = new ArrayList<>();

    /**
     * content is the minutes to preselect ("5" or "05"); empty or not a number between 1 and
     * MAX_MINUTES keeps the previous selection. The callback is static and replaced on every call.
     */
    public static void setTlWheelCallBack(Activity activity, TlWheelCallBack tlWheelCallBack, String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                // Trimmed first, so " 15" parses; text such as "15.5" throws and lands in the
                // catch.
                int minutes = Integer.parseInt(content.trim());
                if (minutes >= 1 && minutes <= MAX_MINUTES) {
                    // Stored in the same two-digit form as the wheel items, so "5" becomes "05"
                    // and indexOf in initData finds it.
                    wheelText = twoDigits(minutes);
                }
            } catch (NumberFormatException ignored) {
                // keeps the previous selection
            }
        }
        callBack = tlWheelCallBack;
        // Started last, because the new activity reads wheelText and callBack when it builds its
        // wheel.
        activity.startActivity(new Intent(activity, TimeLongWheelView.class));
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCanSystemBarTransparent(false);
        setContentView(R.layout.time_long_wheelview);
        // Taps outside the panel leave it open.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        initWindows();
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        time_long_wv = (WheelView_2) findViewById(R.id.time_long_wv);
        text_view_cancel = (TextView) findViewById(R.id.text_view_cancel);
        text_view_complete = (TextView) findViewById(R.id.text_view_complete);
        text_view_cancel.setOnClickListener(this);
        text_view_complete.setOnClickListener(this);
    }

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

    @Override
    public void initData() {
        // Cleared so a repeated call does not append a second set of 60 items.
        minuteItems.clear();
        for (int i = 1; i <= MAX_MINUTES; i++) {
            minuteItems.add(twoDigits(i));
        }
        // Two rows above and two below the selection, five in all.
        time_long_wv.setOffset(2);
        time_long_wv.setItems(minuteItems);
        int index = minuteItems.indexOf(wheelText);
        // wheelText always holds one of the items (the default, a range-checked preset or a wheel
        // item), so the fallback to the first item only covers a mismatch.
        time_long_wv.setSeletion(index < 0 ? 0 : index);
        time_long_wv.setOnWheelViewListener(new WheelView_2.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Only user moves arrive here; the setSeletion above is silent, so an untouched
                // wheel keeps the preset value.
                wheelText = item;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_view_cancel) {
            this.finish();
        } else if (v.getId() == R.id.text_view_complete) {
            if (callBack != null) {
                // For wheelText "05", parseInt gives 5, so text is "5" followed by the minute
                // string, while minutes stays "05".
                callBack.onResult(Integer.parseInt(wheelText) + getString(R.string.str_mintue), wheelText);
            }
            this.finish();
        }
    }

    public interface TlWheelCallBack {
        /**
         * text is the chosen time length as shown ("15" and the minute unit); minutes is the
         * number of minutes, two digits ("05", "15").
         */
        void onResult(String text, String minutes);
    }
}
