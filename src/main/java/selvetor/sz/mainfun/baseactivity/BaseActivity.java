/*
 * Base activity and permission helper for the app's screens. onCreate registers each instance in
 * two static activity registries, records it in static fields, sets the shared image-loader
 * options and configuration, tints the system bars, stores the UI language in Config, and then
 * calls the subclass's initView and initData. The static handler passes messages from sendMsg to
 * the most recently created or resumed activity. requestRuntimePermission keeps one static
 * listener, and onRequestPermissionsResult in the top activity reports the outcome to it.
 */
package selvetor.sz.mainfun.baseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.ActivityCollector;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import permissions.dispatcher.PermissionUtils;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.LauncherActivity;

/**
 * Subclasses supply processMessage, initView and initData; onCreate calls initView and then
 * initData once the base setup is done, so views exist before data is loaded into them.
 */
@Deprecated
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Shared by every screen and rebuilt on each onCreate, so the value comes from whichever
     * activity was created last.
     */
    public static DisplayImageOptions options;

    public abstract void processMessage(Message msg);

    public abstract void initData();

    public abstract void initView();

    /**
     * The message target: set in onCreate, onRestart and onResume, so it points at the most
     * recently shown instance.
     */
    private static BaseActivity activity;

    @SuppressLint("HandlerLeak")
    protected static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Scans the registry for the current target, so a message reaches it only while that
            // activity is still registered; it is called once for each matching entry.
            Iterator<Activity> iter = ActivityList.getActivityList().iterator();
            while (iter.hasNext()) {
                Activity act1 = iter.next();
                if (act1 == activity) {
                    activity.processMessage(msg);
                }
            }
        }
    };

    private static Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy, so the handler
        // and getTopActivity see this screen for its whole lifetime.
        ActivityList.addActiviy(this);
        ActivityCollector.addActivity(this);
        act = this;
        activity = this;
        super.onCreate(savedInstanceState);

        // The launcher screen uses resource id 0 for its stub, empty-URI and failure images, so no
        // placeholder is shown; every other screen shows device_default_icon in those cases.
        if (act instanceof LauncherActivity) {
            options = new DisplayImageOptions.Builder().showStubImage(0)
                    .showImageForEmptyUri(0).showImageOnFail(0)
                    .cacheInMemory(true).cacheOnDisc(true).build();
        } else {
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.device_default_icon)
                    .showImageForEmptyUri(R.drawable.device_default_icon)
                    .showImageOnFail(R.drawable.device_default_icon)
                    .cacheInMemory(true).cacheOnDisc(true).build();
        }

        // Decoded images are capped at 480x800, the memory cache holds 2 MB (2*1024*1024 bytes)
        // with weak references, and the disc cache holds 50 MB with at most 1000 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .discCacheExtraOptions(480, 800, null)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(1000)
                .defaultDisplayImageOptions(options).build();

        ImageLoader.getInstance().init(config);
        // From API 19 on, the status and navigation bars are made translucent and then tinted, so
        // content draws behind them with a coloured strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // The tint is picked by comparing the canonical class name against fixed strings; any
            // name that matches neither gets main_color.
            if ("LoginActivity2".equals(getClass().getCanonicalName())) {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.white);
            } else if ("SplashActivity".equals(getClass().getCanonicalName())) {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.splash_color);
            } else {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.main_color);
            }
            // The navigation bar is tinted transparent only on API 19 through 22, the range where
            // the translucent flag alone leaves it dark.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                    && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setNavigationBarTintColor(getResources().getColor(R.color.transparent_100));
            }
        }
        Config.language = getResources().getConfiguration().locale.getLanguage();//应用语言
        // Language codes such as "zh" set the Chinese flag; BaseApplication's HTTP interceptor
        // sends Config.language as Accept-Language.
        if (Config.language.endsWith("zh")) {
            Config.languageIsChinese = true;
        } else {
            Config.languageIsChinese = false;
        }
        // Network's result is discarded here; initView must come before initData, which may fill
        // those views.
        Network();
        initView();
        initData();

    }

    protected BitmapDescriptor getPhoneMakerIconBitmap() {
        return BitmapDescriptorFactory.fromResource(R.drawable.location);
    }
    /**
     * The argument is passed to fromResource as a drawable resource id.
     */
    protected BitmapDescriptor getPhoneMakerIconBitmap(int size) {
        return BitmapDescriptorFactory.fromResource(size);
    }

    /**
     * Returns true only when a target activity exists and the active network is available; with no
     * activity, or no active network, it returns false.
     */
    public static boolean Network() {
        boolean isCanClick = false;
        if (activity != null) {
            ConnectivityManager cwjManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cwjManager.getActiveNetworkInfo();
            if (info != null) {
                if (info.isAvailable() == true){
                    isCanClick = true;
                }
            }
        }

        return isCanClick;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down, the keyboard is hidden when the focused view is an EditText and the
        // touch falls outside it; the event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window first, and fall back to onTouchEvent only if no view
            // consumed them.
            boolean ret = getWindow().superDispatchTouchEvent(ev);
            if (ret) {
                return true;

            } else {
                return this.onTouchEvent(ev);
            }
        }
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Example: an EditText at (100,200) of size 300x50 spans x 100–400 and y 200–250; a
            // touch at (150,220) returns false and the keyboard stays, while a touch at (50,220)
            // returns true. The inequalities are strict, so a touch exactly on the edge counts as
            // outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Can be called from any thread; the message is handled on the thread the static handler was
     * created on and reaches whatever activity is the target at that moment.
     */
    public static void sendMsg(Message msg) {
        handler.sendMessage(msg);
    }

    @Override
    protected void onRestart() {
        // Resetting the target on restart and resume keeps handler messages aimed at the screen
        // now in front.
        activity = this;
        super.onRestart();
    }

    @Override
    protected void onResume() {
        activity = this;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removed from both registries, so the handler and getTopActivity no longer find this
        // screen.
        ActivityList.removeActivity(this);
        ActivityCollector.remoActivity(this);
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        // Each lookup applies a default Configuration to the resources, so settings such as font
        // scale return to their default values.
        Resources resources = super.getResources();
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 上下文对象
     */
    public BaseActivity getBaseActivity() {
        return BaseActivity.this;
    }

    private static PermissionListener mListener;

    /**
     * Only the permissions not yet granted are requested, with request code 1, from the top
     * activity; its onRequestPermissionsResult then calls the stored listener.
     */
    public static void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        Activity topActivity = ActivityCollector.getTopActivity();
        Log.d("测试","权限：" + permissions + Log.getStackTraceString(new Throwable()));
        // With no top activity the call returns without invoking the listener at all.
        if (topActivity == null) {
            return;
        }
        // Static, so a newer request replaces the listener of an earlier one that is still
        // pending.
        mListener = listener;

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(topActivity,permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        //Restriction jurisdiction
        if (!permissionList.isEmpty()) {
            Logger.d("权限被拒绝了");
            // Flags the request in preferences through the static target activity, which may
            // differ from the top activity used for the request.
            AppSettings.setPrefString(activity,"IS_refuse",true);
            ActivityCompat.requestPermissions(topActivity, permissionList.toArray
                    (new String[permissionList.size()]), 1 );
        } else {
            Logger.d("已授权");
            // When every permission is already granted, onGranted runs at once and no dialog is
            // shown.
            mListener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result, as when the request is interrupted, produces no callback.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        // permissions[i] pairs with grantResults[i], so the denied list holds the
                        // names whose result is not PERMISSION_GRANTED.
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    if (deniedPermissions.isEmpty()) {
                        mListener.onGranted();
                    } else {
                        mListener.onDenied(deniedPermissions);
                    }
                }
                break;
            case 4:
                // Check if the only required permission has been granted
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mListener.onGranted();
                } else {
                    // Permission request was denied.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(getBaseActivity(), permissions)) {
                        mListener.onDenied(null);
                    } else {
                        mListener.onDenied(null);
                    }
                }
                mListener = null;
                break;

        }
    }
}
