/*
 * Reads the screen size from the default display and the status bar height from a system
 * dimension, and draws views into bitmaps. viewShot uses the screen size to bound the measuring of
 * a view that has no size yet, then lays the view out at that size and draws it into a new bitmap.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Screen size, status bar height and snapshots of views.
 */
public class ScreenUtils {

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    /**
     * Height of the screen in pixels, status bar included.
     */
    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /**
     * Height of the status bar in pixels, read from the system dimension "status_bar_height";
     * 0 when the system does not define one.
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when the dimension does not exist, hence the positive check.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its size. A view that has not been laid out
     * yet is measured first: by its own layout size where that is fixed, otherwise within the
     * screen.
     */
    public static Bitmap viewShot(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out reports a width or height of 0.
        if (width <= 0 || height <= 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only a positive layout width is a fixed pixel size; MATCH_PARENT and WRAP_CONTENT
            // are negative constants, so those views may take up to the screen width. A layout
            // width of 300 measures the view at exactly 300.
            int widthSpec = lp != null && lp.width > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(getScreenWidth(view.getContext()), View.MeasureSpec.AT_MOST);
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(getScreenHeight(view.getContext()), View.MeasureSpec.AT_MOST);
            view.measure(widthSpec, heightSpec);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            // The layout keeps the view's current left and top and gives it the measured size, so
            // draw paints within those bounds.
            view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + height);
        }
        // A bitmap needs at least one pixel each way.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private static DisplayMetrics getMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills outMetrics with the default display's size in pixels.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }
}
