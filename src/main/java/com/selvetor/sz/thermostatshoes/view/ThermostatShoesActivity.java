/*
 * Shows and sets the heating temperature of a pair of Bluetooth shoes, one device per foot, each
 * known by a MAC address taken from the launching intent. initView reads the addresses and views,
 * and initData fills two wheels with 10 to 45 degrees, asks the server for the stored setting and
 * checks each foot's link. Connection and notification events reach onEventReceive, which feeds
 * changeState and handleData. These update the labels, query a shoe on its first connection and
 * push the wheel value to that shoe if it reports it is not heating. Turning a wheel writes a
 * temperature frame to the shoe and, once the write succeeds or the shoe acknowledges, uploads
 * both wheel values to the server; a stored isSync flag makes either wheel drive both feet.
 */
package com.selvetor.sz.thermostatshoes.view;

import TimePickView.adapter.ArrayWheelAdapter;

import WheelView.listener.OnItemSelectedListener;
import WheelView.view.WheelView_2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TextViewTypecaceUtils;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.utils.response.JsonCallback;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.thermostatshoes.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 恒温皮鞋
 */
public class ThermostatShoesActivity extends BaseActivity {

    private String TAG = "ThermostatShoesActivity";
    private WaitingDialogV2 waitingDialog;
    private TextView tv_right_temperature;
    private TextView tv_left_temperature;
    private TextView tv_left_connect_state;
    private TextView tv_left_state;
    private ImageView rightBindView;
    private ImageView leftBindView;
    /**
     * Held in colon form ("AA:BB:..."); the server calls convert them back to dash form, and an
     * empty string means that foot has no bound device.
     */
    private String LeftMac = "", RightMac = "";
    private String SampleName = "";
    private TextView left_maker;
    private TextView right_maker;
    private LinearLayout ll_right_temp;
    private LinearLayout ll_left_temp;
    /**
     * Last temperature byte read from a 0x03 notification, capped at 99 before display.
     */
    private int temperature;
    private TextView tv_right_state;
    private TextView tv_right_connect_state;
    /**
     * Request code that onActivityResult matches to tell the system Bluetooth-enable prompt apart
     * from other results.
     */
    private int REQUEST_ENABLE_BT = 1002;//打开蓝牙请求码
    private AlertDialog alertDialog;
    /**
     * Each flag starts true and is cleared on the first online report for that foot, so the
     * delayed state query runs once per activity instance, not on every reconnect.
     */
    private boolean isLeftFirstConnected = true;
    private boolean isRightFirstConnected = true;
    /**
     * Set just before the state query is sent; a later 0x0C "heating ended" reply consumes it to
     * push the wheel value once, while a "heating" reply clears it without pushing.
     */
    private boolean isLeftSendDefaultTemp = false;
    private boolean isRightSendDefaultTemp = false;
    private LinearLayout ll_sync;
    private ToggleButton mSync_swtich;

    /**
     * Shared by both feet: set by sendSettingTempCmd and cleared by whichever comes first, the
     * write-success callback or a 0x79 notification, so one send gives one upload and one toast.
     */
    private boolean isSetting = false;//是否是头部发送设置指令

    private WheelView_2 right_temperature_wheel_view, left_temperature_wheel_view;
    /**
     * Index i holds i + 10 degrees (index 0 is 10, index 35 is 45), which the server mapping in
     * getTemperatureSetting and the byte sent to the shoe both rely on.
     */
    private ArrayList<Integer> temperatureList = new ArrayList<>();

    private ScrollView scrollView;

