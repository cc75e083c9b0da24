/*
 * Compound view holding an hour loop wheel of 24 entries ("0"–"23") and a minute loop wheel of 60
 * entries ("00"–"59"), which reports both positions to a listener whenever either wheel selects an
 * item. hourPos and mintePos hold the last positions. Each wheel's callback updates its own
 * position and then passes both on, so the listener always gets a full pair. The listener is set
 * through getTimerPickListener, and setInitTime moves both wheels.
 */
package com.selvetor.sz.common.view.pickter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selvetor.sz.common.R;

import java.util.ArrayList;
import java.util.List;

public class TimerPickView extends LinearLayout {
    private Context mContext;
    public LoopLeftView hourLoopView;
    public LoopRightView minteLoopView;
    /**
     * Positions index hourList and minuteList, whose entries run from 0 upward, so a position
     * equals the hour or minute value.
     */
    private int hourPos = 0;
    private int mintePos = 0;

    public TimerPickView(Context context) {
        super(context);
        this.mContext = context;
        init(context, null);
    }

    public TimerPickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context, attrs);
    }

    public TimerPickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context, attrs);
    }

    /**
     * Attaches the listeners, fills and positions the wheels, and only then adds the inflated
     * layout to this view.
     */
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;

        View layout = LayoutInflater.from(mContext).inflate(R.layout.timerpick_wheelview, null);
        hourLoopView = (LoopLeftView) layout.findViewById(R.id.picker_hour);
        minteLoopView = (LoopRightView) layout.findViewById(R.id.picker_minte);

        hourLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                hourPos = item;
                // Example: the hour wheel stops at 9 while the minute wheel is at 30, so the
                // listener receives (9, 30).
                mListener.onTimerPickCompleted(hourPos, mintePos);
            }
        });
        minteLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                mintePos = item;
                mListener.onTimerPickCompleted(hourPos, mintePos);
            }
        });

        initPickerViews();
        addView(layout);
    }


    /**
     * Field initializers run before the constructor body, so both lists exist when init fills
     * them.
     */
    List<String> hourList = new ArrayList<>();
    List<String> minuteList = new ArrayList<>();

    private void initPickerViews() {
        for (int i = 0; i < 24; i++) {
            hourList.add(i + "");
        }
        for (int j = 0; j < 60; j++) {
            // Minutes under 10 are zero-padded (5 becomes "05"); hours are not padded.
            if (j < 10) {
                minuteList.add("0" + j);
            } else {
                minuteList.add(j + "");
            }
        }
        // The cast holds because both lists are created as ArrayList above.
        hourLoopView.setDataList((ArrayList<String>) hourList);
        hourLoopView.setInitPosition(hourPos);
        minteLoopView.setDataList((ArrayList<String>) minuteList);
        minteLoopView.setInitPosition(mintePos);
    }

    private OnTimerePickedListener mListener;

    /**
     * Stores the listener; both wheel callbacks call it on every selection.
     */
    public void getTimerPickListener(OnTimerePickedListener listener) {
        mListener = listener;
    }

    /**
     * Takes positions, which match the values, so setInitTime(8, 5) shows "8" and "05".
     */
    public void setInitTime(int hour, int minte) {
        this.hourPos = hour;
        this.mintePos = minte;
        hourLoopView.setInitPosition(hourPos);
        minteLoopView.setInitPosition(mintePos);
    }

    public interface OnTimerePickedListener {
        void onTimerPickCompleted(int hour, int minte);
    }
}
