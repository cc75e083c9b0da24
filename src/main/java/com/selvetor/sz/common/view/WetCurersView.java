/*
 * Subclasses the chart only to change how y-axis values are written; the three constructors pass
 * straight through to the parent.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 湿度曲线图: the left and right shoe's humidity over one day, on CurersView's chart. Humidity is
 * a percentage, so the y axis keeps CurersView's 0 to 100 in steps of 20 and its labels carry "%".
 */
public class WetCurersView extends CurersView {

    public WetCurersView(Context context) {
        super(context);
    }

    public WetCurersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WetCurersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String formatYLabel(int value) {
        // Each y-axis value gets a percent sign, so 40 is labelled "40%".
        return value + "%";
    }
}