    /**
     * Attached to both wheels so a drag on a wheel scrolls the wheel rather than the surrounding
     * ScrollView.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Releasing the finger hands interception back to the ScrollView; every other action
            // keeps the parent from stealing the gesture mid-drag.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
            // Returning false leaves the event unconsumed, so the wheel still gets it and scrolls.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before the base class's onCreate, so it is already in place for
        // anything that method does with the views.
        setContentView(R.layout.thermostat_shoes_activity);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        // The extras "MAC" and "RightMac" must be present, because replaceAll on a missing (null)
        // extra throws a NullPointerException; an empty string is accepted and marks that foot as
        // unbound.
        SampleName = getIntent().getStringExtra("SampleName");
        // Dashes become colons, e.g. "AA-BB-CC" becomes "AA:BB:CC", the form compared against
        // Bluetooth events and used for writes.
        LeftMac = getIntent().getStringExtra("MAC").replaceAll("-", ":");
        RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");

        left_maker = (TextView) findViewById(R.id.left_maker);
        right_maker = (TextView) findViewById(R.id.right_maker);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ll_sync = (LinearLayout) findViewById(R.id.ll_sync);
        mSync_swtich = (ToggleButton) findViewById(R.id.sync_swtich);
        ll_right_temp = (LinearLayout) findViewById(R.id.ll_right_temp);
        ll_left_temp = (LinearLayout) findViewById(R.id.ll_left_temp);
        tv_left_temperature = (TextView) findViewById(R.id.tv_left_temperature);
        tv_left_state = (TextView) findViewById(R.id.tv_left_state);
        tv_right_temperature = (TextView) findViewById(R.id.tv_right_temperature);
        tv_right_state = (TextView) findViewById(R.id.tv_right_state);
        tv_right_connect_state = (TextView) findViewById(R.id.tv_right_connect_state);
        tv_left_connect_state = (TextView) findViewById(R.id.tv_left_connect_state);
        leftBindView = (ImageView) findViewById(R.id.leftBindView);
        rightBindView = (ImageView) findViewById(R.id.rightBindView);

        right_temperature_wheel_view = (WheelView_2) findViewById(R.id.right_temperature_wheel_view);
        left_temperature_wheel_view = (WheelView_2) findViewById(R.id.left_temperature_wheel_view);


        //设置数字字体为din medium
        TextViewTypecaceUtils.SetDINMEDIUMTypeface(this, tv_left_temperature);
        TextViewTypecaceUtils.SetDINMEDIUMTypeface(this, tv_right_temperature);


        //判断左右脚是否有绑定
        if (TextUtils.isEmpty(LeftMac)) {
            tv_left_temperature.setText("--");
            tv_left_connect_state.setText("- -");
            tv_left_connect_state.setBackgroundResource(R.drawable.thermostat_shoes_offline_bg);
            left_maker.setVisibility(View.GONE);
            tv_left_state.setText("");
            leftBindView.setImageResource(R.drawable.lef_not_bind);
            ll_left_temp.setVisibility(View.GONE);
            // With one foot unbound, the stored sync flag is forced off so neither wheel tries to
            // mirror onto a missing device.
            SharedPreferencesUtils.putBoolean(ThermostatShoesActivity.this, "isSync", false);

        } else if (TextUtils.isEmpty(RightMac)) {
            tv_right_temperature.setText("--");
            tv_right_connect_state.setText("- -");
            tv_right_connect_state.setBackgroundResource(R.drawable.thermostat_shoes_offline_bg);
            ll_right_temp.setVisibility(View.GONE);
            right_maker.setVisibility(View.GONE);
            ll_sync.setVisibility(View.GONE);
            tv_right_state.setText("");
            rightBindView.setImageResource(R.drawable.right_not_bind);
            SharedPreferencesUtils.putBoolean(ThermostatShoesActivity.this, "isSync", false);
        }

        // Restores the toggle from the stored flag; this runs before initListener attaches the
        // change listener, so it sends nothing.
        mSync_swtich.setChecked(getIsSyncDoubleFoot());
    }

    @Override
    public void initData() {

        // Builds the 36 values 10 to 45 inclusive.
        for (int i = 10; i <= 45; i++) {
            temperatureList.add(i);
        }

        //恒温值
        left_temperature_wheel_view.setCyclic(false);
        // Index 10 is 20 degrees, the default shown until the server setting arrives.
        left_temperature_wheel_view.setCurrentItem(10);
        left_temperature_wheel_view.setLabel("");
        left_temperature_wheel_view.setIsOptions(false);
        left_temperature_wheel_view.isCenterLabel(true);
        left_temperature_wheel_view.setLabelOffset(false);
        left_temperature_wheel_view.setAdapter(new ArrayWheelAdapter<Integer>(temperatureList));


        right_temperature_wheel_view.setCyclic(false);
        right_temperature_wheel_view.setCurrentItem(10);
        right_temperature_wheel_view.setLabel("");
        right_temperature_wheel_view.setIsOptions(false);
        right_temperature_wheel_view.isCenterLabel(true);
        right_temperature_wheel_view.setLabelOffset(false);
        right_temperature_wheel_view.setAdapter(new ArrayWheelAdapter<Integer>(temperatureList));


        left_temperature_wheel_view.setOnTouchListener(onTouchListener);
        right_temperature_wheel_view.setOnTouchListener(onTouchListener);

        // The dialog must exist before testBleConnect, because changeState dismisses it without a
        // null check.
        waitingDialog = new WaitingDialogV2(ThermostatShoesActivity.this);
        // The request is asynchronous, so its reply may move the wheels after the Bluetooth check
        // below has already run.
        getTemperatureSetting();
        initListener();
        testBleConnect();
    }

    private void initListener() {
        mSync_swtich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Toggling needs the left shoe connected; otherwise the toggle is flipped back and
                // the stored flag is left unchanged.
                if (!FastBleUtils.create().isConnected(LeftMac)) {
                    mSync_swtich.setChecked(!b);
                    Toast.makeText(ThermostatShoesActivity.this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The flag is stored before the right shoe is checked, so turning sync on still
                // sticks when only the right shoe is offline.
                SharedPreferencesUtils.putBoolean(ThermostatShoesActivity.this, "isSync", b);
                if (b) {

                    if (!FastBleUtils.create().isConnected(RightMac)) {
                        Toast.makeText(ThermostatShoesActivity.this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Turning sync on copies the left wheel's position to the right wheel and
                    // sends that value to the right shoe, e.g. left at index 26 sets the right to
                    // 36 degrees.
                    int position = left_temperature_wheel_view.getCurrentItem();
                    right_temperature_wheel_view.setCurrentItem(position);

                    sendSettingTempCmd(RightMac, getRightWheelValue());
                }
            }
        });

        // The selected index maps to a temperature through temperatureList; the left shoe must be
        // connected or nothing is sent.
        left_temperature_wheel_view.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (!FastBleUtils.create().isConnected(LeftMac)) {
                    Toast.makeText(ThermostatShoesActivity.this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                    return;
                }

                int temperature = temperatureList.get(index);
                sendSettingTempCmd(LeftMac, temperature);
                // Under sync the same index is applied to the right wheel and sent to the right
                // shoe when one is bound and connected; a bound but offline right shoe only gets a
                // toast.
                if (getIsSyncDoubleFoot()) {
                    //如果有右脚设备
                    if (!TextUtils.isEmpty(RightMac)) {
                        if (FastBleUtils.create().isConnected(RightMac)) {
                            right_temperature_wheel_view.setCurrentItem(index);
                            sendSettingTempCmd(RightMac, temperature);
                        } else {
                            Toast.makeText(ThermostatShoesActivity.this, getString(R.string.str_yjsb) + "，" + getString(R.string.device_send_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });

        // Mirror of the left listener: sends to the right shoe and, under sync, mirrors onto the
        // left wheel and left shoe.
        right_temperature_wheel_view.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (!FastBleUtils.create().isConnected(RightMac)) {
                    Toast.makeText(ThermostatShoesActivity.this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                    return;
                }

                int temperature = temperatureList.get(index);

                sendSettingTempCmd(RightMac, temperature);
                if (getIsSyncDoubleFoot()) {
                    //如果有左脚设备
                    if (!TextUtils.isEmpty(LeftMac)) {
                        if (FastBleUtils.create().isConnected(LeftMac)) {
                            left_temperature_wheel_view.setCurrentItem(index);
                            sendSettingTempCmd(LeftMac, temperature);
                        } else {
                            Toast.makeText(ThermostatShoesActivity.this, getString(R.string.str_zjsb) + "，" + getString(R.string.device_send_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * The sync flag lives in SharedPreferences under "isSync", defaulting to false, so it survives
     * between launches.
     */
    private boolean getIsSyncDoubleFoot() {
        return SharedPreferencesUtils.getBoolean(ThermostatShoesActivity.this, "isSync", false);
    }

