/*
 * Shows short toasts through one static Toast. Each call cancels the toast still shown before
 * making the next, so quick calls do not stack up.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short toasts through one Toast, so a new text replaces the one still shown.
 */
public class ToastUtil {

    private static Toast toast;

    public static void showToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (toast != null) {
            // Cancelling first makes the new text appear at once instead of waiting its turn
            // behind the old one.
            toast.cancel();
        }
        // The application context is used so the static toast keeps no activity alive.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The resource is turned into text here, so an empty string is dropped by the text
        // overload.
        showToast(context, context.getString(resId));
    }
}
