package com.selvetor.sz.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selvetor.antilost.view.NoScrollListview;

/**
 * ListView shown at its full height inside a scrolling parent; the measuring is NoScrollListview's.
 */
public class PayListview extends NoScrollListview {

    public PayListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
