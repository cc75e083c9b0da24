/*
 * Lets the user change settings on a pair of Bluetooth LE devices, a left and a right MAC, and
 * saves each change to an HTTP backend. initView reads the two MACs, wires the three setting rows
 * and checks the connection. initData fills the picker options and loads the current settings from
 * the server into the labels. A temperature or interval change writes one command to both devices
 * and sets a pending flag. Device notifications then mark each side as acknowledged, and only when
 * both sides have acknowledged does sendOutSucessed upload the pending change. Shutdown writes its
 * command and posts to the server straight away.
 */
package com.selvetor.sz.thermostatshoes.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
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

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.common.view.ActionSheetDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.TemperatureWheelView;
import com.selvetor.sz.thermostatshoes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatShoesSettingActivity extends BaseActivity {
    private final String TAG = ThermostatShoesSettingActivity.class.getSimpleName();
    private LinearLayout ll_temperature, ll_start, ll_time;
    /**
     * The label texts also hold the current values: setTemperature and setTime parse them back,
     * and handlerTemperature and handlerTime use them to preselect. Their formats ("<number>°C"
     * and "<number>" plus the minute string) must stay in step with those parsers.
     */
    private TextView tv_start, tv_temperature, tv_time;
    /**
     * Interval choices shown by handlerTime; getData fills it, and each entry must parse as a byte
     * because it is written to the device as one.
     */
    private List<String> timelist = new ArrayList<String>();
    private List<String> humidityList = new ArrayList<String>();
    private ActionSheetDialog sheetDialog;
    /**
     * Kept in colon form for the BLE calls; every HTTP request converts them back to hyphen form.
     */
    private String LeftMac = "", RightMac = "";
    /**
     * waitingDialog covers the Bluetooth connection wait; waitingDialog2 covers HTTP requests, so
     * the two can be shown and hidden independently.
     */
    private WaitingDialog waitingDialog, waitingDialog2;
    /**
     * Pending-change flags, set when a command is written; sendOutSucessed reads them to choose
     * which upload to run once both devices acknowledge.
     */
    private boolean isWenDuChicked = false, isTimeChicked = false, isStartChicked = false;
    /**
     * Per-side acknowledgement flags, set by a 0x79 notification and cleared together once both
     * are true, so each command needs fresh acknowledgements from both sides.
     */
    private boolean isLeftBindSucessed = false, isRightBindSucessed = false;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before delegating to the base class, so its views already exist for
        // any lookups made while the base onCreate runs.
        setContentView(R.layout.thermostatshoes_setting_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The extras carry hyphen-separated MACs; hyphens become colons here, the form compared
        // with the BLE layer.
        LeftMac = getIntent().getStringExtra("MAC").replaceAll("-", ":");
        RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");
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
        // Runs after the listeners are set, so the rows already respond while the connection
        // dialog or Bluetooth prompt is up.
        testBleConnect();
    }

    @Override
    public void initData() {
        // The option lists must be filled before the user can open a picker; settings are fetched
        // only when both MACs are present because the request sends both.
        getData();
        if (!TextUtils.isEmpty(LeftMac) && !TextUtils.isEmpty(RightMac))
            getTemperatureSetting();
    }

    /**
     * With the adapter on, each side that is already connected (or has no MAC) is reported through
     * changeState; otherwise the connection waiting dialog is shown and stays until a connection
     * event reaches changeState. With the adapter off, the user is asked to enable it, and the
     * answer arrives in onActivityResult under REQUEST_ENABLE_BT.
     */
    private void testBleConnect() {
        if (FastBleUtils.create().isOpen()) {
            // An empty MAC counts as connected, so that side is skipped instead of waited for.
            if (TextUtils.isEmpty(LeftMac) || FastBleUtils.create().isConnected(LeftMac)) {
                changeState(LeftMac, 1);
            } else {
                connectBle();
            }
            if (TextUtils.isEmpty(RightMac) || FastBleUtils.create().isConnected(RightMac)) {
                changeState(RightMac, 1);
            } else {
                connectBle();
            }
        } else {
            alertDialog = new AlertDialog(this).builder().setMsg(getString(R.string.str_bluetooth_is_close)).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BluetoothAdapter.getDefaultAdapter();
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The result comes back to onActivityResult, which retries both sides when the
                    // user agreed.
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    alertDialog.dissmiss();
                }
            }).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dissmiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Appends to the lists rather than replacing them, giving intervals 5 to 30 in steps of 5.
     */
    private void getData() {
        timelist.add("5");
        timelist.add("10");
        timelist.add("15");
        timelist.add("20");
        timelist.add("25");
        timelist.add("30");

        // Fills the strings "1" through "9".
        for (int i = 1; i <= 9; i++) {
            humidityList.add(String.valueOf(i));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked row's id.
        int id = v.getId();
        if (id == R.id.ll_temperature) {
            handlerTemperature();

        } else if (id == R.id.ll_time) {
            handlerTime(timelist);

        } else if (id == R.id.ll_start) {
            // The sheet offers one item, the shutdown command.
            sheetDialog = new ActionSheetDialog(this).builder().setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(getResources().getString(R.string.setting_device_shut_down), ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            isStartChicked = true;
                            // Unlike temperature and interval, the shutdown upload does not wait
                            // for acknowledgements: the command goes to both devices and
                            // setDeviceStats(0) posts at once.
                            wrieData(new byte[]{0x06, 0x01});
                            setDeviceStats(0);
                        }
                    });
            sheetDialog.show();
        }
    }

    private void connectBle() {
        if (waitingDialog != null)
            waitingDialog.showDialog(true);
    }

    /**
     * State 1 shows a per-side toast, 1 for left and 2 for right. State 2 takes no visible action.
     * Either way, the connection waiting dialog is dismissed. When both MACs are equal, only the
     * left branch matches.
     */
    private void changeState(String mac, int stats) {
        if (stats == 1) {
            if (mac.equals(LeftMac)) {
                showConnectSucessed(1);
            } else if (mac.equals(RightMac)) {
                showConnectSucessed(2);
            }
        } else if (stats == 2) {
            if (mac.equals(LeftMac)) {

            } else if (mac.equals(RightMac)) {

            }
        }
        waitingDialog.dismiss();
    }

    /**
     * The first byte is the command code. 0x79 is taken as an acknowledgement from that side. 0x03
     * is ignored. 0x0A has its second byte logged. Other codes are ignored, and so is null data.
     */
    private void handleData(String mac, byte[] data) {
        if (data != null) {
            byte bytedata = data[0];
            // Records the acknowledgement for the matching side; sendOutSucessed then decides
            // whether both sides are done.
            if (0x79 == bytedata) {
                if (mac.equals(LeftMac)) {
                    isLeftBindSucessed = true;
                    sendOutSucessed(1);
                } else if (mac.equals(RightMac)) {
                    isRightBindSucessed = true;
                    sendOutSucessed(2);
                }
            } else if (0x03 == bytedata) {

            } else if (0x0A == bytedata) {
                byte dian = data[1];
                if (mac.equals(LeftMac)) {
                    Logger.e(TAG, mac + "电量:" + dian);
                } else if (mac.equals(RightMac)) {
                    Logger.e(TAG, mac + "电量:" + dian);
                }
            }
        }
    }

    /**
     * Sends the same bytes to left then right. The write callback is null, so completion is only
     * learned from 0x79 notifications.
     */
    private void wrieData(byte[] bytes) {
        sendData(LeftMac, bytes);
        sendData(RightMac, bytes);
    }

    private void sendData(String mac, byte[] bytes) {
        FastBleUtils.create().getSensorInstance().write(mac, bytes, null);
    }

    /**
     * Posts to the UI thread so the toast can be shown even when this is called from a non-main
     * thread.
     */
    private void showConnectSucessed(final int type) {
        final Context mContext = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (1 == type) {
                    Toast.makeText(mContext, getString(R.string.str_zjsb) + getString(R.string.str_sbljsb), Toast.LENGTH_SHORT).show();
                } else if (2 == type) {
                    Toast.makeText(mContext, getString(R.string.str_yjsb) + getString(R.string.str_sbljsb), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only when both sides have acknowledged does an upload run, and the acknowledgement flags are
     * reset first. Of the pending flags, only the first match in the order temperature, interval,
     * start is acted on and cleared. Example: left acknowledges, so only its toast shows. Right
     * then acknowledges, so both flags are true. If isWenDuChicked is set and the label is
     * non-empty, setTemperature posts it. The per-side toast shows on every call.
     */
    private void sendOutSucessed(final int type) {
        if (isLeftBindSucessed && isRightBindSucessed) {
            Log.i("左右脚指令都发送成功", "准备上传数据给后台");
            isLeftBindSucessed = false;
            isRightBindSucessed = false;

            // The non-empty checks keep setTemperature and setTime from parsing an empty label.
            if (isWenDuChicked && !TextUtils.isEmpty(tv_temperature.getText().toString())) {
                setTemperature();
                isWenDuChicked = false;
            } else if (isTimeChicked && !TextUtils.isEmpty(tv_time.getText().toString())) {
                setTime();
                isTimeChicked = false;
            } else if (isStartChicked && !TextUtils.isEmpty(tv_start.getText().toString())) {
                // The start branch only clears its flag; the shutdown upload already ran from the
                // sheet item.
                isStartChicked = false;
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (1 == type) {
                    Toast.makeText(ThermostatShoesSettingActivity.this, getString(R.string.str_zjsb) + getString(R.string.str_lyzlxfcg), Toast.LENGTH_SHORT).show();
                } else if (2 == type) {
                    Toast.makeText(ThermostatShoesSettingActivity.this, getString(R.string.str_yjsb) + getString(R.string.str_lyzlxfcg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void handlerTemperature() {

        // The wheel is preselected from the current label with "°C" removed, for example "37.5".
        TemperatureWheelView.setTpreWheelCallBack(this, new TemperatureWheelView.TpreWheelCallBack() {
            @Override
            public void onResult(String hour, String mint, String weiHour) {
                // hour and mint together form the integer part and weiHour the single decimal
                // digit. For example, "3", "7" and "5" give the label "37.5°C" and the bytes
                // {0x04, 37, 5}. Byte.valueOf parses decimal, so the integer part must not exceed
                // 127.
                if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(mint) && !TextUtils.isEmpty(weiHour)) {
                    isWenDuChicked = true;
                    tv_temperature.setText(hour + mint + "." + weiHour + "°C");
                    //温度数据转换
                    Log.i("写入温度的数据", "data=" + Byte.valueOf(hour + mint) + " ;" + Byte.valueOf(weiHour));
                    wrieData(new byte[]{0x04, Byte.valueOf(hour + mint), Byte.valueOf(weiHour)});
                } else {
                    Toast.makeText(ThermostatShoesSettingActivity.this, "请选择正确温度格式", Toast.LENGTH_SHORT).show();

                }
            }
        }, tv_temperature.getText().toString().trim().replace("°C", ""));
    }

    /**
     * The Complete button writes {0x05, n} to both devices, where n is the selected interval, and
     * shows "n" plus the minute string in the label. The wheel opens on the item matching the
     * current label. If the label is empty, it opens on the first item; if the label has no match,
     * no item is preselected.
     */
    private void handlerTime(List<String> list) {

        SinglePicker<String> picker = new SinglePicker<String>(ThermostatShoesSettingActivity.this, list);
        picker.setHeaderView(getPackerHeadView(picker, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimeChicked = true;
                tv_time.setText(picker.getSelectedItem() + getResources().getString(R.string.str_mintue));
                byte timedata = Byte.valueOf(picker.getSelectedItem());
                Log.i("写入时间的数据", "data=" + timedata);
                wrieData(new byte[]{0x05, timedata});
            }
        }));
        if (!TextUtils.isEmpty(tv_time.getText().toString())) {
            for (String str : list) {
                // Strips the minute string from the label before matching, so "15" plus the minute
                // string selects "15".
                if (tv_time.getText().toString().replace(getResources().getString(R.string.str_mintue), "").equals(str)) {
                    picker.setSelectedItem(str);
                    break;
                }
            }
        } else {
            picker.setSelectedItem(list.get(0));
        }
        picker.setDividerRatio(0);
        picker.setLabel(getResources().getString(R.string.str_mintue));
        picker.setCycleDisable(true);
        picker.setTextColor(getResources().getColor(R.color.secondary_color_666666));
        picker.setTextSize(14);
        picker.setDividerColor(getResources().getColor(R.color.alertdialog_line));
        // The picker takes 28% of the screen height.
        picker.setHeight((int) (picker.getScreenHeightPixels() * 0.28f));
        picker.show();
    }

    /* 包装波轮选择器的顶部View*/
    private View getPackerHeadView(final WheelPicker pickerView, final View.OnClickListener complete_click_listener) {
        // Inflated with no parent because the picker takes it as its header view.
        View packer_head_view = LayoutInflater.from(this).inflate(R.layout.layout_leave_type_picker_heads, null);
        packer_head_view.findViewById(R.id.text_view_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerView.dismiss();
            }
        });
        packer_head_view.findViewById(R.id.text_view_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it still reads the picker's current
                // selection.
                if (complete_click_listener != null) {
                    complete_click_listener.onClick(view);
                }
                pickerView.dismiss();
            }
        });
        return packer_head_view;
    }

    //http请求接口
    //1.设置温度
    private void setTemperature() {
        // The body holds the phone number from preferences, the label's temperature and both MACs
        // in hyphen form. The label is parsed through Double, so "37.5°C" is sent as "37.5".
        waitingDialog2.showDialog(true);
        Map<String, String> mapdata = new HashMap<>();
        mapdata.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        mapdata.put("Temperature", "" + Double.valueOf(tv_temperature.getText().toString().trim().replace("°C", "")));
        mapdata.put("RightMac", RightMac.replaceAll(":", "-"));
        mapdata.put("LeftMac", LeftMac.replaceAll(":", "-"));

        String detailurl = Config.URL + "Shoes/SetTemperature";
        HttpUtils.post(detailurl, mapdata, new IHttpUtilsCallBack() {

            @Override
            public void onFailure(int code, String error, String failmessage) {
                // On network failure the dialog is hidden and a long toast shown; the label keeps
                // the new value.
                if (waitingDialog2 != null && waitingDialog2.isShowing())
                    waitingDialog2.showDialog(false);
                Toast.makeText(ThermostatShoesSettingActivity.this.getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(String responson) throws Exception {
                try {
                    // The dialog is hidden before parsing, so a malformed response still clears
                    // it.
                    if (waitingDialog2 != null && waitingDialog2.isShowing())
                        waitingDialog2.showDialog(false);
                    Log.i("上传温度给后台返回数据", "data=" + responson);

                    JSONObject jsonObject = new JSONObject(responson);
                    int rType = jsonObject.optInt("rType");//rType返回 0 ：成功
                    // Both outcomes show the server's rMessage; rType only selects between
                    // identical branches.
                    String rMessage = new JSONObject(responson).optString("rMessage");
                    if (rType == 0) {
                        Toast.makeText(ThermostatShoesSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ThermostatShoesSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //2.设置打开时间
    private void setTime() {
        // Sends the interval taken from the label with the minute string removed, for example
        // "15", through Integer so it must be a plain number.
        waitingDialog2.showDialog(true);
        Map<String, String> mapdata = new HashMap<>();
        mapdata.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        mapdata.put("Interval", "" + Integer.valueOf(tv_time.getText().toString().replace(getResources().getString(R.string.str_mintue), "")));
        mapdata.put("RightMac", RightMac.replaceAll(":", "-"));
        mapdata.put("LeftMac", LeftMac.replaceAll(":", "-"));

        String detailurl = Config.URL + "Shoes/SetTemperatureInterval";
        HttpUtils.post(detailurl, mapdata, new IHttpUtilsCallBack() {

            @Override
            public void onFailure(int code, String error, String failmessage) {
                if (waitingDialog2 != null && waitingDialog2.isShowing())
                    waitingDialog2.showDialog(false);
                Toast.makeText(ThermostatShoesSettingActivity.this.getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(String responson) throws Exception {
                try {
                    if (waitingDialog2 != null && waitingDialog2.isShowing())
                        waitingDialog2.showDialog(false);
                    // The response is handled the same way as in setTemperature: rMessage is shown
                    // in both branches.
                    Log.i("上传时间给后台返回数据", "data=" + responson);

                    JSONObject jsonObject = new JSONObject(responson);
                    int rType = jsonObject.optInt("rType");//rType返回 0 ：成功
                    String rMessage = new JSONObject(responson).optString("rMessage");
                    if (rType == 0) {
                        Toast.makeText(ThermostatShoesSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ThermostatShoesSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Filled by getTemperatureSetting from the server's rData.
     */
    private boolean TemperatureTestAlarm = false;//温度超标检测
    private Double MinTemperature;
    /**
     * Also written into tv_time, where handlerTime and setTime read it back.
     */
    private int TemperatureTestInterval;//测试间隔（分钟）
    private int DeviceStats = 0;
    //3. 获取设置信息###1开机，0关机
    private int SportGoal = 0;//运动目标
    private void getTemperatureSetting() {
        // Posts the phone number and both MACs. The fields and labels change only when rType is 0
        // and rData is non-empty.
        waitingDialog2.showDialog(true);
        Map<String, String> mapdata = new HashMap<>();
        mapdata.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        mapdata.put("RightMac", RightMac.replaceAll(":", "-"));
        mapdata.put("LeftMac", LeftMac.replaceAll(":", "-"));

        String detailurl = Config.URL + "Shoes/GetTemperatureSetting";
        HttpUtils.post(detailurl, mapdata, new IHttpUtilsCallBack() {

            @Override
            public void onFailure(int code, String error, String failmessage) {
                if (waitingDialog2 != null && waitingDialog2.isShowing())
                    waitingDialog2.showDialog(false);
                Toast.makeText(ThermostatShoesSettingActivity.this.getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(String responson) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(responson);
                    int rType = jsonObject.optInt("rType");
                    String rMessage = jsonObject.optString("rMessage");
                    // optString returns a nested object as its JSON text, which is parsed again
                    // for each field.
                    String rData = jsonObject.optString("rData");
                    Log.i("恒温鞋获取设置信息返回数据", "data=" + rData);
                    if (rType == 0) {
                        if (waitingDialog2 != null && waitingDialog2.isShowing())
                            waitingDialog2.showDialog(false);
                        if (!TextUtils.isEmpty(rData)) {
                            TemperatureTestAlarm = new JSONObject(rData).optBoolean("TemperatureTestAlarm");
                            // getDouble and getInt throw when a key is missing; the catch then
                            // stops the remaining assignments, and fields set before it keep their
                            // new values.
                            MinTemperature = new JSONObject(rData).getDouble("MinTemperature");
                            TemperatureTestInterval = new JSONObject(rData).getInt("TemperatureTestInterval");
                            DeviceStats = new JSONObject(rData).getInt("DeviceStats");
                            SportGoal = new JSONObject(rData).getInt("SportGoal");

                            // Written in the formats the pickers and uploads expect: 37.5 becomes
                            // "37.5°C", and 15 becomes "15" plus the minute string.
                            tv_temperature.setText(String.valueOf(MinTemperature) + "°C");
                            tv_time.setText(TemperatureTestInterval + getResources().getString(R.string.str_mintue));
                            // A DeviceStats other than 0 or 1 leaves tv_start unchanged.
                            if (DeviceStats == 0) {
                                tv_start.setText(getResources().getString(R.string.setting_device_shut_down));
                            } else if (1 == DeviceStats) {
                                tv_start.setText(getResources().getString(R.string.str_kj));
                            }
                        }
                        Toast.makeText(ThermostatShoesSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        if (waitingDialog2 != null && waitingDialog2.isShowing())
                            waitingDialog2.showDialog(false);
                        Toast.makeText(ThermostatShoesSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //4.关机/开机通知
    private void setDeviceStats(final int stats) {
        // Posts the given state with the phone number and both MACs. On rType 0 the label becomes
        // the shutdown text whatever stats was; the only shown caller passes 0.
        waitingDialog2.showDialog(true);
        Map<String, String> mapdata = new HashMap<>();
        mapdata.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        mapdata.put("DeviceStats", "" + stats);//###1开，0关机
        mapdata.put("RightMac", RightMac.replaceAll(":", "-"));
        mapdata.put("LeftMac", LeftMac.replaceAll(":", "-"));

        String detailurl = Config.URL + "Shoes/SetDeviceStats";
        HttpUtils.post(detailurl, mapdata, new IHttpUtilsCallBack() {

            @Override
            public void onFailure(int code, String error, String failmessage) {
                if (waitingDialog2 != null && waitingDialog2.isShowing())
                    waitingDialog2.showDialog(false);
                Toast.makeText(ThermostatShoesSettingActivity.this.getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(String responson) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(responson);
                    int rType = jsonObject.optInt("rType");
                    String rMessage = jsonObject.optString("rMessage");
                    if (rType == 0) {
                        if (waitingDialog2 != null && waitingDialog2.isShowing())
                            waitingDialog2.showDialog(false);
                        tv_start.setText(getResources().getString(R.string.setting_device_shut_down));
                        Toast.makeText(ThermostatShoesSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        if (waitingDialog2 != null && waitingDialog2.isShowing())
                            waitingDialog2.showDialog(false);
                        Toast.makeText(ThermostatShoesSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Request code shared by the enable-Bluetooth intents and onActivityResult.
     */
    private int REQUEST_ENABLE_BT = 1002;

    /**
     * Accepts a MAC in either separator form. With the adapter off, it shows the same enable
     * prompt as testBleConnect. With it on and the device not connected, it shows the connection
     * waiting dialog. A connected device causes no action.
     */
    public void Reconnect(String mac) {
        if (!FastBleUtils.create().isOpen()) {

            alertDialog = new AlertDialog(this).builder().setMsg(getString(R.string.str_bluetooth_is_close)).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BluetoothAdapter.getDefaultAdapter();
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    alertDialog.dissmiss();
                }
            }).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dissmiss();
                }
            });
            alertDialog.show();
        } else if (!FastBleUtils.create().isConnected(mac.replaceAll("-", ":"))) {
            connectBle();
            if (waitingDialog != null)
                waitingDialog.showDialog(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Approval retries both sides through Reconnect. Refusal, and any other request code, only
        // show a toast.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                //用户同意开启蓝牙
                Reconnect(LeftMac);
                Reconnect(RightMac);
            } else {
                // 用户拒绝开启蓝牙
                Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEventReceive(ViewEvent viewEvent) {
        super.onEventReceive(viewEvent);
        // The payload type depends on the code: 2030 carries a NotifyDataBean and goes to
        // handleData, 2031 is handled as state 1 and 2027 as state 2. Each side's MAC goes through
        // formatMac before comparison with the device's MAC. The checks are separate ifs, so a
        // device matching both sides is handled twice.
        if (viewEvent.getEvent() == 2030) {

            NotifyDataBean notifyDataBean = (NotifyDataBean) viewEvent.getData();
            BleDevice bleDevice = notifyDataBean.getBleDevice();
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                handleData(LeftMac, notifyDataBean.getData());
            }
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                handleData(RightMac, notifyDataBean.getData());
            }
        } else if (viewEvent.getEvent() == 2031) {
            BleDevice bleDevice = (BleDevice) viewEvent.getData();
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                changeState(LeftMac, 1);
            }
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                changeState(RightMac, 1);
            }
        } else if (viewEvent.getEvent() == 2027) {
            BleDevice bleDevice = (BleDevice) viewEvent.getData();
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                changeState(LeftMac, 2);
            }
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                changeState(RightMac, 2);
            }
        }
    }

    @Override
    public void processMessage(Message msg) {

    }
}
