/*
 * Switches the app into a trial mode and back out of it. tryModel needs overlay permission;
 * without it, a dialog only points to the settings screen. With it, tryModel backs up the real
 * phone numbers in preferences, stores fixed trial numbers, sets the static Config flags, creates
 * the floating view and starts two main-thread timers. Every 2 seconds one timer recreates a
 * missing floating view. Every 15 seconds the other shows a bind dialog whose bind button restores
 * the backed-up numbers and clears the trial flags. onDestroy cancels both timers and drops the
 * shared singleton, so a later getInstance builds a fresh manager.
 */
package selvetor.sz.mainfun.newhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.selvetor.sz.blesdk.view.FirshDeviceBindDialog;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.ActivityCollector;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscription;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.utils.FloatScanUtils;
import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class TryModelManager {


    /**
     * Set on the first getInstance call and cleared by onDestroy; until then, every caller shares
     * this instance and the Context it was built with.
     */
    private static TryModelManager sModelManager;
    private MyAlertDialog alertDialog;
    private Context context;
    /**
     * Captured in doOnSubscribe so that onDestroy can cancel the timers; each tick also returns
     * early once its field has been set to null.
     */
    private Subscription mSubBindDialog, mCheckSub;
    private FirshDeviceBindDialog mBindDialog;

    /**
     * The context argument is used only when the instance is first created; later calls return the
     * existing manager and ignore their argument.
     */
    public static TryModelManager getInstance(Context context) {
        if (null != sModelManager) {
            return sModelManager;
        }
        synchronized (TryModelManager.class) {
            if (null == sModelManager) {
                sModelManager = new TryModelManager(context);
                return sModelManager;
            }
        }
        return sModelManager;
    }

    /**
     * tryModel and the settings click handler cast this context to Activity, so those paths need
     * an Activity here.
     */
    public TryModelManager(Context context) {
        this.context = context;
        alertDialog = new MyAlertDialog(context, R.style.NormalAlertDialogStyle);
    }

    public void tryModel() {
        if (FloatScanUtils.isOpenWindowOpAllowed(context)) {
            Config.isVisible = false;
            //保存好真正的手机号，转成体验账号
            if ("8617888888888".equals(AppSettings.getPrefString(context, "PhoneNum", ""))) {
                // 已是体验账号，保留之前记录的正式号码
            } else if (AppSettings.getPrefString(context, "PhoneNum", "") != null
                    && !"".equals(AppSettings.getPrefString(context, "PhoneNum", ""))) {
                // Reached when the stored PhoneNum is neither empty nor already the trial number.
                // The real PhoneNum goes to area_phone and PhoneNumber goes to
                // temperaturePhoneNumber, and then both keys take the trial values, so binding
                // later can write them back.
                AppSettings.setPrefString(context, "area_phone", AppSettings.getPrefString(context, "PhoneNum", ""));//记录正式手机号
                AppSettings.setPrefString(context, "PhoneNum", "8617888888888");//设置体验账号
                AppSettings.setPrefString(context, "temperaturePhoneNumber", AppSettings.getPrefString(context, "PhoneNumber", ""));
                AppSettings.setPrefString(context, "PhoneNumber", "17888888888");//设置体验号码
            } else {
                // Reached when PhoneNum is empty: only PhoneNumber is backed up, and area_phone
                // keeps whatever value it already held.
                AppSettings.setPrefString(context, "PhoneNum", "8617888888888");
                AppSettings.setPrefString(context, "temperaturePhoneNumber", AppSettings.getPrefString(context, "PhoneNumber", ""));
                AppSettings.setPrefString(context, "PhoneNumber", "17888888888");//设置体验号码
            }
            // The 2-second check reads isRehearsal, and the bind handler reads isGoTiYan, to
            // decide whether trial mode is active.
            Config.isRehearsal = true;
            Config.isGoTiYan = 1;
            // A floating view that is already shown is removed before createFloatView adds another
            // one.
            if (null != FloatScanUtils.btnView && FloatScanUtils.btnView.isShown()) {
                FloatScanUtils.removeWindow();
            }
            EventBus.getDefault().post(new ViewEvent<>(2023));
            // If the window token is rejected, the error is only logged; the 2-second check can
            // create the view later while btnView is still null.
            try {
                FloatScanUtils.createFloatView((Activity) context);
            } catch (WindowManager.BadTokenException e) {
                Logger.e("NewHomeFrament", e.toString());
            }
            // Each call starts both timers again and stores the new subscriptions in the same
            // fields.
            showBindDialog();
            checkExpeFloatWin();

        } else {
            // Reached when overlay permission is missing; trial mode is not entered and no
            // preferences change.
            if (null == alertDialog) {
                alertDialog = new MyAlertDialog(context, R.style.NormalAlertDialogStyle);
            }
            // Positive opens the overlay permission settings and dismisses; negative only
            // dismisses. The user has to call tryModel again after granting.
            alertDialog.TowBtnDialog().setTitleTip(context.getString(R.string.str_shouquantishi))
                    .setMsg(context.getResources().getString(R.string.str_xuanfukuang_qx))
                    .PositiveContent(context.getResources().getString(R.string.str_setting))
                    .NagetiveContent(context.getResources().getString(R.string.str_cancel))
                    .setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FloatScanUtils.openSetting((Activity) context);
                            alertDialog.dismiss();
                        }
                    }).setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        }
    }

    /**
     * 定时检查悬浮窗，体验模式下未显示时重新创建
     */
    @SuppressLint("CheckResult")
    private void checkExpeFloatWin() {
        // Ticks every 2 seconds on the main thread. The view is recreated only when trial mode is
        // on, btnView is null, the top activity is alive and this app's package is on top of the
        // running task.
        Flowable.interval(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mCheckSub = subscription;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (mCheckSub == null) return;

                        Activity activity = ActivityCollector.getTopActivity();
                        if (activity != null && !activity.isFinishing()) {
                            if (Config.isRehearsal && FloatScanUtils.btnView == null && isRunningForeground(activity)) {
                                FloatScanUtils.createFloatView(activity);
                            }
                        }
                    }
                });
    }

    /**
     * Ticks every 15 seconds, starting 15 seconds after the call, and shows the bind dialog over
     * the current top activity unless the last one is still showing. Dismissing it does not stop
     * the timer, so a new dialog appears on a later tick until onDestroy cancels mSubBindDialog.
     */
    @SuppressLint("CheckResult")
    private void showBindDialog() {
        Flowable.interval(15, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()) //回调线程
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mSubBindDialog = subscription;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (mSubBindDialog == null) return;
                        Activity activity = ActivityCollector.getTopActivity();
                        if (activity == null || activity.isFinishing()) return;

                        if (mBindDialog != null && mBindDialog.isShowing()) return;

                        mBindDialog = new FirshDeviceBindDialog(activity, 0);
                        if (mBindDialog.isShowing()) return;

                        mBindDialog.setPurchase(new FirshDeviceBindDialog.onPurchaseOnclickListener() {
                                    @Override
                                    public void onPurchaseClick() {
                                        // Purchase opens the shop page through getShopList and
                                        // closes the dialog without leaving trial mode.
                                        getShopList();
                                        mBindDialog.dismiss();
                                    }
                                }).setBind(new FirshDeviceBindDialog.onBindOnclickListener() {
                                    @Override
                                    public void onBindClick() {
                                        // Restores the state that tryModel backed up. If
                                        // area_phone holds X, PhoneNum becomes X again; if it is
                                        // empty, PhoneNum is cleared. PhoneNumber is taken from
                                        // temperaturePhoneNumber in both cases. isGoTiYan itself
                                        // is not reset here.
                                        if (Config.isGoTiYan == 1) {
                                            if (AppSettings.getPrefString(BaseApplication.getAppContext(), "area_phone", "") != null
                                                    && !"".equals(AppSettings.getPrefString(BaseApplication.getAppContext(), "area_phone", ""))) {
                                                AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "area_phone", ""));
                                                AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNumber", AppSettings.getPrefString(BaseApplication.getAppContext(), "temperaturePhoneNumber", ""));
                                            } else {
                                                AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNum", "");
                                                AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNumber", AppSettings.getPrefString(BaseApplication.getAppContext(), "temperaturePhoneNumber", ""));
                                            }
                                            // With isRehearsal false, the 2-second check stops
                                            // recreating the floating view that removeWindow takes
                                            // down next.
                                            Config.isRehearsal = false;
                                            Config.isVisible = true;
                                            EventBus.getDefault().post(new ViewEvent<>(1029));
                                            FloatScanUtils.removeWindow();
                                        }
                                        mBindDialog.dismiss();
                                    }
                                }).setFlickerAnimation()
                                .show();

                    }
                });
    }

    /**
     * Posts ShowRent "2", an empty Token and the app time zone. Only rType 0 with a non-empty
     * rData array does anything: the first entry's PathUrl is opened with ACTION_VIEW. Other rType
     * values, an empty array, JSON errors and request failures leave the screen unchanged.
     */
    public void getShopList() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("ShowRent", "2");
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/UserLevel/GetShopSetting", params, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                if (null != responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo);
                        int rType = jsonObject.getInt("rType");

                        switch (rType) {
                            case 0:
                                JSONArray array = jsonObject.getJSONArray("rData");

                                if (array != null) {
                                    if (array.length() > 0) {
                                        JSONObject object = array.getJSONObject(0);
                                        String taobaoUrl = object.getString("PathUrl");
                                        Uri taobaoUri = Uri.parse(taobaoUrl);
                                        Intent taobaoIntent = new Intent(Intent.ACTION_VIEW, taobaoUri);
                                        // onDestroy sets context to null, so a response that
                                        // arrives after it starts no activity.
                                        if (context != null) context.startActivity(taobaoIntent);
                                    }
                                }
                                break;
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statuCode, String msg, String exception) {

            }
        });
    }

    /**
     * Compares the package of the top activity in the first running task against this app's
     * package; an empty package name counts as not in the foreground.
     */
    private boolean isRunningForeground(Context context) {
        String packageName = ((ActivityManager.RunningTaskInfo) ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0)).topActivity.getPackageName();
        return !TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName());
    }


    /**
     * Must be called when the owner goes away: it stops both timers and clears the singleton and
     * the context. mBindDialog is left as it is.
     */
    public void onDestroy() {
        if (mSubBindDialog != null) {
            mSubBindDialog.cancel();
            mSubBindDialog = null;
        }

        if (mCheckSub != null) {
            mCheckSub.cancel();
            mCheckSub = null;
        }
        sModelManager = null;
        context = null;
    }
}
