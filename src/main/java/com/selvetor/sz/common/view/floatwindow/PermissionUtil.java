/*
 * Answers whether the app may draw overlay windows. FloatWindow.show() asks on every call and adds
 * its view only when the answer is true.
 */
package com.selvetor.sz.common.view.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Overlay (draw over other apps) permission check.
 */
public class PermissionUtil {

    /**
     * From Android 6 the user grants it in the settings; before that the manifest grants it.
     */
    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
