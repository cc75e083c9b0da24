/*
 * Sets a TextView's font to one of three faces loaded from the app's assets folder. Each call
 * builds a new Typeface with Typeface.createFromAsset, so nothing is cached between calls. An
 * asset path that does not exist makes that call throw a RuntimeException.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TextViewTypecaceUtils {

    public static void SetDINOTCondMediumTypeface(Context context, TextView textView) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/DINOT-CondMedium.otf");//自定义字体
        textView.setTypeface(typeFace);
    }

    public static void SetDINOTMediumTypeface(Context context, TextView textView) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/DINOT-Medium.otf");//自定义字体
        textView.setTypeface(typeFace);
    }

    public static void SetDINMEDIUMTypeface(Context context, TextView textView) {
        // Asset names are case-sensitive and this one contains a space, so the file must be named
        // exactly "DIN MEDIUM.TTF".
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/DIN MEDIUM.TTF");//自定义字体
        textView.setTypeface(typeFace);
    }

}
