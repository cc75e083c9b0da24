/*
 * Static helpers that scale lengths by the display metrics of the context's resources. dp and sp
 * go to whole pixels through TypedValue.applyDimension, and pixels go back to dp by dividing by
 * the density.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts between dp, sp and pixels with the display metrics of the given context.
 */
public class DensityUtils {

    /**
     * dp to pixels, e.g. 10 dp at density 3 gives 30 px.
     */
    public static int dp2px(Context context, float dpVal) {
        // The cast truncates, so 10.5 px becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * sp to pixels; follows the user's font scale as well as the density.
     */
    public static int sp2px(Context context, float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }

    /**
     * Pixels to dp, e.g. 1920 px at density 3 gives 640 dp.
     */
    public static float px2dp(Context context, float pxVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Not rounded, so 100 px at density 3 gives 33.333 dp.
        return pxVal / scale;
    }
}
