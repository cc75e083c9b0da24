/*
 * Settings screen for two BLE devices addressed by mac and RightMac, which talks to the devices
 * over BLE and to a server over HTTP. initData fills the interval choices and binds the BLE proxy
 * service, whose onBind leads through testBleConnect to connectBle for both addresses; when both
 * addresses are present it also loads the current settings from Shoes/GetWeightSetting into the
 * text views. Row clicks open FootDifferenceAct, open an interval picker or offer a shut-down
 * sheet item; interval and shut-down commands are written to both devices. onDeviceChanged routes
 * the devices' notifications into handleData, and an acknowledgement from the mac device lets
 * sendOutSucessed post the picked interval to the server. The isTimeChicked and isStartChicked
 * flags carry a pending request across that round trip, and onDestroy detaches the listeners
 * before releasing the BLE managers.
 */
package com.selvetor.sz.monitorshoes.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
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
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.ActionSheetDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.monitorshoes.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as IAndBleDeviceListener for both addresses in connectBle, so a single
 * onDeviceChanged receives the events of both devices and tells them apart by its address
 * argument.
 */
public class MonitorSettingActivity extends BaseActivity implements IAndBleDeviceListener {

    /**
     * One static config shared by both devices: addDevice is called with it for mac and RightMac,
     * and the service/characteristic pair it registers for notifications is the same pair that
     * wrieData writes to and handleData checks.
     */
    private static final AndBleConfig BLECONFIG = new AndBleConfig().setScanTimeOut(3).setConnectTimeOut(20)
            .addNotificationUUID("0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb");
    private AndBleProxyManager mBleProxyManager;
    /**
     * waitingDialog covers the BLE connection phase and is closed by onDeviceChanged;
     * waitingDialog2 covers each server request and is closed in that request's callbacks.
     */
    private WaitingDialog waitingDialog,waitingDialog2;
    private LinearLayout ll_temperature,ll_start,ll_ydmb,ll_time;
    private TextView tv_temperature,tv_time,tv_start,tv_ydmb;
    /**
     * Interval choices in minutes, held as strings; getData fills it before any picker can open,
     * and the confirmed entry is parsed with Byte.valueOf.
     */
    private List<String> timelist = new ArrayList<String>();
    private TipAlertDialog tipAlertDialog;
    private boolean isChicked = false;
    /**
     * Both addresses are held in colon form for the BLE calls and are turned back into dash form
     * only for server parameters, where mac is sent as LeftMac.
     */
    private String mac = "";
    private String RightMac = "";
    private AlertDialog alertDialog;
    private BluetoothManager bluetoothManager;
    private static int type = -1;
    /**
     * Set when an interval or shut-down command is written to the devices and cleared in
     * sendOutSucessed once the mac device reports 121, so the server update for the interval waits
     * for that acknowledgement.
     */
    private boolean isTimeChicked =false;
    private boolean isStartChicked =false;
    /**
     * Filled from the rData object of the GetWeightSetting response and shown in the text views.
     */
    private int DeviceStats = 0;
    private int SportGoal = 0;
    private boolean MinWeightDValue;
    private Double MaxWeightDValue;
    private int WeightTestInterval;
    private ActionSheetDialog sheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.monitorsetting_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Intent extras carry the addresses with dashes; they are rewritten into the colon form
        // used for BLE addressing, e.g. A1-B2 becomes A1:B2.
        mac = getIntent().getStringExtra("MAC").replaceAll("-",":");
        RightMac = getIntent().getStringExtra("RightMac").replaceAll("-",":");
        waitingDialog = new WaitingDialog(this);
        waitingDialog2 = new WaitingDialog(this);
        // Only the BLE dialog gets the connecting text; waitingDialog2 keeps its default text.
        waitingDialog.setWaitText(getResources().getString(R.string.connect_ing));
        ll_temperature = (LinearLayout) findViewById(R.id.ll_temperature);
        ll_start = (LinearLayout) findViewById(R.id.ll_start);
        ll_ydmb = (LinearLayout) findViewById(R.id.ll_ydmb);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_ydmb = (TextView) findViewById(R.id.tv_ydmb);
        // All four rows route to onClick below, which tells them apart by view id.
        ll_temperature.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_start.setOnClickListener(this);
        ll_ydmb.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // getData has to run first so that timelist is filled before any picker can open.
        getData();
        // Connection work waits for the service bind: onBind starts testBleConnect, so
        // mBleProxyManager is assigned by the time connectBle checks it.
        mBleProxyManager = new AndBleProxyManager(MonitorSettingActivity.this, new IProxyBindListener() {
            @Override
            public void onBind() {
                // 在BLE管理服务绑定后回调
                testBleConnect();
            }

            @Override
            public void onUnBind() {

            }
        });
        // Settings are fetched only when both addresses are present, because the request sends
        // both of them.
        if(!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(RightMac)){
            getTemperatureSetting();
        }

    }

    /**
     * Makes sure the adapter is on before connecting. The state callback is registered first and
     * calls connectBle when the adapter reaches STATE_ON, so the dialog's confirm button only
     * needs to request Bluetooth on. When the adapter is already on, connectBle runs directly; on
     * cancel nothing connects until the adapter turns on.
     */
    private void testBleConnect() {
        bluetoothManager = new BluetoothManager(this).setStateChangCallBack(new
                                                                                    BluetoothManager.IBluetoothStateChangCallBack() {
                                                                                        @Override
                                                                                        public void onStateChang( int  bluetoothstate) {
                                                                                            if(bluetoothstate == BluetoothAdapter
                                                                                                    .STATE_ON){
                                                                                                connectBle();
                                                                                            }
                                                                                        }
                                                                                    });
        if(!BluetoothManager.BluetoothState()){
            alertDialog = new AlertDialog(MonitorSettingActivity.this).builder()
                    .setMsg(getString(R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(R.string.confirm), new
                            View.OnClickListener() {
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
        }else{
            connectBle();
        }
    }

    /**
     * Appends six fixed minute values; nothing clears the list, so a second call would duplicate
     * every entry.
     */
    private void getData() {
        timelist.add("5");
        timelist.add("10");
        timelist.add("15");
        timelist.add("20");
        timelist.add("25");
        timelist.add("30");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens FootDifferenceAct with both addresses in colon form, under the extra names mac and
        // RightMac.
        if (id == R.id.ll_temperature) {
            Intent intent = new Intent(this,FootDifferenceAct.class);
            intent.putExtra("mac",mac);
            intent.putExtra("RightMac",RightMac);
            startActivity(intent);
        } else if (id == R.id.ll_time) {
            handlerTime(timelist);
        } else if (id == R.id.ll_start) {
            // A one-item action sheet: choosing it writes the fixed bytes {6, 1} to both devices
            // and posts DeviceStats 0 right away, without waiting for the device acknowledgement,
            // which only clears isStartChicked.
            sheetDialog = new ActionSheetDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                            .addSheetItem(getResources().getString(R.string.setting_device_shut_down), ActionSheetDialog.SheetItemColor.Gray,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            isStartChicked =true;
                                            wrieData(new byte[]{6, 1});
                                            setDeviceStats(0);
                                        }
                                    });
            sheetDialog.show();
        }
    }

    /**
     * The address argument shadows the field, so the left address is reached as
     * MonitorSettingActivity.this.mac or this.mac. Connected and not-found states close the BLE
     * waiting dialog, and so do RSSI and unknown-error events; the first such event from either
     * device closes it, so the other device may still be connecting. Notifications go to
     * handleData with 1 for the mac device and 2 for RightMac; notifications from any other
     * address are ignored.
     */
    @Override
    public void onDeviceChanged(String mac, ConnectionResult result) {
        switch (result.getType()) {
            case ConnectionResult.CHANGE_TYPE_CONNECT_STATE: // 设备连接状态
                Log.i("连接状态",""+result.getValue());
                if(AndBleDevice.BLE_STATE_CONNECTED==(int) result.getValue()){
                    if(mac.equals(MonitorSettingActivity.this.mac)){
                        showConnectSucessed(1);
                    }else if(mac.equals(RightMac)){
                        showConnectSucessed(2);
                    }
                    waitingDialog.showDialog(false);
                }else if((int) result.getValue() == AndBleDevice.BLE_STATE_NO_FINED){
                    waitingDialog.showDialog(false);
                    if(mac.equals(MonitorSettingActivity.this.mac)){

                    }else if(mac.equals(RightMac)){

                    }
                }
                break;
            case ConnectionResult.CHANGE_TYPE_NOTIFY_DATA:
                // 接收到通知
                if (mac.equals(this.mac)) {
                    handleData(1, (NotifyData) result.getValue());
                } else if (mac.equals(RightMac)) {
                    handleData(2, (NotifyData) result.getValue());
                }
                break;
            case ConnectionResult.CHANGE_TYPE_REMOTE_RSSI:
            case ConnectionResult.CHANGE_TYPE_UNKNOWN_ERROR:
                waitingDialog.showDialog(false);
                break;
        }
    }


    /**
     * Adds both devices with BLECONFIG and registers this activity for both addresses before
     * connectDevice is called for either one. A device is connected only when its add returned
     * ADD_DEVICE_SUCESSED; ADD_DEVICE_EXCEED_MAX shows the limit toast, and any other result does
     * nothing for that device. The waiting dialog shown here is closed by onDeviceChanged.
     */
    private void connectBle() {
        if (mBleProxyManager != null) {
            if(waitingDialog!=null){
                waitingDialog.showDialog(true);
            }
            int leftRet = mBleProxyManager.addDevice(mac, BLECONFIG);
            int rightRet = mBleProxyManager.addDevice(RightMac, BLECONFIG);
            mBleProxyManager.addDeviceListener(mac, this);
            mBleProxyManager.addDeviceListener(RightMac, this);
            if (leftRet == ServiceDevManager.ADD_DEVICE_SUCESSED)
                mBleProxyManager.connectDevice(mac);
            else if (leftRet == ServiceDevManager.ADD_DEVICE_EXCEED_MAX) {
                Toast.makeText(this, getResources().getString(R.string.str_lyydsx), Toast.LENGTH_SHORT).show();
            }
            if (rightRet == ServiceDevManager.ADD_DEVICE_SUCESSED)
                mBleProxyManager.connectDevice(RightMac);
            else if (rightRet == ServiceDevManager.ADD_DEVICE_EXCEED_MAX) {
                Toast.makeText(this, getResources().getString(R.string.str_lyydsx), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * type is 1 for the mac device and 2 for RightMac and is passed through unchanged. Only
     * notifications from the configured characteristic whose first byte is 121 count; null data
     * and any other first byte are dropped.
     */
    private void handleData(int type,NotifyData data) {
        // 121：脚压传感器初始化完成并返回到空闲界面
        if (data != null && "0000ffe1-0000-1000-8000-00805f9b34fb".equals(data.getNotifyUUID())
                && 121 == data.getData()[0]) {
            sendOutSucessed(type);
        }
    }
    /**
     * 写入指令
     */
    private void wrieData(byte[] data){
        // Writes the same bytes to both devices through the same service/characteristic pair. Each
        // write's boolean result is only logged, so a failed write on one side still leaves the
        // other side written. Nothing happens before mBleProxyManager exists.
        if(mBleProxyManager !=null){
            boolean lWrite = mBleProxyManager.write(mac,"0000ffe0-0000-1000-8000-00805f9b34fb",
                    "0000ffe1-0000-1000-8000-00805f9b34fb", data);
            boolean rWrite = mBleProxyManager.write(RightMac,"0000ffe0-0000-1000-8000-00805f9b34fb",
                    "0000ffe1-0000-1000-8000-00805f9b34fb", data);
            Log.i("重力鞋写入数据","data="+ Arrays.toString(data) +" ;lWrite="+lWrite+" ;rWrite="+rWrite);
        }
    }


    /**
     * runOnUiThread lets a caller on any thread show the toast; type 1 or 2 picks which side's
     * prefix is joined to the connected message.
     */
    private void showConnectSucessed(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(1 == type){
                    Toast.makeText(MonitorSettingActivity.this,getString(R.string.str_zjsb)+getString(R.string.str_sbljsb),Toast.LENGTH_SHORT).show();
                }else  if(2 == type){
                    Toast.makeText(MonitorSettingActivity.this,getString(R.string.str_yjsb)+getString(R.string.str_sbljsb),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only the type 1 acknowledgement acts on the pending flags. With isTimeChicked set and
     * tv_time non-empty, it calls setTime, which reads the interval back from tv_time, and then
     * clears the flag. The isStartChicked branch only clears its flag. Type 2 only shows a toast,
     * so the interval is posted once per confirmation even though both devices were written.
     */
    private void sendOutSucessed(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (1 == type) {
                    Toast.makeText(MonitorSettingActivity.this,getString(R.string.str_zjsb)+getString(R.string.str_lyzlxfcg),Toast.LENGTH_SHORT).show();
                    if(isTimeChicked){
                        if(!TextUtils.isEmpty(tv_time.getText().toString())){
                            setTime();
                            isTimeChicked = false;
                        }
                    }
                    if(isStartChicked){
                        if(!TextUtils.isEmpty(tv_start.getText().toString())){
                            isStartChicked = false;
                        }
                    }
                } else if (2 == type) {
                    Toast.makeText(MonitorSettingActivity.this,getString(R.string.str_yjsb)+getString(R.string.str_lyzlxfcg),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a picker over list whose confirm handler writes {3, minutes} to both devices (picking
     * "15" writes {3, 15}). It also shows the value with the minute suffix in tv_time, which
     * setTime later parses.
     */
    private void handlerTime(List<String> list){
        final SinglePicker<String> picker = new SinglePicker<>(this, list);
        // 自定义头布局
        picker.setHeaderView(getPackerHeadView(picker, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChicked = true;
                isTimeChicked = true;
                tv_time.setText(picker.getSelectedItem()+getResources().getString(R.string.str_mintue));
                byte data = Byte.valueOf(picker.getSelectedItem());
                Log.i("写入时间的数据","data="+data);
                wrieData(new byte[]{3,data});
            }
        }));
        // Preselects the entry that matches tv_time: "20" plus the minute suffix strips to "20"
        // and selects that entry. If no entry matches, no selection call is made; an empty tv_time
        // selects the first item, "5".
        if(!TextUtils.isEmpty(tv_time.getText().toString())){
            for(String str:list){
                if(tv_time.getText().toString().replace(getResources().getString(R.string.str_mintue),"").equals(str)){
                    picker.setSelectedItem(str);
                    break;
                }
            }
        }else {
            picker.setSelectedItem(list.get(0));
        }
        picker.setDividerRatio(0);
        picker.setLabel(getResources().getString(R.string.str_mintue));
        picker.setCycleDisable(true);
        picker.setTextColor(getResources().getColor(R.color.secondary_color_666666));
        picker.setTextSize(14);
        picker.setDividerColor(getResources().getColor(R.color.alertdialog_line));
        // Height is 28% of the screen height cut to an int, so 1920 px gives 537.
        picker.setHeight((int) (picker.getScreenHeightPixels()*0.28f));
        picker.show();
    }

    /**
     * 获取选择器头布局
     *
     * @param picker
     * @param complete_listener 完成事件
     */
    private View getPackerHeadView(final WheelPicker picker, final View.OnClickListener complete_listener) {
        // Cancel only dismisses the picker. Complete runs complete_listener before dismissing, so
        // the listener reads the picker's selected item while the picker is still showing.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_leave_type_picker_heads, null);
        headView.findViewById(R.id.text_view_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
            }
        });
        headView.findViewById(R.id.text_view_complete).setOnClickListener(new View.OnClickListener() {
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
    /**
     * 发送用户DeviceStats
     */
    private void setDeviceStats(final int DeviceStats) {
        // The parameter shadows the DeviceStats field, so the posted value is the argument (0 from
        // the sheet) and the cached field stays as loaded. Both response branches close
        // waitingDialog2 and toast rMessage; only rType 0 sets tv_start to the shut-down label. A
        // response that is not JSON only prints the exception and leaves waitingDialog2 shown.
        waitingDialog2.showDialog(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));//用户手机号
        params.put("DeviceStats", DeviceStats+"");
        params.put("RightMac", RightMac.replaceAll(":", "-"));
        params.put("LeftMac", mac.replaceAll(":", "-"));
        PostFormBuilder builder = OkHttpUtils.post();
        builder.addHeader("Accept-Language", Config.language);
        builder.url(Config.URL + "Shoes/SetDeviceStats")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (waitingDialog2 != null && waitingDialog2.isShowing())
                            waitingDialog2.showDialog(false);
                        Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            int rType = new JSONObject(response).optInt("rType");
                            String rMessage = new JSONObject(response).optString("rMessage");
                            if (rType == 0) {
                                if (waitingDialog2 != null && waitingDialog2.isShowing())
                                    waitingDialog2.showDialog(false);
                                tv_start.setText(getResources().getString(R.string.setting_device_shut_down));
                                Toast.makeText(MonitorSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                if (waitingDialog2 != null && waitingDialog2.isShowing())
                                    waitingDialog2.showDialog(false);
                                Toast.makeText(MonitorSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 发送检测间隔时间
     */
    private void setTime() {
        // Called only from sendOutSucessed after the mac device acknowledges. Both response
        // branches just close the dialog and toast rMessage.
        waitingDialog2.showDialog(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));//用户手机号
        // Interval is tv_time with the minute suffix removed, parsed as an int ("15" plus the
        // suffix posts "15"). It relies on tv_time holding exactly the format written by
        // handlerTime or getTemperatureSetting.
        params.put("Interval", Integer.valueOf(tv_time.getText().toString().replace(getResources().getString(R.string.str_mintue),"")) +"");
        params.put("RightMac", RightMac.replaceAll(":", "-"));
        params.put("LeftMac", mac.replaceAll(":", "-"));
        PostFormBuilder builder = OkHttpUtils.post();
        builder.addHeader("Accept-Language", Config.language);
        builder.url(Config.URL + "Shoes/SetWeightInterval")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (waitingDialog2 != null && waitingDialog2.isShowing())
                            waitingDialog2.showDialog(false);
                        Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            int rType = new JSONObject(response).optInt("rType");
                            String rMessage = new JSONObject(response).optString("rMessage");
                            if (rType == 0) {
                                if (waitingDialog2 != null && waitingDialog2.isShowing())
                                    waitingDialog2.showDialog(false);
                                Toast.makeText(MonitorSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                if (waitingDialog2 != null && waitingDialog2.isShowing())
                                    waitingDialog2.showDialog(false);
                                Toast.makeText(MonitorSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 获取重力鞋的设置信息
     */
    private void getTemperatureSetting() {
        waitingDialog2.showDialog(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));//用户手机号
        // Addresses are sent in dash form, as in setDeviceStats and setTime.
        params.put("RightMac", RightMac.replaceAll(":", "-"));
        params.put("LeftMac", mac.replaceAll(":", "-"));
        PostFormBuilder builder = OkHttpUtils.post();
        builder.addHeader("Accept-Language", Config.language);
        builder.url(Config.URL + "Shoes/GetWeightSetting")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (waitingDialog2 != null && waitingDialog2.isShowing())
                            waitingDialog2.showDialog(false);
                        Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            int rType = new JSONObject(response).optInt("rType");
                            String rMessage = new JSONObject(response).optString("rMessage");
                            // rData is itself a JSON string, and it is parsed again for each field
                            // read below.
                            String rData = new JSONObject(response).optString("rData");
                            Log.i("重力鞋获取设置信息返回数据", "data="+ rData);
                            if (rType == 0) {
                                if (waitingDialog2 != null && waitingDialog2.isShowing())
                                    waitingDialog2.showDialog(false);
                                // The dialog is already closed before rData is parsed. A missing
                                // MaxWeightDValue, WeightTestInterval, DeviceStats or SportGoal
                                // throws into the catch: fields read before it keep their new
                                // values and no text view is updated. A missing MinWeightDValue
                                // reads as false.
                                if (!TextUtils.isEmpty(rData)) {
                                    MinWeightDValue = new JSONObject(rData).optBoolean("MinWeightDValue");
                                    MaxWeightDValue = new JSONObject(rData).getDouble("MaxWeightDValue");
                                    WeightTestInterval = new JSONObject(rData).getInt("WeightTestInterval");
                                    DeviceStats = new JSONObject(rData).getInt("DeviceStats");
                                    SportGoal = new JSONObject(rData).getInt("SportGoal");
                                    // MaxWeightDValue 2.5 shows as "2.5kg", and WeightTestInterval
                                    // 15 shows as "15" plus the minute suffix, the format that
                                    // handlerTime and setTime expect.
                                    tv_temperature.setText(String.valueOf(MaxWeightDValue)+"kg");
                                    tv_time.setText(WeightTestInterval+ getResources().getString(R.string.str_mintue));
                                    tv_ydmb.setText(SportGoal+"");
                                    // DeviceStats 0 shows the shut-down label and 1 shows str_kj;
                                    // any other value leaves tv_start as it was.
                                    if(DeviceStats == 0){
                                        tv_start.setText(getResources().getString(R.string.setting_device_shut_down));
                                    }else if(1 == DeviceStats){
                                        tv_start.setText(getResources().getString(R.string.str_kj));
                                    }
                                }
                                Toast.makeText(MonitorSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                if (waitingDialog2 != null && waitingDialog2.isShowing())
                                    waitingDialog2.showDialog(false);
                                Toast.makeText(MonitorSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Listeners for both addresses are removed before the proxy is released. bluetoothManager
        // is released only if testBleConnect created it, which happens only after the proxy bind.
        mBleProxyManager.removeAdviceListener(mac, this);
        mBleProxyManager.removeAdviceListener(RightMac, this);
        mBleProxyManager.release();
        if(bluetoothManager!=null){
            bluetoothManager.release();
        }

        super.onDestroy();
    }

    /**
     * Messages routed here are not handled.
     */
    @Override
    public void processMessage(Message msg) {

    }
}
