/*
 * Drives a control screen for two Bluetooth LE devices, a left one and a right one, whose
 * addresses arrive as intent extras. The user picks a session duration, intensity and frequency,
 * and starts or pauses a countdown. Once the proxy manager binds, the screen checks the adapter,
 * then adds and connects both devices. Every command goes to both devices through wrieData, which
 * writes only while both report connection state 3. Notifications arrive in onDeviceChanged:
 * reports starting with 12 repaint the labels, ring and button; 121 lets sendOutSucessed commit a
 * choice once both sides confirm it; 1 is forwarded on the EventBus. The remaining time lives in
 * longTime and cache, a CountDownTimer updates it each second, and goBack stores cache under the
 * left address for initData to reload.
 */
package com.selvetor.sz.massageshoes.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.WheelPicker;

import com.example.bluetoothlibrary.BluetoothManager;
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
import com.selvetor.sz.common.model.TestBean;
import com.selvetor.sz.common.utils.RegexUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.LabelsView;
import com.selvetor.sz.common.view.ShoesCircleProgressBar;
import com.selvetor.sz.common.view.TimeLongWheelView;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.massageshoes.R;
import com.selvetor.sz.massageshoes.model.MessageCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * description：颼下圆形进度条多功是选择界面
 */
public class MessageShoesActivity extends BaseActivity implements IAndBleDeviceListener {

    /**
     * One config object is passed for both the left and the right device when connectBle adds
     * them.
     */
    private static final AndBleConfig BLECONFIG = new AndBleConfig().setScanTimeOut(6)
            .setConnectTimeOut(20)
            .addNotificationUUID("", "");

    private static int type = -1;

    /**
     * Label texts of the current choices; intensity and frequency are compared against string
     * resources to pick command bytes and list indices, while pattern is only recorded and never
     * sent.
     */
    private String intensity;
    private String frequency;
    private String pattern;

    /**
     * Label text of the chosen duration; wherever minutes are needed, the first run of digits in
     * this text is parsed.
     */
    private String time;
    /**
     * Remaining session time in milliseconds; the countdown starts from this value and overwrites
     * it on every tick.
     */
    private int longTime;
    /**
     * Built in getListData; the index lookups search these lists by name, so an entry's position
     * is the index passed to setSelects.
     */
    private ArrayList<TestBean> timeList = new ArrayList<>();
    private ArrayList<TestBean> intensityList = new ArrayList<>();
    private ArrayList<TestBean> frequencyList = new ArrayList<>();
    private ArrayList<TestBean> patternList = new ArrayList<>();
    private Button switch_btn;
    private ShoesCircleProgressBar progressBar;
    private LabelsView timeLView;
    private LabelsView intensityLView;
    private LabelsView frequencyLView;
    private LabelsView patternLView;
    private TipAlertDialog tipAlertDialog;
    private TitleBarView tv_title;

    private LinearLayout ll_frequency, ll_pattern;

    /**
     * True while a session runs; it decides whether the switch button pauses or starts, and
     * whether a fresh connection resumes the countdown.
     */
    private boolean isOppen = false;
    /**
     * At most one countdown exists, because setAnimation returns early while this is non-null, so
     * every path that needs a new duration cancels and clears it first.
     */
    private CountDownTimer mTimer;
    /**
     * Left device address; it is also the SharedPreferences key under which the session is saved
     * and loaded.
     */
    private String mac = "";
    /**
     * Right device address; commands are written to it together with the left one.
     */
    private String RightMac = "";
    private AndBleProxyManager mBleProxyManager;
    /**
     * Set from connection callbacks for each side; both must be true before the online text shows,
     * the first write is sent or the session is saved on exit.
     */
    private boolean isLconnected = false;
    private boolean isRconnected = false;
    /**
     * Two-digit minute string used to seed the custom duration wheel and to receive its result.
     */
    private String timeLong1 = "01";
    private boolean isFirst = true; //左右脚在线 最多刷新一次数据
    private AlertDialog alertDialog;

    /**
     * cache collects the live session (duration, remaining ms, intensity, frequency, state and
     * pause time) and is what goBack persists; cache2 is the copy loaded in initData, whose stored
     * duration takes precedence over one derived from a status report.
     */
    private MessageCache cache;
    private MessageCache cache2; //用于读缓存

    private boolean isFirstLeftDisConnected = true;
    private boolean isFirstRightDisConnected = true;

    private Date currentTime; //暂停或退出时的时间
    /**
     * Besides being overwritten by byte 1 of each status report, it is set to 1 on start, 2 on
     * pause and 3 when the countdown finishes; sendOutSucessed restarts the countdown only when it
     * is 1.
     */
    private int messageState; //底层上报的按摩状态
    private WaitingDialog waitingDialog;
    /**
     * Created in testBleConnect and released in onDestroy.
     */
    private BluetoothManager bluetoothManager;

    /**
     * Becomes true on the first switch press and is never reset; after that, status reports stop
     * resetting the ring's progress value.
     */
    private boolean isSwitchBtnClick = false;

    /**
     * Per-side acknowledgement flags, set in sendOutSucessed only for a category whose click flag
     * is raised; when both sides of one category are true, that choice is committed and its three
     * flags are cleared.
     */
    private boolean isLeftSendTime = false;
    private boolean isRightSendTime = false;

    private boolean isLeftSendIntensity = false;
    private boolean isRightSendIntensity = false;

    private boolean isLeftSendFrequency = false;
    private boolean isRightSendFrequency = false;

