/*
 * Differs from LoopLeftView only in textAlign(), which onDraw reads on every frame. The text x
 * becomes 24dp in from the left padding instead of the right.
 */
package com.selvetor.sz.common.view.pickter;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 循环滚轮 (right wheel): the loop wheel of LoopLeftView for the right-hand side of a pair (the
 * minutes beside the hours), its texts leaning to the left edge, towards the wheel on its left.
 */
public class LoopRightView extends LoopLeftView {

    public LoopRightView(Context context) {
        super(context);
    }

    public LoopRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    Paint.Align textAlign() {
        return Paint.Align.LEFT;
    }
}
