/*
 * Forwards the dp to pixel conversion to DensityUtils.dp2px, so both give the same truncated pixel
 * count.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;

/**
 * Display conversions under the older name; the work is done by DensityUtils.
 */
public class DisplayUtils {

    /**
     * dp to pixels, e.g. 5 dp at density 3 gives 15 px.
     */
    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dp2px(context, dpValue);
    }
}