    /**
     * Raised by the label handlers when a command of that kind is sent, and lowered once both
     * sides have acknowledged it.
     */
    private boolean isClickTime = false;
    private boolean isClickIntensity = false;
    private boolean isClickFrequency = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.messageshoes_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        // Both caches start empty; initData then replaces cache2 with whatever is stored for the
        // left address.
        cache = new MessageCache();
        cache2 = new MessageCache();
        // The lists are filled before initData binds them to the label views.
        getListData();

        // Both extras must be present, because replaceAll is called directly on the result; dashes
        // become colons so the same colon-separated form is used for the device calls and the
        // preference key.
        mac = getIntent().getStringExtra("MAC").replaceAll("-", ":");
        RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");

        // Shown by connectBle and hidden again by the connection, RSSI and error callbacks in
        // onDeviceChanged.
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setWaitText(getResources().getString(R.string.connect_ing));

        timeLView = (LabelsView) findViewById(R.id.labels_shichang);
        intensityLView = (LabelsView) findViewById(R.id.labels_lidu);
        frequencyLView = (LabelsView) findViewById(R.id.labels_pinglv);
        patternLView = (LabelsView) findViewById(R.id.labels_pattern);

        ll_frequency = (LinearLayout) findViewById(R.id.ll_frequency);
        ll_pattern = (LinearLayout) findViewById(R.id.ll_pattern);

        switch_btn = findViewById(R.id.switch_btn);
        progressBar = findViewById(R.id.sc_progressbar);
        tv_title = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        // Reads the session that goBack saved under the left address; a fresh empty cache is used
        // when nothing is stored.
        cache2 = (MessageCache) SharedPreferencesUtils.getObject(this, mac);
        if (cache2 == null) {
            cache2 = new MessageCache();
        }

