/*
 * Keeps one overlay window per tag in a static map. Builder collects the view, size, move type,
 * listener, tag and desktop flag; build() destroys any window under that tag and stores a new one,
 * and get(tag) returns it. show() checks the permission, adds the view to the WindowManager the
 * first time and sets its visibility, while hide() only makes the view GONE and leaves it
 * attached. DragListener rewrites the shared layout params, and without desktop show the lifecycle
 * callbacks count started activities to hide the view in the background.
 */
package com.selvetor.sz.common.view.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A view shown in its own window above the app (and above other apps while desktop show is on),
 * kept under a tag: build() makes it, get(tag) finds it again to show, hide or destroy it.
 * Showing needs the overlay permission; the permission listener hears whether it was there.
 */
public class FloatWindow {
    /**
     * Move type of a window that stays where it is; with any other type it follows a drag.
     */
    private static final int MOVE_FIXED = 1;
    /**
     * Holds a strong reference to each window, and so to its view and context, until destory()
     * removes the entry.
     */
    private static final Map<String, FloatWindow> sWindows = new HashMap<>();

    private final Context mContext;
    private final View mView;
    private final int mMoveType;
    private final PermissionListener mPermissionListener;
    private final String mTag;
    private final boolean mDesktopShow;
    private final WindowManager mWindowManager;
    /**
     * Shared by show(), destory() and DragListener. x and y start at 0, so with START|TOP gravity
     * a new window sits at the top-left corner until it is dragged.
     */
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private boolean mAdded = false;
    /**
     * Set to true even when the permission check fails, so a later activity start makes the view
     * visible only if it was also added.
     */
    private boolean mShowing = false;
    // Activities of the app started and not stopped; the building one counts as started.
    private int mStartedActivities = 1;
    /**
     * Null when desktop show is on or the application context is not an Application; destory()
     * skips unregistering when it is null.
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Returns null when nothing is stored under the tag, which includes after destory().
     */
    public static FloatWindow get(String tag) {
        return sWindows.get(tag);
    }

    private FloatWindow(Builder b) {
        mContext = b.context;
        mView = b.view;
        mMoveType = b.moveType;
        mPermissionListener = b.permissionListener;
        mTag = b.tag;
        mDesktopShow = b.desktopShow;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // From Android 8 an app overlay must use TYPE_APPLICATION_OVERLAY; earlier releases use
        // TYPE_PHONE.
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the window underneath, while the view
        // still receives its own touches.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = b.width;
        mParams.height = b.height;
        // DragListener replaces any touch listener already set on the view.
        if (mMoveType != MOVE_FIXED) {
            mView.setOnTouchListener(new DragListener());
        }
        // The callbacks are registered on the application context, so they see every activity of
        // the app and keep this window reachable until destory() unregisters them.
        if (!mDesktopShow && mContext.getApplicationContext() instanceof Application) {
            mLifecycleCallbacks = new ForegroundCallbacks();
            ((Application) mContext.getApplicationContext()).registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }

    public void show() {
        mShowing = true;
        // Without permission nothing is added, and onFail fires on every call.
        if (!PermissionUtil.hasPermission(mContext)) {
            if (mPermissionListener != null) {
                mPermissionListener.onFail();
            }
            return;
        }
        // onSuccess is reported only on the first add. After hide(), a later show() only changes
        // visibility because mAdded stays true.
        if (!mAdded) {
            mWindowManager.addView(mView, mParams);
            mAdded = true;
            if (mPermissionListener != null) {
                mPermissionListener.onSuccess();
            }
        }
        // Stays GONE while the start count is 0, for example after the app's only activity has
        // stopped.
        mView.setVisibility(mDesktopShow || mStartedActivities > 0 ? View.VISIBLE : View.GONE);
    }

    public void hide() {
        mShowing = false;
        mView.setVisibility(View.GONE);
    }

    /**
     * Removes the window for good; get(tag) no longer finds it.
     */
    public void destory() {
        // Skipped when show() never added the view, because removing a view that is not attached
        // would throw.
        if (mAdded) {
            mWindowManager.removeViewImmediate(mView);
            mAdded = false;
        }
        mShowing = false;
        if (mLifecycleCallbacks != null) {
            ((Application) mContext.getApplicationContext()).unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleCallbacks = null;
        }
        // The identity check stops a second destory() of a replaced window from removing the newer
        // window's entry.
        if (sWindows.get(mTag) == this) {
            sWindows.remove(mTag);
        }
    }

    /**
     * Uses raw screen coordinates, which stay steady while the window moves under the finger;
     * view-relative coordinates would shift with it.
     */
    private class DragListener implements View.OnTouchListener {
        private float downX, downY;
        private int startX, startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Each move sets the position as an absolute offset from these start values.
                    // Example: down at rawX 300 with x 50, then a move to 340 gives x 90.
                    startX = mParams.x;
                    startY = mParams.y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    mParams.x = startX + (int) (event.getRawX() - downX);
                    mParams.y = startY + (int) (event.getRawY() - downY);
                    // Before show() adds the view only the params change, and they take effect at
                    // addView.
                    if (mAdded) {
                        mWindowManager.updateViewLayout(mView, mParams);
                    }
                    return true;
                // UP and CANCEL end up here; the window stays where the last move left it.
                default:
                    return false;
            }
        }
    }

    /**
     * Without desktop show, the window is hidden while no activity of the app is started.
     */
    private class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Example: the build counts 1; the app's only activity stops and the count drops to 0,
            // so the view goes GONE; the activity starts again, the count is 1, and the view is
            // visible if mShowing is set.
            mStartedActivities++;
            if (mShowing && mAdded) {
                mView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped so that more stops than starts cannot make the count negative.
            mStartedActivities = Math.max(0, mStartedActivities - 1);
            // Hides the view whatever mShowing is; only a start with mShowing set brings it back.
            if (mStartedActivities == 0 && mAdded) {
                mView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * The view has no default and must be set before build(), because the constructor and show()
     * use it.
     */
    public static class Builder {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int moveType = MOVE_FIXED;
        private PermissionListener permissionListener;
        private String tag = "default";
        private boolean desktopShow = false;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        public Builder setPermissionListener(PermissionListener permissionListener) {
            this.permissionListener = permissionListener;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * True keeps the window visible while the app is in the background, and no lifecycle
         * callbacks are registered.
         */
        public Builder setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        /**
         * A window built under a tag already in use replaces the older one, which is destroyed.
         */
        public void build() {
            // The old window is removed and its callbacks unregistered before the new one is
            // constructed.
            FloatWindow old = sWindows.get(tag);
            if (old != null) {
                old.destory();
            }
            sWindows.put(tag, new FloatWindow(this));
        }
    }
}
