/*
 * Puts a plain view behind each translucent system bar of an activity's window and colours that
 * view. The constructor reads the window's translucency flags and whether an on-screen navigation
 * bar exists, then adds a bar-sized view to the decor view for each available bar. The views start
 * hidden, and the setters change a view only when its bar was found available.
 */
package com.selvetor.sz.common.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the system bars of an activity whose window is translucent
 * (FLAG_TRANSLUCENT_STATUS / FLAG_TRANSLUCENT_NAVIGATION, set before this is made): a view of
 * the bar's size is put in the window behind each translucent bar, and that view takes the
 * colour. Both views stay hidden until enabled.
 */
public class SystemBarTintManager {

    /**
     * Fixed at construction from the window flags; changing the flags later does not add or remove
     * a view.
     */
    private final boolean mStatusBarAvailable;
    private final boolean mNavBarAvailable;
    private View mStatusBarTintView;
    private View mNavBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        int flags = win.getAttributes().flags;
        Resources res = activity.getResources();

        mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        // A translucent navigation flag alone is not enough; a phone without an on-screen bar gets
        // no navigation view.
        mNavBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0
                && hasNavBar(res);

        if (mStatusBarAvailable) {
            mStatusBarTintView = new View(activity);
            // The view spans the width of the decor view and is as tall as the system status bar
            // height, or 0 tall when that dimension is missing.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getSystemDimension(res, "status_bar_height"));
            params.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(params);
            mStatusBarTintView.setVisibility(View.GONE);
            // Added last to the decor view, so the view is drawn over the window's other content
            // in the bar area.
            decorViewGroup.addView(mStatusBarTintView);
        }
        if (mNavBarAvailable) {
            mNavBarTintView = new View(activity);
            FrameLayout.LayoutParams params;
            // Portrait always counts as bottom. Landscape counts as bottom only when the smallest
            // width is 600dp or more: a 360dp phone turned sideways gets the right-hand layout,
            // and an 800dp tablet keeps the bottom.
            boolean bottom = res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                    || res.getConfiguration().smallestScreenWidthDp >= 600;
            if (bottom) {
                // Phones upright and tablets keep the navigation bar at the bottom.
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getSystemDimension(res, "navigation_bar_height"));
                params.gravity = Gravity.BOTTOM;
            } else {
                // Phones on their side keep it at the right.
                params = new FrameLayout.LayoutParams(getSystemDimension(res, "navigation_bar_width"),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.RIGHT;
            }
            mNavBarTintView.setLayoutParams(params);
            mNavBarTintView.setVisibility(View.GONE);
            decorViewGroup.addView(mNavBarTintView);
        }
    }

    /**
     * Shows or hides the colour behind the status bar.
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        // When the status bar was not available its view was never created, so this check also
        // keeps the null view from being touched.
        if (mStatusBarAvailable) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Colours the status bar with a drawable or colour resource.
     */
    public void setStatusBarTintResource(int res) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }

    /**
     * Shows or hides the colour behind the navigation bar.
     */
    public void setNavigationBarTintEnabled(boolean enabled) {
        if (mNavBarAvailable) {
            mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Colours the navigation bar with an ARGB colour.
     */
    public void setNavigationBarTintColor(int color) {
        if (mNavBarAvailable) {
            mNavBarTintView.setBackgroundColor(color);
        }
    }

    /**
     * Looks up a system dimension by name; 0 when the system lacks it, which gives a zero-sized
     * tint view.
     */
    private static int getSystemDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the phone shows an on-screen navigation bar, from the system setting
     * config_showNavigationBar.
     */
    private static boolean hasNavBar(Resources res) {
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // False when the system does not define the setting.
        return id > 0 && res.getBoolean(id);
    }
}
