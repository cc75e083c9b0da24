/*
 * Keeps the DisplayMetrics object from the context's resources and reads the width from it on each
 * call.
 */
package com.example.handringlibrary.db.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size of the screen that a context shows on, in pixels.
 */
public class ScreenInfo {

    private final DisplayMetrics metrics;

    public ScreenInfo(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * The screen's width in pixels, e.g. 1080 on a full-HD phone held upright.
     */
    public int getWidth() {
        return metrics.widthPixels;
    }
}
