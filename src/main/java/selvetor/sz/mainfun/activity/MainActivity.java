/*
 * Runs the app's main screen, where a bottom navigation bar swaps three long-lived fragments in
 * one content container. Alongside that, it starts background services, registers Bluetooth and
 * network receivers, and runs periodic location fixes. It also reacts to numeric events posted on
 * the event bus: switching tabs, asking for GPS, SMS, overlay or notification access, showing a
 * full-screen floating alert, logging in again, or caching an image. initFragment uses mBottomNav,
 * which initView assigns, so initView has to run before initData. onDestroy undoes the services,
 * receivers, location client and bus subscription set up along the way.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvetor.antilost.bean.AntilostDeviceBean;
import com.selvetor.antilost.model.ControlModel;
import com.selvetor.antilost.view.BaiduMapActivity;
import com.selvetor.shop.utils.MapUtil;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.EventsID;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.ActivityCollector;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DialogUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.ScreenUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;
import com.selvetor.sz.common.view.floatwindow.FloatWindow;
import com.selvetor.sz.common.view.floatwindow.RomUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.frament.Me_frament;
import selvetor.sz.mainfun.frament.ShoppingMall_frament;
import selvetor.sz.mainfun.newhome.HomeDeviceFragment;
import selvetor.sz.mainfun.service.BlueToothStateReceiver;
import selvetor.sz.mainfun.service.InitService;
import selvetor.sz.mainfun.service.NetworkReceiver;
import selvetor.sz.mainfun.service.TimeService;
import selvetor.sz.mainfun.utils.AppUpdateManager;
import selvetor.sz.mainfun.utils.DoubleClickExitApp;
import selvetor.sz.mainfun.utils.GPSInterface;
import selvetor.sz.mainfun.utils.GPSListening;
import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import selvetor.sz.mainfun.utils.Utils;
import selvetor.sz.mainfun.view.MyAlertDialog;

/**
 * 主要功能：此类中依靠底部 button 控制 Frament 的切换
 */
