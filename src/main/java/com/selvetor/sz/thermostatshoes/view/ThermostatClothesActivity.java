/*
 * Shows one Bluetooth thermostat clothing device, identified by the MAC address passed in the
 * intent, and lets the user pick a target temperature from 10 to 45 on a wheel. initView reads the
 * MAC and checks Bluetooth, and changeState updates the online label. The first time the device is
 * online, a background thread asks it for its state. Bus events from onEventReceive drive
 * changeState and pass notify packets to handleData, which branches on the first byte. The flags
 * isSetting, isSendDefaultTemp and isFirstConnected decide which device replies upload the setting
 * to the server or trigger a default-temperature write.
 */
package com.selvetor.sz.thermostatshoes.view;

import TimePickView.adapter.ArrayWheelAdapter;

import WheelView.listener.OnItemSelectedListener;
import WheelView.view.WheelView_2;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.utils.response.JsonCallback;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.thermostatshoes.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatClothesActivity extends BaseActivity {

    private String TAG="ThermostatClothesActivity";

    /**
     * Holds the colon-separated form of the intent MAC; requests to the server convert it back to
     * dashes.
     */
    private String leftMac = "";
    private String SampleName = "";
    /**
     * Set just before the state request in getRemperture. The next 0x0C packet clears it, so at
     * most one default temperature is sent per request.
     */
    private boolean isSendDefaultTemp = false;
    /**
     * isFirstConnected makes only the first online transition request data. isSetting is true only
     * while a user-chosen temperature write is awaiting its 0x79 reply.
     */
    private boolean isFirstConnected = true,isSetting = false;
    private AlertDialog alertDialog;
    private int REQUEST_ENABLE_BT = 1002;
    /**
     * Starts at 0 and is treated as 'no setting yet'. It is filled either from the server or from
     * the wheel.
     */
    private  int Current_Temperature;

    private WheelView_2 mTemperatureWheel;
    private WaitingDialogV2 waitingDialog;
    private TextView tv_cloth_connect_state;
    private TextView tv_cloth_temperature;
    private TextView tv_cloth_state;
    private TextView tv_unit;
    private ArrayList<Integer> temperatureList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_thermostat_closth);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
            SampleName = getIntent().getStringExtra("SampleName");
            // A null "MAC" extra would throw here. Every later BLE call and server request relies
            // on this value, so initView must run before initData.
            leftMac = getIntent().getStringExtra("MAC").replaceAll("-", ":");

            waitingDialog = new WaitingDialogV2(this);
            waitingDialog.setWaitText(getResources().getString(R.string.connect_ing));
            tv_cloth_connect_state = (TextView)findViewById(R.id.tv_cloth_connect_state);
            tv_cloth_temperature = (TextView)findViewById(R.id.tv_cloth_temperature);
            tv_cloth_state = (TextView)findViewById(R.id.tv_cloth_state);
            mTemperatureWheel = (WheelView_2)findViewById(R.id.temperature_wheel_view);
            tv_unit = (TextView)findViewById(R.id.tv_unit);
        testBleConnect();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // Builds 36 entries, so wheel index i maps to temperature 10 + i.
        for(int i=10;i<=45;i++){
            temperatureList.add(i);
        }
        mTemperatureWheel.setCyclic(false);
        // Index 10 selects 20 ℃ until getTemperatureSetting replies.
        mTemperatureWheel.setCurrentItem(10);
        mTemperatureWheel.setLabel("  ℃");
        mTemperatureWheel.setIsOptions(false);
        mTemperatureWheel.isCenterLabel(true);
        mTemperatureWheel.setLabelOffset(false);
        mTemperatureWheel.setAdapter(new ArrayWheelAdapter<>(temperatureList));
        initListener();
        getTemperatureSetting();
    }

    private void initListener(){
        mTemperatureWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A selection made while the device is offline only shows a toast;
                // Current_Temperature is left unchanged.
                boolean isConnected = FastBleUtils.create().isConnected(leftMac);
                if(!isConnected){
                    Toast.makeText(ThermostatClothesActivity.this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                    return;
                }
                Current_Temperature = temperatureList.get(index);
                sendSettingTempCmd(Current_Temperature);

            }
        });
    }

    /**
     * With Bluetooth off, the device is shown offline and the user is asked to enable it. The
     * result comes back in onActivityResult under REQUEST_ENABLE_BT.
     */
    private void testBleConnect() {
        boolean bluetoothOpen = FastBleUtils.create().isOpen();
        if(bluetoothOpen){
            boolean isConnected = FastBleUtils.create().isConnected(leftMac);
            changeState(leftMac, isConnected?1:2);

        }else{
            changeState(leftMac, 2);
            showBleDialog();
        }

    }

    private void showBleDialog() {
        alertDialog = new AlertDialog(this).builder()
                .setMsg(getString(R.string.str_bluetooth_is_close))
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        alertDialog.dissmiss();
                    }
                })
                .setNegativeButton(getString(R.string.str_cancel),  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(ThermostatClothesActivity.this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
                        alertDialog.dissmiss();

                    }
                });
        alertDialog.show();
    }


    /**
     * Only shows the waiting dialog; changeState dismisses it later.
     */
    private void connectBle() {
        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
    }

    /**
     * Ignores MACs other than leftMac. State 1 means online and state 2 means offline. Both
     * states, and any other value, end by hiding the waiting dialog.
     */
    private void changeState(String mac,int state) {
        if (mac.equals(leftMac)) {
            switch (state) {
                case 1:
                    tv_cloth_connect_state.setText(getResources().getString(R.string.OnLine_state));

                    if(isFirstConnected){
                        isFirstConnected = false;
                        // Only the first online transition requests device data; later reconnects
                        // just update the label.
                        getRemperture(leftMac);
                    }
                    break;
                case 2:
                    tv_cloth_connect_state.setText(getResources().getString(R.string.OffLine_state));
                    tv_cloth_temperature.setText("- -");
                    tv_cloth_state.setText("");
                    tv_unit.setVisibility(View.GONE);
                    break;
            }
        }
        waitingDialog.showDialog(false);
    }

    /**
     * Waits one second on a separate thread before writing the state request. It sets
     * isSendDefaultTemp first, so the 0x0C reply can push a default temperature.
     */
    private void getRemperture(final String macs) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                           Thread.sleep(1000);
                            Logger.i("主动请求设备数据",
                                    "mac=" +macs);
                            isSendDefaultTemp = true;
                            sendGetStateCmd();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }).start();

    }


    /**
     * Dispatches on the first byte of a notify packet. Packets shorter than two bytes are ignored
     * for the value-carrying cases.
     */
    private void handleData(byte[] data){
        if(data==null){
            return;
        }
        switch(data[0]){
            case (byte) 0x03:
                if(data.length>1){
                    // The byte is signed, so a raw value above 127 arrives negative.
                    // setThermostatData discards values that are zero or below.
                    int temperature= data[1];
                    if(data[1]>100){
                        temperature = 99;
                    }
                    setThermostatData(temperature);
                }
                break;
            case (byte) 0x01:
                if(data.length>1){
                    int bettery= data[1];
                }
                break;

            // Only a reply to a user-chosen write (isSetting true) is uploaded and confirmed.
            // Replies to the default write or the state request leave isSetting false and are
            // ignored.
            case (byte) 0x79:
                if (isSetting)
                {
                    isSetting = false;
                    setTemperature();
                    Logger.d(TAG, "设定温度发送成功 = "+Current_Temperature);
                    Toast.makeText(ThermostatClothesActivity.this, getString(R.string.str_send_success), Toast.LENGTH_SHORT).show();
                }
                break;
            case (byte) 0x0C:
                if(data.length>1){
                    int heat = data[1];
                    // A value of 1 shows the heating label; any other value shows online.
                    tv_cloth_connect_state.setText(getString(heat == 1 ? R.string.str_heating : R.string.OnLine_state));
                    if((heat == 0) && isSendDefaultTemp){
                        isSendDefaultTemp = false;
                        // Sent only when the device reports 0 and a state request is pending. The
                        // value is the server or wheel setting, or 20 ℃ (temperatureList.get(10))
                        // when Current_Temperature is still 0.
                        setSendDefaultTempCmd(Current_Temperature != 0 ? Current_Temperature : temperatureList.get(10));
                    }else{
                        isSendDefaultTemp = false;
                    }
                }
                break;
        }
    }

    /**
     * Posts to the UI thread. It shows the value and a band label: below 18 (e.g. 17) uses str_dw,
     * 18 to 29 uses str_zc, and 30 or more uses str_gw.
     */
    private void setThermostatData(final int temperature) {
        runOnUiThread(new Runnable() {

            public void run() {
                if(temperature<=0){
                    return;
                }
                tv_cloth_temperature.setText(String.valueOf(temperature));
                tv_unit.setVisibility(View.VISIBLE);
                if(temperature < 18){
                    tv_cloth_state.setText(getResources().getString(R.string.str_dw));
                }else if(temperature < 30){
                    tv_cloth_state.setText(getResources().getString(R.string.str_zc));
                }else{
                    tv_cloth_state.setText(getResources().getString(R.string.str_gw));
                }
                tv_cloth_state.setVisibility(View.VISIBLE);
            }
        });
    }

    private void sendGetStateCmd() {
        isSetting = false;
        // Clears isSetting so the device's reply to this one-byte request is not taken for a
        // setting confirmation.
        FastBleUtils.create().getClothesInstance().write(leftMac,new byte[]{(byte)0x02},null);
    }

    /**
     * Writes 0x04 followed by the temperature. Values 10–45 fit in one byte, e.g. 25 is sent as
     * 0x19.
     */
    private void sendSettingTempCmd(int position) {
        isSetting = true;
        FastBleUtils.create().getClothesInstance().write(leftMac,new byte[]{(byte)0x04, (byte)position},null);
    }

    /**
     * Sends the same bytes as sendSettingTempCmd but leaves isSetting false, so the device's
     * confirmation does not upload the value or show a toast.
     */
    private void setSendDefaultTempCmd(int position) {
        isSetting = false;
        FastBleUtils.create().getClothesInstance().write(leftMac,new byte[]{(byte)0x04, (byte)position},null);
    }


    /**
     * Uploads Current_Temperature for the stored phone number, with the MAC in dash form and an
     * empty right MAC. The response is ignored.
     */
    private void setTemperature() {
        OkHttpUtils.post()
                .url(Config.URL+"Shoes/SetTemperature").addParams("PhoneNum", AppSettings.getPrefString(this,"PhoneNum",""))
                .addParams("Temperature",String.valueOf(Current_Temperature))
                .addParams("LeftMac", leftMac.replaceAll(":","-")).addParams("RightMac","")
                .build().execute(new JsonCallback<String>() {

            @Override
            public void onResponse(String strResponse, int id) {

            }
        });

    }

    /**
     * Restores the saved setting. MinTemperature 25 selects index 15 (25 ℃); 0 falls back to index
     * 10 (20 ℃). A missing key throws JSONException, which is only printed, so the wheel keeps its
     * current item.
     */
    private void getTemperatureSetting() {
        OkHttpUtils.post()
                .url(Config.URL+"Shoes/GetTemperatureSetting").addParams("PhoneNum", AppSettings.getPrefString(this,"PhoneNum",""))
                .addParams("LeftMac", leftMac.replaceAll(":","-")).addParams("RightMac","")
                .build().execute(new JsonCallback<String>(this) {

            @Override
            public void onResponse(String strResponse, int id) {

                try {
                    if(!TextUtils.isEmpty(strResponse)){
                        JSONObject object = new JSONObject(strResponse);
                        Current_Temperature = object.getInt("MinTemperature");
                        mTemperatureWheel.setCurrentItem(Current_Temperature!=0?Current_Temperature-10:10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Normalises dashes to colons before the connection check. When the device is already
     * connected, nothing happens.
     */
    public void Reconnect(String mac){
        if(!FastBleUtils.create().isOpen()){
            showBleDialog();
        }else{
            boolean isConnected = FastBleUtils.create().isConnected(mac.replaceAll("-", ":"));
            if(!isConnected){
                connectBle();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth request is handled; a refusal shows a toast and nothing else.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                Reconnect(leftMac);
            } else {
                Toast.makeText(ThermostatClothesActivity.this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        // 2028: device connected, 2027: device disconnected, 2030: notify data
        if (event.getEvent() == 2028) {
            // Event data is compared against formatMac(leftMac), so events for other devices are
            // ignored.
            if(TextUtils.equals(((BleDevice) event.getData()).getMac(),
                    FastBleUtils.create().formatMac(leftMac))){
                changeState(leftMac,1);
            }
        }else if(event.getEvent()==2027){
            if(TextUtils.equals(((BleDevice) event.getData()).getMac(),
                    FastBleUtils.create().formatMac(leftMac))){
                changeState(leftMac,2);
            }

        }else if(event.getEvent()==2030){
            // Notify events carry a NotifyDataBean; only packets from this device reach
            // handleData.
            NotifyDataBean notifyData = (NotifyDataBean)event.getData();
            if(TextUtils.equals(notifyData.getBleDevice().getMac(),
                    FastBleUtils.create().formatMac(leftMac))){
                handleData(notifyData.getData());
            }

        }
    }
}
