/*
 * Runs a screen that controls two Bluetooth devices, a left and a right shoe, whose addresses come
 * from the launching intent. An empty address means that side is not paired. Label clicks for
 * duration, intensity and frequency become short byte commands, sent by wrieData to whichever
 * scope is selected: both shoes, left only or right only. Status packets arrive through
 * onEventReceive and pass through handleData and setStateShow, which rebuild the labels, progress
 * bars and start/pause button from them. A main-thread Handler reposts one Runnable per side every
 * second to count down each shoe's time. Connection changes pause and later resume those counts
 * and resend the settings. Settings persist in a MessageCache kept in SharedPreferences under the
 * shoe address.
 */
package com.selvetor.sz.massageshoes.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.WheelPicker;

import com.clj.fastble.data.BleDevice;
import com.example.bluetoothlibrary.BluetoothManager;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TestBean;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.RegexUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.LabelsView;
import com.selvetor.sz.common.view.ShoesCircleProgressBarNew;
import com.selvetor.sz.common.view.TimeLongWheelView;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.massageshoes.R;
import com.selvetor.sz.massageshoes.model.MessageCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageShoesControlActivity extends BaseActivity {
    private TitleBarView tv_title;
    /**
     * Label groups for duration, intensity, frequency and pattern; shoesSwitch refuses to start
     * unless the first three each have a selection.
     */
    private LabelsView timeLView, intensityLView, frequencyLView, patternLView;
    private LinearLayout ll_frequency, ll_pattern;
    /**
     * Text of the intensity, frequency and pattern labels, either last clicked or decoded from a
     * device packet; setRestart reads intensity and frequency back to resend them after a
     * reconnect.
     */
    private String intensity, frequency, pattern;

    private WaitingDialog waitingDialog;
    private Button switch_btn;
    private AlertDialog alertDialog;
    private ShoesCircleProgressBarNew progressBar;
    private ShoesCircleProgressBarNew mRightProgressbar;
    /**
     * Count-down timers for each side; they are cancelled and cleared whenever that side's
     * duration changes, when a mismatch between the two shoes is detected, on pause and in
     * onDestroy.
     */
    private CountDownTimer mTimer;
    private CountDownTimer mRightTimer;
    /**
     * cache and cache2 are loaded from the same preference key in initData and receive the same
     * time updates. goBack persists only cache, while isSameData and setStateShow read their
     * values from cache2.
     */
    private MessageCache cache;


    /**
     * In both-shoes mode, this holds the reference packet from whichever shoe answered first; the
     * other shoe's packet is compared with it in isSameData.
     */
    private byte[] firstDeviceData;        //第一个设备的数据
    private boolean isLeftShoesClick;      //设置时间是否是左脚
    private boolean isRightShoesClick;     //设置时间是否是右脚


    /**
     * The order items are added in getListData fixes each label's index, which getTimeIndex,
     * getIntensityIndex and getFrequencyIndex return for setSelects.
     */
    private ArrayList<TestBean> timeList = new ArrayList<>();
    private ArrayList<TestBean> intensityList = new ArrayList<>();
    private ArrayList<TestBean> frequencyList = new ArrayList<>();
    private ArrayList<TestBean> patternList = new ArrayList<>();
    /**
     * True while the device is counting down. It is set by shoesSwitch and by state 1 in
     * setStateShow, and cleared on pause, on a stopped packet and when a count-down runs out.
     */
    private boolean isOppen = false;
    private TextView tv_left_connect_state, tv_right_connect_state, mShowLeftShoesState, mShowRightShoesState, mShowAllShoesState;
    private ArrayList<TextView> mTextViewList;

    /**
     * Addresses use colons as separators (initView converts dashes). An empty string marks an
     * unpaired side, and most methods test for that before acting.
     */
    private String LeftMac = "", RightMac = "";
    private Date currentTime;
    /**
     * Minutes last picked on the custom time wheel, kept as the wheel's digit string; "01" is the
     * value the wheel opens with the first time.
     */
    private String timeLong1 = "01";
    /**
     * Lets showConnectSucessed restart a running count-down only on the first connection after the
     * screen opens.
     */
    private boolean isFirst = true;

    /**
     * When true, the next status packet is treated as fresh: in both-shoes mode it becomes the
     * reference packet. Every setting click, tab switch and start/pause press sets it again.
     */
    private boolean isfirstGetDeviceData = true;
    private String firstDeviceMac;
    /**
     * Makes the both-shoes mismatch path reset the switch button only once, until
     * allShoeSelectState arms it again.
     */
    private boolean firstSetSwitchState = true;
    private boolean isFirstLeftDisConnected = true;
    private boolean isSwitchBtnClick = false;
    private boolean isLeftSendTime = false, isRightSendTime = false;
    private boolean isLeftSendIntensity = false, isRightSendIntensity = false;
    private boolean isLeftSendFrequency = false, isRightSendFrequency = false;
    private boolean isClickTime = false, isClickIntensity = false, isClickFrequency = false;
    /**
     * Scope of every command and display update. allShoeSelectState, leftShoesSelectState and
     * rightShoesSelectState each leave exactly one of these true; both-shoes mode is the starting
     * scope.
     */
    private boolean allShoesSelect = true, leftShoeSelect, rightShoeSelect;
    /**
     * Request code for the system enable-Bluetooth dialog; onActivityResult only reacts to results
     * carrying this code.
     */
    private int REQUEST_ENABLE_BT = 1002;
    /**
     * Set when a shoe drops while counting, or on events 1017 and 1020. The next online transition
     * then replays the settings through setRestart. Cleared on resume and whenever the start
     * command is written.
     */
    private boolean isRestart = false;
    /**
     * Per-side counters in seconds: StartTime is elapsed ticks, MaxTiem is the total duration (a
     * value above 0 means a count-down is active), and PauseTime is the time remaining when the
     * shoe went offline.
     */
    private int LeftStartTime = 0, LeftPauseTime = 0, LeftMaxTiem = 0;
    private int RightStartTime = 0, RightPauseTime = 0, RightMaxTiem = 0;
    private boolean IsPauseRun = false;   //暂停后进入后台是否继续计算
    private String selectTime = "";    //点击了哪个时间选择框
    private String leftTime, rightTime;
    /**
     * Run state: 1 is running and 2 is paused, both set by shoesSwitch; a packet's byte 1 also
     * lands here. A finished count-down stores RIGHT_PAUSE (3), which setStateShow treats like 2.
     */
    private int messageState;
    /**
     * what codes for Shose_handler; each START posts that side's Runnable, and each PAUSE removes
     * it along with any queued START.
     */
    private static final int LEFT_START = 0;
    private static final int LEFT_PAUSE = 1;
    private static final int RIGHT_START = 2;
    private static final int RIGHT_PAUSE = 3;
    private int leftLongTime, rightLongTime;  //左右脚设置的按摩时长；

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate; initView and initData find their views with
        // findViewById, so this layout must be in place whenever they run.
        setContentView(R.layout.activity_message_control_shoes);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaving this false on resume means only a new disconnect or event 1017/1020 will trigger
        // the settings replay in changeState.
        isRestart = false;
    }

    @Override
    public void initView() {
        getListData();
        // Both extras must be present, because replaceAll is called on them directly. Dashes
        // become colons so the values can be compared with the formatted addresses in
        // onEventReceive.
        LeftMac = getIntent().getStringExtra("MAC").replaceAll("-", ":");
        RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");

        tv_right_connect_state = findViewById(R.id.tv_right_connect_state);
        tv_right_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_offline_bg));
        tv_left_connect_state = findViewById(R.id.tv_left_connect_state);
        tv_left_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_offline_bg));
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setWaitText(getResources().getString(R.string.connect_ing));
        timeLView = findViewById(R.id.labels_shichang);
        intensityLView = findViewById(R.id.labels_lidu);
        frequencyLView = findViewById(R.id.labels_pinglv);
        patternLView = findViewById(R.id.labels_pattern);
        ll_frequency = findViewById(R.id.ll_frequency);
        ll_pattern = findViewById(R.id.ll_pattern);
        switch_btn = findViewById(R.id.switch_btn);
        tv_title = findViewById(R.id.tv_title);
        //左脚进度条
        progressBar = findViewById(R.id.leftProgressbar);
        //右脚进度条
        mRightProgressbar = findViewById(R.id.rightProgressbar);
        mRightProgressbar.setCenterPaintColor(getResources().getColor(R.color.progressbar_offline_bg));
        mShowAllShoesState = findViewById(R.id.showAllShoesState);
        mShowLeftShoesState = findViewById(R.id.showLeftShoesState);
        mShowRightShoesState = findViewById(R.id.showRightShoesState);
        mShowAllShoesState.setOnClickListener(this);
        mShowLeftShoesState.setOnClickListener(this);
        mShowRightShoesState.setOnClickListener(this);
        mTextViewList = new ArrayList<>();
        mTextViewList.add(mShowAllShoesState);
        mTextViewList.add(mShowLeftShoesState);
        mTextViewList.add(mShowRightShoesState);

        // For an unpaired side the state shows "- -", and both progress bars get max 360000 and
        // progress 1; the same block runs for the right side, so the bars are set either way.
        if (TextUtils.isEmpty(LeftMac)) {
            tv_left_connect_state.setText("- -");
            tv_left_connect_state.setTextColor(getResources().getColor(R.color.white));
            mShowAllShoesState.setBackgroundResource(R.drawable.messageshoes_textviewl_bg);
            mShowLeftShoesState.setBackgroundResource(R.drawable.messageshoes_textviewl_bg);
            progressBar.setMax(360000);
            progressBar.setProgress2(1);
            mRightProgressbar.setMax(360000);
            mRightProgressbar.setProgress2(1);
        }

        if (TextUtils.isEmpty(RightMac)) {

            tv_right_connect_state.setText("- -");
            tv_right_connect_state.setTextColor(getResources().getColor(R.color.white));
            mShowAllShoesState.setBackgroundResource(R.drawable.messageshoes_textviewl_bg);
            mShowRightShoesState.setBackgroundResource(R.drawable.messageshoes_textviewl_bg);
            progressBar.setMax(360000);
            progressBar.setProgress2(1);
            mRightProgressbar.setMax(360000);
            mRightProgressbar.setProgress2(1);
        }
        // Runs last, after every view it touches has been found, because it may call changeState,
        // which updates the state labels and bars.
        testBleConnect();
    }

    /**
     * 设置左右脚布局显示状态
     *
     * @param textView
     */
    private void setShowShoesState(TextView textView) {
        // Marks exactly one of the three scope tabs as selected by comparing view ids; passing any
        // other view deselects all three.
        for (int i = 0; i < mTextViewList.size(); i++) {
            if (mTextViewList.get(i).getId() == textView.getId()) {
                mTextViewList.get(i).setSelected(true);
            } else {
                mTextViewList.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void initData() {
        // With both shoes paired, settings are keyed by the left address only, which matches what
        // goBack writes. With one paired, that shoe's address is the key; if both were set here,
        // the right one would win.
        if (LeftMac != null && !TextUtils.isEmpty(LeftMac) && RightMac != null && !TextUtils.isEmpty(RightMac)) {
            cache2 = (MessageCache) SharedPreferencesUtils.getObject(this, LeftMac);
            cache = (MessageCache) SharedPreferencesUtils.getObject(this, LeftMac);
        } else if (LeftMac != null && !TextUtils.isEmpty(LeftMac) || RightMac != null && !TextUtils.isEmpty(RightMac)) {
            if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
                cache2 = (MessageCache) SharedPreferencesUtils.getObject(this, LeftMac);
                cache = (MessageCache) SharedPreferencesUtils.getObject(this, LeftMac);
            }

            if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
                cache2 = (MessageCache) SharedPreferencesUtils.getObject(this, RightMac);
                cache = (MessageCache) SharedPreferencesUtils.getObject(this, RightMac);
            }
        }
        // A missing or unreadable entry falls back to an empty MessageCache, so later code can
        // call its getters without a null check on the cache itself.
        if (cache2 == null) {
            cache2 = new MessageCache();
        }
        if (cache == null) {
            cache = new MessageCache();
        }

        // Time labels are forced onto one line; the other three groups use the label's default
        // line settings.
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

        // The switch button and the three scope tabs all route through onClick, which this
        // activity handles.
        switch_btn.setOnClickListener(this);
        setListener();

        // Picks the starting scope. With one shoe paired, a performClick on that side's tab goes
        // through onClick into leftShoesSelectState or rightShoesSelectState. With both paired,
        // the both-shoes tab is selected and allShoesSelect keeps its default true.
        if (LeftMac == null || LeftMac.isEmpty() || RightMac == null || RightMac.isEmpty()) {
            if (LeftMac != null && !LeftMac.isEmpty()) {
                progressBar.setCenterPaintColor(getResources().getColor(R.color.transparent_95));
                mShowLeftShoesState.performClick();
            } else {
                progressBar.setCenterPaintColor(getResources().getColor(R.color.picker_view_color));
            }

            if (RightMac == null || RightMac.isEmpty()) {
                mRightProgressbar.setCenterPaintColor(getResources().getColor(R.color.picker_view_color));
            } else {
                mRightProgressbar.setCenterPaintColor(getResources().getColor(R.color.progressbar_offline_bg));
                mShowRightShoesState.performClick();
            }
        } else {
            progressBar.setCenterPaintColor(getResources().getColor(R.color.transparent_95));
            mRightProgressbar.setCenterPaintColor(getResources().getColor(R.color.progressbar_offline_bg));
            // Only the tab's selected look is set here; the scope flags already hold the
            // both-shoes defaults from their declarations.
            mShowAllShoesState.setSelected(true);
            progressBar.setMax(360000);
            progressBar.setProgress2(1);
            mRightProgressbar.setMax(360000);
            mRightProgressbar.setProgress2(1);
        }
    }

    private MessageCache cache2;

    /**
     * 检查蓝牙
     */
    private void testBleConnect() {
        // For each paired side that is not yet connected, connectBle shows the waiting dialog.
        // Otherwise changeState(…, 1) marks it online; it returns at once for an empty address, so
        // unpaired sides are skipped.
        if (FastBleUtils.create().isOpen()) {
            //蓝牙打开
            if (LeftMac != null && !TextUtils.isEmpty(LeftMac) && !FastBleUtils.create().isConnected(LeftMac)) {
                //连接蓝牙
                connectBle();
            } else {
                changeState(LeftMac, 1);
            }

            if (RightMac != null && !TextUtils.isEmpty(RightMac) && !FastBleUtils.create().isConnected(RightMac)) {
                //连接蓝牙
                connectBle();
            } else {
                changeState(RightMac, 1);
            }
        } else {
            // With Bluetooth off, confirming opens the system enable request; its outcome arrives
            // in onActivityResult under REQUEST_ENABLE_BT.
            alertDialog = new AlertDialog(this).builder()
                    .setMsg(getString(R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
        }
    }

    private void setListener() {
        timeLView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // A time click clears both per-side flags, so isRightShoesClick in setStateShow
                // holds only when the right tab was the last thing tapped.
                isLeftShoesClick = false;
                isRightShoesClick = false;
                selectTime = label.getText().toString();
                // The custom label stays selected while the wheel opens; the chosen minutes are
                // applied only when the wheel calls onResult.
                if (selectTime.equals(getResources().getString(R.string.customize))) {
                    timeLView.setSelects(getTimeIndex(getResources().getString(R.string.customize)));
                    // Picking from the wheel stops the selected side's timers, stores the new
                    // minutes, updates the cache and progress bars, and then sends the duration.
                    // If the device is already running, the count-down restarts with the new
                    // length.
                    TimeLongWheelView.setTlWheelCallBack(MessageShoesControlActivity.this, new TimeLongWheelView.TlWheelCallBack() {
                        @Override
                        public void onResult(String weekdayStr, String str) {
                            if (allShoesSelect) {
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                                if (mRightTimer != null) {
                                    mRightTimer.cancel();
                                    mRightTimer = null;
                                }

                            } else if (leftShoeSelect) {
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                            } else if (rightShoeSelect) {
                                if (mRightTimer != null) {
                                    mRightTimer.cancel();
                                    mRightTimer = null;
                                }
                            }
                            // str is the wheel's digit string; parseInt drops leading zeros, so
                            // "05" becomes 5.
                            timeLong1 = str;

                            if (allShoesSelect) {
                                // Durations are kept in milliseconds: 12 minutes gives 12 × 60 ×
                                // 1000 = 720000.
                                leftLongTime = Integer.parseInt(timeLong1) * 60 * 1000;
                                rightLongTime = Integer.parseInt(timeLong1) * 60 * 1000;

                            } else if (leftShoeSelect) {
                                leftLongTime = Integer.parseInt(timeLong1) * 60 * 1000;
                            } else if (rightShoeSelect) {
                                rightLongTime = Integer.parseInt(timeLong1) * 60 * 1000;
                            }

                            // In both-shoes mode only leftTime is built, and it is copied to both
                            // the left and right cache times below.
                            if (allShoesSelect || leftShoeSelect) {
                                leftTime = Integer.parseInt(timeLong1) + getResources().getString(R.string.str_mintue);
                            } else {
                                rightTime = Integer.parseInt(timeLong1) + getResources().getString(R.string.str_mintue);
                            }

                            if (allShoesSelect) {
                                cache2.setTime(leftTime);
                                cache2.setRightTime(leftTime);
                                cache.setTime(leftTime);
                                cache.setRightTime(leftTime);
                                progressBar.setTimeTextwidth("" + Integer.parseInt(timeLong1));
                                progressBar.setMax(leftLongTime);
                                progressBar.setProgress(leftLongTime);
                                mRightProgressbar.setTimeTextwidth("" + Integer.parseInt(timeLong1));
                                mRightProgressbar.setMax(leftLongTime);
                                mRightProgressbar.setProgress(leftLongTime);
                                // The count-down restarts only while running and only if every
                                // shoe in scope is connected; otherwise just the bar is reset to
                                // the full duration.
                                if (isOppen && FastBleUtils.create().isConnected(LeftMac) && FastBleUtils.create().isConnected(RightMac)) {
                                    setAnimation(leftLongTime, 1);
                                    setAnimation(rightLongTime, 2);
                                }
                            } else if (leftShoeSelect) {
                                cache2.setTime(leftTime);
                                cache.setTime(leftTime);
                                progressBar.setTimeTextwidth("" + Integer.parseInt(timeLong1));
                                progressBar.setMax(leftLongTime);
                                progressBar.setProgress(leftLongTime);
                                if (isOppen && FastBleUtils.create().isConnected(LeftMac)) {
                                    setAnimation(leftLongTime, 1);
                                }
                            } else if (rightShoeSelect) {
                                cache2.setRightTime(rightTime);
                                cache.setRightTime(rightTime);
                                mRightProgressbar.setTimeTextwidth("" + Integer.parseInt(timeLong1));
                                mRightProgressbar.setMax(rightLongTime);
                                mRightProgressbar.setProgress(rightLongTime);
                                if (isOppen && FastBleUtils.create().isConnected(RightMac)) {
                                    setAnimation(rightLongTime, 2);
                                }
                            }

                            // Setting isfirstGetDeviceData makes the device's reply to this
                            // command be taken as a new reference packet.
                            isClickTime = true;
                            isfirstGetDeviceData = true;
                            // The second byte is the minute count cast to a byte, so values above
                            // 127 wrap around.
                            wrieData(new byte[]{(byte) 0x02, (byte) Integer.parseInt(timeLong1)});
                        }
                    }, timeLong1);
                } else {
                    // Preset labels: the label text itself becomes the stored time, for the left,
                    // right or both cache fields depending on scope. Any scope other than both or
                    // left is treated as right here.
                    if (allShoesSelect) {
                        leftTime = label.getText().toString();
                        cache2.setTime(leftTime);
                        cache2.setRightTime(leftTime);
                        cache.setTime(leftTime);
                        cache.setRightTime(leftTime);
                        selectTime = leftTime;
                    } else if (leftShoeSelect) {
                        leftTime = label.getText().toString();
                        cache2.setTime(leftTime);
                        cache.setTime(leftTime);
                        selectTime = leftTime;
                    } else {
                        rightTime = label.getText().toString();
                        cache2.setRightTime(rightTime);
                        cache.setRightTime(rightTime);
                        selectTime = rightTime;
                    }

                    if (allShoesSelect) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }

                        if (mRightTimer != null) {
                            mRightTimer.cancel();
                            mRightTimer = null;
                        }
                    } else if (leftShoeSelect) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                    } else if (rightShoeSelect) {
                        if (mRightTimer != null) {
                            mRightTimer.cancel();
                            mRightTimer = null;
                        }
                    }

                    // Minutes come from the digits found in the stored time text by
                    // RegexUtils.find with [0-9]+.
                    int now_time = 0;
                    if (allShoesSelect || leftShoeSelect) {
                        now_time = Integer.parseInt(RegexUtils.INSTANCE.find(leftTime, "[0-9]+"));
                    } else {
                        now_time = Integer.parseInt(RegexUtils.INSTANCE.find(rightTime, "[0-9]+"));
                    }

                    isClickTime = true;
                    isfirstGetDeviceData = true;
                    // Byte.valueOf parses a decimal string and throws NumberFormatException above
                    // 127, unlike the cast used on the custom path.
                    wrieData(new byte[]{(byte) 0x02, Byte.valueOf(now_time + "")});
                    // selectTime was set to the same stored text above, so s holds the same minute
                    // count, e.g. "10" for a ten-minute label.
                    String s = Integer.parseInt(RegexUtils.INSTANCE.find(selectTime, "[0-9]+")) + "";
                    if (allShoesSelect) {
                        progressBar.setTimeTextwidth(s);
                        mRightProgressbar.setTimeTextwidth(s);
                        progressBar.setMax(Integer.parseInt(s) * 60 * 1000);
                        progressBar.setProgress(Integer.parseInt(s) * 60 * 1000);
                        mRightProgressbar.setMax(Integer.parseInt(s) * 60 * 1000);
                        mRightProgressbar.setProgress(Integer.parseInt(s) * 60 * 1000);

                        leftLongTime = Integer.parseInt(s) * 60 * 1000;
                        rightLongTime = Integer.parseInt(s) * 60 * 1000;
                        if (isOppen && FastBleUtils.create().isConnected(LeftMac) && FastBleUtils.create().isConnected(RightMac)) {
                            setAnimation(leftLongTime, 1);
                            setAnimation(rightLongTime, 2);
                        }

                    } else if (leftShoeSelect) {
                        progressBar.setTimeTextwidth(s);
                        progressBar.setMax(Integer.parseInt(s) * 60 * 1000);
                        progressBar.setProgress(Integer.parseInt(s) * 60 * 1000);
                        leftLongTime = Integer.parseInt(s) * 60 * 1000;
                        if (isOppen && FastBleUtils.create().isConnected(LeftMac)) {
                            setAnimation(leftLongTime, 1);
                        }
                    } else if (rightShoeSelect) {
                        mRightProgressbar.setTimeTextwidth(s);
                        mRightProgressbar.setMax(Integer.parseInt(s) * 60 * 1000);
                        mRightProgressbar.setProgress(Integer.parseInt(s) * 60 * 1000);
                        rightLongTime = Integer.parseInt(s) * 60 * 1000;
                        if (isOppen && FastBleUtils.create().isConnected(RightMac)) {
                            setAnimation(rightLongTime, 2);
                        }
                    }

                }
            }
        });
        intensityLView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // The intensity text goes onto the bars in scope before the command is written.
                intensity = label.getText().toString();
                if (allShoesSelect) {
                    progressBar.setTextwidth2(intensity);
                    mRightProgressbar.setTextwidth2(intensity);
                } else if (leftShoeSelect) {
                    progressBar.setTextwidth2(intensity);
                } else if (rightShoeSelect) {
                    mRightProgressbar.setTextwidth2(intensity);
                }

                isClickIntensity = true;
                // For the str_qing label, this sends 0x03 0x03. setStateShow reads byte 0x03 in
                // position 6 back as str_qing.
                if (getResources().getString(R.string.str_qing).equals(intensity)) {
                    wrieData(new byte[]{(byte) 0x03, (byte) 0x03});
                } else if (getResources().getString(R.string.str_zhong).equals(intensity)) {
                    wrieData(new byte[]{});
                } else if (getResources().getString(R.string.str_qiang).equals(intensity)) {
                    wrieData(new byte[]{});
                }
                // Set after the write, so a reply to this command is still taken as the fresh
                // reference packet.
                isfirstGetDeviceData = true;
            }
        });
        frequencyLView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // The frequency text goes onto the bars in scope, and the matching command is
                // sent.
                frequency = label.getText().toString();
                if (allShoesSelect) {
                    progressBar.setTextwidth4(frequency);
                    mRightProgressbar.setTextwidth4(frequency);
                } else if (leftShoeSelect) {
                    progressBar.setTextwidth4(frequency);
                } else if (rightShoeSelect) {
                    mRightProgressbar.setTextwidth4(frequency);
                }
                isClickFrequency = true;
                if (getResources().getString(R.string.str_jx).equals(frequency)) {
                    wrieData(new byte[]{});
                } else if (getResources().getString(R.string.str_ks).equals(frequency)) {
                    wrieData(new byte[]{});
                } else if (getResources().getString(R.string.str_xh).equals(frequency)) {
                    wrieData(new byte[]{});
                }
                isfirstGetDeviceData = true;
            }
        });
        patternLView.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {

            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // Fires on both select and deselect and simply records the label text.
                pattern = label.getText().toString();
            }
        });

        tv_title.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View view) {
                // The title bar's back arrow follows the same save-and-finish path as the hardware
                // back key.
                goBack();
            }
        });
    }

    private void getListData() {
        // The second TestBean argument is a number attached to each label. Lookups here go by list
        // position, so the custom label is always at index 5.
        timeList.add(new TestBean(getResources().getString(R.string.str_five_min), 1));
        timeList.add(new TestBean(getResources().getString(R.string.str_ten_min), 2));
        timeList.add(new TestBean(getResources().getString(R.string.str_fifteen_min), 3));
        timeList.add(new TestBean(getResources().getString(R.string.str_twenty_min), 4));
        timeList.add(new TestBean(getResources().getString(R.string.str_twenty_five_min), 5));
        timeList.add(new TestBean(getResources().getString(R.string.customize), 6));


        intensityList.add(new TestBean(getResources().getString(R.string.str_qing), 1));
        intensityList.add(new TestBean(getResources().getString(R.string.str_zhong), 2));
        intensityList.add(new TestBean(getResources().getString(R.string.str_qiang), 3));

        // Frequency labels are listed with ids 3, 2, 1, so the position and the id run in opposite
        // directions.
        frequencyList.add(new TestBean(getResources().getString(R.string.str_ks), 3));
        frequencyList.add(new TestBean(getResources().getString(R.string.str_xh), 2));
        frequencyList.add(new TestBean(getResources().getString(R.string.str_jx), 1));

        patternList.add(new TestBean(getResources().getString(R.string.str_qj), 1));
        patternList.add(new TestBean(getResources().getString(R.string.str_rn), 2));
        patternList.add(new TestBean(getResources().getString(R.string.str_ay), 3));
        patternList.add(new TestBean(getResources().getString(R.string.str_zd), 4));
    }


    private void connectBle() {
        // Only shows the waiting dialog. Connection results arrive later as events 2031 and 2027,
        // and changeState dismisses the dialog.
        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the switch button and the three scope tabs.
        int id = v.getId();
        if (id == R.id.switch_btn) {
            shoesSwitch();
        } else if (id == R.id.showAllShoesState) {
            allShoeSelectState();
        } else if (id == R.id.showLeftShoesState) {
            leftShoesSelectState();
        } else if (id == R.id.showRightShoesState) {
            rightShoesSelectState();
        }
    }

    private void rightShoesSelectState() {
        // The right tab does nothing while no right shoe is paired.
        if (RightMac == null || TextUtils.isEmpty(RightMac)) {
            return;
        }

        // The fast-click guard applies only when both shoes are paired; with a single shoe, a
        // repeated tap is never dropped.
        if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
            if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
                if (FastClickUtils.isMessageShoeFastClick()) return;
            }
        }
        setShowShoesState(mShowRightShoesState);
        // Commands and displays now target only the right shoe; timers already running on the
        // other side are left alone.
        allShoesSelect = false;
        leftShoeSelect = false;
        rightShoeSelect = true;

        // The next packet is applied immediately, because setStateShow runs directly outside
        // both-shoes mode.
        isfirstGetDeviceData = true;
        isLeftShoesClick = false;     //设置时间是否是左脚
        isRightShoesClick = true;     //设置时间是否是右脚
        wrieData(new byte[]{});
    }

    private void leftShoesSelectState() {
        if (LeftMac == null || TextUtils.isEmpty(LeftMac)) {
            return;
        }

        if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
            if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
                if (FastClickUtils.isMessageShoeFastClick()) return;
            }
        }
        setShowShoesState(mShowLeftShoesState);
        allShoesSelect = false;
        rightShoeSelect = false;
        leftShoeSelect = true;
        isfirstGetDeviceData = true;
        isLeftShoesClick = true;     //设置时间是否是左脚
        isRightShoesClick = false;   //设置时间是否是右脚
        wrieData(new byte[]{});
    }

    private void allShoeSelectState() {
        // Both-shoes mode needs both addresses. With only the left one, the tap does nothing; with
        // no left one, it returns at once.
        if (LeftMac == null || TextUtils.isEmpty(LeftMac)) {
            return;
        }

        if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
            setShowShoesState(mShowAllShoesState);
            allShoesSelect = true;
            leftShoeSelect = false;
            rightShoeSelect = false;
            firstSetSwitchState = true;
            isfirstGetDeviceData = true;
            // Label selections and the switch button are reset because the two shoes may hold
            // different settings. The next pair of packets decides whether they can be shown
            // together.
            clearProgressBarAllState();
            isLeftShoesClick = false;     //设置时间是否是左脚
            isRightShoesClick = false;     //设置时间是否是右脚
            switch_btn.setText(getResources().getString(R.string.str_kais));
            switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);
        }
    }

    private void shoesSwitch() {
        // The bars' current time text is used to check whether a duration has been chosen for the
        // side being started.
        String leftTime = progressBar.getTimeTextwidth();
        String rightTime = mRightProgressbar.getTimeTextwidth();

        List<Integer> selectLabelDatas = timeLView.getSelectLabels();
        List<Integer> selectLabelDatas1 = intensityLView.getSelectLabels();
        List<Integer> selectLabelDatas2 = frequencyLView.getSelectLabels();
        // Time, intensity and frequency must each have a selected label, checked in that order;
        // the first empty one shows its toast and stops.
        if (selectLabelDatas.size() <= 0) {
            Toast.makeText(MessageShoesControlActivity.this, getString(R.string.select_time), Toast.LENGTH_SHORT).show();
            return;
        } else if (selectLabelDatas1.size() <= 0) {
            Toast.makeText(MessageShoesControlActivity.this, getString(R.string.select_intensity), Toast.LENGTH_SHORT).show();
            return;
        } else if (selectLabelDatas2.size() <= 0) {
            Toast.makeText(MessageShoesControlActivity.this, getString(R.string.select_frequency), Toast.LENGTH_SHORT).show();
            return;
        }

        // A null bar time, or one equal to the common str_sc string, counts as no duration chosen
        // for the scoped side.
        if (allShoesSelect || leftShoeSelect) {
            if (leftTime == null || leftTime.equals(getResources().getString(com.selvetor.sz.common.R.string.str_sc))) {
                Toast.makeText(MessageShoesControlActivity.this, getString(R.string.select_time), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (rightShoeSelect) {
            if (rightTime == null || rightTime.equals(getResources().getString(com.selvetor.sz.common.R.string.str_sc))) {
                Toast.makeText(MessageShoesControlActivity.this, getString(R.string.select_time), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // With both shoes paired, only the shoes in the current scope must be connected. With one
        // paired, that one must be connected.
        if (LeftMac != null && !TextUtils.isEmpty(LeftMac) && RightMac != null && !TextUtils.isEmpty(RightMac)) {
            if (allShoesSelect) {
                if (!FastBleUtils.create().isConnected(LeftMac) || !FastBleUtils.create().isConnected(RightMac)) {
                    Toast.makeText(MessageShoesControlActivity.this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (leftShoeSelect) {
                if (!FastBleUtils.create().isConnected(LeftMac)) {
                    Toast.makeText(MessageShoesControlActivity.this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (rightShoeSelect) {
                if (!FastBleUtils.create().isConnected(RightMac)) {
                    Toast.makeText(MessageShoesControlActivity.this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
                if (!FastBleUtils.create().isConnected(LeftMac)) {
                    Toast.makeText(MessageShoesControlActivity.this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
                if (!FastBleUtils.create().isConnected(RightMac)) {
                    Toast.makeText(MessageShoesControlActivity.this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // isfirstGetDeviceData is set so the reply to the pause or start command becomes the new
        // reference packet.
        isSwitchBtnClick = true;
        isfirstGetDeviceData = true;
        // Already running, so this press pauses: the button goes back to the start label, the
        // pause time is recorded in the cache and the scoped count-downs stop.
        if (true == isOppen) {
            switch_btn.setText(getResources().getString(R.string.str_kais));
            switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);
            messageState = 2;
            isOppen = false;
            currentTime = new Date();
            // The pause moment and state 0 are stored in cache; goBack later persists it.
            cache.setCurrentTime(currentTime);
            cache.setState(0);
            wrieData(new byte[]{});
            if (leftShoeSelect) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // Only the queued Runnable and START messages stop. LeftStartTime keeps its
                // elapsed count, so the next start resumes from it.
                Shose_handler.sendEmptyMessage(LEFT_PAUSE);
            } else if (allShoesSelect) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                if (mRightTimer != null) {
                    mRightTimer.cancel();
                    mRightTimer = null;
                }
                Shose_handler.sendEmptyMessage(LEFT_PAUSE);
                Shose_handler.sendEmptyMessage(RIGHT_PAUSE);
            } else {
                if (mRightTimer != null) {
                    mRightTimer.cancel();
                    mRightTimer = null;
                }
                Shose_handler.sendEmptyMessage(RIGHT_PAUSE);
            }
        } else if (!isOppen) {
            // Not running, so this press starts: the button shows the pause label, cache state
            // becomes 1 and the start command goes to the shoes in scope.
            messageState = 1;
            switch_btn.setText(getResources().getString(R.string.str_zant));
            switch_btn.setBackgroundResource(R.drawable.switchbutton_suspend_bg);
            isOppen = true;
            cache.setState(1);
            wrieData(new byte[]{(byte) 0x01, (byte) 0x01});

            // Both-shoes mode starts both count-downs even with a zero duration. A single side
            // starts only when its duration is positive.
            if (allShoesSelect) {
                setAnimation(leftLongTime, 1);
                setAnimation(rightLongTime, 2);
            } else if (leftShoeSelect) {
                if (leftLongTime > 0) {
                    setAnimation(leftLongTime, 1);
                }
            } else if (rightShoeSelect) {
                if (rightLongTime > 0) {
                    setAnimation(rightLongTime, 2);
                }
            }
        }
    }

    /**
     * 清除相关进度条状态的所有选择
     */
    private void clearProgressBarAllState() {
        // Deselects the duration, intensity and frequency labels and resets the switch button; the
        // pattern group and the stored texts are untouched.
        timeLView.setAllNotSelect();
        intensityLView.setAllNotSelect();
        frequencyLView.setAllNotSelect();
        switch_btn.setText(getResources().getString(R.string.str_kais));
        switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);
    }

    private void clearAll() {
        timeLView.clearAllSelect();
        intensityLView.clearAllSelect();
        frequencyLView.clearAllSelect();
        patternLView.clearAllSelect();
        intensity = "";
        frequency = "";
        pattern = "";
    }

    private void changeState(String mac, int state) {
        // An empty address returns before the waiting dialog is dismissed, so an unpaired side
        // leaves the dialog as it is.
        if (TextUtils.isEmpty(mac)) return;
        if (1 == state) {
            if (mac.equals(LeftMac)) {
                showConnectSucessed(1);
                // Activity.runOnUiThread runs the block at once when already on the main thread,
                // and otherwise queues it; changeState can be reached from the event path.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a drop during a count-down, the stored settings and the start
                        // command are replayed before the screen is marked online.
                        if (isRestart) {
                            setRestart();
                        }
                        tv_left_connect_state.setText(getResources().getString(R.string.OnLine_state));
                        tv_left_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_state_bg));
                        progressBar.setAlpha(1.0f);
                        switch_btn.setAlpha(1.0f);
                        switch_btn.setEnabled(true);
                        // IsPauseRun is shared by both sides, so the first shoe to come back with
                        // an active count-down resumes its Runnable and clears the flag for the
                        // other.
                        if (IsPauseRun && LeftMaxTiem > 0) {
                            Shose_handler.sendEmptyMessage(LEFT_START);
                            IsPauseRun = false;
                        }
                    }
                });

            } else if (mac.equals(RightMac)) {
                showConnectSucessed(2);
                //连接上
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRestart) {
                            setRestart();
                        }
                        tv_right_connect_state.setText(getResources().getString(R.string.OnLine_state));
                        tv_right_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_state_bg));
                        mRightProgressbar.setAlpha(1.0f);
                        switch_btn.setAlpha(1.0f);
                        switch_btn.setEnabled(true);
                        if (IsPauseRun && RightMaxTiem > 0) {
                            Shose_handler.sendEmptyMessage(RIGHT_START);
                            IsPauseRun = false;
                        }

                    }
                });
            }
            // Reads the label text right away; if the block above was queued instead of run, this
            // sees the previous text.
            if (tv_left_connect_state.getText().toString().equals(getResources().getString(R.string.OnLine_state))
                    || tv_right_connect_state.getText().toString().equals(getResources().getString(R.string.OnLine_state))) {
                switch_btn.setAlpha(1.0f);
                switch_btn.setEnabled(true);
            }

        } else if (2 == state) {
            // State 2 marks the shoe offline and dims its bar; the switch button is disabled
            // later, in onEventReceive, only once both shoes read offline.
            if (mac.equals(LeftMac)) {
                tv_left_connect_state.setText(getResources().getString(R.string.OffLine_state));
                tv_left_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_offline_bg));
                progressBar.setAlpha(0.5f);
                // A positive max means that side was counting. Its Runnable and queued starts are
                // removed, and the restart flags are set for the next online transition.
                if (LeftMaxTiem > 0) {
                    Shose_handler.removeCallbacks(Left_Shose_runnable);
                    Shose_handler.removeMessages(LEFT_START);
                    isRestart = true;
                    IsPauseRun = true;
                    if (LeftStartTime > 0) {
                        // Remaining seconds are saved: a 600-second run that dropped after 200
                        // ticks leaves 400.
                        LeftPauseTime = LeftMaxTiem - LeftStartTime;
                    }
                }
            } else if (mac.equals(RightMac)) {
                tv_right_connect_state.setText(getResources().getString(R.string.OffLine_state));
                tv_right_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_offline_bg));
                mRightProgressbar.setAlpha(0.5f);
                if (RightMaxTiem > 0) {
                    Shose_handler.removeCallbacks(Right_Shose_runnable);
                    Shose_handler.removeMessages(RIGHT_START);
                    isRestart = true;
                    IsPauseRun = true;
                    if (RightStartTime > 0) {
                        RightPauseTime = RightMaxTiem - RightStartTime;
                    }
                }
            }
        }
        // Each online or offline report closes the waiting dialog that connectBle opened.
        waitingDialog.dismiss();
    }

    private void setRestart() {
        if (RightPauseTime > 0) {        //如果暂停自动重启后右脚进度  还有剩余按摩时间  就使用右脚  否则使用左脚；
            // Right remaining time is turned into minutes plus one: 400 s gives 400 / 60 + 1 = 7.
            String defaultTime = (RightPauseTime / 60 + 1) + "";
            wrieData(new byte[]{(byte) 0x02, (byte) Integer.parseInt(defaultTime)});
        } else {
            // Left remaining time rounds down to whole minutes, with a floor of one: 400 s gives
            // 6, and 30 s gives 1.
            int timepause = LeftPauseTime / 60;
            String defaultTime = "";
            if (timepause == 0) {
                defaultTime = (timepause + 1) + "";
            } else {
                defaultTime = timepause + "";
            }
            wrieData(new byte[]{(byte) 0x02, (byte) Integer.parseInt(defaultTime)});
        }

        // Intensity and frequency are resent from the stored label texts, so they need to match
        // the resource strings exactly; an empty or unknown text sends nothing.
        if (getResources().getString(R.string.str_qing).equals(intensity)) {
            wrieData(new byte[]{(byte) 0x03, (byte) 0x03});
        } else if (getResources().getString(R.string.str_zhong).equals(intensity)) {
            wrieData(new byte[]{});
        } else if (getResources().getString(R.string.str_qiang).equals(intensity)) {
            wrieData(new byte[]{});
        }

        if (getResources().getString(R.string.str_jx).equals(frequency)) {
            wrieData(new byte[]{});
        } else if (getResources().getString(R.string.str_ks).equals(frequency)) {
            wrieData(new byte[]{});
        } else if (getResources().getString(R.string.str_xh).equals(frequency)) {
            wrieData(new byte[]{});
        }

        // The start command goes last, after duration and settings; wrieData also clears isRestart
        // when it sees it.
        wrieData(new byte[]{(byte) 0x01, (byte) 0x01});
    }

    /**
     * 判断左右脚数据是否相同  如果相同返回true；否则返回false;
     *
     * @param data
     * @return
     */
    private boolean isSameData(byte[] data) {
        // Two packets count as the same only if the cached left and right time texts are equal and
        // bytes 6 (intensity) and 7 (frequency) match.
        boolean isfirstSame = cache2.getTime().equals(cache2.getRightTime());
        if (isfirstSame && firstDeviceData[6] == data[6] && firstDeviceData[7] == data[7]) {
            return true;
        }
        return false;
    }

    /**
     * 设置状态栏显示
     *
     * @param firstDeviceData
     */
    private void setStateShow(byte[] firstDeviceData) {
        StringBuilder timeBuilder = new StringBuilder();
        // Only packets starting with 0x0C are decoded; anything else leaves the screen unchanged.
        if (firstDeviceData[0] == (byte) 0x0C) {
            messageState = firstDeviceData[1];
            // Bytes 2–5 are appended as decimal numbers and read as seconds: 0, 3, 0, 0 gives
            // "0300", which is 300 seconds.
            for (int i = 2; i < 6; i++) {
                timeBuilder.append(firstDeviceData[i]);
            }
            byte bitIntensity = firstDeviceData[6];
            byte bitFrequency = firstDeviceData[7];
            // State 0 with zero time, intensity and frequency means nothing is set on the device,
            // so every selection is cleared and the button shows start.
            if (messageState == 0 && timeBuilder.toString().equals("0000") && bitIntensity == (byte) 0x00 && bitFrequency == (byte) 0x00) {
                timeLView.clearAllSelect();
                intensityLView.clearAllSelect();
                frequencyLView.clearAllSelect();
                isOppen = false;
                switch_btn.setText(getResources().getString(R.string.str_kais));
                switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);
            } else {
                // The seconds value times 1000 gives the duration in milliseconds, set as both the
                // max and the progress of the bars in scope.
                if (allShoesSelect) {        //默认双脚数据一样
                    leftLongTime = Integer.parseInt(timeBuilder.toString() + "") * 1000;
                    rightLongTime = Integer.parseInt(timeBuilder.toString() + "") * 1000;
                    progressBar.setMax(leftLongTime);
                    progressBar.setProgress(leftLongTime);
                    mRightProgressbar.setMax(leftLongTime);
                    mRightProgressbar.setProgress(leftLongTime);
                } else if (leftShoeSelect) {
                    leftLongTime = Integer.parseInt(timeBuilder.toString() + "") * 1000;
                    progressBar.setMax(leftLongTime);
                    progressBar.setProgress(leftLongTime);
                } else if (rightShoeSelect) {
                    rightLongTime = Integer.parseInt(timeBuilder.toString() + "") * 1000;
                    mRightProgressbar.setMax(leftLongTime);
                    mRightProgressbar.setProgress(leftLongTime);
                }
                // A time text already in cache2 is kept. Otherwise one is built from the packet,
                // and the preset labels are used for 5, 10, 15, 20 and 25 minutes.
                if (allShoesSelect || leftShoeSelect) {
                    //左脚按摩时间
                    if (cache2.getTime() != null && !cache2.getTime().equals("")) {
                        leftTime = cache2.getTime();
                    } else {
                        // For example, 300 seconds / 60 = 5 selects str_five_min, and 420 seconds
                        // gives "7" followed by str_mintue.
                        int time_shoes = Integer.parseInt(timeBuilder.toString() + "");
                        int time = time_shoes / 60;
                        switch (time) {
                            case 5:
                                leftTime = getResources().getString(R.string.str_five_min);
                                break;
                            case 10:
                                leftTime = getResources().getString(R.string.str_ten_min);
                                break;
                            case 15:
                                leftTime = getResources().getString(R.string.str_fifteen_min);
                                break;
                            case 20:
                                leftTime = getResources().getString(R.string.str_twenty_min);
                                break;
                            case 25:
                                leftTime = getResources().getString(R.string.str_twenty_five_min);
                                break;
                            default:
                                leftTime = time + getResources().getString(R.string.str_mintue);
                                break;
                        }
                        cache2.setTime(leftTime);
                        cache.setTime(leftTime);
                    }
                } else if (rightShoeSelect) {
                    //右脚按摩时间
                    if (cache2.getRightTime() != null && !cache2.getRightTime().equals("")) {
                        rightTime = cache2.getRightTime();
                    } else {
                        int time_shoes = Integer.parseInt(timeBuilder.toString() + "");
                        int time = time_shoes / 60;
                        switch (time) {
                            case 5:
                                rightTime = getResources().getString(R.string.str_five_min);
                                break;
                            case 10:
                                rightTime = getResources().getString(R.string.str_ten_min);
                                break;
                            case 15:
                                rightTime = getResources().getString(R.string.str_fifteen_min);
                                break;
                            case 20:
                                rightTime = getResources().getString(R.string.str_twenty_min);
                                break;
                            case 25:
                                rightTime = getResources().getString(R.string.str_twenty_five_min);
                                break;
                            default:
                                rightTime = time + getResources().getString(R.string.str_mintue);
                                break;
                        }
                        cache2.setRightTime(rightTime);
                        cache.setRightTime(rightTime);
                    }
                }

                //按摩强度
                if (bitIntensity == (byte) 0x01) {
                    intensity = getResources().getString(R.string.str_qiang);
                } else if (bitIntensity == (byte) 0x02) {
                    intensity = getResources().getString(R.string.str_zhong);
                } else if (bitIntensity == (byte) 0x03) {
                    intensity = getResources().getString(R.string.str_qing);
                }

                //按摩频率
                if (bitFrequency == (byte) 0x01) {
                    frequency = getResources().getString(R.string.str_jx);
                } else if (bitFrequency == (byte) 0x02) {
                    frequency = getResources().getString(R.string.str_ks);
                } else if (bitFrequency == (byte) 0x03) {
                    frequency = getResources().getString(R.string.str_xh);
                }


                // The decoded texts go onto the bars in scope, the same way a label click would
                // place them.
                if (allShoesSelect) {
                    progressBar.setTextwidth2(intensity);
                    progressBar.setTextwidth4(frequency);
                    mRightProgressbar.setTextwidth2(intensity);
                    mRightProgressbar.setTextwidth4(frequency);
                } else if (leftShoeSelect) {
                    progressBar.setTextwidth2(intensity);
                    progressBar.setTextwidth4(frequency);
                } else if (rightShoeSelect) {
                    mRightProgressbar.setTextwidth2(intensity);
                    mRightProgressbar.setTextwidth4(frequency);
                }

                // Label selections follow the device only for a single shoe. In both-shoes mode
                // the labels stay as the user left them.
                if (leftShoeSelect || rightShoeSelect) {
                    if (!TextUtils.isEmpty(intensity)) {
                        intensityLView.setSelects(getIntensityIndex(intensity));
                    }
                    if (!TextUtils.isEmpty(frequency)) {
                        frequencyLView.setSelects(getFrequencyIndex(frequency));
                    }
                }

                // An unknown custom time text resolves to the last time label, the custom one,
                // through getTimeIndex.
                if (leftShoeSelect) {
                    timeLView.setSelects(getTimeIndex(cache2.getTime()));
                }
                if (rightShoeSelect) {
                    timeLView.setSelects(getTimeIndex(cache2.getRightTime()));
                }

                // The bar shows the minutes from the cached text when they match the packet's
                // duration, and otherwise the packet's minutes plus one. A 570-second packet with
                // a cached "10" shows 9 + 1 = 10.
                if (allShoesSelect || leftShoeSelect) {
                    if (leftLongTime > 0) {
                        int leftTimeScreen = leftLongTime / 1000 / 60;
                        if (cache2.getRightTime() != null) {
                            String getLeftTime = RegexUtils.INSTANCE.find(cache2.getTime(), "[0-9]+");
                            if (leftTimeScreen != Integer.parseInt(getLeftTime)) {
                                getLeftTime = (leftTimeScreen + 1) + "";
                            }

                            if (allShoesSelect) {
                                progressBar.setTimeTextwidth(getLeftTime + "");
                                mRightProgressbar.setTimeTextwidth(getLeftTime + "");
                            } else if (leftShoeSelect) {
                                progressBar.setTimeTextwidth(getLeftTime + "");
                            } else if (rightShoeSelect) {
                                mRightProgressbar.setTimeTextwidth(getLeftTime + "");
                            }
                        }
                    }
                } else if (rightShoeSelect) {
                    if (rightLongTime > 0) {
                        int rightTimeScreen = rightLongTime / 1000 / 60;
                        if (cache2.getRightTime() != null) {
                            String getRightTime = RegexUtils.INSTANCE.find(cache2.getRightTime(), "[0-9]+");
                            if (rightTimeScreen != Integer.parseInt(getRightTime)) {
                                getRightTime = (rightTimeScreen + 1) + "";
                            }
                            if (allShoesSelect) {
                                progressBar.setTimeTextwidth(getRightTime + "");
                                mRightProgressbar.setTimeTextwidth(getRightTime + "");
                            } else if (leftShoeSelect) {
                                progressBar.setTimeTextwidth(getRightTime + "");
                            } else if (rightShoeSelect) {
                                mRightProgressbar.setTimeTextwidth(getRightTime + "");
                            }
                        }
                    }
                    // The right bar takes the right duration only when the right tab was the last
                    // tap before this packet.
                    if (isRightShoesClick) {
                        mRightProgressbar.setMax(rightLongTime);
                        mRightProgressbar.setProgress(rightLongTime);
                    }
                }


                // Device states 2 and 3 leave the button on start. State 1 marks the device
                // running and restarts the count-down for the scoped side.
                if (2 == messageState) {
                    isOppen = false;
                    switch_btn.setText(getResources().getString(R.string.str_kais));
                    switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);
                } else if (3 == messageState) {
                    isOppen = false;
                    switch_btn.setText(getResources().getString(R.string.str_kais));
                    switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);
                } else if (1 == messageState) {
                    isOppen = true;
                    switch_btn.setText(getResources().getString(R.string.str_zant));
                    switch_btn.setBackgroundResource(R.drawable.switchbutton_suspend_bg);
                    if (allShoesSelect || leftShoeSelect) {
                        setAnimation(leftLongTime, 1);
                    } else {
                        setAnimation(rightLongTime, 2);
                    }
                }
            }
        }
    }

    private void handleData(String mac, byte[] data) {
        if (data != null) {
            // Only 0x0C status packets are handled; a null or other packet is ignored.
            if (data[0] == (byte) 0x0C) {
                if (allShoesSelect) {
                    // The first packet after any setting change or tab switch is stored as the
                    // reference, and nothing is displayed until the other shoe answers.
                    if (isfirstGetDeviceData) {
                        isfirstGetDeviceData = false;
                        firstDeviceMac = mac;
                        firstDeviceData = data;
                    } else {
                        // Further packets from the same shoe are dropped until the other shoe
                        // replies; the reference is not replaced, because the flag stays false.
                        if (mac.equals(firstDeviceMac)) return;
                        // Matching settings on both shoes let one packet drive both bars.
                        if (isSameData(data)) {   //如果左右脚设置数据相同
                            setStateShow(data);
                        } else {
                            // Different settings stop both timers, and the switch button is reset
                            // once, because one button cannot show both shoes.
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }

                            if (mRightTimer != null) {
                                mRightTimer.cancel();
                                mRightTimer = null;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (firstSetSwitchState) {
                                        firstSetSwitchState = false;
                                        switch_btn.setText(getResources().getString(R.string.str_kais));
                                        switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Outside both-shoes mode, each packet is applied directly, whichever of the
                    // two shoes sent it.
                    setStateShow(data);
                }

            }
        }
    }

    private void wrieData(byte[] bytes) {
        // 只有开始指令 0x01 0x01 才会清除重启标记
        if (isRestart == true && bytes.length > 1 && bytes[0] == (byte) 0x01 && bytes[1] == (byte) 0x01) {
            isRestart = false;
        }

        // The scope decides the targets. With no scope flag set, nothing is written.
        if (allShoesSelect) {
            sendData(LeftMac, bytes);
            sendData(RightMac, bytes);
        } else if (leftShoeSelect) {
            sendData(LeftMac, bytes);
        } else if (rightShoeSelect) {
            sendData(RightMac, bytes);
        }
    }

    private void sendData(String mac, byte[] bytes) {
        // Written through the shared FastBle sensor instance with no callback, so this code gets
        // no per-write result.
        FastBleUtils.create().getSensorInstance().write(mac, bytes, null);
    }

    /**
     * @param type 1.left 2.right
     */
    private void sendOutSucessed(final int type) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (1 == type) {
                    //发送成功
                    if (isClickTime) isLeftSendTime = true;
                    if (isClickIntensity) isLeftSendIntensity = true;
                    if (isClickFrequency) isLeftSendFrequency = true;
                } else if (2 == type) {
                    if (isClickTime) isRightSendTime = true;
                    if (isClickIntensity) isRightSendIntensity = true;
                    if (isClickFrequency) isRightSendFrequency = true;
                }

                if (isLeftSendTime && isRightSendTime) {
                    int now_time = 0;

                    now_time = Integer.parseInt(RegexUtils.INSTANCE.find(leftTime, "[0-9]+"));

                    leftLongTime = now_time * 60 * 1000;

                    isClickTime = false;
                    isLeftSendTime = false;
                    isRightSendTime = false;
                } else {
                    if (isLeftSendTime) {
                        if (leftShoeSelect) {
                            isClickTime = false;
                            isLeftSendTime = false;
                        }

                    } else if (isRightSendTime) {
                        if (rightShoeSelect) {
                            isClickTime = false;
                            isRightSendTime = false;
                        }
                    } else if (isLeftSendIntensity && isRightSendIntensity) {
                        cache.setIntensity(intensity);
                        isClickIntensity = false;
                        isLeftSendIntensity = false;
                        isRightSendIntensity = false;

                    } else if (isLeftSendFrequency && isRightSendFrequency) {
                        cache.setFrequency(frequency);
                        isClickFrequency = false;
                        isLeftSendFrequency = false;
                        isRightSendFrequency = false;
                    }
                }
            }
        });
    }

    private void showConnectSucessed(final int device) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs once per screen. If a packet already marked the device running, the
                // count-down starts for the left side, or the right when only the right is in
                // scope.
                if (isFirst) {
                    isFirst = false;
                    if (isOppen) {
                        if (allShoesSelect || leftShoeSelect) {
                            setAnimation(leftLongTime, 1);
                        } else {
                            setAnimation(rightLongTime, 2);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called after the enable-Bluetooth result. If Bluetooth is still off, it asks again through
     * BluetoothManager; if it is on and the shoe is not connected, it shows the waiting dialog.
     */
    public void Reconnect(String mac) {
        //如果断开区分左右脚进行连接
        if (!FastBleUtils.create().isOpen()) {
            //如果蓝牙没打开
            alertDialog = new AlertDialog(this).builder()
                    .setMsg(getString(R.string.str_bluetooth_is_close))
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
            // Already-connected shoes get no dialog; their state arrives through the usual events.
            if (!FastBleUtils.create().isConnected(mac)) {
                connectBle();
                if (waitingDialog != null) {
                    waitingDialog.showDialog(true);
                }
            }
        }
    }


    private void setAnimation(int longTime, int leftOrRight) {
        // Starting a side goes through Shose_runnable, which ignores a side outside the current
        // scope.
        Shose_runnable(longTime, leftOrRight);
    }

    private View getPackerHeadView(final WheelPicker packerHeads, final View.OnClickListener onClickListener) {
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_leave_type_picker_heads, null);
        headView.findViewById(R.id.text_view_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packerHeads.dismiss();
            }
        });
        headView.findViewById(R.id.text_view_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                packerHeads.dismiss();
            }
        });
        return headView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // goBack saves the cache and finishes before super.onKeyDown handles the same key.
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // The current time is recorded only while running, so the stored pause time from
        // shoesSwitch is not overwritten.
        if (true == isOppen) {
            currentTime = new Date();
            cache.setCurrentTime(currentTime);
        }
        // The storage keys match initData: the left address when both shoes are paired, and
        // otherwise the single paired address.
        if (LeftMac != null && !TextUtils.isEmpty(LeftMac) && RightMac != null && !TextUtils.isEmpty(RightMac)) {
            if (cache != null) {
                SharedPreferencesUtils.putObject(this, LeftMac, cache);
            }
        } else {
            if (cache != null) {
                if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
                    SharedPreferencesUtils.putObject(this, LeftMac, cache);
                }

            }

            if (cache != null) {
                if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
                    SharedPreferencesUtils.putObject(this, RightMac, cache);
                }
            }
        }
        finish();
    }

    private int getTimeIndex(String time) {
        // Returns the position of the label whose text equals time. Any unmatched non-empty text
        // returns the last position, so "12" followed by str_mintue yields 5, the custom label.
        if (TextUtils.isEmpty(time)) return 0;
        int index = 0;
        for (int i = 0; i < timeList.size(); i++) {
            if (time.equals(timeList.get(i).getName())) {
                index = i;
                break;
            }
            if (i == (timeList.size() - 1)) {
                index = timeList.size() - 1;
                break;
            }
        }
        return index;
    }


    private int getIntensityIndex(String intensity) {
        // Unlike getTimeIndex, a text with no match returns 0. A text that appears more than once
        // returns its last position.
        if (TextUtils.isEmpty(intensity)) return 0;
        int index = 0;
        for (int i = 0; i < intensityList.size(); i++) {
            if (intensity.equals(intensityList.get(i).getName())) {
                index = i;

            }

        }
        return index;
    }

    private int getFrequencyIndex(String frequency) {
        if (TextUtils.isEmpty(frequency)) return 0;
        int index = 0;
        for (int i = 0; i < frequencyList.size(); i++) {
            if (frequency.equals(frequencyList.get(i).getName())) {
                index = i;

            }

        }
        return index;
    }

    /**
     * 处理开启蓝牙的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success, both sides go through Reconnect; Reconnect runs for each address, paired or
        // not.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                Reconnect(LeftMac);
                Reconnect(RightMac);
            } else {
                Toast.makeText(MessageShoesControlActivity.this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Both count-down timers are cancelled before the activity is torn down.
        cancellation();

        super.onDestroy();
    }

    private void cancellation() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mRightTimer != null) {
            mRightTimer.cancel();
            mRightTimer = null;
        }
    }

    /*************************************************************************
     * 接收事件
     ************************************************************************/

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        // Events 1017 and 1020 mark every paired shoe offline and set isRestart; the count-down
        // Runnables are left as they are.
        if (event.getEvent() == 1017
                || event.getEvent() == 1020
        ) {
            isRestart = true;
            if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
                tv_left_connect_state.setText(getString(R.string.OffLine_state));
                tv_left_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_offline_bg));
            }
            if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
                tv_right_connect_state.setText(getString(R.string.OffLine_state));
                tv_right_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_offline_bg));
            }
        } else if (event.getEvent() == 2030) {//返回数据
            // Event 2030 carries a notification; its device address decides whether the data goes
            // to the left or right handling.
            NotifyDataBean bean = (NotifyDataBean) event.getData();
            BleDevice device = bean.getBleDevice();
            // Addresses are compared after formatMac, so the intent's converted form must line up
            // with the device's own form.
            if (TextUtils.equals(device.getMac(), FastBleUtils.create().formatMac(LeftMac))) {//左脚
                handleData(LeftMac, bean.getData());
            }
            if (TextUtils.equals(device.getMac(), FastBleUtils.create().formatMac(RightMac))) {//右脚
                handleData(RightMac, bean.getData());
            }
        } else if (event.getEvent() == 2031) {//连接状态
            // Event 2031 is a connection report, handled by changeState with state 1 for whichever
            // paired shoe it names.
            BleDevice device = (BleDevice) event.getData();
            if (TextUtils.equals(device.getMac(), FastBleUtils.create().formatMac(LeftMac))) {//左脚
                changeState(LeftMac, 1);
            }
            if (TextUtils.equals(device.getMac(), FastBleUtils.create().formatMac(RightMac))) {//右脚
                changeState(RightMac, 1);
            }
        } else if (event.getEvent() == 2027) {//失去连接
            // Event 2027 is a lost connection, handled by changeState with state 2, which pauses
            // that side's count-down.
            BleDevice device = (BleDevice) event.getData();
            if (TextUtils.equals(device.getMac(), FastBleUtils.create().formatMac(LeftMac))) {//左脚
                changeState(LeftMac, 2);
            }
            if (TextUtils.equals(device.getMac(), FastBleUtils.create().formatMac(RightMac))) {//右脚
                changeState(RightMac, 2);
            }
        }
        // The button is disabled only when both labels read offline. An unpaired side keeps "- -",
        // so with a single shoe this never fires.
        if (tv_left_connect_state.getText().toString().equals(getResources().getString(R.string.OffLine_state)) &&
                tv_right_connect_state.getText().toString().equals(getResources().getString(R.string.OffLine_state))) {
            switch_btn.setAlpha(0.5f);
            switch_btn.setEnabled(false);
        }
    }

    private void Shose_runnable(int longtime, int LeftOrRight) {
        // Only a side within the current scope starts. The duration is stored, its length in
        // seconds becomes the tick limit, and the first START is posted.
        if (progressBar != null && (allShoesSelect || leftShoeSelect) && LeftOrRight == 1) {

            leftLongTime = longtime;
            // A 300000 ms duration gives 300 ticks. LeftStartTime is not reset here, so a resume
            // continues from the elapsed count.
            LeftMaxTiem = leftLongTime / 1000;
            cache.setLongTime(leftLongTime);
            Shose_handler.sendEmptyMessage(LEFT_START);

        } else if (mRightProgressbar != null && (allShoesSelect || rightShoeSelect) && LeftOrRight == 2) {
            rightLongTime = longtime;
            RightMaxTiem = rightLongTime / 1000;
            cache.setLongTime(rightLongTime);
            Shose_handler.sendEmptyMessage(RIGHT_START);
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the activity. All
     * counters and views change there.
     */
    private Handler Shose_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LEFT_START:
                    // Removing before posting keeps at most one pending left tick, so repeated
                    // starts don't speed up the count.
                    Shose_handler.removeCallbacks(Left_Shose_runnable);
                    Shose_handler.postDelayed(Left_Shose_runnable, 1000);
                    break;
                case LEFT_PAUSE:
                    // Removes both the pending tick and any START still queued, so a start sent
                    // just before the pause cannot revive the count.
                    Shose_handler.removeCallbacks(Left_Shose_runnable);
                    Shose_handler.removeMessages(LEFT_START);
                    break;
                case RIGHT_START:
                    Shose_handler.removeCallbacks(Right_Shose_runnable);
                    Shose_handler.postDelayed(Right_Shose_runnable, 1000);
                    break;
                case RIGHT_PAUSE:
                    Shose_handler.removeCallbacks(Right_Shose_runnable);
                    Shose_handler.removeMessages(RIGHT_START);
                    break;
                default:
                    break;
            }

        }
    };

    //每隔1s执行
    Runnable Left_Shose_runnable = new Runnable() {

        @Override
        public void run() {
            //重复执行的操作


            if (progressBar != null) {
                // Each run adds one second of elapsed time; the count ends on the first tick past
                // LeftMaxTiem.
                LeftStartTime = LeftStartTime + 1;
                if (LeftStartTime <= LeftMaxTiem) {
                    progressBar.setMax(leftLongTime);
                    // The minute text is the whole duration's minutes, not the time remaining:
                    // 300000 ms shows "5" on every tick.
                    int seconds = leftLongTime / 1000;
                    leftLongTime = leftLongTime;
                    cache.setLongTime(leftLongTime);

                    int minutes = seconds / 60;
                    String leftminte = minutes + "";
                    // A saved remaining time under a minute, but not zero, triggers a one-time
                    // reset of the left bar; it also stops the right tick.
                    if (LeftPauseTime < 60 && LeftPauseTime != 0) {
                        // once, on the first tick after the left shoe resumes
                        LeftPauseTime = 0;
                        progressBar.reset();
                        Shose_handler.removeCallbacks(Right_Shose_runnable);
                        Shose_handler.removeMessages(RIGHT_START);
                    }
                    // Progress is given in elapsed seconds, while the max above is in
                    // milliseconds.
                    progressBar.setProgress2(LeftStartTime);
                    progressBar.setTimeTextwidth(leftminte + "");
                    // Reposting itself every 1000 ms forms the once-a-second loop until the limit
                    // is passed or a pause removes it.
                    Shose_handler.postDelayed(Left_Shose_runnable, 1000);
                } else {
                    // Finished: messageState is set to RIGHT_PAUSE (3), the button returns to
                    // start, and the bar is reset and shows "0".
                    messageState = RIGHT_PAUSE;
                    progressBar.setMax(leftLongTime);
                    progressBar.setProgress(leftLongTime);
                    if (leftShoeSelect || allShoesSelect) {
                        switch_btn.setText(getResources().getString(R.string.str_kais));
                        switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);
                    }
                    if (leftLongTime > 0) {
                        int minutes = leftLongTime / 1000 / 60;
                        String lfitTime = minutes + "";
                        progressBar.setTimeTextwidth(lfitTime + "");
                    }
                    progressBar.reset();
                    progressBar.setTimeTextwidth("0");

                    Shose_handler.removeCallbacks(Left_Shose_runnable);
                    isOppen = false;
                    // Clearing both counters means the next start counts from zero against a fresh
                    // limit.
                    LeftStartTime = 0;
                    LeftMaxTiem = 0;
                }
            }
        }
    };

    Runnable Right_Shose_runnable = new Runnable() {
        @Override
        public void run() {
            if (mRightProgressbar != null) {
                // Mirrors the left loop for the right bar, but has no branch for a remaining time
                // under one minute.
                RightStartTime = RightStartTime + 1;
                if (RightStartTime <= RightMaxTiem) {
                    mRightProgressbar.setMax(rightLongTime);
                    int seconds = rightLongTime / 1000;
                    rightLongTime = rightLongTime;
                    cache.setLongTime(rightLongTime);
                    int minutes = seconds / 60;
                    String rightMinutes = minutes + "";
                    mRightProgressbar.setProgress2(RightStartTime);
                    mRightProgressbar.setTimeTextwidth(rightMinutes + "");
                    Shose_handler.postDelayed(Right_Shose_runnable, 1000);
                } else {
                    // A finished right count-down also clears isOppen, even if the left one is
                    // still counting.
                    messageState = RIGHT_PAUSE;
                    mRightProgressbar.setMax(rightLongTime);
                    mRightProgressbar.setProgress(rightLongTime);
                    if (rightShoeSelect || allShoesSelect) {
                        switch_btn.setText(getResources().getString(R.string.str_kais));
                        switch_btn.setBackgroundResource(R.drawable.switchbutton_mesg_bg);
                    }
                    if (rightLongTime > 0) {
                        int minutes = rightLongTime / 1000 / 60;
                        String rightMinutes = minutes + "";
                        mRightProgressbar.setTimeTextwidth(rightMinutes + "");
                    }
                    mRightProgressbar.reset();
                    mRightProgressbar.setTimeTextwidth("0");
                    Shose_handler.removeCallbacks(Right_Shose_runnable);
                    isOppen = false;
                    // The right counters start from zero on the next start.
                    RightStartTime = 0;
                    RightMaxTiem = 0;
                }
            }
        }
    };

    @Override
    public void processMessage(Message msg) {

    }
}
