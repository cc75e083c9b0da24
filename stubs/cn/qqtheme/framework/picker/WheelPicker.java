// Stand-in for cn.qqtheme.framework.picker.WheelPicker of the AndroidPicker (WheelPicker) library
// (not served by Maven Central): a dialog at the bottom of the screen holding a header view and
// wheels (WheelView_2) that share the text and divider settings made here.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.qqtheme.framework.widget.WheelView_2;

public abstract class WheelPicker {
    protected final Activity activity;
    protected int textSize = 16;
    protected int textColorNormal = 0xFF999999;
    protected int textColorFocus = 0xFF0288CE;
    protected boolean cycleDisable = false;
    protected WheelView_2.DividerConfig dividerConfig = new WheelView_2.DividerConfig();

    private View headerView;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private Dialog dialog;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** The wheels and whatever stands beside them. */
    protected abstract View makeCenterView();

    /** Text size of the wheels in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** The colour of the chosen row (the other rows keep their default colour). */
    public void setTextColor(int textColorFocus) {
        this.textColorFocus = textColorFocus;
    }

    public void setDividerColor(int color) {
        dividerConfig.setColor(color);
    }

    /** Share of the width left blank at each end of the divider lines (0 = full width). */
    public void setDividerRatio(float ratio) {
        dividerConfig.setRatio(ratio);
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** Shown above the wheels (e.g. cancel and confirm buttons). */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /** Height of the dialog in pixels. */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getScreenHeightPixels() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** Applies the shared settings to one wheel. */
    protected void applyStyle(WheelView_2 wheel) {
        wheel.setTextSize(textSize);
        wheel.setTextColor(textColorNormal, textColorFocus);
        wheel.setDividerConfig(dividerConfig);
        wheel.setCycleDisable(cycleDisable);
    }

    public void show() {
        if (dialog == null) {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(0xFFFFFFFF);
            if (headerView != null) {
                ViewParent parent = headerView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(headerView);
                }
                root.addView(headerView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            View center = makeCenterView();
            root.addView(center, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : 0, 1f));

            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = height;
                window.setAttributes(params);
            }
        }
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