    /**
     * Both getters turn the wheel's current index into degrees, e.g. index 15 gives 25.
     */
    private int getLeftWheelValue() {
        int currentPosition = left_temperature_wheel_view.getCurrentItem();
        int leftValue = temperatureList.get(currentPosition);

        return leftValue;
    }

    private int getRightWheelValue() {

        int currentPosition = right_temperature_wheel_view.getCurrentItem();
        int rightValue = temperatureList.get(currentPosition);

        return rightValue;
    }


    /**
     * One-byte frame 0x02 asks the shoe for its state; the replies come back as notifications that
     * handleData reads. Clearing isSetting here stops a pending temperature send from triggering
     * an upload.
     */
    private void sendGetStateCmd(String mac) {
        isSetting = false;
        byte[] data = new byte[1];
        data[0] = 0x02;
        FastBleUtils.create().getSensorInstance().write(mac, data, null);
    }

    /**
     * Frame is 0x04 then the temperature as one byte; values 10 to 45 fit in a signed byte
     * unchanged.
     */
    private void sendSettingTempCmd(String mac, int value) {
        isSetting = true;
        byte[] data = new byte[2];
        data[0] = 0x04;
        data[1] = (byte) value;

        // The write listener and a 0x79 notification both lead to the same upload and toast;
        // isSetting lets only the first of them act.
        FastBleUtils.create().getSensorInstance().write(mac, data, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {
                if (isSetting) {//防止多次回调
                    isSetting = false;
                    setTemperature();
                    Toast.makeText(ThermostatShoesActivity.this, getString(R.string.str_send_success), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onWriteFailure() {

            }
        });
    }

    /**
     * Same 0x04 frame as sendSettingTempCmd, but with isSetting cleared and no write listener, so
     * pushing the stored value to an idle shoe neither uploads nor shows a toast.
     */
    private void sendSendDefaultTempCmd(String mac, int value) {
        isSetting = false;
        byte[] data = new byte[2];
        data[0] = 0x04;
        data[1] = (byte) value;
        FastBleUtils.create().getSensorInstance().write(mac, data, null);
    }

    /**
     * With Bluetooth on, each bound foot is marked online (1) or offline (2) from its current
     * link; with Bluetooth off, a dialog offers the system enable prompt, whose result reaches
     * onActivityResult.
     */
    private void testBleConnect() {

        if (FastBleUtils.create().isOpen()) {
            if (!TextUtils.isEmpty(LeftMac)) {
                changeState(LeftMac, FastBleUtils.create().isConnected(LeftMac) ? 1 : 2);
            }
            if (!TextUtils.isEmpty(RightMac)) {
                changeState(RightMac, FastBleUtils.create().isConnected(RightMac) ? 1 : 2);
            }
        } else {
            //判断蓝牙是否打开
            alertDialog = new AlertDialog(ThermostatShoesActivity.this).builder().setMsg(getString(R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BluetoothAdapter.getDefaultAdapter();
                            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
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
     * Only shows the waiting dialog; changeState hides it when a connection state is applied.
     */
    private void connectBle() {
        //启动连接等待
        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
    }

    /**
     * Runs on a background thread that waits one second after the link comes up before setting the
     * default-push flag and sending the 0x02 state query.
     */
    private void getLeftTemperture() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Logger.i("主动请求设备数据", "mac=" + LeftMac);
                    isLeftSendDefaultTemp = true;
                    sendGetStateCmd(LeftMac);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void getRightTemperture() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Logger.i("主动请求设备数据", "mac=" + RightMac);
                    isRightSendDefaultTemp = true;
                    sendGetStateCmd(RightMac);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Status 1 marks the matching foot online and, on its first connection, starts the delayed
     * state query; status 2 resets its labels to the offline look. Any other status changes no
     * labels. An empty mac returns before the dialog is touched.
     */
    private void changeState(String mac, int status) {

        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (status == 1) {
            if (mac.equals(LeftMac)) {
                tv_left_connect_state.setText(getResources().getString(R.string.OnLine_state));
                leftBindView.setImageResource(R.drawable.xz_r);
                // The flag is cleared before the query is scheduled, so later online reports for
                // this foot never query again.
                if (isLeftFirstConnected) {
                    isLeftFirstConnected = false;
                    getLeftTemperture();
                }

            } else if (mac.equals(RightMac)) {
                tv_right_connect_state.setText(getResources().getString(R.string.OnLine_state));
                rightBindView.setImageResource(R.drawable.xz_l);
                if (isRightFirstConnected) {
                    isRightFirstConnected = false;
                    getRightTemperture();
                }
            }
        } else if (status == 2) {
            if (mac.equals(LeftMac)) {
                tv_left_connect_state.setText(getResources().getString(R.string.OffLine_state));
                leftBindView.setImageResource(R.drawable.lef_not_bind);
                tv_left_temperature.setText("- -");
                tv_left_state.setText("");
                left_maker.setVisibility(View.GONE);
            } else if (mac.equals(RightMac)) {
                tv_right_connect_state.setText(getResources().getString(R.string.OffLine_state));
                rightBindView.setImageResource(R.drawable.right_not_bind);
                tv_right_temperature.setText("- -");
                tv_right_state.setText("");
                right_maker.setVisibility(View.GONE);
            }
        }
        // Hides the waiting dialog after any status is applied, including one for a mac that
        // matches neither foot.
        waitingDialog.showDialog(false);

    }

    /**
     * 处理重新连接
     */
    public void Reconnect(String mac) {
        // With Bluetooth off, it repeats the enable prompt; with it on and this foot not
        // connected, it shows the waiting dialog. The mac may arrive in either form and is
        // normalised to colons before the check.
        if (!FastBleUtils.create().isOpen()) {
            alertDialog = new AlertDialog(ThermostatShoesActivity.this).builder().setMsg(getString(R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BluetoothAdapter.getDefaultAdapter();
                            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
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
            if (!FastBleUtils.create().isConnected(mac.replaceAll("-", ":"))) {
                connectBle();
                if (waitingDialog != null) {
                    waitingDialog.showDialog(true);
                }
            }
        }
    }

    /**
     * Dispatches on the first byte of a notification; a null frame is ignored. The cases rely on
     * data[1] where present: 0x03 carries a temperature, 0x0C a heating flag and 0x01 a battery
     * level.
     */
    private void handleData(String mac, byte[] data) {
        if (data == null) {
            return;
        }
        byte cmdMark = data[0];
        // 0x79 is handled like a successful write of a temperature frame: the first of the two
        // clears isSetting, uploads and toasts.
        if (0x79 == cmdMark) {
            if (isSetting) {//防止多次回调
                isSetting = false;
                setTemperature();
                Toast.makeText(ThermostatShoesActivity.this, getString(R.string.str_send_success), Toast.LENGTH_SHORT).show();
            }

        } else if (0x03 == cmdMark) {
            if (data.length > 1) {
                // The byte is signed, so the range is -128 to 127; anything above 100 shows as 99,
                // and zero or negative values are dropped by setThermostatData.
                temperature = data[1];
                if (temperature > 100) {
                    temperature = 99;
                }

                if (mac.equals(LeftMac)) {
                    setThermostatData(1, temperature);

                } else if (mac.equals(RightMac)) {
                    setThermostatData(2, temperature);
                }
            }
        } else if (0x0C == cmdMark) {

            // Heating ended: the foot is shown online and, if this reply answers the
            // first-connection query, the wheel's value is written to the shoe once.
            if (data[1] == 0) {//加热结束
                if (mac.equals(LeftMac)) {
                    tv_left_connect_state.setText(getResources().getString(R.string.OnLine_state));
                    if (isLeftSendDefaultTemp) {
                        isLeftSendDefaultTemp = false;
                        sendSendDefaultTempCmd(LeftMac, getLeftWheelValue());
                    }

                } else if (mac.equals(RightMac)) {
                    tv_right_connect_state.setText(getResources().getString(R.string.OnLine_state));

                    if (isRightSendDefaultTemp) {
                        isRightSendDefaultTemp = false;
                        sendSendDefaultTempCmd(RightMac, getRightWheelValue());
                    }
                }

            } else if (data[1] == 1) {//加热中
                // Heating in progress: the pending default push for that foot is cancelled, so a
                // running shoe keeps its own setting.
                if (mac.equals(LeftMac)) {
                    isLeftSendDefaultTemp = false;
                    tv_left_connect_state.setText(getResources().getString(R.string.str_heating));

                } else if (mac.equals(RightMac)) {
                    isRightSendDefaultTemp = false;
                    tv_right_connect_state.setText(getResources().getString(R.string.str_heating));
                }
            }

        } else if (0x01 == cmdMark) {
            // Battery is clamped to 0..100 and only logged; no view shows it.
            byte battery = data[1];
            if (battery < 0) {
                battery = 0;
            } else if (battery > 100) {
                battery = 100;
            }

            if (mac.equals(LeftMac)) {
                Logger.e(TAG, mac + "砸盘*（电量;" + battery);
            } else if (mac.equals(RightMac)) {
                Logger.e(TAG, mac + "电量;" + battery);
            }

        }
    }

    /**
     * index 1 is the left foot and 2 the right; the label shows the number, the degree marker
     * becomes visible, and the state text is str_dw below 18, str_gw above 30, and str_zc from 18
     * to 30 inclusive (e.g. 25 gives str_zc, 31 gives str_gw).
     */
    @SuppressLint("SetTextI18n")
    private void setThermostatData(int index, int temp) {
        // Zero and negative readings leave the display unchanged.
        if (temp <= 0) {
            return;
        }

        if (1 == index) {
            tv_left_temperature.setText("" + temp);
            left_maker.setVisibility(View.VISIBLE);

            if (18 > temp) {//18度
                tv_left_state.setText(getResources().getString(R.string.str_dw));

            } else if (30 < temp) {//30度
                tv_left_state.setText(getResources().getString(R.string.str_gw));

            } else {
                tv_left_state.setText(getResources().getString(R.string.str_zc));

            }
        } else if (2 == index) {
            tv_right_temperature.setText("" + temp);
            right_maker.setVisibility(View.VISIBLE);
            if (18 > temp) {//18度
                tv_right_state.setText(getResources().getString(R.string.str_dw));

            } else if (30 < temp) {//30度
                tv_right_state.setText(getResources().getString(R.string.str_gw));

            } else {
                tv_right_state.setText(getResources().getString(R.string.str_zc));

            }
        }

    }


    /**
     * Uploads both wheel values with MACs turned back to dash form; an unbound foot sends an empty
     * MAC and "0". The left value goes as "Temperature" and the right as "RightMinTemperature",
     * and the response is ignored.
     */
    private void setTemperature() {
        OkHttpUtils.post()
                .url(Config.URL + "Shoes/SetTemperature")
                .addParams("PhoneNum", AppSettings.getPrefString(ThermostatShoesActivity.this, "PhoneNum", ""))
                .addParams("LeftMac", TextUtils.isEmpty(LeftMac) ? "" : LeftMac.replaceAll(":", "-"))
                .addParams("Temperature", TextUtils.isEmpty(LeftMac) ? "0" : String.valueOf(getLeftWheelValue()))
                .addParams("RightMac", TextUtils.isEmpty(RightMac) ? "" : RightMac.replaceAll(":", "-"))
                .addParams("RightMinTemperature", TextUtils.isEmpty(RightMac) ? "0" : String.valueOf(getRightWheelValue()))
                .build()
                .execute(new JsonCallback<String>() {
                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
    }

    /**
     * Fetches the stored setting for this phone number and both MACs, then moves each wheel to it.
     */
    private void getTemperatureSetting() {
        OkHttpUtils.post()
                .url(Config.URL + "Shoes/GetTemperatureSetting")
                .addParams("PhoneNum", AppSettings.getPrefString(ThermostatShoesActivity.this, "PhoneNum", ""))
                .addParams("LeftMac", TextUtils.isEmpty(LeftMac) ? "" : LeftMac.replaceAll(":", "-"))
                .addParams("RightMac", TextUtils.isEmpty(RightMac) ? "" : RightMac.replaceAll(":", "-"))
                .addParams("Token", "")
                .build()
                .execute(new JsonCallback<String>(this) {

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                // A reply without either key throws JSONException, which is
                                // caught, so neither wheel moves.
                                int leftSelectValue = new JSONObject(response).getInt("MinTemperature");
                                int rightSelectValue = new JSONObject(response).getInt("RightMinTemperature");
                                // Degrees become a wheel index by subtracting 10, e.g. 36 gives
                                // index 26; a stored 0 means no setting and selects index 10, i.e.
                                // 20 degrees.
                                left_temperature_wheel_view.setCurrentItem(leftSelectValue == 0 ? 10 : (leftSelectValue - 10));
                                right_temperature_wheel_view.setCurrentItem(rightSelectValue == 0 ? 10 : (rightSelectValue - 10));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 处理蓝牙打开
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Bluetooth-enable request is handled; on success both feet go through Reconnect,
        // and on refusal a toast asks for Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT) {
            // RESULT_OK means the user turned Bluetooth on.
            if (resultCode == RESULT_OK) {
                Reconnect(LeftMac);
                Reconnect(RightMac);
            } else {
                Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Events are matched to a foot by comparing the device MAC with formatMac of each stored
     * address. 2030 carries notification bytes for handleData, 2027 marks the foot offline and
     * 2028 marks it online.
     */
    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        if (event.getEvent() == 2030) {
            NotifyDataBean bean = (NotifyDataBean) event.getData();
            BleDevice device = bean.getBleDevice();

            // The two checks are independent, not else-if, so each foot is tested on every event.
            if (TextUtils.equals(device.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                handleData(LeftMac, bean.getData());
            }
            if (TextUtils.equals(device.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                handleData(RightMac, bean.getData());
            }
        } else if (event.getEvent() == 2027) {
            BleDevice bean = (BleDevice) event.getData();
            if (TextUtils.equals(bean.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                changeState(LeftMac, 2);
            }
            if (TextUtils.equals(bean.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                changeState(RightMac, 2);
            }
        } else if (event.getEvent() == 2028) {
            BleDevice bean = (BleDevice) event.getData();
            if (TextUtils.equals(bean.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                changeState(LeftMac, 1);
            }
            if (TextUtils.equals(bean.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                changeState(RightMac, 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void processMessage(Message msg) {
    }
}
