/*
 * Gives every screen a shared lifecycle and a process-wide message path. Static fields track the
 * screen created or resumed last. A main-looper Handler forwards whatever is passed to sendMsg to
 * that screen's processMessage, so background callbacks reach the UI thread without holding a
 * screen reference. Subclasses supply initView and initData, which onCreate runs after tinting the
 * bars and creating the waiting dialog, and EventBus registration lasts from onStart to onDestroy.
 * Runtime permissions go either through PermissionsUtils for a single screen or through the static
 * requestRuntimePermission, whose one listener hears the result in onRequestPermissionsResult.
 */
package com.selvetor.sz.common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.ActivityCollector;
import com.selvetor.sz.common.utils.SystemBarTintManager;
import com.selvetor.sz.common.utils.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the modules' screens. On creation it tints the system bars (unless
 * setCanSystemBarTransparent(false) was called first) and runs initView and initData; from its
 * start on it receives the EventBus ViewEvents in onEventReceive. Replies of HttpUtils.httpPost arrive
 * through sendMsg in processMessage of the screen that is current at delivery.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The screen created or resumed last.
     */
    public static Activity sActivity;

    /**
     * The screen that receives the messages of sendMsg.
     */
    private static BaseActivity current;

    /**
     * Bound to the main looper, so processMessage always runs on the UI thread, whatever thread
     * called sendMsg.
     */
    @SuppressLint("HandlerLeak")
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages are routed when they are handled, not when sent, so a reply that arrives
            // after the user moved on goes to the new screen; a finishing or absent screen drops
            // it.
            if (current != null && !current.isFinishing()) {
                current.processMessage(msg);
            }
        }
    };

    /**
     * Static, and overwritten by each requestRuntimePermission call; whichever screen receives the
     * answer reports it to this listener.
     */
    private static PermissionListener mListener;

    /**
     * This screen.
     */
    protected Activity activity;

    /**
     * A waiting dialog for the screen's requests.
     */
    protected WaitingDialog progressDialog;

    /**
     * Read in onCreate, so it must be changed before super.onCreate runs in the subclass.
     */
    private boolean canSystemBarTransparent = true;

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that sendMsg already targets this screen while it is being
        // built.
        activity = this;
        sActivity = this;
        current = this;
        ActivityCollector.addActivity(this);
        super.onCreate(savedInstanceState);
        if (canSystemBarTransparent) {
            setStatusBarColor(0);
        }
        // Created before initView and initData so that both may already show it.
        progressDialog = new WaitingDialog(this);
        initView();
        initData();
    }

    /**
     * Registers for the EventBus here, after onCreate, so that screens which register themselves
     * in onCreate are not registered twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids a second register call, which EventBus rejects with an exception for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRestart() {
        current = this;
        sActivity = this;
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Restart and resume both reclaim current, so after a return from another screen the
        // replies come here again.
        current = this;
        sActivity = this;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistered only here, so a stopped screen that is still alive keeps receiving events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ActivityCollector.remoActivity(this);
        // Cleared only if it still points at this screen, so destroying an older screen doesn't
        // cut off the one in front.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /**
     * This screen.
     */
    public BaseActivity getBaseActivity() {
        return this;
    }

    /**
     * Hands the message to processMessage of the current screen, on the main thread.
     */
    public static void sendMsg(Message msg) {
        // Callable from any thread; the message is queued and delivered later by the handler.
        handler.sendMessage(msg);
    }

    /**
     * Receives the messages of sendMsg; msg.what is the code of the request.
     */
    public void processMessage(Message msg) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Receives the ViewEvents posted on the EventBus from the screen's first start on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(ViewEvent event) {
    }

    /**
     * A second receiver of ViewEvents; screens that override it subscribe it with the thread mode
     * they need (@Subscribe).
     */
    public void onEventMainThread(ViewEvent event) {
    }

    /**
     * Whether the runtime permissions this screen needs (getRuntimePermissions) are granted; when
     * some are not, asks the user for them (the answer comes to onRequestPermissionsResult) and
     * returns false. Screens may override it.
     */
    public boolean authorizeRuntimePermission() {
        PermissionsUtils permissionsUtils = new PermissionsUtils(this);
        if (permissionsUtils.authorizeRuntimePermissions(getRuntimePermissions())) {
            return true;
        }
        // The request is asynchronous, so false here means "not yet", and the screen has to act
        // again once the answer arrives.
        permissionsUtils.checkRuntimePermissions(getRuntimePermissions());
        return false;
    }

    /**
     * The runtime permissions this screen needs: none, unless the screen overrides it.
     */
    protected String[] getRuntimePermissions() {
        return new String[0];
    }

    /**
     * Called before super.onCreate: false leaves the system bars as the theme has them.
     */
    public void setCanSystemBarTransparent(boolean canSystemBarTransparent) {
        this.canSystemBarTransparent = canSystemBarTransparent;
    }

    /**
     * Makes the system bars translucent and tints them: 0 picks main_color (black_runing for the
     * running timer), any other value is a colour resource for the status and navigation bars.
     */
    public void setStatusBarColor(int statusColor) {
        // The translucent-bar flags exist only from KitKat on; older systems keep their bars as
        // they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        if (statusColor == 0) {
            // Compares the class name as text, so only that exact screen gets the dark tint, and
            // its subclasses do not.
            if ("com.example.handringlibrary.db.view.RuningTimerActivity".equals(getClass().getCanonicalName())) {
                tintManager.setStatusBarTintResource(R.color.black_runing);
            } else {
                tintManager.setStatusBarTintResource(R.color.main_color);
            }
            // Up to API 22 the navigation bar is also tinted, with transparent_100; later versions
            // keep the theme's navigation bar.
            if (Build.VERSION.SDK_INT <= 22) {
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setNavigationBarTintColor(getResources().getColor(R.color.transparent_100));
            }
        } else {
            // statusColor is a resource id: the status bar takes the id, while getColor resolves
            // it to a colour for the navigation bar.
            tintManager.setStatusBarTintResource(statusColor);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setNavigationBarTintColor(getResources().getColor(statusColor));
        }
    }

    /**
     * Asks the top screen for the permissions not granted yet; onGranted runs at once when all are
     * granted. Only the last listener is kept.
     */
    public static void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        // Requests go through the top screen of ActivityCollector; when there is none, the call
        // does nothing and the listener is not kept.
        Activity topActivity = ActivityCollector.getTopActivity();
        if (topActivity == null) {
            return;
        }
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(topActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            // Only the missing permissions are asked for, under request code 1, which
            // onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(topActivity, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            // Runs synchronously when everything is already granted, before this method returns.
            mListener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request was interrupted, and the listener is then not
        // called.
        if (requestCode == 1 && mListener != null && grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            // grantResults and permissions run in parallel, so index i names the permission of
            // result i.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (deniedPermissions.isEmpty()) {
                mListener.onGranted();
            } else {
                // Only the denied names are passed on; the granted ones are not reported.
                mListener.onDenied(deniedPermissions);
            }
        }
    }
}