@TargetApi(11)
public class MainActivity extends BaseActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Log tag, used when an image from event 2062 has been cached.
     */
    public static final String TAG = "MainActivity";
    private BottomNavigationView mBottomNav;
    /**
     * The three tab fragments are created once in initFragment and kept for the activity's life,
     * so switching tabs hides and shows them instead of recreating them.
     */
    private HomeDeviceFragment mHomeDeviceFragment;//新的设备
    private ShoppingMall_frament mShopFragment;  //商城
    private Me_frament mMeFragment;  //我的

    /**
     * Fragment on screen now; switchFragment hides it before showing the next. initFragment starts
     * it as a bare Fragment so the first hide has a non-null target.
     */
    private Fragment mCurrentFragment;
    private IntentFilter smsIntentFilter;
    /**
     * Handles the back key entirely; see onKeyDown.
     */
    private DoubleClickExitApp mDoubleClickExitApp;
    /**
     * Keeps Config.languageIsChinese in step with the system locale; onDestroy hands it to
     * isRegistered for unregistering.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                String language = getResources().getConfiguration().locale.getLanguage();
                // endsWith rather than equals, so any language code ending in "zh" counts: "zh"
                // gives true, "en" gives false.
                if (language.endsWith("zh")) {
                    Config.languageIsChinese = true;
                } else {
                    Config.languageIsChinese = false;
                }
            }
        }
    };
    /**
     * Watches the GPS switch; when it turns on, the callback restarts location through
     * initLocation.
     */
    private GPSListening mGpsListening;//检测GPS打开
    private MyAlertDialog mDialogGPS;
    /**
     * Replaced by every initLocation call, which stops the previous client first.
     */
    public LocationClient mLocationClient = null;
    private MyLocationListener myListener;
    /**
     * Incremented for each event 2090, and each floating window is registered under its string
     * form. For example, the third alert gets tag "3", so buttons on an older window still close
     * only their own one.
     */
    private int mTagFloatWin;
    /**
     * These two flags make the overlay and notification-access prompts one-shot per activity
     * instance; event 2093 clears the overlay flag to allow another prompt.
     */
    private boolean mIsApplyFloatPer;//是否申请过浮窗权限
    private boolean mIsApplyNotifyPer;//是否申请过通知栏权限
    /**
     * Request code 1 is only forwarded to mMeFragment in onActivityResult; only code 100 is
     * handled by the activity itself.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    private static final int REQUEST_CODE_OPEN_NOTIFICATION = 100;
    /**
     * While true, switchFragment never adds a fragment that is not yet added; it just hides the
     * current one.
     */
    private boolean fragmentIsAdd = false; // 为 true 时切换不再添加新的 Fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        super.onCreate(savedInstanceState);
        // Subscribes onEventMainThread to the bus; onDestroy unsubscribes.
        EventBusUtils.register(this);
        mGpsListening = new GPSListening(this, new GPSInterface() {
            @Override
            public void gpsSwitchState(boolean open) {
                //gps 打开 启动定位
                if (open) {
                    initLocation();
                }
            }
        });

        // Resets these preferences on each creation. IsNewDevice "false" keeps onResume from
        // forcing the device tab until something sets it to "true", and menu_btn matches the
        // device tab that initFragment selects.
        SharedPreferencesUtils.putString("FirstOne", "true");
        SharedPreferencesUtils.putString("IsNewDevice", "false");
        SharedPreferencesUtils.putString("menu_btn", "nav_device");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts event 2087 on every resume, including the first.
        EventBusUtils.post(new ViewEvent<>(2087));
        //判断跳转到新的设备
        if (SharedPreferencesUtils.getString("IsNewDevice").equals("true")) {
            // The null check covers a resume before initFragment has created the fragments.
            if (mHomeDeviceFragment != null) {
                mBottomNav.setSelectedItemId(R.id.nav_device);
                switchFragment(mHomeDeviceFragment);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void checkGpsPermissions() {
        // Despite its name, this overload only asks FastBleUtils to turn Bluetooth on; it requests
        // no permission.
        FastBleUtils fastBleUtils = FastBleUtils.create();
        fastBleUtils.openBluetooth();
    }

    public void checkGpsPermissions(final String msg) {
        // On grant, location starts at once if GPS is already on. Otherwise an empty msg gives the
        // generic settings dialog, and a non-empty msg gives openGpsLocation's dialog with that
        // text. Denial does nothing.
        requestRuntimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionListener() {
            @Override
            public void onGranted() {
                boolean open = Utils.checkGPSIsOpen(MainActivity.this);
                if (open) {
                    //打开的 直接启动定位
                    initLocation();
                    return;
                }
                if (TextUtils.isEmpty(msg)) {
                    //弹窗
                    DialogUtils.showBaseViewDialog(MainActivity.this, Utils.getApplyPerView(MainActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The GPS-on result is not read in onActivityResult; location restarts
                            // through the GPSListening callback when the switch changes.
                            startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                        }
                    }), false);
                } else {
                    openGpsLocation(msg);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission) {

            }
        });
    }

    /*开启GPS定位*/
    private void openGpsLocation(String msg) {
        // Falls back to the stock hint only for an empty msg.
        String mHint = TextUtils.isEmpty(msg) ? getString(R.string.open_gps_hint) : msg;
        // Dismissing the old dialog first keeps at most one GPS prompt open when events repeat.
        if (mDialogGPS != null) {
            mDialogGPS.dismiss();
        }
        // Built on the top activity so the prompt appears even when another screen covers this
        // one.
        mDialogGPS = new MyAlertDialog(ActivityCollector.getTopActivity());
        mDialogGPS.TowBtnDialog();
        mDialogGPS.setTitleGone();
        mDialogGPS.setMsg(mHint);
        mDialogGPS.PositiveContent(getString(R.string.go_to_setting));
        mDialogGPS.NagetiveContent(getString(R.string.jujue));
        mDialogGPS.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogGPS.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
            }
        });
        mDialogGPS.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogGPS.dismiss();
            }
        });
        mDialogGPS.show();
    }

    /**
     * 注册广播接收者
     */
    private void registerReceiver() {
        // The null checks let this run more than once without double registration; the same fields
        // gate unregistering in onDestroy.
        if (mBlueToothStateReceiver == null) {
            mBlueToothStateReceiver = new BlueToothStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mBlueToothStateReceiver, filter);
        }
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkReceiver, filter);
        }
    }

    private BlueToothStateReceiver mBlueToothStateReceiver;
    private NetworkReceiver mNetworkReceiver;

    private void initLocation() {
        // Stopping the old client before replacing it keeps two clients from delivering fixes to
        // the same listener.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(getApplicationContext());

        // One listener instance is reused across every client this method creates.
        if (myListener == null) {
            myListener = new MyLocationListener();
        }
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//可选，是否需要地址信息，默认为不需要，即参数为false
        // 10 × 60 × 1000 = 600000 ms, so a fix is requested every ten minutes.
        option.setScanSpan(10 * 60 * 1000);//可选，设置发起定位请求的间隔，int类型，单位ms
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        FastBleUtils fastBleUtils = FastBleUtils.create();
        fastBleUtils.clear();
        // Unregisters the locale receiver only if the manifest declares the app's
        // LocaleChangeReceiver; see isRegistered.
        isRegistered(

                Intent.ACTION_LOCALE_CHANGED, this, mReceiver);
        // The flags are set only by the connection callbacks, so unbinding is attempted only for a
        // connection that was made.
        if (isBinded)
            unbindService(conn);
        if (TimeisBinded)
            unbindService(Timeconn);
        // Stopped explicitly because initData started TimeService as well as binding it, so
        // unbinding alone would leave it running.
        stopService(new Intent(this, TimeService.class));
        if (mDialogGPS != null) {
            mDialogGPS.dismiss();
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();

        // These fields are non-null only if registerReceiver ran, which keeps an unregistered
        // receiver from being passed to unregisterReceiver.
        if (mBlueToothStateReceiver != null) {
            unregisterReceiver(mBlueToothStateReceiver);
        }
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
        }
        EventBusUtils.unRegister(this);
        if (mGpsListening != null) {
            mGpsListening.onDestroy();
        }
        // Puts this global flag back to true when the activity is destroyed.
        Config.SHOW_RENEWAL_DIALOG = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key never reaches the default handling, so whether the activity finishes is
            // up to DoubleClickExitApp.
            return mDoubleClickExitApp.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initView() {
        mDoubleClickExitApp = new DoubleClickExitApp(this);
        mBottomNav = (BottomNavigationView) findViewById(R.id.bottom_nav);
        mBottomNav.setOnNavigationItemSelectedListener(this);
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isBinded = true;
        }
    };
    private boolean isBinded;
    private boolean TimeisBinded;
    ServiceConnection Timeconn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            TimeisBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TimeisBinded = true;
        }
    };

    @Override
    public void initData() {
        // InitService is started on every initData, unbound, and not stopped here.
        startService(new Intent(this, InitService.class));

        //检查更新
        AppUpdateManager.create(this).check();

        initFragment();
        // Writes false under Config.ISLOGIN, while the separate "login_state" preference read next
        // decides whether TimeService runs.
        AppSettings.setPrefString(this, Config.ISLOGIN, false);
        Boolean loginState = AppSettings.getPrefString(BaseApplication.getAppContext(), "login_state", false);
        if (loginState) {
            Intent Time = new Intent(this, TimeService.class);
            this.startService(Time);
            // Started and bound: the start keeps the service alive beyond the binding, and the
            // binding sets TimeisBinded for onDestroy.
            bindService(Time, Timeconn, BIND_AUTO_CREATE);
        }
        registerReceiver();
    }

    private void requestSmsPermission() {
        // Granting does nothing further; any denial records "IS_refuse" as true.
        requestRuntimePermission(new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS}, new PermissionListener() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                AppSettings.setPrefString(MainActivity.this, "IS_refuse", true);
            }
        });
    }

    private void initFragment() {
        mCurrentFragment = new Fragment();
        mHomeDeviceFragment = HomeDeviceFragment.newInstance();
        mShopFragment = ShoppingMall_frament.newInstance();
        mMeFragment = Me_frament.newInstance();
        // A null tint list makes the bar draw its icons in their own colours instead of tinting
        // them.
        mBottomNav.setItemIconTintList(null);
        // Selecting the item goes through onNavigationItemSelected, so the first switchFragment
        // adds the device fragment to the container.
        mBottomNav.setSelectedItemId(R.id.nav_device);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMessage(Message message) {

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // 防止底部连击
        if (FastClickUtils.isHomeMenuFastClick()) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.nav_device:
                // Each tab records its id in "menu_btn".
                SharedPreferencesUtils.putString("menu_btn", "nav_device");
                switchFragment(mHomeDeviceFragment);
                return true;

            case R.id.nav_shop:
                SharedPreferencesUtils.putString("menu_btn", "nav_shop");
                switchFragment(mShopFragment);
                return true;

            case R.id.nav_user:
                SharedPreferencesUtils.putString("menu_btn", "nav_user");
                // Opening the user tab also clears IsNewDevice, so onResume stops forcing the
                // device tab.
                SharedPreferencesUtils.putString("IsNewDevice", "false");
                switchFragment(mMeFragment);
                return true;
        }
        return false;
    }

    /**
     * Frament 具体切换
     */
    private void switchFragment(Fragment to) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction mTransaction = fm.beginTransaction();
        // An already-added target is just shown. A new one is added, which also makes it visible.
        // For example, device→shop the first time hides device and adds shop; shop→device
        // afterwards hides shop and shows device.
        if (to.isAdded()) {
            mTransaction.hide(mCurrentFragment).show(to);
        } else {
            if (mCurrentFragment != null) {
                mTransaction.hide(mCurrentFragment);
            }
            // The fragment is tagged with its class name.
            if(!fragmentIsAdd) mTransaction.add(R.id.layout_content, to, to.getClass().getName());
        }
        mCurrentFragment = to;
        // Allowing state loss lets switches run from onResume and bus events without throwing
        // after state is saved, at the cost that such a switch may not survive a restore.
        mTransaction.commitAllowingStateLoss();
    }
    /**
     * 查询接收该广播的组件，若其中有本应用的 LocaleChangeReceiver，则注销传入的接收者
     * @return 是否执行了注销
     */
    private boolean isRegistered(String action, Context context, BroadcastReceiver br){
        // Returns false for a null receiver, when nothing handles the action, or when the app's
        // LocaleChangeReceiver is not among the handlers.
        if (br == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        // Lists the receivers resolvable for the action, such as those declared in the manifest,
        // not ones registered at run time.
        List<ResolveInfo> resolveList = context.getPackageManager().queryBroadcastReceivers(intent,0);
        if(resolveList == null || resolveList.isEmpty()){
            return false;
        }
        try {
            for (int i = 0; i < resolveList.size(); i++) {
                if ("selvetor.sz.mainfun.service.LocaleChangeReceiver"
                        .equals(resolveList.get(i).activityInfo.name)
                        &&"selvetor.sz.mainfun".equals(resolveList.get(i).activityInfo.packageName)) {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; the catch turns that into a false return.
                    unregisterReceiver(br);
                    return true;
                }
            }
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String locationAddr = location.getAddrStr();
            // Fixes without an address are dropped whole, so the stored coordinates and address
            // always come from the same fix.
            if (TextUtils.isEmpty(locationAddr)) {
                return;
            }
            //百度地图转谷歌
            LatLng geoPoint = new LatLng(location.getLatitude(), location.getLongitude());
            // The converted point is computed for every fix but stored only when Config.language
            // is not "zh".
            LatLng latLng = MapUtil.BD09ToGCJ02(geoPoint);
            SharedPreferencesUtils.putString("device_address", locationAddr);
            // When Config.language is "zh", the raw coordinates from the fix are stored; otherwise
            // the BD09ToGCJ02 result is stored.
            if (Config.language.equals("zh")) {
                SharedPreferencesUtils.putString("longitude", String.valueOf(location.getLongitude()));
                SharedPreferencesUtils.putString("latitude", String.valueOf(location.getLatitude()));
            } else {
                SharedPreferencesUtils.putString("longitude", String.valueOf(latLng.longitude));
                SharedPreferencesUtils.putString("latitude", String.valueOf(latLng.latitude));
            }
            // Event 2022 carries the address string to subscribers.
            EventBusUtils.post(new ViewEvent<>(2022).setMessage(location.getAddrStr()));
        }
    }

    /**
     * 打开其他功能浮窗提示
     *
     * @param isNotConnect 是否是断开链接
     * @param mac          设备Mac地址
     */
    private void initFloatWindow(boolean isNotConnect, final String mac) {
        // The device is looked up by MAC to supply the name shown in the message.
        final AntilostDeviceBean deviceBean = ControlModel.getInstance().getUseDevice(mac);
        final View floatWindow = LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.dialog_float_window, null);
        // The view carries the tag it was built with, so the click handler closes this window even
        // after mTagFloatWin has moved on.
        floatWindow.setTag(mTagFloatWin);
        final TextView txtTitle = floatWindow.findViewById(R.id.txt_title);
        final TextView txtMsg = floatWindow.findViewById(R.id.txt_msg);

        final AppCompatTextView posBtn = floatWindow.findViewById(R.id.tv_pos);
        final AppCompatTextView negBtn = floatWindow.findViewById(R.id.tv_neg);
        // A disconnect alert shows the positive button and a grey-style negative one. A call alert
        // hides the positive button, leaving only the dismiss button.
        txtTitle.setText(isNotConnect ? R.string.disconnect_connect : R.string.str_call_tip);
        txtMsg.setText(isNotConnect ? deviceBean.getDeviceName() + getString(R.string.disconnect_connect) : deviceBean.getDeviceName() + getString(R.string.call_device));
        posBtn.setVisibility(isNotConnect ? View.VISIBLE : View.GONE);
        negBtn.setTextColor(getResources().getColor(isNotConnect ? R.color.result_view : R.color.blue_auxiliary_007aff));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button opens the map screen for the device with isOnline false
                // and posts event 2101 with the MAC. Both buttons then post CLOSE_WARNING and hide
                // and destroy the window.
                if (v.getId() == R.id.tv_pos) {
                    startActivity(new Intent(MainActivity.this, BaiduMapActivity.class).putExtra("deviceMac", mac).putExtra("isOnline", false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    EventBusUtils.post(new ViewEvent<>(2101).setMessage(mac));
                }
                EventBusUtils.post(new ViewEvent<>(EventsID.CLOSE_WARNING).setMessage(mac));
                FloatWindow.get(String.valueOf(floatWindow.getTag())).hide();
                FloatWindow.get(String.valueOf(floatWindow.getTag())).destory();
            }
        };
        posBtn.setOnClickListener(listener);
        negBtn.setOnClickListener(listener);
        // Builds a screen-sized window that also shows over the desktop, registered under the
        // string form of mTagFloatWin; the caller shows it.
        FloatWindow
                .with(MyApplication.getAppContext())
                .setView(floatWindow)
                .setHeight(ScreenUtils.getScreenHeight(this))
                .setWidth(ScreenUtils.getScreenWidth(this))
                .setMoveType(1)
                .setPermissionListener(new com.selvetor.sz.common.view.floatwindow.PermissionListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail() {
                    }
                })
                .setTag(String.valueOf(mTagFloatWin))
                .setDesktopShow(true)
                .build();
    }

    @Subscribe
    public void onEventMainThread(ViewEvent event) {
        // Events with unlisted ids are ignored.
        switch (event.getEvent()) {
            case 1028:
                //view 层调起商店
                mShopFragment.closeDialog();
                switchFragment(mShopFragment);
                break;
            case 1029:
                //去添加设备
                startActivity(DeviceTypeActivity.makeIntent(this));
                break;
            case 2046:
                //申请GPS权限，并打开GPS
                String msg = event.getMessage();
                checkGpsPermissions(msg);
                break;
            case 2090:
                //显示打电话的浮窗提示
                mTagFloatWin++;
                // what == 0 selects the disconnect alert; any other value selects the call alert.
                boolean isNotConnect = event.getWhat() == 0 ? true : false;
                initFloatWindow(isNotConnect, event.getMessage());
                // Looked up under the tag that initFloatWindow just registered. For example,
                // mTagFloatWin going from 0 to 1 builds and shows window "1".
                FloatWindow.get(String.valueOf(mTagFloatWin)).show();
                break;
            case 2092:
                //申请读取消息,申请过，直接返回
                if (mIsApplyNotifyPer) return;
                mIsApplyNotifyPer = true;
                // Uses the platform constant from API 22 upward, and a literal action string below
                // that.
                Intent intent1 = new Intent(Build.VERSION.SDK_INT >= 22 ? Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS : "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                // The result is handled in onActivityResult under REQUEST_CODE_OPEN_NOTIFICATION.
                startActivityForResult(intent1, REQUEST_CODE_OPEN_NOTIFICATION);
                break;
            case 2093:
                //重新开启浮窗权限，随后继续申请
                mIsApplyFloatPer = false;
            case 2091:
                //申请过或系统低于 6.0 时不再申请浮窗权限
                if (mIsApplyFloatPer || Build.VERSION.SDK_INT < 23) return;
                mIsApplyFloatPer = true;
                DialogUtils.showBaseViewDialog(ActivityCollector.getTopActivity(), com.selvetor.sz.common.utils.Utils.getApplyFloatView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When RomUtil.isVivo() is true, the user goes to the screen opened by
                        // Utils.toSetting; otherwise to the overlay-permission page for this
                        // package.
                        if (RomUtil.isVivo()) {
                            com.selvetor.sz.common.utils.Utils.toSetting(getBaseActivity());
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }
                        // CLOSE_WARNING is posted with an empty message here, unlike the MAC sent
                        // from the floating window.
                        EventBusUtils.post(new ViewEvent<>(EventsID.CLOSE_WARNING).setMessage(""));
                        DialogUtils.dismiss();
                    }
                }), false);
                break;
            case 2097:
                //申请读取短信的权限
                requestSmsPermission();
                break;
            case 2081:
                // Logs in again with the number and password saved in private preferences; a
                // missing entry is sent as an empty string.
                SharedPreferences prefs = getSharedPreferences("USER_LOCAL_SAVE_KEY", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap();
                params.put("PhoneNum", prefs.getString("LOCAL_USER_NO", ""));
                params.put("PassWord", prefs.getString("LOCAL_USER_PWD", ""));
                HttpUtils.post(Config.URL + "User/UserLoginNew", params, new MHttpCallBack() {
                    @Override
                    public void onSuccess(String result) {

                        // On success, MainActivity is started with switch_tab 0, which onNewIntent
                        // treats as a request for the device tab. Failure is ignored.
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        intent.putExtra("switch_tab", 0);
                        MainActivity.this.startActivity(intent);
                    }
                    @Override
                    public void onFailure(int code, String message, String result) {
                    }
                });
                break;
            case 2062:
                // The event data must be the image URL as a String.
                final String url = (String) event.getData();
                Glide.with(this)
                        .asBitmap()
                        .load(url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                Logger.d(TAG, "广告图已缓存 url：" + url);
                                // The decoded bitmap is stored in preferences under its URL; a
                                // failed load produces no callback and stores nothing.
                                SharedPreferencesUtils.putBitmap(url, bitmap);
                            }
                        });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mMeFragment != null) {
            // Every result is also passed to mMeFragment, whatever the request code.
            mMeFragment.onActivityResult(requestCode, resultCode, data);
        }
        // After the notification-access screen returns, notifications start only if access is now
        // enabled.
        if (requestCode == REQUEST_CODE_OPEN_NOTIFICATION && Utils.isNotificationEnabled(this)) {
            Utils.startNotification(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 is the default, so intents without "switch_tab" leave the tab unchanged.
        if (intent.getIntExtra("switch_tab", -1) == 0 ) {
            mBottomNav.setSelectedItemId(R.id.nav_device);
        }
    }
}
