/*
 * Shows a three-tab list of advertising jobs for one or two LED devices, identified by the MAC and
 * RightMac intent extras, and forwards distance, price and level filters to the fragment of the
 * visible tab. On start it asks for location permission, takes a single location fix, shows the
 * city and uploads the coordinates once, and fetches display flags from the server. Bluetooth
 * notifications from either device arrive as EventBus event 2030 and are decoded by handleData
 * into events 1012, 1038 or 1018. Event 1012 refetches the received-ads list and marks every entry
 * for that device as finished. Event 1005 closes the connect dialog.
 */
package com.selvetor.sz.blesdk.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.clj.fastble.data.BleDevice;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.selvetor.sz.blesdk.R;
import selvetor.sz.mainfun.entity.CustomTabEntity;
import com.selvetor.sz.blesdk.entity.ReceiveAdvertisment;
import com.selvetor.sz.blesdk.entity.TabEntity;
import com.selvetor.sz.blesdk.fragment.FinishAdvertisingFragment;
import com.selvetor.sz.blesdk.fragment.NewAdvertisingLibraryFragment;
import com.selvetor.sz.blesdk.fragment.NewReceiveFragment;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.listener.OnTabSelectListener;
import selvetor.sz.mainfun.view.CommonTabLayout;
import com.selvetor.sz.blesdk.view.popWindow.GradePopWindow;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.view.TitleBarView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptAdvertisingActivity extends BaseActivity implements BDLocationListener, OnPermissionCallback {

    private TitleBarView advertsing_tb;
    private CommonTabLayout comtab_view;
    /**
     * Tab entries built in initView from Title_id, in the same order as the fragment indexes 0 to
     * 2 used by setChioceItem and setSelectorFragment.
     */
    ArrayList<CustomTabEntity> mTabEntities;
    /**
     * String ids of the three tab titles; the array length sets how many tabs initView creates.
     */
    private int[] Title_id = {R.string.come_money, R.string.makeing_money, R.string.maked_money};
    private TextView advertising_juli, advertising_jiage, advertising_dengji;
    private LinearLayout advertising_julill, advertising_jiagell, advertising_dengjill;
    private NewAdvertisingLibraryFragment fragment1;
    private NewReceiveFragment fragment2;
    private FinishAdvertisingFragment fragment3;
    /**
     * Left device address from the intent; it stays empty when the extra is missing or empty, and
     * empty addresses are skipped by getLedState and onActivityResult.
     */
    public String MAC = "";
    /**
     * Sort directions that each click toggles between 1 and 2; both start at 2, so the first click
     * on either sort control sends 1.
     */
    private int DistanceOrder = 2, PriceOrder = 2;
    /**
     * Level filter picked in the grade popup: empty means all levels, otherwise one of "V1" to
     * "V6".
     */
    private String LevelKey = "";
    private GradePopWindow gradePopWindow;
    private String mDeviceName;

    public LocationClient mLocationClient = null;
    private TextView advertising_location;
    /**
     * Right device address; getLedState falls back to it when MAC is empty.
     */
    public String RightMac = "";

    /**
     * Request code that onActivityResult matches to recognise the result of the Bluetooth enable
     * prompt.
     */
    private int REQUEST_ENABLE_BT = 1001;
    /**
     * One waiting dialog reused by createDialog and closed when event 1005 arrives.
     */
    private WaitingDialog mWaitingDialog = null;
    private boolean isFirst = true; //第一次才上传用户位置

    public String SampleName = "";
    /**
     * Set true in onResume and false in onStop, so it reflects whether this screen is in the
     * foreground.
     */
    public boolean isNeedMonitor = true;
    /**
     * First taken from the intent extras, then overwritten by getLedState when the server answers
     * with rType 0.
     */
    public int IsOpenRestState, ShowStepNumber;

    /**
     * Rebuilt on every getCurrentlyReceivedId reply; each entry keeps a device address, stored as
     * its device name, and the RevId used to mark that job finished.
     */
    public ArrayList<ReceiveAdvertisment> ReceiveAdvertismenting_List;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved support-fragment state stops the FragmentManager from restoring old
        // fragments, so setChioceItem creates fresh ones rather than adding copies next to
        // restored ones.
        if (savedInstanceState != null) {//系统因内存不足杀掉fragment恢复fragment
            savedInstanceState.remove("android:support:fragments");
        }
        setContentView(R.layout.activity_accept_advertising);
        // Intent extras are copied into fields before super.onCreate, so any setup the base class
        // runs during creation already sees the addresses and flags.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("MAC"))) {
            MAC = getIntent().getStringExtra("MAC");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("RightMac"))) {
            RightMac = getIntent().getStringExtra("RightMac");
        }
        // Only the first tab's fragment receives this name, through setData in setChioceItem.
        mDeviceName = getIntent().getStringExtra("deviceName");
        SampleName = getIntent().getStringExtra("SampleName");
        // Bundle.getInt returns 0 when the key is absent, so both flags default to 0.
        IsOpenRestState = getIntent().getExtras().getInt("IsOpenRestState");
        ShowStepNumber = getIntent().getExtras().getInt("ShowStepNumber");
        super.onCreate(savedInstanceState);
        //权限验证
        checkPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen refreshes the received list with isFinish false, so nothing
        // is marked finished here.
        isNeedMonitor = true;
        getCurrentlyReceivedId(false, "");
    }

    /**
     * 获取灯显示状态
     */
    private void getLedState() {
        // Sends the stored phone number and one device address, preferring MAC over RightMac; when
        // both are empty the Mac parameter is left out.
        Map<String, String> map = new HashMap<>();
        String num = AppSettings.getPrefString(AcceptAdvertisingActivity.this, "PhoneNum", "");
        map.put("Phone", num);
        if (!TextUtils.isEmpty(MAC)) {
            map.put("Mac", MAC);
        } else if (!TextUtils.isEmpty(RightMac)) {
            map.put("Mac", RightMac);
        }
        map.put("Token", "");

        OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL + "/Bluetooth/GetetLedState")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int rType = jsonObject.getInt("rType");
                            // Only a reply with rType 0 updates the flags; optInt yields 0 for a
                            // missing key, so an absent field resets that flag to 0. Network
                            // errors are ignored, which keeps the intent values.
                            if (rType == 0) {
                                JSONObject jsonData = jsonObject.getJSONObject("rData");
                                ShowStepNumber = jsonData.optInt("ShowStepNumber");
                                IsOpenRestState = jsonData.optInt("IsOpenRestState");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * If Bluetooth is off, it asks the system to enable it, and the answer comes back through
     * onActivityResult. If Bluetooth is on and the device is not connected, it shows the connect
     * dialog. Dashes become colons before the check, e.g. "AA-BB-CC" becomes "AA:BB:CC".
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    private void Reconnect(String Mac) {
        if (!FastBleUtils.create().isOpen()) {//蓝牙没打开
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            if (!FastBleUtils.create().isConnected(Mac.replaceAll("-", ":"))) {
                createDialog();
            }
        }
    }

    /**
     * Reuses the single dialog: an existing one is dismissed and then shown again with the same
     * settings. The key listener is set again on each call.
     */
    private void createDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(this);
            mWaitingDialog.setIsClick(true);
            mWaitingDialog.setWaitText(getString(R.string.str_connect_led));
            if (!mWaitingDialog.isShowing()) {
                mWaitingDialog.show();
            }
        } else {
            mWaitingDialog.dismiss();
            mWaitingDialog.setIsClick(true);
            mWaitingDialog.setWaitText(getString(R.string.str_connect_led));
            if (!mWaitingDialog.isShowing()) {
                mWaitingDialog.show();
            }
        }
        mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Only the search key closes the dialog here.
                if (KeyEvent.KEYCODE_SEARCH == i) {
                    if (mWaitingDialog != null) {
                        mWaitingDialog.dismiss();
                    }
                }
                // Returning false leaves every key, the search key included, to the dialog's
                // normal handling.
                return false;
            }
        });
    }

    /**
     * 权限验证
     */
    private static final String[] MULTI_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Helper created in checkPermissions; it reports back through the OnPermissionCallback methods
     * at the end of this class.
     */
    private PermissionHelper mPermissionHelper;


    /**
     * Requests both coarse and fine location at once.
     */
    private void checkPermissions() {
        mPermissionHelper = PermissionHelper.getInstance(this);
        mPermissionHelper.request(MULTI_PERMISSIONS);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        // Tab entries must exist before setTabData, and the views must be found before
        // initLocation and setChioceItem use advertising_location and comtab_view.
        mTabEntities = new ArrayList<>();
        ReceiveAdvertismenting_List = new ArrayList<>();
        for (int i = 0; i < Title_id.length; i++) {
            mTabEntities.add(new TabEntity(getString(Title_id[i]), 0, 0));
        }
        advertsing_tb = (TitleBarView) findViewById(R.id.advertsing_tb);
        comtab_view = (CommonTabLayout) findViewById(R.id.comtab_view);
        advertising_juli = (TextView) findViewById(R.id.advertising_juli);
        advertising_jiage = (TextView) findViewById(R.id.advertising_jiage);
        advertising_dengji = (TextView) findViewById(R.id.advertising_dengji);
        advertising_julill = (LinearLayout) findViewById(R.id.advertising_julill);
        advertising_jiagell = (LinearLayout) findViewById(R.id.advertising_jiagell);
        advertising_dengjill = (LinearLayout) findViewById(R.id.advertising_dengjill);
        advertising_location = (TextView) findViewById(R.id.advertising_location);
        comtab_view.setTabData(mTabEntities);
        initLocation();
        // Shows the first tab before the listeners are attached, so this first selection goes
        // through setChioceItem directly.
        setChioceItem(0);
        initListener();
        // Runs once per view setup; the reply can later replace the flags read from the intent.
        getLedState();

    }

    /**
     * Does nothing while Bluetooth is on; otherwise it starts the same enable prompt as Reconnect,
     * and onActivityResult handles the result.
     */
    private void inDeviceConnect() {
        if (FastBleUtils.create().isOpen()) {

        } else {//蓝牙没打开
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * The listener is registered before start so that the first fix reaches onReceiveLocation.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(this);
        setLocation(mLocationClient);
        mLocationClient.registerLocationListener(this);
        //开启地图定位
        mLocationClient.start();
    }

    //地图定位设置
    private void setLocation(LocationClient mLocationClient) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式 Hight_Accuracy 高精度 ， Battery_Saving 低功耗 ，Device_Sensors 仅设备(Gps)
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(0); // 设置定位请求间隔，0 表示只定位一次
        option.setIsNeedAddress(true); //设置是否需要地址信息，默认为无地址
        option.setOpenGps(true); // 设置是否打开gps进行定位
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置定位SDK是否在后台服务
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果，默认需要
        // Scan span 0 asks for a single fix, and onReceiveLocation also guards the upload with
        // isFirst.
        mLocationClient.setLocOption(option);
    }


    private void initListener() {
        comtab_view.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each tab switch hides the other fragments and creates the chosen one on first
                // use.
                setChioceItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        //距离排序
        advertising_julill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the direction and sends it with type 0. For example, DistanceOrder 2
                // becomes 1 and setSelectorFragment(0, 1, "") runs; the next click sends 2.
                if (DistanceOrder == 1) {
                    DistanceOrder = 2;
                    setSelectorFragment(0, DistanceOrder, "");
                } else {
                    DistanceOrder = 1;
                    setSelectorFragment(0, DistanceOrder, "");
                }
            }
        });

        //价格排序
        advertising_jiagell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as distance, sent with type 1.
                if (PriceOrder == 1) {
                    PriceOrder = 2;
                    setSelectorFragment(1, PriceOrder, "");
                } else {
                    PriceOrder = 1;
                    setSelectorFragment(1, PriceOrder, "");
                }
            }
        });


        //等级筛选
        advertising_dengjill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup content animates upward by the row height plus 50 pixels; a row 120
                // pixels high gives a target offset of -170.
                int menuViewHeight = -advertising_dengjill.getHeight() - 50;
                TranslateAnimation showAnim = new TranslateAnimation(0, 0, 0, menuViewHeight);
                // A new popup is built on each click and receives itemsOnClick and both device
                // addresses.
                gradePopWindow = new GradePopWindow(AcceptAdvertisingActivity.this, itemsOnClick, MAC, RightMac);
                gradePopWindow.showAtLocation(advertising_dengjill);

                gradePopWindow.getContentView().startAnimation(showAnim);
            }
        });

    }

    /**
     * Level rows only store LevelKey and highlight the row at the same index (0 for all, 1 to 6
     * for V1 to V6). Both level_cancel and level_sure send the stored key to the visible fragment
     * with type 2 and mode 0, then close the popup.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.all_level_ll) {
                LevelKey = "";
                gradePopWindow.ResetLevel(0);
            } else if (id == R.id.v1_level_ll) {
                LevelKey = "V1";
                gradePopWindow.ResetLevel(1);
            } else if (id == R.id.v2_level_ll) {
                LevelKey = "V2";
                gradePopWindow.ResetLevel(2);
            } else if (id == R.id.v3_level_ll) {
                LevelKey = "V3";
                gradePopWindow.ResetLevel(3);
            } else if (id == R.id.v4_level_ll) {
                LevelKey = "V4";
                gradePopWindow.ResetLevel(4);
            } else if (id == R.id.v5_level_ll) {
                LevelKey = "V5";
                gradePopWindow.ResetLevel(5);
            } else if (id == R.id.v6_level_ll) {
                LevelKey = "V6";
                gradePopWindow.ResetLevel(6);
            } else if (id == R.id.level_cancel) {
                setSelectorFragment(2, 0, LevelKey);
                gradePopWindow.dismiss();
            } else if (id == R.id.level_sure) {
                setSelectorFragment(2, 0, LevelKey);
                gradePopWindow.dismiss();
            }
        }
    };

    /**
     * 调用fragment方法
     *
     * @param type 排序要求（距离、价格、等级）
     * @param mode 顺序
     */
    private void setSelectorFragment(int type, int mode, String LevelKey) {
        // Forwards the filter only to the fragment of the current tab, and only if it has been
        // created; the callers use type 0 for distance, 1 for price and 2 for level.
        if (fragment1 != null && comtab_view.getCurrentTab() == 0) {
            fragment1.setFilterListener(type, mode, LevelKey);
        } else if (fragment2 != null && comtab_view.getCurrentTab() == 1) {
            fragment2.setFilterListener(type, mode, LevelKey);
        } else if (fragment3 != null && comtab_view.getCurrentTab() == 2) {
            fragment3.setFilterListener(type, mode, LevelKey);

        }

    }


    @Override
    public void onClick(View v) {

    }


    /**
     * 改变fragment答应界面
     */
    public void setChioceItem(int index) {
        // Hides every created fragment, creates the chosen one on first use, adds it to the shared
        // container ll_fragment2 and shows it. An index outside 0 to 2 leaves all fragments
        // hidden.
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        hideFragments(fTransaction);

        switch (index) {

            case 0:
                if (fragment1 == null) {
                    // Only this fragment receives the device addresses and name.
                    fragment1 = new NewAdvertisingLibraryFragment(this);
                    fragment1.setData(MAC, RightMac, mDeviceName);
                    fTransaction.add(R.id.ll_fragment2, fragment1);
                }

                fTransaction.show(fragment1);
                break;
            case 1:
                if (fragment2 == null) {
                    fragment2 = new NewReceiveFragment(this);
                    fTransaction.add(R.id.ll_fragment2, fragment2);
                }
                fTransaction.show(fragment2);
                break;
            case 2:
                if (fragment3 == null) {
                    fragment3 = new FinishAdvertisingFragment(this);
                    fTransaction.add(R.id.ll_fragment2, fragment3);
                }
                fTransaction.show(fragment3);
                break;

        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, where a plain commit would throw.
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏在切换之前显示的fragment
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // Null checks are needed because fragments are created only when their tab is first
        // opened.
        if (fragment1 != null) {
            fragmentTransaction.hide(fragment1);
        }
        if (fragment2 != null) {
            fragmentTransaction.hide(fragment2);
        }
        if (fragment3 != null) {
            fragmentTransaction.hide(fragment3);
        }

    }


    /**
     * Sends the coordinates as decimal strings, e.g. 22.5 and 113.9 become "22.5" and "113.9".
     * Success refreshes the first tab's list, a non-zero rType shows a persistent snackbar, and a
     * network error shows a toast.
     */
    private void UploadUserLocation(double lat, double lon) {

        Map<String, String> map = new HashMap<>();
        //用户手机号
        String num = AppSettings.getPrefString(this, "PhoneNum", "");
        map.put("PhoneNum", num);

        map.put("Lat", lat + "");//用户手机纬度
        map.put("Lng", lon + "");//用户手机经度

        map.put("MapType", "0");
        map.put("Token", "");
        OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL + "Led/UploadUserLocation")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AcceptAdvertisingActivity.this, getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int rType = jsonObject.optInt("rType");
                            if (rType == 0) {
                                if (fragment1 != null) {
                                    fragment1.recyclerview.refresh();
                                }
                            } else {
                                showApplySnackbar();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showApplySnackbar() {
        // LENGTH_INDEFINITE keeps the message on screen until it is dismissed; it is attached to
        // the window's content view.
        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.str_fails_location, Snackbar.LENGTH_INDEFINITE).setActionTextColor(getResources().getColor(R.color.main_color_098dbe));
        View view = snackbar.getView();
        //修改背景颜色
        view.setBackgroundColor(getResources().getColor(R.color.white_trans_50));
        snackbar.show();
    }

    @Override
    public void initData() {
        // Only checks that Bluetooth is on and asks the user to enable it if it is not.
        inDeviceConnect();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared when the screen leaves the foreground; set again in onResume.
        isNeedMonitor = false;
    }


    /**
     * Frames shorter than 2 bytes are ignored. A first byte of 0x02 needs at least 3 bytes, and
     * bytes 1 and 2 must both be 0x46 to post 1012. Otherwise a first byte of 0x04 posts 1038 when
     * byte 1 is 0x35, or 1018 when it is 0x45. A 2-byte frame starting 0x02 matches neither case.
     * The address goes out with dashes, e.g. "AA:BB" as "AA-BB".
     */
    public void handleData(String Mac, byte[] data) {
        if (data != null && data.length >= 2) {
            if (data[0] == 0x02 && data.length >= 3) {
                if (data[1] == 0x46 && data[2] == 0x46) {
                    if (!TextUtils.isEmpty(Mac)) {
                        EventBus.getDefault().post(new ViewEvent<String>(1012).setMessage(Mac.replaceAll(":", "-")));
                    }
                }
            } else {
                // Both operands of the non-short-circuit & read indexes 0 and 1, which the length
                // check above guarantees.
                if ((data[0] == 0x04 ? true : false) & (data[1] == 0x35 ? true : false)) {
                    //重置成功
                    EventBus.getDefault().post(new ViewEvent<String>(1038).setMessage(Mac.replaceAll(":", "-")));
                } else {
                    if ((data[0] == 0x04 ? true : false) & (data[1] == 0x45 ? true : false)) {
                        EventBus.getDefault().post(new ViewEvent<String>(1018).setMessage(Mac.replaceAll(":", "-")));
                    }
                }
            }
        }

    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent event) {
        // The subscriber is sticky, so the most recent sticky event posted before subscription is
        // also delivered. Event 1012 carries the dashed address from handleData.
        if (event.getEvent() == 1012) {
            //广播开锁成功
            getCurrentlyReceivedId(true, event.getMessage());
        } else if (event.getEvent() == 1005) {
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        } else if (event.getEvent() == 2030) {
            NotifyDataBean bean = (NotifyDataBean) event.getData();
            BleDevice device = bean.getBleDevice();
            // Notifications from other devices are dropped; both stored addresses go through
            // formatMac before being compared with the device address.
            if (TextUtils.equals(device.getMac(), FastBleUtils.create().formatMac(MAC)) || TextUtils.equals(device.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                handleData(device.getMac(), bean.getData());
            }
        }
    }

    /**
     * Fetches the first 100 received jobs and rebuilds the list with the entries whose IsWaitRev
     * is 0, keyed by LeftMac, or by RightMac when LeftMac is empty. When isFinish is set, each
     * entry whose address equals DeviceMac is removed from the first fragment's map and reported
     * finished by its RevId, so a device with two matching entries triggers two reports.
     */
    public void getCurrentlyReceivedId(final boolean isFinish, final String DeviceMac) {
        Map<String, String> map = new HashMap<>();
        //用户手机号
        String num = AppSettings.getPrefString(this, "PhoneNum", "");
        map.put("Phone", num);
        map.put("PageSize", "100");
        map.put("PageIndex", "1");
        map.put("GetType", "0");
        map.put("MapType", "0");
        map.put("RightMac", RightMac);
        map.put("LeftMac", MAC);
        map.put("LedSearchRange", "0");
        map.put("PriceOrder", "");
        map.put("LevelKey", "");
        map.put("DistanceOrder", "");//距离排序
        map.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/GetMyRevLedListNew").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // A missing rData or AdList yields "", which makes the JSON constructor throw
                    // before the clear below, so the previous list is kept.
                    JSONObject jsonData = new JSONObject(jsonobject.optString("rData"));
                    JSONArray jarray = new JSONArray(jsonData.optString("AdList"));
                    // Cleared on every parsed reply, so the list holds only the latest server
                    // state.
                    ReceiveAdvertismenting_List.clear();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.optJSONObject(i);
                        if (object.optInt("IsWaitRev") == 0) {
                            if (!TextUtils.isEmpty(object.optString("LeftMac"))) {
                                ReceiveAdvertisment advertisment = new ReceiveAdvertisment();
                                advertisment.setDeviceName(object.optString("LeftMac"));
                                advertisment.setRevId(object.optString("RevId"));
                                ReceiveAdvertismenting_List.add(advertisment);
                            } else {
                                if (!TextUtils.isEmpty(object.optString("RightMac"))) {
                                    ReceiveAdvertisment advertisment = new ReceiveAdvertisment();
                                    advertisment.setDeviceName(object.optString("RightMac"));
                                    advertisment.setRevId(object.optString("RevId"));
                                    ReceiveAdvertismenting_List.add(advertisment);
                                }
                            }
                        }
                    }
                    if (isFinish) {
                        if (ReceiveAdvertismenting_List != null && ReceiveAdvertismenting_List.size() > 0) {
                            for (int j = 0; j < ReceiveAdvertismenting_List.size(); j++) {
                                // DeviceMac arrives with dashes from handleData, so a match needs
                                // the server address in the same dashed form.
                                if (DeviceMac.equals((ReceiveAdvertismenting_List.get(j).getDeviceName()))) {
                                    fragment1.removeLEDMap(DeviceMac);
                                    setFinishAdvertis(ReceiveAdvertismenting_List.get(j).getRevId());
                                }
                            }
                        }
                    }
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts one RevId with the stored phone number; neither the reply nor a network error changes
     * any state in this screen.
     */
    public void setFinishAdvertis(String revId) {

        Map<String, String> map = new HashMap<>();
        //用户手机号
        String num = AppSettings.getPrefString(this, "PhoneNum", "");
        map.put("PhoneNum", num);
        map.put("RevId", revId);
        map.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language).url(Config.URL + "Led/UpdateLedMakeMoneyNew").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    int rType = jsonobject.optInt("rType");
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The city label changes only when the fix includes a city name.
        if (!TextUtils.isEmpty(bdLocation.getCity())) {
            advertising_location.setText(bdLocation.getCity());
        }
        // The isFirst flag limits the upload to the first fix this activity receives.
        if (isFirst) {
            isFirst = false;
            UploadUserLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success it runs Reconnect for each non-empty address; both calls share the single
        // dialog in createDialog. A refusal only shows a toast.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {//打开了蓝牙
                if (!TextUtils.isEmpty(MAC)) {
                    Reconnect(MAC);
                }
                if (!TextUtils.isEmpty(RightMac)) {
                    Reconnect(RightMac);
                }
            } else {
                Toast.makeText(AcceptAdvertisingActivity.this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * All permission callbacks are empty, so granting or declining location access does not change
     * this screen's flow; initView starts the location client in either case.
     */
    @Override
    public void onNoPermissionNeeded() {

    }

    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName) {

    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissionName) {

    }

    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName) {

    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName) {

    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String permissionName) {

    }
}
