/*
 * This activity sets a working interval for a left and right insole pair and can switch both off.
 * It writes the same two-byte commands to both over BLE and reports the chosen values to a
 * backend. initView reads both MACs from the intent. initData fills the minute list, creates the
 * proxy manager (whose bind callback checks Bluetooth and connects both devices) and fetches the
 * current settings when both MACs are set. Picker and sheet actions set a pending flag and write
 * to both sides. Notifications whose first byte is 121 mark a side as acknowledged, and once both
 * sides are, the pending interval is posted to the server.
 */
package com.selvetor.sz.wetshoes.view;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.picker.WheelPicker;

import com.example.bluetoothlibrary.BluetoothManager;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.andBle.ble.AndBleDevice;
import com.selvetor.sz.common.andBle.ble.AndBleProxyManager;
import com.selvetor.sz.common.andBle.ble.ServiceDevManager;
import com.selvetor.sz.common.andBle.ble.bean.AndBleConfig;
import com.selvetor.sz.common.andBle.ble.bean.ConnectionResult;
import com.selvetor.sz.common.andBle.ble.bean.NotifyData;
import com.selvetor.sz.common.andBle.ble.callback.IAndBleDeviceListener;
import com.selvetor.sz.common.andBle.ble.callback.IProxyBindListener;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.ActionSheetDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.wetshoes.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WetSettingActivity extends BaseActivity implements IAndBleDeviceListener {
    /**
     * Shared by both devices: scan timeout 3 and connect timeout 20, in AndBleConfig's units, plus
     * a subscription to the same service/characteristic pair that wrieData writes to and
     * handleData filters on.
     */
    private static final AndBleConfig BLECONFIG = new AndBleConfig()
            .setScanTimeOut(3)
            .setConnectTimeOut(20)
            .addNotificationUUID("0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb");
    private TextView tv_temperature;
    private TextView tv_time;
    private TextView tv_start;
    private LinearLayout ll_temperature;
    private LinearLayout ll_time;
    private LinearLayout ll_start;
    /**
     * Minute choices shown by the picker, filled by getData during initData; handlerTime parses
     * the chosen entry as a byte.
     */
    private List<String> timelist = new ArrayList<>();
    private TipAlertDialog tipAlertDialog;
    private WaitingDialog waitingDialog;
    private WaitingDialog waitingDialog2;
    /**
     * Left device address (mac) and right device address (RightMac), kept in colon form for BLE
     * calls; each server request turns them back into hyphen form.
     */
    private String mac = "";
    private String RightMac = "";
    private int type = -1;
    /**
     * Pending-action flags set by the picker or sheet; sendOutSucessed reads and clears them once
     * both sides have acknowledged.
     */
    private boolean isWenDuChicked = false;
    private boolean isTimeChicked = false;
    private boolean isStartChicked = false;
    /**
     * Per-side acknowledgment flags set by handleData; both are reset together after the pair
     * completes, so the next command needs two fresh acknowledgments.
     */
    private boolean isLeftBindSucessed = false;
    private boolean isRightBindSucessed = false;
    private ActionSheetDialog sheetDialog;
    /**
     * Filled from the GetHumiditySetting response; only HumidityTestInterval and DeviceStats reach
     * the screen.
     */
    private Double MaxHumidity;
    private int HumidityTestInterval;
    private boolean HumidityTestAlarm = false;
    private int DeviceStats = 0;  //设备状态：0 停止（靴垫不启动）;1 启动（靴垫启动）
    private int SportGoal = 0;
    private BluetoothManager bluetoothManager;
    private AndBleProxyManager mBleProxyManager;
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wetsetting_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Both extras are read and hyphens become colons, e.g. 11-22-33-44-55-66 becomes
        // 11:22:33:44:55:66, which is the form passed to the BLE manager and compared in
        // onDeviceChanged.
        mac = getIntent().getStringExtra("MAC").replaceAll("-", ":");
        RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");
        // Two dialogs are kept: waitingDialog covers BLE connecting and waitingDialog2 covers
        // network requests, so each can be hidden by its own callbacks.
        waitingDialog = new WaitingDialog(this);
        waitingDialog2 = new WaitingDialog(this);
        waitingDialog.setWaitText(getResources().getString(R.string.connect_ing));

        ll_temperature = (LinearLayout) findViewById(R.id.ll_temperature);
        ll_start = (LinearLayout) findViewById(R.id.ll_start);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_start = (TextView) findViewById(R.id.tv_start);
        ll_temperature.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_start.setOnClickListener(this);

    }

    @Override
    public void initData() {
        getData();
        // BLE work starts only inside onBind, so nothing connects until the proxy manager reports
        // it is bound.
        mBleProxyManager = new AndBleProxyManager(this, new IProxyBindListener() {
            @Override
            public void onBind() {
                testBleConnect();
            }

            @Override
            public void onUnBind() {

            }

        });
        // The settings request runs alongside BLE binding and needs both addresses, since both are
        // sent as form fields.
        if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(RightMac)) {
            getTemperatureSetting();
        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    private void testBleConnect() {
        // The state callback calls connectBle whenever the adapter reaches STATE_ON. This covers
        // the path where the dialog below turns Bluetooth on, because the dialog itself never
        // connects.
        bluetoothManager = new BluetoothManager(this).setStateChangCallBack(new BluetoothManager.IBluetoothStateChangCallBack() {
            @Override
            public void onStateChang(int state) {
                if (state == BluetoothAdapter.STATE_ON) {
                    connectBle();
                }
            }
        });
        // If Bluetooth is off, the user is asked to turn it on; cancelling leaves both devices
        // unconnected.
        if (!BluetoothManager.BluetoothState()) {
            alertDialog = new AlertDialog(WetSettingActivity.this).builder().setMsg(getString(R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BluetoothManager.openBluetooth();
                            alertDialog.dissmiss();
                        }
                    }).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dissmiss();
                        }
                    });
            alertDialog.show();
        } else {
            connectBle();
        }
    }


    private void getData() {
        // Values are strings for display, but each must parse as a byte because handlerTime sends
        // it as one, so the limit is 127.
        timelist.add("5");
        timelist.add("10");
        timelist.add("15");
        timelist.add("20");
        timelist.add("25");
        timelist.add("30");
    }

    @Override
    public void onClick(View v) {
        // The interval path goes through the picker and waits for device acknowledgments before
        // posting to the server. The shut-down item writes {6, 1} to both sides and posts
        // DeviceStats 0 at once.
        int id = v.getId();
        if (id == R.id.ll_time) {
            handlerTime(timelist);
        } else if (id == R.id.ll_start) {
            sheetDialog = new ActionSheetDialog(WetSettingActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem(getResources().getString(R.string.setting_device_shut_down), ActionSheetDialog.SheetItemColor.Gray,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    isStartChicked = true;
                                    wrieData(new byte[]{6, 1});
                                    setDeviceStats(0);  //与后台交互，设置设备状态
                                }
                            });
            sheetDialog.show();
        }
    }


    @Override
    public void onDeviceChanged(String mac, ConnectionResult result) {
        int code = result.getType();
        switch (code) {
            case ConnectionResult.CHANGE_TYPE_CONNECT_STATE: // 连接状态变化
                int state = (int) result.getValue();
                Log.i("连接状态", state + "");
                if (AndBleDevice.BLE_STATE_CONNECTED == state) {
                    if (mac.equals(this.mac)) {
                        showConnectSucessed(1);
                    } else if (mac.equals(this.RightMac)) {
                        showConnectSucessed(2);
                    }
                    // The connecting dialog is hidden on the first connect from either side, not
                    // after both have connected.
                    waitingDialog.showDialog(false);
                } else if (state == AndBleDevice.BLE_STATE_NO_FINED) {//断开与设备的连接
                    waitingDialog.showDialog(false);
                    if (mac.equals(this.mac)) {

                    } else if (mac.equals(this.RightMac)) {

                    }
                }
                break;
            case ConnectionResult.CHANGE_TYPE_NOTIFY_DATA: // 设备通知数据
                // The value is cast to NotifyData on this branch and to an int on the
                // connect-state branch, so the shape of result.getValue depends on the change
                // type.
                NotifyData notifyData = (NotifyData) result.getValue();
                Log.i("设置返回数据:", "data=" + Arrays.toString(notifyData.getData()));
                if (mac.equals(this.mac)) {
                    handleData(1, notifyData);
                } else if (mac.equals(this.RightMac)) {
                    handleData(2, notifyData);
                }
                break;
            // An RSSI update or an unknown error also hides the connecting dialog, so it is not
            // left open when no connect event arrives.
            case ConnectionResult.CHANGE_TYPE_REMOTE_RSSI:
                waitingDialog.showDialog(false);
                break;
            case ConnectionResult.CHANGE_TYPE_UNKNOWN_ERROR:
                waitingDialog.showDialog(false);
                break;
        }
    }


    private void connectBle() {
        // Listeners are registered for both sides whatever addDevice returns. A side is connected
        // only when its add succeeds; exceeding the device limit shows a toast, and any other
        // return code is only logged.
        if (null != mBleProxyManager) {
            if (null != waitingDialog) {
                waitingDialog.showDialog(true);
            }
            int bRet = mBleProxyManager.addDevice(mac, BLECONFIG);
            int RightRet = mBleProxyManager.addDevice(RightMac, BLECONFIG);
            mBleProxyManager.addDeviceListener(mac, this);
            mBleProxyManager.addDeviceListener(RightMac, this);
            Log.i("添加", "bRet=" + bRet + " ;RightRet=" + RightRet);
            if (ServiceDevManager.ADD_DEVICE_SUCESSED == bRet) {
                mBleProxyManager.connectDevice(mac);
            } else if (ServiceDevManager.ADD_DEVICE_EXCEED_MAX == bRet) {
                Toast.makeText(this, getResources().getString(R.string.str_lyydsx), Toast.LENGTH_SHORT).show();
            }
            if (ServiceDevManager.ADD_DEVICE_SUCESSED == RightRet) {
                mBleProxyManager.connectDevice(RightMac);
            } else if (ServiceDevManager.ADD_DEVICE_EXCEED_MAX == RightRet) {
                Toast.makeText(this, getResources().getString(R.string.str_lyydsx), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void handleData(int kind, NotifyData notifyData) {
        if (null != notifyData) {
            Log.i("数据解析", "data=" + Arrays.toString(notifyData.getData()));
            if ("0000ffe1-0000-1000-8000-00805f9b34fb".equals(notifyData.getNotifyUUID())) {
                // Only notifications from the subscribed characteristic are read. First byte 121
                // counts as an acknowledgment from that side, and first byte 10 carries a minute
                // value in byte 1, so those frames need at least two bytes.
                if (121 == notifyData.getData()[0]) {
                    if (1 == kind) {
                        isLeftBindSucessed = true;
                    } else {
                        isRightBindSucessed = true;
                    }
                    sendOutSucessed(kind);
                } else if (3 == notifyData.getData()[0]) {
                } else if (10 == notifyData.getData()[0]) {
                    byte minite = notifyData.getData()[1];
                    if (1 == kind) {
                        // The minute byte is broadcast as a ViewEvent with code 1008 and the
                        // side's MAC as message, for any EventBus subscriber to pick up.
                        EventBus.getDefault().post(new ViewEvent<Byte>(1008).setWhat(minite).setMessage(mac));
                    } else if (2 == kind) {
                        EventBus.getDefault().post(new ViewEvent<Byte>(1008).setWhat(minite).setMessage(RightMac));
                    }

                }
            }
        }

    }

    private void wrieData(byte[] data) {
        // The same payload goes to both sides on the same service and characteristic. Write
        // results are only logged, and success is judged later by the 121 acknowledgment rather
        // than by these booleans.
        if (null != mBleProxyManager) {
            Log.i("写入数据", "data=" + Arrays.toString(data));
            boolean left_write = mBleProxyManager.write(mac, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb", data);
            boolean right_write = mBleProxyManager.write(RightMac, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb", data);
            Log.i("数据是否写入成功", "left_write=" + left_write + " ;right_write=" + right_write);
        }
    }

    private void showConnectSucessed(int kind) {
        // Builds a side-specific connected toast: the left or right prefix string plus a shared
        // suffix.
        if (1 == kind) {
            Toast.makeText(this, getString(R.string.str_zjsb) + getString(R.string.str_sbljsb), Toast.LENGTH_SHORT).show();
        } else if (2 == kind) {
            Toast.makeText(this, getString(R.string.str_yjsb) + getString(R.string.str_sbljsb), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendOutSucessed(int kind) {
        // Called on every acknowledgment. Example: left acks first, so only the left toast shows.
        // Right acks next, both flags are true, both reset, and if an interval was picked and
        // tv_time is non-empty, setTime posts it. A pending start flag is only cleared, because
        // its server call already ran in onClick.
        if (isLeftBindSucessed && isRightBindSucessed) {
            {
                Log.i("左右脚指令都发送成功", "准备上传数据给后台");
                isLeftBindSucessed = false;
                isRightBindSucessed = false;
                if (isTimeChicked && !TextUtils.isEmpty(tv_time.getText().toString())) {
                    setTime();  //与后台交互，提交工作时长

                    isTimeChicked = false;
                } else if (isStartChicked && !TextUtils.isEmpty(tv_start.getText().toString())) {
                    isStartChicked = false;
                }
            }
        }
        if (1 == kind) {
            Toast.makeText(this, getString(R.string.str_zjsb) + getString(R.string.str_lyzlxfcg), Toast.LENGTH_SHORT).show();
        } else if (2 == kind) {
            Toast.makeText(this, getString(R.string.str_yjsb) + getString(R.string.str_lyzlxfcg), Toast.LENGTH_SHORT).show();
        }
    }


    private void handlerTime(List<String> timelist) {
        // The picker shows timelist; confirming through the custom header writes {4, minutes},
        // e.g. choosing "20" sends {4, 20}.
        final SinglePicker<String> picker = new SinglePicker<>(this, timelist);
        picker.setHeaderView(getPackerHeadView(picker, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimeChicked = true;
                // tv_time is updated before the write, so setTime later reads this value back from
                // the label rather than from the picker.
                tv_time.setText(picker.getSelectedItem() + getResources().getString(R.string.str_mintue));
                byte minite = Byte.valueOf(picker.getSelectedItem());
                Log.i("写入时间的数据", "data=" + minite);
                wrieData(new byte[]{4, minite});
            }
        }));
        // Preselects the current value by stripping the minute suffix from tv_time, e.g. "15" plus
        // the suffix gives "15", which matches an entry. A value not in the list, such as an
        // interval of 7 from the server, selects nothing here.
        if (!TextUtils.isEmpty(tv_time.getText().toString())) {
            for (String s : timelist) {
                String minu = tv_time.getText().toString().replace(getResources().getString(R.string.str_mintue), "");
                if (minu.equals(s)) {
                    picker.setSelectedItem(s);
                    break;
                }
            }
        } else {
            picker.setSelectedItem(timelist.get(0));
        }

        picker.setDividerRatio(0f);
        picker.setLabel(getResources().getString(R.string.str_mintue));//添加在文本后面
        picker.setCycleDisable(true);//是否禁用循环
        picker.setTextColor(getResources().getColor(R.color.secondary_color_666666));
        picker.setTextSize(14);
        picker.setDividerColor(getResources().getColor(R.color.alertdialog_line));
        // Picker height is 28% of the screen height.
        picker.setHeight((int) (picker.getScreenHeightPixels() * 0.28f));
        picker.show();
    }

    private View getPackerHeadView(final WheelPicker picker, final View.OnClickListener complete_listener) {
        // Replaces the picker header. Cancel only dismisses, while complete runs the caller's
        // listener first, so getSelectedItem is read while the picker is still shown.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_leave_type_picker_heads, null);
        View text_view_cancel = headView.findViewById(R.id.text_view_cancel);
        text_view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
            }
        });
        View text_view_complete = headView.findViewById(R.id.text_view_complete);
        text_view_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (complete_listener != null) {
                    complete_listener.onClick(v);
                }
                picker.dismiss();
            }
        });
        return headView;
    }

    // 设置设备工作时长
    private void setTime() {
        // Posts the interval parsed from tv_time, e.g. "20" plus the suffix becomes Interval=20,
        // together with the phone number and both MACs in hyphen form. Both rType branches hide
        // the dialog and toast the server message; a JSONException is only printed.
        waitingDialog2.showDialog(true);
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        map.put("Interval", (Integer.valueOf(tv_time.getText().toString().replace(getResources().getString(R.string.str_mintue), ""))) + "");
        map.put("RightMac", RightMac.replaceAll(":", "-"));
        map.put("LeftMac", mac.replaceAll(":", "-"));
        PostFormBuilder postFormBuilder = OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL + "Shoes/SetHumidityInterval");
        postFormBuilder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (waitingDialog2 != null && waitingDialog2.isShowing()) {
                    waitingDialog2.showDialog(false);
                }
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    int rType = new JSONObject(response).optInt("rType");
                    String rMessage = new JSONObject(response).optString("rMessage");
                    if (rType == 0) {
                        if (waitingDialog2 != null && waitingDialog2.isShowing()) {
                            waitingDialog2.showDialog(false);
                        }
                        Toast.makeText(WetSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        if (waitingDialog2 != null && waitingDialog2.isShowing()) {
                            waitingDialog2.showDialog(false);
                        }
                        Toast.makeText(WetSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    //获取当前温度设置
    private void getTemperatureSetting() {
        // rData is a JSON string nested inside the response. HumidityTestAlarm uses optBoolean,
        // but the other fields use get methods, which throw JSONException when a field is missing
        // and send control to the catch. DeviceStats 0 shows the shut-down label and 1 shows the
        // on label; any other value leaves tv_start unchanged.
        waitingDialog2.showDialog(true);
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        map.put("RightMac", RightMac.replaceAll(":", "-"));
        map.put("LeftMac", mac.replaceAll(":", "-"));
        PostFormBuilder postFormBuilder = OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL + "Shoes/GetHumiditySetting");
        postFormBuilder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (waitingDialog2 != null && waitingDialog2.isShowing()) {
                    waitingDialog2.showDialog(false);
                }
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    int rType = new JSONObject(response).optInt("rType");
                    String rMessage = new JSONObject(response).optString("rMessage");
                    String rData = new JSONObject(response).optString("rData");
                    Log.i("恒温鞋获取设置信息返回数据", "data=" + rData);
                    if (rType == 0) {
                        if (waitingDialog2 != null && waitingDialog2.isShowing()) {
                            waitingDialog2.showDialog(false);
                        }
                        if (!TextUtils.isEmpty(rData)) {
                            HumidityTestAlarm = new JSONObject(rData).optBoolean("HumidityTestAlarm");
                            MaxHumidity = new JSONObject(rData).getDouble("MaxHumidity");
                            HumidityTestInterval = new JSONObject(rData).getInt("HumidityTestInterval");
                            DeviceStats = new JSONObject(rData).getInt("DeviceStats");
                            SportGoal = new JSONObject(rData).getInt("SportGoal");
                            tv_time.setText(HumidityTestInterval + getResources().getString(R.string.str_mintue));
                            if (DeviceStats == 0) {
                                tv_start.setText(getResources().getString(R.string.setting_device_shut_down));
                            } else if (1 == DeviceStats) {
                                tv_start.setText(getResources().getString(R.string.str_kj));
                            }

                        }
                        Toast.makeText(WetSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        if (waitingDialog2 != null && waitingDialog2.isShowing()) {
                            waitingDialog2.showDialog(false);
                        }
                        Toast.makeText(WetSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    // 设置设备当前状态
    private void setDeviceStats(int DeviceStats) {
        // The parameter shadows the field, so the field is not updated. On rType 0 the label is
        // set to the shut-down text whatever was sent, which matches the only caller, onClick,
        // passing 0.
        waitingDialog2.showDialog(true);
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        map.put("DeviceStats", DeviceStats + "");
        map.put("RightMac", RightMac.replaceAll(":", "-"));
        map.put("LeftMac", mac.replaceAll(":", "-"));
        PostFormBuilder postFormBuilder = OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL + "Shoes/SetDeviceStats");
        postFormBuilder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (waitingDialog2 != null && waitingDialog2.isShowing()) {
                    waitingDialog2.showDialog(false);
                }
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    int rType = new JSONObject(response).optInt("rType");
                    String rMessage = new JSONObject(response).optString("rMessage");
                    if (rType == 0) {
                        if (waitingDialog2 != null && waitingDialog2.isShowing()) {
                            waitingDialog2.showDialog(false);
                        }
                        tv_start.setText(getResources().getString(R.string.setting_device_shut_down));
                        Toast.makeText(WetSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        if (waitingDialog2 != null && waitingDialog2.isShowing()) {
                            waitingDialog2.showDialog(false);
                        }
                        Toast.makeText(WetSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Listeners for both MACs are removed before release, mirroring their registration in
     * connectBle. bluetoothManager is null when the proxy never bound, hence its check.
     */
    @Override
    protected void onDestroy() {
        mBleProxyManager.removeAdviceListener(mac, this); //请保持设备监听的对称性，即在添加监听器与移除监听器的范围要在一个类里
        mBleProxyManager.removeAdviceListener(RightMac, this);
        mBleProxyManager.release();
        if (null != bluetoothManager) {
            bluetoothManager.release();
        }
        super.onDestroy();
    }
}