        // Time labels are forced onto a single line; the other three lists simply show each bean's
        // name.
        timeLView.setLabels(timeList, new LabelsView.LabelTextProvider<TestBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, TestBean data) {
                label.setMaxLines(1);
                label.setSingleLine();
                return data.getName();
            }
        });

        intensityLView.setLabels(intensityList, new LabelsView.LabelTextProvider<TestBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, TestBean data) {
                return data.getName();
            }
        });

        frequencyLView.setLabels(frequencyList, new LabelsView.LabelTextProvider<TestBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, TestBean data) {
                return data.getName();
            }
        });

        patternLView.setLabels(patternList, new LabelsView.LabelTextProvider<TestBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, TestBean data) {
                return data.getName();
            }
        });

        // The activity itself handles this click in onClick.
        switch_btn.setOnClickListener(this);

        // Label listeners are installed only after the label views have their data.
        setListener();

        // Connecting waits for the proxy to bind: onBind starts testBleConnect, so no device is
        // added before that happens.
        mBleProxyManager = new AndBleProxyManager(this, new IProxyBindListener() {
            @Override
            public void onBind() {

                testBleConnect();
            }

            @Override
            public void onUnBind() {

            }
        });


    }


    /**
     * Restores the screen from cache2. Saved state 0 keeps the stored remaining time as it is.
     * Saved state 1, a session left while running, subtracts the time that has passed since the
     * stored pause time.
     */
    private void setCacheData() {

        time = cache2.getTime();
        if (!TextUtils.isEmpty(time)) {
            timeLView.setSelects(getTimeIndex(time));
        }
        // The saved duration is copied into cache whether or not it is empty.
        cache.setTime(time);

        if (0 == cache2.getState()) {

            longTime = cache2.getLongTime();

            intensity = cache2.getIntensity();
            frequency = cache2.getFrequency();

            progressBar.setTextwidth2(intensity);
            progressBar.setTextwidth4(frequency);

        } else if (1 == cache2.getState()) {

            // The elapsed value is compared against minutes times 60 and later multiplied by 1000,
            // so it is handled as seconds.
            long times = TimeUtils.getTimeDifference(cache2.getCurrentTime().getTime());
            Log.i("", "times=" + times);
            if (!TextUtils.isEmpty(time)) {

                // For example, with 15 in the duration text the limit is 900: 400 elapsed seconds
                // keep the session, while 1000 elapsed seconds count it as over.
                if (times >= Integer.parseInt(RegexUtils.INSTANCE.find(time, "[0-9]+")) * 60) {

                    // An expired session clears the restored choices and removes the stored object
                    // for the left address.
                    longTime = 0;

                    intensity = "";
                    frequency = "";

                    cache2.setState(0);
                    SharedPreferencesUtils.putObject(this, mac, null);

                } else {
                    // For example, a saved 900000 ms with 300 elapsed seconds leaves 900000 -
                    // 300000 = 600000 ms, which is shown as 10:00.
                    longTime = cache2.getLongTime() - (int) (times * 1000);
                    Log.i("这里的所剩时间", "longTime=" + longTime);

                    intensity = cache2.getIntensity();
                    frequency = cache2.getFrequency();

                    progressBar.setTextwidth2(intensity);
                    progressBar.setTextwidth4(frequency);

                }

            }

        }

        cache.setLongTime(longTime);

        cache.setIntensity(intensity);
        if (!TextUtils.isEmpty(intensity)) {
            intensityLView.setSelects(getIntensityIndex(intensity));
        }

        if (!TextUtils.isEmpty(frequency)) {
            frequencyLView.setSelects(getFrequencyIndex(frequency));
        }
        cache.setFrequency(frequency);

        if (!TextUtils.isEmpty(time)) {
            // The ring's maximum is the full duration in ms (15 minutes gives 900000), while its
            // progress is the remaining time.
            progressBar.setMax(
                    Integer.parseInt(RegexUtils.INSTANCE
                            .find(time, "[0-9]+"))
                            * 60 * 1000);
        }


        progressBar.setProgress(longTime);

        if (longTime > 0) {
            // Turns ms into a zero-padded mm:ss string: 605000 ms is 605 s, so m = 10 and s = 5,
            // giving 10:05; setStateShow and the countdown repeat the same conversion.
            int mShowTime = longTime / 1000;
            String showMinute;
            String showSecond;

            int m = mShowTime / 60;
            if (m < 10) {
                showMinute = "0" + m;
            } else {
                showMinute = "" + m;
            }

            int s = mShowTime % 60;
            if (s < 10) {
                showSecond = "0" + s;
            } else {
                showSecond = s + "";
            }

            progressBar.setTextwidth(showMinute + ":" + showSecond);

        }

        // Button text, background and isOppen follow the saved state, and cache takes the same
        // state so it is saved again on exit.
        if (0 == cache2.getState()) {
            cache.setState(0);
            isOppen = false;
            switch_btn.setText(getResources().getString(R.string.str_kais));
            switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);

        } else if (1 == cache2.getState()) {
            cache.setState(1);

            isOppen = true;
            switch_btn.setText(getResources().getString(R.string.str_zant));
            switch_btn.setBackgroundResource(R.drawable.switchbutton_suspend_bg);
            progressBar.setTextwidth5(getResources().getString(R.string.str_amz));

        }

    }

    private void testBleConnect() {
        // The adapter-state callback is registered before the adapter is checked, so when the user
        // agrees to switch Bluetooth on, the callback starts the connection instead of this
        // method.
        bluetoothManager = new BluetoothManager(this).setStateChangCallBack(new BluetoothManager.IBluetoothStateChangCallBack() {
            @Override
            public void onStateChang(int state) {
                if (state == 12) { //蓝牙打开
                    connectBle();
                }
            }
        });

        // With the adapter already on, connecting starts at once; if the user cancels the dialog,
        // both devices stay unconnected.
        if (!BluetoothManager.BluetoothState()) {

            alertDialog = new AlertDialog(this).builder()
                    .setMsg(getString(R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BluetoothManager.openBluetooth();
                            alertDialog.dissmiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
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

    private void setListener() {
        timeLView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {

            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // The tapped label's text becomes the chosen duration immediately; for preset
                // labels, the longTime field, the ring maximum and cache follow only after both
                // sides acknowledge, in sendOutSucessed.
                time = label.getText().toString();
                if (time.equals(getResources().getString(R.string.customize))) {


                    // Seeds the wheel with the minutes now shown, taken from the first two
                    // characters of the mm:ss text; 00 falls back to the digits of the cached
                    // duration, and single digits get a leading zero, so 7 becomes 07.
                    if (!TextUtils.isEmpty(progressBar.getTextwidth())) {
                        int showTime = Integer.parseInt(progressBar.getTextwidth().substring(0, 2));
                        if (showTime == 0) {
                            String ti = cache.getTime();
                            timeLong1 = RegexUtils.INSTANCE.find(ti, "[0-9]+");
                        } else if (showTime < 10) {
                            timeLong1 = "0" + String.valueOf(showTime);
                        } else {
                            timeLong1 = String.valueOf(showTime);
                        }
                    }


                    TimeLongWheelView.setTlWheelCallBack(MessageShoesActivity.this, new TimeLongWheelView.TlWheelCallBack() {
                        @Override
                        public void onResult(String hour, String minute) {

                            // Unlike a preset label, the custom path updates longTime, the text
                            // and the ring right away, then sends command 2 with the minutes as
                            // its second byte.
                            if (null != mTimer) {
                                mTimer.cancel();
                                mTimer = null;
                            }

                            timeLong1 = minute;

                            // For example, minute 30 gives 30 * 60 * 1000 = 1800000 ms, shown as
                            // 30:00 with the ring full.
                            longTime = Integer.parseInt(timeLong1) * 60 * 1000;

                            time = Integer.parseInt(timeLong1) + getResources().getString(R.string.str_mintue);

                            if (Integer.parseInt(timeLong1) < 10) {
                                progressBar.setTextwidth("0" + Integer.parseInt(timeLong1) + ":00");
                            } else {
                                progressBar.setTextwidth(Integer.parseInt(timeLong1) + ":00");
                            }
                            progressBar.setProgress(longTime);
                            progressBar.setMax(longTime);

                            isClickTime = true;

                            wrieData(new byte[]{2, (byte) Integer.parseInt(timeLong1)});

                        }
                    }, timeLong1);

                } else {

                    // A running countdown is stopped so that, after the acknowledgements,
                    // sendOutSucessed can start a new one with the new length.
                    if (null != mTimer) {
                        mTimer.cancel();
                        mTimer = null;

                    }

                    // This local variable shadows the field and holds whole minutes only; 20 from
                    // the label is sent as {2, 20}, and the field is left untouched here.
                    int longTime = Integer.parseInt(RegexUtils.INSTANCE.find(time, "[0-9]+"));

                    isClickTime = true;

                    wrieData(new byte[]{2, Byte.valueOf("" + longTime)});

                }

            }
        });

        intensityLView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // The intensity text shows on the ring immediately, but cache takes it only after
                // both sides acknowledge.
                intensity = label.getText().toString();

                progressBar.setTextwidth2(intensity);

                isClickIntensity = true;

                // The command is chosen by comparing the label text with each string resource; a
                // label that matches none sends nothing, while the click flag stays raised.
                if (getResources().getString(R.string.str_qing).equals(intensity)) {
                    wrieData(new byte[]{3, 3});
                } else if (getResources().getString(R.string.str_zhong).equals(intensity)) {
                    wrieData(
                            new byte[]{}
                    );
                } else if (getResources().getString(R.string.str_qiang).equals(intensity)) {
                    wrieData(
                            new byte[]{}
                    );
                }


            }
        });

        frequencyLView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {

                // Same flow as intensity: the text shows now, and cache stores it after both
                // acknowledgements.
                frequency = label.getText().toString();

                progressBar.setTextwidth4(frequency);

                isClickFrequency = true;

                if (getResources().getString(R.string.str_jx).equals(frequency)) {
                    wrieData(new byte[]{});
                } else if (getResources().getString(R.string.str_ks).equals(frequency)) {
                    wrieData(
                            new byte[]{}
                    );
                } else if (getResources().getString(R.string.str_xh).equals(frequency)) {
                    wrieData(
                            new byte[]{}
                    );
                }

            }
        });

        // A pattern choice only updates the field; no command is written for it.
        patternLView.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                pattern = label.getText().toString();
            }
        });

        // The title-bar back button and the hardware back key both go through goBack, so either
        // path saves the session.
        tv_title.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View v) {

                goBack();

            }
        });

    }

    /**
     * Order matters for getTimeIndex: the customize entry is last, and that index is returned for
     * any duration text not in the list.
     */
    private void getListData() {
        timeList.add(new TestBean(getResources().getString(R.string.five_minutes), 1));
        timeList.add(new TestBean(getResources().getString(R.string.ten_minutes), 2));
        timeList.add(new TestBean(getResources().getString(R.string.fifteen_minutes), 3));
        timeList.add(new TestBean(getResources().getString(R.string.str_twenty_min), 4));
        timeList.add(new TestBean(getResources().getString(R.string.str_twenty_five_min), 5));
        timeList.add(new TestBean(getResources().getString(R.string.customize), 6));

        intensityList.add(new TestBean(getResources().getString(R.string.str_qing), 1));
        intensityList.add(new TestBean(getResources().getString(R.string.str_zhong), 2));
        intensityList.add(new TestBean(getResources().getString(R.string.str_qiang), 3));

        frequencyList.add(new TestBean(getResources().getString(R.string.str_jx), 1));
        frequencyList.add(new TestBean(getResources().getString(R.string.str_xh), 2));
        frequencyList.add(new TestBean(getResources().getString(R.string.str_ks), 3));

        patternList.add(new TestBean(getResources().getString(R.string.str_qj), 1));
        patternList.add(new TestBean(getResources().getString(R.string.str_rn), 2));
        patternList.add(new TestBean(getResources().getString(R.string.str_ay), 3));
        patternList.add(new TestBean(getResources().getString(R.string.str_zd), 4));

    }

    //连接设备
    private void connectBle() {

        // Nothing happens until the proxy manager exists.
        if (null != mBleProxyManager) {

            if (null != waitingDialog) {
                waitingDialog.showDialog(true);
            }
            // Both devices are added with the same config, and listeners are attached to both
            // addresses before connectDevice is called for either.
            int Ret = mBleProxyManager.addDevice(mac, BLECONFIG);
            int RightRet = mBleProxyManager.addDevice(RightMac, BLECONFIG);
            mBleProxyManager.addDeviceListener(mac, MessageShoesActivity.this);
            mBleProxyManager.addDeviceListener(RightMac, MessageShoesActivity.this);
            Log.i("", Ret + " ;RightRet=" + RightRet);

            // 1: 添加成功，3: 设备已满
            if (ServiceDevManager.ADD_DEVICE_SUCESSED == Ret) {

                // A device is connected only when its add succeeded.
                mBleProxyManager.connectDevice(mac);

            } else if (ServiceDevManager.ADD_DEVICE_EXCEED_MAX == Ret) {

                // When the device list is full, only a toast appears; the waiting dialog stays up
                // until a connection callback hides it.
                Toast.makeText(MessageShoesActivity.this, getResources().getString(R.string.str_lyydsx), Toast.LENGTH_SHORT).show();
            }

            if (1 == RightRet) {

                mBleProxyManager.connectDevice(RightMac);

            } else if (3 == RightRet) {

                Toast.makeText(MessageShoesActivity.this, getResources().getString(R.string.str_lyydsx), Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_btn) {

            // Every press marks the button as used, even when the devices turn out not to be
            // connected.
            isSwitchBtnClick = true;

            // 3: 左右脚均已连接
            if (3 == mBleProxyManager.getConnectionState(mac) &&
                    3 == mBleProxyManager.getConnectionState(RightMac)) {

                // Pausing records the pause time and state 0 in cache, sends a command and stops
                // the countdown; longTime keeps the remaining ms last written by onTick, so a
                // later start resumes from there.
                if (true == isOppen) {
                    // onClick runs on the main thread, so runOnUiThread executes this block at
                    // once, before the fields below change.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch_btn.setText(getResources().getString(R.string.str_kais));
                            switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);
                        }
                    });

                    messageState = 2;

                    isOppen = false;

                    currentTime = new Date();

                    cache.setCurrentTime(currentTime);
                    cache.setState(0);

                    wrieData(new byte[]{});

                    if (null != mTimer) {
                        mTimer.cancel();
                        mTimer = null;
                    }


                } else if (false == isOppen) {
                    // Starting puts state 1 into cache, sends {1, 1} to both sides and counts down
                    // from the current remaining time; with longTime at 0, nothing counts down
                    // until a status report or an acknowledgement supplies a duration.
                    messageState = 1;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch_btn.setText(getResources().getString(R.string.str_zant));
                            switch_btn.setBackgroundResource(R.drawable.switchbutton_suspend_bg);

                            isOppen = true;

                            cache.setState(1);

                            wrieData(new byte[]{1, 1});

                            if (longTime > 0) {
                                setAnimation(longTime);
                            }
                        }
                    });
                }

            } else {

                // If either side is not in state 3, nothing is sent; the dialog's positive button
                // retries connectBle.
                tipAlertDialog = new TipAlertDialog(this).builder()
                        .setTitle(getString(R.string.str_wxts))
                        .setMsg(getString(R.string.str_sbwlj))
                        .setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipAlertDialog.dissmiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.str_cl), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipAlertDialog.dissmiss();
                                connectBle();
                            }
                        });

                tipAlertDialog.show();

            }

        }
    }

    private void clearAll() {
        // Deselects every label view and empties the four choice strings.
        timeLView.clearAllSelect();
        intensityLView.clearAllSelect();
        frequencyLView.clearAllSelect();
        patternLView.clearAllSelect();

        time = "";
        intensity = "";
        frequency = "";
        pattern = "";

    }

    /**
     * 蓝牙连接状态回调
     *
     * @param mac    发生变化的设备地址
     * @param result 变化结果
     */
    @Override
    public void onDeviceChanged(String mac, ConnectionResult result) {
        // Dispatches on the change type; the mac parameter shadows the field, so this.mac is used
        // to tell the left side from the right.
        switch (result.getType()) {
            case ConnectionResult.CHANGE_TYPE_CONNECT_STATE:
                // 蓝牙状态变化
                Log.i("", "" + result.getValue());
                // A connection marks its side, and showConnectSucessed then decides whether both
                // sides are now up.
                if (AndBleDevice.BLE_STATE_CONNECTED == (Integer) result.getValue()) {

                    if (this.mac.equals(mac)) {
                        isLconnected = true;
                        showConnectSucessed(1);
                    } else if (this.RightMac.equals(mac)) {
                        isRconnected = true;
                        showConnectSucessed(2);
                    }

                    waitingDialog.showDialog(false);

                } else if (
                        (Integer) result.getValue() == AndBleDevice.BLE_STATE_DISCONNECTED
                ) {

                    // Losing one side keeps the online text; the ring switches to the offline text
                    // only when neither side is connected.
                    waitingDialog.showDialog(false);

                    if (this.mac.equals(mac)) {
                        isLconnected = false;
                    } else if (this.RightMac.equals(mac)) {
                        isRconnected = false;
                    }

                    if (isLconnected || isRconnected) {

                    } else {
                        progressBar.setTextwidth1(getResources().getString(R.string.OffLine_state));
                    }

                } else if (
                        (Integer) result.getValue() == AndBleDevice.BLE_STATE_NO_FINED
                ) {

                    // A device that was not found is handled the same way as a disconnect.
                    waitingDialog.showDialog(false);

                    if (this.mac.equals(mac)) {
                        isLconnected = false;
                    } else if (this.RightMac.equals(mac)) {
                        isRconnected = false;
                    }

                    if (isLconnected || isRconnected) {

                    } else {
                        progressBar.setTextwidth1(getResources().getString(R.string.OffLine_state));
                    }

                }

                break;
            case ConnectionResult.CHANGE_TYPE_NOTIFY_DATA:
                // 收到设备上报的数据
                Log.i("", "mac=" + mac + " ;data=" + Arrays.toString(((NotifyData) result.getValue()).getData()));

                // Every notification from either side passes through setStateShow before the
                // per-side handling, so a status report from one device repaints the shared
                // screen.
                setStateShow(((NotifyData) result.getValue()).getData());

                if (this.mac.equals(mac)) {
                    handleData(1, (NotifyData) result.getValue());
                } else if (this.RightMac.equals(mac)) {
                    handleData(2, (NotifyData) result.getValue());
                }

                break;
            case ConnectionResult.CHANGE_TYPE_REMOTE_RSSI:
                // RSSI and error results only hide the waiting dialog.
                waitingDialog.showDialog(false);
                break;
            case ConnectionResult.CHANGE_TYPE_UNKNOWN_ERROR:
                waitingDialog.showDialog(false);
                break;

        }
    }

    private void setStateShow(byte[] data) {
        StringBuilder sb = new StringBuilder();

        // As read here, a status report has 12 in byte 0, the state in byte 1, the remaining
        // seconds in bytes 2 to 5, and intensity and frequency codes in bytes 6 and 7; such a
        // report must be at least 8 bytes long.
        if (data[0] == 12) {

            messageState = data[1];

            // Each byte is appended as its decimal value, so 0, 6, 0, 0 gives "0600", read as 600
            // seconds; a byte above 9 adds more than one digit.
            for (int i = 2; i < 6; i++) {
                sb.append(data[i]);
            }

            byte i_value = (byte) (data[6] & 0xff); //强中弱
            byte f_value = (byte) (data[7] & 0xff); //频率

            // This exact combination of state 0, zero seconds, intensity 3 and frequency 0 leaves
            // the screen untouched.
            if (!(messageState == 0
                    && sb.toString().equals("0000")
                    && i_value == 0x03
                    && f_value == 0x00)) {

                // Seconds become ms, so 600 becomes 600000.
                longTime = Integer.parseInt(sb.toString()) * 1000;

                // A duration stored in preferences wins over the one derived from the report.
                if (!(cache2.getTime() == null || cache2.getTime().equals(""))) {
                    time = cache2.getTime();

                } else {

                    // Whole minutes are taken from the seconds: 900 / 60 = 15 selects the
                    // fifteen-minute label, while 720 / 60 = 12 builds a text of 12 followed by
                    // the minute suffix.
                    int longTime = Integer.parseInt(sb.toString()) / 60;

                    if (longTime == 5) {
                        time = getResources().getString(R.string.five_minutes);
                    } else if (longTime == 10) {
                        time = getResources().getString(R.string.ten_minutes);
                    } else if (longTime == 15) {
                        time = getResources().getString(R.string.fifteen_minutes);
                    } else if (longTime == 20) {
                        time = getResources().getString(R.string.str_twenty_min);
                    } else if (longTime == 25) {
                        time = getResources().getString(R.string.str_twenty_five_min);
                    } else {
                        time = longTime + getResources().getString(R.string.str_mintue);
                    }

                }

                Log.e("", " time is " + time);
                cache.setTime(time);

                // Codes outside 1 to 3 leave the previous intensity or frequency text in place.
                if (i_value == 0x01) {
                    intensity = getResources().getString(R.string.str_qiang);
                } else if (i_value == 0x02) {
                    intensity = getResources().getString(R.string.str_zhong);
                } else if (i_value == 0x03) {
                    intensity = getResources().getString(R.string.str_qing);
                }

                if (f_value == 0x01) {
                    frequency = getResources().getString(R.string.str_jx);
                } else if (f_value == 0x02) {
                    frequency = getResources().getString(R.string.str_ks);
                } else if (f_value == 0x03) {
                    frequency = getResources().getString(R.string.str_xh);
                }

                progressBar.setTextwidth2(intensity);
                progressBar.setTextwidth4(frequency);


                // The ring maximum comes from the duration text with the minute suffix removed, so
                // whatever remains must parse as an integer.
                if (!TextUtils.isEmpty(time)) {
                    timeLView.setSelects(getTimeIndex(time));
                    String time2 = time.replace(getResources().getString(R.string.str_mintue), "");
                    progressBar.setMax(Integer.parseInt(time2) * 60 * 1000);
                }

                if (!TextUtils.isEmpty(intensity)) {
                    intensityLView.setSelects(getIntensityIndex(intensity));
                }

                if (!TextUtils.isEmpty(frequency)) {
                    frequencyLView.setSelects(getFrequencyIndex(frequency));
                }

                // Before the first switch press, each report sets the ring to the reported
                // remaining time; after it, only the countdown moves the ring.
                if (!isSwitchBtnClick) {
                    progressBar.setProgress(longTime);
                }

                if (longTime > 0) {
                    int mShowTime = longTime / 1000;
                    String showMinute;
                    String showSecond;

                    int m = mShowTime / 60;
                    if (m < 10) {
                        showMinute = "0" + m;
                    } else {
                        showMinute = "" + m;
                    }

                    int s = mShowTime % 60;
                    if (s < 10) {
                        showSecond = "0" + s;
                    } else {
                        showSecond = s + "";
                    }

                    progressBar.setTextwidth(showMinute + ":" + showSecond);

                }

                // States 2 and 3 both show the stopped look with different captions; a running
                // countdown is not cancelled here.
                if (2 == messageState) {

                    isOppen = false;

                    switch_btn.setText(getResources().getString(R.string.str_kais));
                    switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);

                    progressBar.setTextwidth5(getResources().getString(R.string.str_zant));

                } else if (3 == messageState) {

                    isOppen = false;

                    switch_btn.setText(getResources().getString(R.string.str_kais));
                    switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);

                    progressBar.setTextwidth5(getResources().getString(R.string.str_djz));

                } else if (1 == messageState) {
                    // A running report starts the countdown only when none is active, because
                    // setAnimation returns early otherwise.
                    isOppen = true;

                    switch_btn.setText(getResources().getString(R.string.str_zant));
                    switch_btn.setBackgroundResource(R.drawable.switchbutton_suspend_bg);

                    progressBar.setTextwidth5(getResources().getString(R.string.str_amz));

                    setAnimation(longTime);
                }

            }

        }
    }

    /**
     * 底层上报的数据
     *
     * @param who        1 左脚，2 右脚
     * @param notifyData
     */
    private void handleData(int who, NotifyData notifyData) {
        if (null == notifyData || !"".equals(notifyData.getNotifyUUID())) return;
        // Byte 0 selects the message kind: 121 is treated as acknowledgement of a command, and 1
        // as a progress value.
        int id = notifyData.getData(0);
        if (121 == id) {

            sendOutSucessed(who);

            // Each acknowledgement is followed by a further write to both sides.
            wrieData(
                    new byte[]{}
            );

        } else if (1 == id) {

            // Clamped into 0 to 100 (130 becomes 100, -4 becomes 0), then posted with the address
            // of the sending side so subscribers can tell the two devices apart.
            int progress = notifyData.getData(1);


            if (progress < 0) {
                progress = 0;
            } else if (progress > 100) {
                progress = 100;
            }

            if (1 == who) {
                EventBus.getDefault().post(new
                        ViewEvent<String>(1008)
                        .setWhat(progress)
                        .setMessage(mac));
            } else if (2 == who) {
                EventBus.getDefault().post(new
                        ViewEvent<String>(1008)
                        .setWhat(progress)
                        .setMessage(RightMac));
            }

        }


    }

    private void wrieData(byte[] bytes) {
        if (null != mBleProxyManager) {
            // Both sides must be in state 3, so a write is never made to just one of them.
            if (3 == mBleProxyManager.getConnectionState(mac) &&
                    3 == mBleProxyManager.getConnectionState(RightMac)) {

                // The two write results are only logged, and a failed write is not retried.
                boolean lwrite = mBleProxyManager.write(mac, "", "", bytes);
                boolean rwrite = mBleProxyManager.write(RightMac, "", "", bytes);

                Log.i("", "mac=" + mac + " ;lwrite=" + lwrite + " ;RightMac=" + RightMac + " ;rwrite=" + rwrite + " ;data=" + Arrays.toString(bytes));

            } else {

                // When the two sides are not both connected, the same retry dialog as in onClick
                // is shown.
                tipAlertDialog = new TipAlertDialog(this).builder()
                        .setTitle(getString(R.string.str_wxts))
                        .setMsg(getString(R.string.str_sbwlj))
                        .setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipAlertDialog.dissmiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.str_cl), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipAlertDialog.dissmiss();
                                connectBle();
                            }
                        });

                tipAlertDialog.show();

            }

        }
    }

    /**
     * 底层数据发送成功后回调
     *
     * @param who
     */
    private void sendOutSucessed(final int who) {

        // The body runs through runOnUiThread because it updates views and shows toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (1 == who) {

                    // Each acknowledgement from one side marks every category still awaiting
                    // confirmation as confirmed for that side.
                    if (isClickTime) {
                        isLeftSendTime = true;
                    }

                    if (isClickIntensity) {
                        isLeftSendIntensity = true;
                    }

                    if (isClickFrequency) {
                        isLeftSendFrequency = true;
                    }

                    Toast.makeText(MessageShoesActivity.this, getString(R.string.str_zjsb) + getString(R.string.str_lyzlxfcg), Toast.LENGTH_SHORT).show();

                } else if (2 == who) {

                    if (isClickTime) {
                        isRightSendTime = true;
                    }

                    if (isClickIntensity) {
                        isRightSendIntensity = true;
                    }

                    if (isClickFrequency) {
                        isRightSendFrequency = true;
                    }

                    Toast.makeText(MessageShoesActivity.this, getString(R.string.str_yjsb) + getString(R.string.str_lyzlxfcg), Toast.LENGTH_SHORT).show();

                }

                // Only one category is committed per call, in the order time, intensity,
                // frequency; a later acknowledgement commits the next category that both sides
                // have confirmed.
                if (isLeftSendTime && isRightSendTime) {
                    // The minutes come from the chosen duration text: 25 gives the text 25:00 and
                    // a longTime of 1500000 ms, with the ring full.
                    int longTime = Integer.parseInt(RegexUtils.INSTANCE.find(time, "[0-9]+"));

                    if (longTime < 10) {
                        progressBar.setTextwidth("0" + longTime + ":00");
                    } else {
                        progressBar.setTextwidth(longTime + ":00");
                    }
                    MessageShoesActivity.this.longTime = longTime * 60 * 1000;


                    progressBar.setMax(MessageShoesActivity.this.longTime);

                    progressBar.setProgress(MessageShoesActivity.this.longTime);

                    if (!TextUtils.isEmpty(time)) {
                        timeLView.setSelects(getTimeIndex(time));
                    }

                    // A running session gets a new countdown for the full new length, since the
                    // label handler already cancelled the old timer.
                    if (messageState == 1) {
                        setAnimation(MessageShoesActivity.this.longTime);
                    }

                    cache.setTime(time);

                    // cache2 is updated as well, so later status reports use this duration instead
                    // of deriving one from the seconds.
                    cache2.setTime(time);

                    isClickTime = false;

                    isLeftSendTime = false;
                    isRightSendTime = false;

                } else {

                    if (isLeftSendIntensity && isRightSendIntensity) {
                        cache.setIntensity(intensity);

                        isClickIntensity = false;

                        isLeftSendIntensity = false;
                        isRightSendIntensity = false;

                    } else {

                        if (isLeftSendFrequency && isRightSendFrequency) {
                            cache.setFrequency(frequency);

                            isClickFrequency = false;

                            isLeftSendFrequency = false;
                            isRightSendFrequency = false;

                        }
                    }

                }

            }
        });
    }

    /**
     * 若当前有左右同时在线的设备，开始发送数据
     *
     * @param who
     */
    private void showConnectSucessed(final int who) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens until both sides are connected.
                if (isLconnected && isRconnected) {

                    progressBar.setTextwidth1(getResources().getString(R.string.OnLine_state));

                    // isFirst is never set back, so only the first time both sides come online
                    // sends the initial write, shows the toast and resumes a running countdown.
                    if (isFirst) {

                        wrieData(new byte[]{});
                        isFirst = false;
                        Toast.makeText(MessageShoesActivity.this, getString(R.string.str_sbljsb), Toast.LENGTH_SHORT).show();

                        if (true == isOppen) {
                            setAnimation(longTime);
                        }


                    }
                }

            }
        });
    }

    private void setAnimation(int time) {

        if (progressBar != null) {
            // 计时器已在运行时不重复创建
            if (null != mTimer) {
                return;
            }

            Log.i("启动计时器的时候", "time=" + time);

            // Counts down from time ms, calling onTick about once every 1000 ms.
            mTimer = new CountDownTimer(time, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks stop touching views once the activity is finishing.
                    if (isFinishing()) {
                        return;
                    }
                    int remainTime = (int) millisUntilFinished;
                    int temp = remainTime / 1000;

                    // Each tick writes the remaining ms to both longTime and cache, which is what
                    // pausing and goBack later keep.
                    longTime = remainTime;

                    cache.setLongTime(longTime);

                    Log.e("MessageShoesActivity", "======remainTime=====" + remainTime);

                    progressBar.setProgress2(remainTime);

                    String showMinute;
                    String showSecond;

                    int m = temp / 60;
                    if (m < 10) {
                        showMinute = "0" + m;
                    } else {
                        showMinute = "" + m;
                    }

                    int s = temp % 60;
                    if (s < 10) {
                        showSecond = "0" + s;
                    } else {
                        showSecond = s + "";
                    }

                    progressBar.setTextwidth(showMinute + ":" + showSecond);

                }

                @Override
                public void onFinish() {
                    Log.e("MessageShoesActivity", "======onFinish=====");

                    // When the time runs out, the state becomes 3, longTime resets to the full
                    // duration from cache (20 minutes gives 1200000), and the ring, captions and
                    // button return to the stopped look.
                    messageState = 3;

                    String cacheTime = RegexUtils.INSTANCE.find(cache.getTime(), "[0-9]+");
                    int minutes = Integer.parseInt(cacheTime);
                    longTime = minutes * 60 * 1000;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setMax(longTime);
                            progressBar.setProgress(longTime);

                            progressBar.setTextwidth5(getResources().getString(R.string.str_djz));
                            progressBar.setTextwidth2("");
                            progressBar.setTextwidth4("");

                            switch_btn.setText(getResources().getString(R.string.str_kais));
                            switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);

                            if (longTime > 0) {
                                int mShowTime = longTime / 1000;
                                String showMinute;
                                String showSecond;

                                int m = mShowTime / 60;
                                if (m < 10) {
                                    showMinute = "0" + m;
                                } else {
                                    showMinute = "" + m;
                                }

                                int s = mShowTime % 60;
                                if (s < 10) {
                                    showSecond = "0" + s;
                                } else {
                                    showSecond = s + "";
                                }

                                progressBar.setTextwidth(showMinute + ":" + showSecond);

                            }

                        }
                    });

                    // Clearing mTimer lets the next start create a new countdown.
                    isOppen = false;

                    if (null != mTimer) {
                        mTimer.cancel();
                        mTimer = null;
                    }


                }
            };
            mTimer.start();
        }

    }

    /**
     * Builds a picker header: its cancel view dismisses the picker, and its complete view calls
     * the given listener, if any, before dismissing.
     */
    private View getPackerHeadView(final WheelPicker picker, final View.OnClickListener complete_listener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View back_color_head_view = inflater.inflate(R.layout.layout_leave_type_picker_heads, null);

        View cancel = back_color_head_view.findViewById(R.id.text_view_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
            }
        });
        View complete = back_color_head_view.findViewById(R.id.text_view_complete);
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != complete_listener) {
                    complete_listener.onClick(v);
                }
                picker.dismiss();
            }
        });

        return back_color_head_view;
    }

    //返回键逻辑
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // goBack finishes the activity, and the key event is still passed on to the
            // superclass.
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // A running session stores the time of leaving, and setCacheData subtracts the time passed
        // since then.
        if (true == isOppen) {
            currentTime = new Date();
            cache.setCurrentTime(currentTime);
        }

        if (null != cache) {
            // The session is saved only when both sides are connected; otherwise any object stored
            // earlier under the left address stays as it was.
            if (isLconnected && isRconnected) {
                SharedPreferencesUtils.putObject(this, mac, cache);
            }
        }

        finish();
    }

    private int getTimeIndex(String time) {

        // An empty text maps to index 0.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }

        // 找不到匹配项时返回最后一项（自定义）
        int die = 0;
        // Returns the index of an exact match; reaching the last entry without one returns the
        // last index, the customize label, so a 12-minute text gives 5.
        for (int i = 0; i < timeList.size(); i++) {
            if (time.equals(timeList.get(i).getName())) {
                die = i;
                break;
            } else if (i == timeList.size() - 1) {
                die = timeList.size() - 1;
                break;
            }
        }

        return die;
    }

    private int getIntensityIndex(String intensity) {

        if (TextUtils.isEmpty(intensity)) {
            return 0;
        }

        int die = 0;
        // Unlike the time lookup, a name that matches nothing yields 0, the first entry.
        for (int i = 0; i < intensityList.size(); i++) {
            if (intensity.equals(intensityList.get(i).getName())) {
                die = i;
            }
        }

        return die;
    }

    private int getFrequencyIndex(String frequency) {

        if (TextUtils.isEmpty(frequency)) {
            return 0;
        }

        int die = 0;
        // Same rule as the intensity lookup: the matching index, otherwise 0.
        for (int i = 0; i < frequencyList.size(); i++) {
            if (frequency.equals(frequencyList.get(i).getName())) {
                die = i;
            }
        }

        return die;
    }




    @Override
    protected void onDestroy() {

        // Listeners are removed before the proxy is released, and the countdown is cancelled so no
        // further tick touches the views.
        mBleProxyManager.removeAdviceListener(mac, this);
        mBleProxyManager.removeAdviceListener(RightMac, this);
        mBleProxyManager.release();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (null!=bluetoothManager){
            bluetoothManager.release();
        }

        super.onDestroy();

    }
}
