/*
 * Builds and shows Android dialogs, either centered with the BaseCustomDialog style or anchored to
 * the bottom with the AnimBottom window animation, and setDialogStyle sizes each window from the
 * default display. The show methods share the one static sDialog: each first closes the previous
 * one through dismiss(), so only the latest dialog shown this way is tracked and returned by
 * getDialog. getBottomDialog builds a bottom dialog without showing it or storing it in sDialog.
 */
package com.selvetor.sz.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selvetor.sz.common.R;

public class DialogUtils {
    public interface OnSureClickListener {
        void onSure();
    }


    /**
     * Latest dialog opened by a show method; dismiss() always resets it to null, so getDialog
     * returns null after a dismiss and before the next show.
     */
    private static Dialog sDialog;

    private static Dialog buildDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * 设置Dialog样式
     */
    public static void setDialogStyle(Context context, Dialog dialog, int height, float w) {
        Window window = dialog.getWindow();
        // A transparent window background leaves only the content view's own background visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        int width = ((WindowManager) context
                .getSystemService(context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        int maxHeight = (int) (((WindowManager) context
                .getSystemService(context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight() * 0.9d);
        // w is a fraction of the display width: on a 1080-pixel-wide display, 0.8 gives 864
        // pixels.
        params.width = (int) (width * w);
        // Height follows the content; the height argument only matters when it exceeds 90% of the
        // display height, so the callers' 0 keeps WRAP_CONTENT, while 3000 on a 1920-pixel display
        // would give 1728.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (height > maxHeight) {
            params.height = maxHeight;
        }
        // Dialogs built from a non-Activity context get the toast window type instead of the
        // default application window type.
        if (!(context instanceof Activity)) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // Applies the changed attributes to the dialog's window.
        dialog.onWindowAttributesChanged(params);
    }

    /**
     * 加载view
     */
    public static Dialog showBaseViewDialog(Context context, View view) {
        return showBaseViewDialog(context, view, true);
    }

    public static Dialog showBaseViewDialog(Context context, View view, boolean cancelable) {
        // Closes any dialog opened earlier by these methods so the new one replaces it in sDialog.
        dismiss();
        sDialog = new Dialog(context, R.style.BaseCustomDialog);
        sDialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sDialog.setCancelable(cancelable);
        setDialogStyle(context, sDialog, 0, 0.8f);// height 设置内容固有高度
        sDialog.show();
        return sDialog;
    }

    public static void dismiss() {
        // Exceptions from dismissing are ignored, and the finally block clears the field either
        // way so the next show starts fresh.
        try {
            if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            sDialog = null;
        }
    }


    /**
     * 底部弹出 显示dialog
     */
    public static void showBottomDialog(Context context, View view) {
        dismiss();
        sDialog = new Dialog(context);
        sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sDialog.setCancelable(true);
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setContentView(view);
        Window mWindow = sDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.AnimBottom);
        // Full display width for the bottom sheet, with the height following the content.
        setDialogStyle(context, sDialog, 0, 1.0f);// height 设置内容固有高度
        sDialog.show();
    }


    /**
     * 底部弹出 返回dialog
     */
    public static Dialog getBottomDialog(Context context, View view) {
        return getBottomDialog(context, view, true);
    }

    /**
     * Unlike showBottomDialog, the dialog lives only in a local variable, is not shown, and is not
     * closed by dismiss(); the caller shows and dismisses it. iscancel sets both back-button and
     * outside-touch cancelling.
     */
    public static Dialog getBottomDialog(Context context, View view, boolean iscancel) {
        Dialog sDialog = new Dialog(context);
        sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sDialog.setCancelable(iscancel);
        sDialog.setCanceledOnTouchOutside(iscancel);
        sDialog.setContentView(view);
        Window mWindow = sDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.AnimBottom);
        setDialogStyle(context, sDialog, 0, 1.0f);// height 设置内容固有高度
        return sDialog;
    }


    public static Dialog getDialog() {
        return sDialog;
    }
}
