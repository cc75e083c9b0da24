/*
 * Adds nothing to PayGridview: the constructor only passes its context and attributes on, so all
 * behaviour is inherited.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.util.AttributeSet;

import selvetor.sz.mainfun.view.PayGridview;

/**
 * GridView shown at its full height inside a scrolling parent; the measuring is PayGridview's.
 */
public class MyGridView extends PayGridview {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
