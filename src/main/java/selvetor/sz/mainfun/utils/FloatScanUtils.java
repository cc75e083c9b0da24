/*
 * Shows a draggable button in a system overlay window above other apps, removes it again, and
 * checks or opens the overlay permission. createFloatView registers a broadcast receiver, builds a
 * TextView, places it near the bottom-right corner through the shared static WindowManager params
 * and adds it. Its touch listener moves the view while dragging and treats a short, nearly still
 * press as a tap. A tap calls removeWindow, which removes the view, unregisters the receiver and
 * releases TsnModel's issue, then acts according to Config.isGoTiYan being 0 or 1. The permission
 * helpers do not touch the overlay state.
 */
package selvetor.sz.mainfun.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TsnModel;
import com.selvetor.sz.common.utils.AppSettings;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.baseactivity.ActivityList;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.service.MainController;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class FloatScanUtils {
    public static WindowManager wm = null;
    /**
     * A single static instance holds the overlay's layout; createFloatView fills it and the drag
     * handler changes x and y in place before each updateViewLayout.
     */
    public static WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    public static DisplayMetrics dm = new DisplayMetrics();
    public static int screenWidth = 0;
    /**
     * Screen size in pixels, read from the activity's display metrics each time createFloatView
     * runs.
     */
    public static int screenHeigh = 0;
    //定义浮动窗口布局
    public static TextView btnView;
    private static MyAlertDialog dialog;
    private static boolean isAdded;
    /**
     * The receiver registered in createFloatView and unregistered in removeWindow; null means
     * nothing is registered.
     */
    private static MainController mMainController = null;

    @SuppressLint("ClickableViewAccessibility")
    public static void createFloatView(Activity activity) {
        // This must be assigned before registerBoradcastReceiver, which registers this field.
        mMainController = new MainController(BaseApplication.getAppContext());
        registerBoradcastReceiver();
        btnView = new TextView(BaseApplication.getAppContext());
        btnView.setBackgroundResource(R.drawable.tytc);
        btnView.setText(BaseApplication.getAppContext().getResources().getString(R.string.str_tuichutiyan));
        btnView.setTextSize(8);
        // A 180 px square; the 55 px bottom padding lifts the bottom-aligned text off the lower
        // edge of the background.
        btnView.setHeight(180);
        btnView.setWidth(180);
        btnView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.white));
        btnView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        btnView.setPadding(10, 0, 10, 55);
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;

        wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; older levels use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = LayoutParams.TYPE_PHONE;
        }
        wmParams.format = 1;
        // Not focusable and not touch-modal, so touches outside the button reach the windows
        // underneath.
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // With LEFT|TOP gravity, x and y count from the top-left corner; on a 1080x1920 screen
        // this gives (880, 1720).
        wmParams.x = screenWidth - 200;
        wmParams.y = screenHeigh - 200;

        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;

        btnView.setOnTouchListener(new View.OnTouchListener() {
            // Gesture state lives in this listener instance and is carried from DOWN through MOVE
            // to UP.
            int lastX;
            int lastY;
            int upX;
            int upY;
            long mCurrentTime;
            long mLastTime;
            int paramX;
            int paramY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        // The window position at press time is stored so each move is an offset
                        // from the press and does not accumulate.
                        paramX = wmParams.x;
                        paramY = wmParams.y;
                        mLastTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getRawX();
                        upY = (int) event.getRawY();
                        mCurrentTime = System.currentTimeMillis();
                        // A tap needs under 800 ms and under 10 px in each axis between press and
                        // release; down at (500,900) and up at (505,896) after 300 ms counts,
                        // while a 40 px drag does not.
                        if (mCurrentTime - mLastTime < 800 && Math.abs(lastX - upX) < 10 && Math.abs(lastY - upY) < 10) {
                            if (Config.isGoTiYan == 0) {
                                Config.isRehearsal = false;
                                // After removeWindow, wm and btnView are null, so no further
                                // layout updates happen.
                                removeWindow();
                                ActivityList.cleanUser();
                                Intent i = new Intent("");
                                BaseApplication.getAppContext().sendBroadcast(i);
                            } else if (Config.isGoTiYan == 1) {
                                // A non-empty area_phone is copied to PhoneNum, otherwise PhoneNum
                                // is cleared; both branches copy temperaturePhoneNumber into
                                // PhoneNumber.
                                if (AppSettings.getPrefString(BaseApplication.getAppContext(), "area_phone", "") != null &&
                                        !"".equals(AppSettings.getPrefString(BaseApplication.getAppContext(), "area_phone", ""))) {
                                    AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "area_phone", ""));
                                    AppSettings.setPrefString(activity, "PhoneNumber", AppSettings.getPrefString(activity, "temperaturePhoneNumber", ""));
                                } else {
                                    AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNum", "");
                                    AppSettings.setPrefString(activity, "PhoneNumber", AppSettings.getPrefString(activity, "temperaturePhoneNumber", ""));
                                }
                                Config.isRehearsal = false;
                                Config.isVisible = true;
                                removeWindow();
                                Intent mainIntent = new Intent(activity, MainActivity.class);
                                mainIntent.putExtra("switch_tab", 0);
                                activity.startActivity(mainIntent);
                                EventBus.getDefault().post(new ViewEvent<>(1028));
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Offsets are from the press point; pressing at (500,900) with the window
                        // at (880,1720) and moving to (450,950) puts the window at (830,1770).
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        wmParams.x = paramX + dx;
                        wmParams.y = paramY + dy;
                        // 更新悬浮球控件位置
                        wm.updateViewLayout(btnView, wmParams);
                        break;
                }
                // Returning true consumes every event, so the view keeps receiving the whole
                // gesture.
                return true;
            }
        });

        // No permission check happens here; isOpenWindowOpAllowed can be consulted before calling.
        wm.addView(btnView, wmParams);
        isAdded = true;
    }

    /**
     * Each step has its own null check, so a repeat call skips removal and unregistration but
     * still calls releaseIssue.
     */
    public static void removeWindow() {
        if (wm != null) {
            if (btnView != null) {
                wm.removeView(btnView);
                // Clearing both lets a later createFloatView start from a fresh view and manager.
                wm = null;
                btnView = null;
            }
        }
        if (mMainController != null) {
            BaseApplication.getAppContext().unregisterReceiver(mMainController);
            mMainController = null;
        }
        TsnModel.getInstance().releaseIssue();
    }

    /**
     * For the manufacturers matched by the first two branches this goes through the AppOps check;
     * otherwise it returns true below API 23 and asks Settings.canDrawOverlays from API 23 on.
     */
    public static boolean isOpenWindowOpAllowed(Context context) {
        String m = android.os.Build.MANUFACTURER;
        if ("".equals(m)) {
            return requestPermission(BaseApplication.getAppContext());
        } else if ("".equals(m)) {
            return requestPermission(context);
        } else {
            if (Build.VERSION.SDK_INT < 23) {
                return true;
            } else {
                return Settings.canDrawOverlays(context);
            }
        }
    }

    public static boolean requestPermission(Context context) {
        if (isFloatWindowOpAllowed(context)) {
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isFloatWindowOpAllowed(Context context) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            return checkOp(context, 24);
        } else {
            if ((context.getApplicationInfo().flags & 1 << 27) == 1 << 27) {
                return true;
            } else {
                return false;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class.forName(manager.getClass().getName());
                Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());
                Log.e("399", " property: " + property);
                if (AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Log.e("399", "Below API 19 cannot invoke!");
            return false;
        }
    }

    /**
     * Opens either the overlay permission screen (request code 12) or the app details screen
     * (request code 11), so onActivityResult can tell which returned.
     */
    public static void openSetting(final Activity activity) {
        String m = Build.MANUFACTURER;
        if (!"".equals(m) && !"".equals(m)) {
            Intent localIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            activity.startActivityForResult(localIntent, 12);
        } else {
            try {
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(localIntent, 11);
            } catch (ActivityNotFoundException localActivityNotFoundException) {
                // If no activity handles the first details intent, it is retried through the
                // Settings constant with the same package URI.
                Intent lintent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                lintent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(lintent, 11);
            }
        }
    }

    /**
     * This registers mMainController, so it must run after that field is assigned, as
     * createFloatView does.
     */
    public static void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("");
        // 注册广播
        BaseApplication.getAppContext().registerReceiver(mMainController, myIntentFilter);
    }
}
