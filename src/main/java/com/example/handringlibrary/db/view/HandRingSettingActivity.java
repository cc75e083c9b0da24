/*
 * Drives a settings screen for one wristband whose MAC and battery level arrive in the launching
 * intent. initView binds the rows and toggles, starts a firmware version lookup and checks the
 * Bluetooth state. onResume asks the presenter for the band's stored settings. The presenter
 * answers through OnSuccess and OnError with event codes from HandRingContract, and these fill
 * labels, sync toggles and save per-band flags to preferences. Toggle clicks reach the presenter
 * only while IsConnected is true, and a refused change flips the toggle back. The firmware row
 * stays disabled until a server reply or the delayed check in initVersion enables it.
 */
package com.example.handringlibrary.db.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.clj.fastble.data.BleDevice;
import com.example.bluetoothlibrary.BluetoothManager;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.HandRingModel;
import com.example.handringlibrary.db.contract.HandRingContract;
import com.example.handringlibrary.db.presenter.HandRingPresenter;
import com.example.handringlibrary.db.view.alarmClock.AlarmClockListActivity;
import com.example.handringlibrary.db.view.ota.FindNewVersionActivity;
import com.example.handringlibrary.db.view.ota.OtaReposeData;
import com.google.gson.Gson;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.andBle.utils.JLogEx;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.MLog;
import com.selvetor.sz.common.utils.RegexUtils;
import com.selvetor.sz.common.utils.RxUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.common.view.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HandRingContract view: it owns the presenter, receives its results, and also
 * receives bus events through onEventReceive.
 */
public class HandRingSettingActivity extends BaseActivity implements HandRingContract.View {

    private RelativeLayout runing_goal, weight_goal, looking_handring, wrists_recognition,
            lost_remind, call_reminder, sedentary_reminder,
            alarm_clock_reminder, message_reminder, application_reminder, firmware_update;

    /**
     * Value labels, filled from loaded settings in OnSuccess and judgmentStatus.
     */
    private TextView sport_target, weight_target, phone_target, sedentary_target, alarm_clock_target;


    private TextView message_target, app_target;

    /**
     * Battery level from the "Battery" extra, 0 when the extra is absent; it is only forwarded to
     * the update screen.
     */
    private  int battery;

    private ToggleButton wrists_recognition_target, lost_remind_target, sleep_helper_target, looking_phone_target;

    /**
     * Created in initView; onResume and the click handlers call it, so initView must have run
     * before them.
     */
    private HandRingContract.Presenter HandRingPresenter = null;

    private AlertDialog alertDialog;

    /**
     * Band MAC used for every BLE call, server request and child screen; it keeps its empty
     * initial value unless the "MAC" extra is non-empty, so it is never null.
     */
    private String LeftMac = "";

    /**
     * Set in connSuccess and cleared by event 2027 for this band; it gates the toggle clicks and
     * the find screen.
     */
    private boolean IsConnected = false;

    /**
     * Null until the first HandRing_Success that carries data; while it is null the click handlers
     * send false extras instead.
     */
    private HandRingModel.HandRing HandRingResult;

    public static final String serviceUUID = "";
    public static final String characUUID = "";
    public static final String descriptorUUID = "";

    private WaitingDialog waitingDialog;


    /**
     * Firmware version of the band; null until a device read in onDeviceCallback or an initVersion
     * reply sets it. Once set, initVersion returns at once.
     */
    private String oldVersion;

    /**
     * Set from a server reply; once set, a later initVersion reply is dropped so it cannot
     * overwrite what checkUpdate found.
     */
    private String newVersion;

    /**
     * Download link from the server; the firmware row only opens the update screen when this is
     * non-empty.
     */
    private String updateUrl;

    @Override
    protected void onCreate(Bundle bundle) {
        // The layout is set before super.onCreate, so any view lookup the base class makes during
        // its own onCreate already finds these views.
        setContentView(R.layout.activity_hand_ring_setting);
        super.onCreate(bundle);
        JLogEx.mInfoEnable = true;
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        // The waiting dialog is created first because testBleConnect, at the end of this method,
        // may call connectBle or connSuccess, and both use it.
        waitingDialog = new WaitingDialog(this);

        HandRingPresenter = new HandRingPresenter(this);

        // An empty or missing extra leaves LeftMac at its empty initial value rather than null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("MAC"))) {
            LeftMac = getIntent().getStringExtra("MAC");
        }

        battery = getIntent().getIntExtra("Battery", 0);

        runing_goal = (RelativeLayout) findViewById(R.id.runing_goal);
        weight_goal = (RelativeLayout) findViewById(R.id.weight_goal);
        looking_handring = (RelativeLayout) findViewById(R.id.looking_handring);
        call_reminder = (RelativeLayout) findViewById(R.id.call_reminder);
        sedentary_reminder = (RelativeLayout) findViewById(R.id.sedentary_reminder);
        alarm_clock_reminder = (RelativeLayout) findViewById(R.id.alarm_clock_reminder);
        message_reminder = (RelativeLayout) findViewById(R.id.message_reminder);
        application_reminder = (RelativeLayout) findViewById(R.id.application_reminder);
        wrists_recognition = (RelativeLayout) findViewById(R.id.wrists_recognition);
        lost_remind = (RelativeLayout) findViewById(R.id.lost_remind);
        firmware_update = (RelativeLayout) findViewById(R.id.firmware_update);

        sport_target = (TextView) findViewById(R.id.sport_target);
        weight_target = (TextView) findViewById(R.id.weight_target);
        phone_target = (TextView) findViewById(R.id.phone_target);
        sedentary_target = (TextView) findViewById(R.id.sedentary_target);
        alarm_clock_target = (TextView) findViewById(R.id.alarm_clock_target);
        message_target = (TextView) findViewById(R.id.message_target);
        app_target = (TextView) findViewById(R.id.app_target);
        wrists_recognition_target = (ToggleButton) findViewById(R.id.wrists_recognition_target);
        lost_remind_target = (ToggleButton) findViewById(R.id.lost_remind_target);
        looking_phone_target = (ToggleButton) findViewById(R.id.looking_phone_target);
        sleep_helper_target = (ToggleButton) findViewById(R.id.sleep_helper_target);


        // Order matters: initListener disables the firmware row before the version lookup, whose
        // reply may enable it again, and the connection check comes last, once every view field is
        // bound.
        initListener();
        initVersion();
        testBleConnect();
    }

    /**
     * Asks the server about a fixed version as a fallback when the band's own version is unknown.
     * The early return means that once onDeviceCallback or an earlier reply has set oldVersion, a
     * repeat call, such as the one from a failed descriptor read, sends nothing.
     */
    private void initVersion() {
        if (oldVersion != null) return;
        Map<String, String> params = new HashMap<String, String>();
        // The version sent here is fixed, unlike checkUpdate, which sends the version read from
        // the band.
        params.put("DeviceSoftwareVersion", "1.0.0"); //当前软件版本 X.X.X
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("LeftMac", LeftMac);
        params.put("RightMac", ""); //右手环Mac地址
        params.put("Token", "");

        // Same endpoint as onDeviceCallback and checkUpdate. This method and checkUpdate send
        // DeviceSoftwareVersion, while onDeviceCallback sends SoftVersion.
        PostFormBuilder builder = OkHttpUtils.post().url(Config.URL + "Bluetooth/GetDeviceSoftwareVersionInfo");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showWaiting(false);
            }

            @Override
            public void onResponse(String response, int id) {
                showWaiting(false);
                // If newVersion is already set, a checkUpdate reply got here first, and this reply
                // is dropped so the fixed version does not replace it.
                if (newVersion != null) return;
                // oldVersion is set before parsing, so it holds the fixed version even when the
                // body below fails to parse.
                oldVersion = "1.0.0";
                Gson gson = new Gson();
                // A malformed body and a reply without an rData object both surface as
                // RuntimeException, either as a parse error or a null dereference. Either one ends
                // the handler with newVersion and updateUrl unchanged.
                try {
                    OtaReposeData otaRPDateItem = gson.fromJson(response, OtaReposeData.class);
                    newVersion = otaRPDateItem.getRData().getNewVersion();
                    updateUrl = otaRPDateItem.getRData().getSoftwareUrl();
                } catch (RuntimeException e) {
                    return; // an error reply carries no data object
                }
                // After 5000 ms the row is enabled only if Bluetooth is on and this band is still
                // not connected. Even then, onClick ignores the row while updateUrl is empty.
                RxUtils.delay(5000, new Consumer<String>() {
                    @Override
                    public void accept(String aVoid) throws Exception {
                        if (FastBleUtils.create().isOpen() && !FastBleUtils.create().isConnected(LeftMac)) {
                            findViewById(R.id.music_right).setVisibility(View.VISIBLE);
                            firmware_update.setEnabled(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * There are three outcomes. With Bluetooth off, a dialog offers to turn it on. With Bluetooth
     * on and a non-empty MAC that is not connected, the waiting dialog is shown. Anything else,
     * including an empty MAC, goes straight to connSuccess.
     */
    private void testBleConnect() {
        if (FastBleUtils.create().isOpen()) {
            if (!TextUtils.isEmpty(LeftMac) && !FastBleUtils.create().isConnected(LeftMac)) {
                connectBle();
            } else {
                connSuccess();
            }
        } else {
            // Dismisses any earlier dialog so that repeated calls leave only one on screen.
            if (alertDialog != null) {
                alertDialog.dissmiss();
            }
            alertDialog = new AlertDialog(this).builder().setMsg(getString(R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing in this listener connects to the band; event 2031 for this
                            // band later runs connSuccess and closes this dialog.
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
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so settings edited in child screens are reloaded;
        // the results arrive through OnSuccess or OnError.
        HandRingPresenter.getHandRingInfo(LeftMac);
    }

    /**
     * Only shows the waiting dialog; it is hidden again when connSuccess runs or when event 2027
     * for this band arrives.
     */
    private void connectBle() {
        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
    }

    /**
     * Sends bytes to this band through the bracelet helper; success and failure both end in
     * showWaiting(false).
     */
    private void writeData(byte[] data) {
        FastBleUtils.create().getBraceletInstance().write(LeftMac, data, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {
                showWaiting(false);
            }

            @Override
            public void onWriteFailure() {
                showWaiting(false);
            }
        });
    }

    /**
     * All rows and toggles share this activity's onClick, which dispatches on the view id.
     */
    private void initListener() {
        runing_goal.setOnClickListener(this);
        weight_goal.setOnClickListener(this);
        call_reminder.setOnClickListener(this);
        sedentary_reminder.setOnClickListener(this);
        alarm_clock_reminder.setOnClickListener(this);
        message_reminder.setOnClickListener(this);
        application_reminder.setOnClickListener(this);
        wrists_recognition.setOnClickListener(this);
        lost_remind.setOnClickListener(this);
        sleep_helper_target.setOnClickListener(this);
        firmware_update.setOnClickListener(this);
        wrists_recognition_target.setOnClickListener(this);
        lost_remind_target.setOnClickListener(this);
        looking_phone_target.setOnClickListener(this);
        sleep_helper_target.setOnClickListener(this);
        looking_handring.setOnClickListener(this);
        findViewById(R.id.background_permission).setOnClickListener(this);
        // The firmware row starts disabled; only initVersion's delayed check or checkUpdate
        // enables it.
        firmware_update.setEnabled(false);
    }

    @Override
    public void initData() {
    }

    /**
     * Each row opens its own child screen and passes LeftMac. Toggles send their new state to the
     * presenter when connected and otherwise only show a toast.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.runing_goal) {
            Intent sportSetIntent = new Intent(this, StepNumberActivity.class);
            sportSetIntent.putExtra("LeftMac", LeftMac);
            // OnSuccess built the label as the step goal followed by a unit string, so a
            // digits-only pattern is used to pass back the number, e.g. a goal of 8000 shown with
            // its unit yields "8000".
            sportSetIntent.putExtra("SportGoal", RegexUtils.INSTANCE.find(sport_target.getText().toString(), "[0-9]*"));//运动步数目标
            startActivityForResult(sportSetIntent, 10003);
        } else if (id == R.id.weight_goal) {
            Intent weightSetIntent = new Intent(this, WeightSetActivity.class);
            weightSetIntent.putExtra("LeftMac", LeftMac);
            // The pattern also admits the dot because the weight goal is a decimal, e.g. a label
            // built from 65.5 plus the kilogram unit yields "65.5".
            weightSetIntent.putExtra("Weight", RegexUtils.INSTANCE.find(weight_target.getText().toString(), "[0-9\\.]*"));//体重目标
            startActivityForResult(weightSetIntent, 10004);
        } else if (id == R.id.background_permission) {
            startActivity(BackgroundRunningPermissionActivity.Companion.getStartIntent(this));
        } else if (id == R.id.call_reminder) {
            Intent acllPhoneRemindIntent = new Intent(this, CallRemindActivity.class);
            acllPhoneRemindIntent.putExtra("LeftMac", LeftMac);
            // Without loaded settings, every flag is sent as false.
            if (HandRingResult != null) {
                acllPhoneRemindIntent.putExtra("LDTX", HandRingResult.isLDTX());
                acllPhoneRemindIntent.putExtra("LDYCTX", HandRingResult.isLDYCTX());
                acllPhoneRemindIntent.putExtra("LDYCSC", HandRingResult.getLDYCSC());
            } else {
                acllPhoneRemindIntent.putExtra("LDTX", false);
                acllPhoneRemindIntent.putExtra("LDYCTX", false);
                acllPhoneRemindIntent.putExtra("LDYCSC", false);
            }
            startActivity(acllPhoneRemindIntent);
        } else if (id == R.id.alarm_clock_reminder) {
            Intent alarmClockRemindIntent = new Intent(this, AlarmClockListActivity.class);
            alarmClockRemindIntent.putExtra("LeftMac", LeftMac);
            startActivity(alarmClockRemindIntent);
        } else if (id == R.id.application_reminder) {
            Intent applicationRemindIntent = new Intent(this, ApplicationRemindActivity.class);
            applicationRemindIntent.putExtra("LeftMac", LeftMac);
            startActivity(applicationRemindIntent);
        } else if (id == R.id.sleep_helper_target) {
            if (IsConnected) {
                sleep_helper_target.isChecked();
            } else
                Toast.makeText(HandRingSettingActivity.this, getString(R.string.str_sbwzd), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.wrists_recognition_target) {
            // A ToggleButton flips its checked state before its click listener runs, so
            // isChecked() here is the state the user just chose. A failure reply in OnError flips
            // it back.
            if (IsConnected) {
                if (wrists_recognition_target.isChecked()) {
                    HandRingPresenter.setWristsRecognition(LeftMac, true);
                } else {
                    HandRingPresenter.setWristsRecognition(LeftMac, false);
                }
            } else
                Toast.makeText(HandRingSettingActivity.this, getString(R.string.str_sbwzd), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.lost_remind_target) {
            if (IsConnected) {
                if (lost_remind_target.isChecked()) {
                    HandRingPresenter.setLostRemind(LeftMac, true);
                } else {
                    HandRingPresenter.setLostRemind(LeftMac, false);
                }
            } else
                Toast.makeText(HandRingSettingActivity.this, getString(R.string.str_sbwzd), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.looking_phone_target) {
            if (IsConnected) {
                if (looking_phone_target.isChecked()) {
                    HandRingPresenter.setLookingPhone(LeftMac, true);
                } else {
                    HandRingPresenter.setLookingPhone(LeftMac, false);
                }
            } else
                Toast.makeText(HandRingSettingActivity.this, getString(R.string.str_sbwzd), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.message_reminder) {
            Intent messageRemindIntent = new Intent(this, MessageRemindActivity.class);
            messageRemindIntent.putExtra("LeftMac", LeftMac);
            if (HandRingResult != null) {
                messageRemindIntent.putExtra("", HandRingResult.isXXTX());
            } else {
                messageRemindIntent.putExtra("", false);
            }
            startActivity(messageRemindIntent);
        } else if (id == R.id.sedentary_reminder) {
            Intent sedentaryRemindIntent = new Intent(this, SedentaryRemindActivity.class);
            sedentaryRemindIntent.putExtra("LeftMac", LeftMac);
            if (HandRingResult != null) {
                sedentaryRemindIntent.putExtra("JZTX", HandRingResult.isJZTX());
                sedentaryRemindIntent.putExtra("WXMDR", HandRingResult.isWXMDR());
                // The start and end times are only sent when settings are loaded; otherwise the
                // child screen gets just the two false flags.
                sedentaryRemindIntent.putExtra("JZTXEndTime", HandRingResult.getJZTXEndTime());
                sedentaryRemindIntent.putExtra("JZTXStartTime", HandRingResult.getJZTXStartTime());
            } else {
                sedentaryRemindIntent.putExtra("JZTX", false);
                sedentaryRemindIntent.putExtra("WXMDR", false);
            }
            startActivity(sedentaryRemindIntent);
        } else if (id == R.id.looking_handring) {
            if (IsConnected) {
                Intent findPhoneIntent = new Intent(this, HandRingFindPhoneActivity.class);
                findPhoneIntent.putExtra("LeftMac", LeftMac);
                startActivity(findPhoneIntent);
            } else
                Toast.makeText(HandRingSettingActivity.this, getString(R.string.str_sbwzd), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.firmware_update) {
            // Clicks do nothing until a server reply has supplied a non-empty updateUrl, even when
            // the row is enabled.
            if (!TextUtils.isEmpty(updateUrl)) {
                startActivityForResult(
                        FindNewVersionActivity.Companion.getStartIntent(
                                this, oldVersion, newVersion, updateUrl, LeftMac.replace('-', ':'),battery),
                        32);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Treats the bytes read in connSuccess as the band's version text, decoded with the platform
     * default charset. An empty read is ignored and leaves oldVersion as it was.
     */
    private void onDeviceCallback(byte[] data) {
        String version = new String(data);
        if (TextUtils.isEmpty(version)) return;
        // Setting oldVersion here also makes any later initVersion call return without sending a
        // request.
        oldVersion = version;
        MLog.INSTANCE.d(oldVersion + "");

        Map<String, String> params = new HashMap<>();
        params.put("SoftVersion", oldVersion + "");//当前软件版本 X.X.X
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("LeftMac", LeftMac);
        params.put("RightMac", ""); //右手环Mac地址
        params.put("Token", "");

        // This first request asks the server about the version read from the band. Only an rType
        // of 0 leads on to checkUpdate; failures and other rType values leave the screen
        // unchanged.
        HttpUtils.post(Config.URL + "Bluetooth/GetDeviceSoftwareVersionInfo", params, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg, String error_msg) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    final int rType = object.getInt("rType");
                    if (rType == 0) {
                        checkUpdate();
                    }
                } catch (JSONException e) {
                    // A missing or non-integer rType throws JSONException here, and it is only
                    // printed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Repeats the version query with the band's own version and shows the outcome. With no URL in
     * the reply, it shows the version text and no arrow; with a URL, it shows the new-version text
     * and the arrow and enables the row.
     */
    private void checkUpdate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("DeviceSoftwareVersion", oldVersion + "");
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("LeftMac", LeftMac);
        params.put("RightMac", ""); //右手环Mac地址
        params.put("Token", "");

        PostFormBuilder builder = OkHttpUtils.post().url(Config.URL + "Bluetooth/GetDeviceSoftwareVersionInfo");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showWaiting(false);
            }

            @Override
            public void onResponse(String response, int id) {
                showWaiting(false);

                Gson gson = new Gson();
                try {
                    OtaReposeData otaRPDateItem = gson.fromJson(response, OtaReposeData.class);
                    newVersion = otaRPDateItem.getRData().getNewVersion();
                    updateUrl = otaRPDateItem.getRData().getSoftwareUrl();
                } catch (RuntimeException e) {
                    return; // an error reply carries no data object
                }
                // An empty URL hides the arrow but does not disable the row, so a row enabled
                // earlier stays clickable while onClick ignores it.
                if (TextUtils.isEmpty(updateUrl)) {
                    ((TextView) findViewById(R.id.tv_version)).setText(oldVersion);
                    findViewById(R.id.music_right).setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) findViewById(R.id.tv_version)).setText(getResources().getString(R.string.find_new_version));
                    findViewById(R.id.music_right).setVisibility(View.VISIBLE);
                    firmware_update.setEnabled(true);
                }
            }
        });
    }

    /**
     * type must be an Integer event code, or the cast fails before any UI work is posted. The work
     * goes through runOnUiThread, so the views are updated on the main thread whichever thread the
     * presenter answers on.
     */
    @Override
    public <T> void OnSuccess(final T type) {
        final int eventType = (Integer) type;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (eventType) {
                    case HandRingContract.HandRing_Success:
                        // A result without rData leaves the labels and HandRingResult as they
                        // were.
                        if (HandRingPresenter.getResult().getrData() != null) {
                            HandRingResult = HandRingPresenter.getResult().getrData();
                            //运动目标
                            sport_target.setText(HandRingResult.getSportGoal() + getResources().getString(R.string.bu));
                            //体重目标
                            weight_target.setText(StringUtils.doubleToString(HandRingResult.getWeightGoal()) + getResources().getString(R.string.str_kg));
                            judgmentStatus(HandRingResult);
                        }
                        break;
                    // Each toggle's success case saves the toggle's current state under its
                    // preference key, writes to the band and shows the presenter's message. The
                    // state it reads is the one the click set.
                    case HandRingContract.WristsRecognition_Success:
                            if (wrists_recognition_target.isChecked()) {
                                AppSettings.setPrefString(HandRingSettingActivity.this, "IS_WRISTSRECOGNITION", true);
                                writeData(new byte[]{});
                            } else {
                                AppSettings.setPrefString(HandRingSettingActivity.this, "IS_WRISTSRECOGNITION", false);
                                writeData(new byte[]{});
                            }
                            Toast.makeText(HandRingSettingActivity.this, HandRingPresenter.getMessageResult(), Toast.LENGTH_SHORT).show();
                        break;
                    case HandRingContract.Lost_Remind_Success:
                        if (lost_remind_target.isChecked()) {
                            AppSettings.setPrefString(HandRingSettingActivity.this, "IS_LOST_REMIND", true);
                            writeData(new byte[]{});
                        } else {
                            AppSettings.setPrefString(HandRingSettingActivity.this, "IS_LOST_REMIND", false);
                            writeData(new byte[]{});
                        }
                        Toast.makeText(HandRingSettingActivity.this, HandRingPresenter.getMessageResult(), Toast.LENGTH_SHORT).show();
                        break;
                    case HandRingContract.Looking_Phone_Success:
                        if (looking_phone_target.isChecked()) {
                            // Both branches store isChecked(), so the saved value always matches
                            // the toggle.
                            AppSettings.setPrefString(HandRingSettingActivity.this, "IS_OPEN_FIND_PHONE", looking_phone_target.isChecked());
                            writeData(new byte[]{});
                        } else {
                            AppSettings.setPrefString(HandRingSettingActivity.this, "IS_OPEN_FIND_PHONE", looking_phone_target.isChecked());
                            writeData(new byte[]{});
                        }
                        Toast.makeText(HandRingSettingActivity.this, HandRingPresenter.getMessageResult(), Toast.LENGTH_SHORT).show();
                        break;
                    case HandRingContract.FIND_HANDRING_SUCCESS:
                        Toast.makeText(HandRingSettingActivity.this, HandRingPresenter.getMessageResult(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Mirrors the loaded settings onto labels, toggles and preferences. Keys with motherBandMac
     * appended are kept per band, while IS_OPEN_FIND_PHONE has no suffix and is shared by all
     * bands. setChecked does not fire click listeners, so syncing the toggles here sends nothing
     * back to the presenter.
     */
    private void judgmentStatus(HandRingModel.HandRing HandRingResult) {
        String motherBandMac = FastBleUtils.create().formatMac(HandRingResult.getMac());
        //来电提醒
        AppSettings.setPrefString(HandRingSettingActivity.this, "CALL_PHONE_NOTIFICITION" + motherBandMac, HandRingResult.isLDTX());

        if (!HandRingResult.isLDTX()) {
            phone_target.setText(getString(R.string.str_no_open));
        } else {
            phone_target.setText(getString(R.string.str_open));
        }

        //久坐提醒
        if (!HandRingResult.isJZTX()) {
            sedentary_target.setText(getString(R.string.str_no_open));
        } else {
            sedentary_target.setText(getString(R.string.str_open));
        }

        //闹钟提醒
        if (!HandRingResult.isAlarmClock()) {
            alarm_clock_target.setText(getString(R.string.str_no_open));
        } else {
            alarm_clock_target.setText(getString(R.string.str_open));
        }

        //信息提醒
        AppSettings.setPrefString(HandRingSettingActivity.this, "MESSAGE_NOTIFICITION" + motherBandMac, HandRingResult.isXXTX());

        if (!HandRingResult.isXXTX()) {
            message_target.setText(getString(R.string.str_no_open));
        } else {
            message_target.setText(getString(R.string.str_open));
        }


        //应用提醒
        AppSettings.setPrefString(HandRingSettingActivity.this, "WEIXIN_NOTIFICITION" + motherBandMac, HandRingResult.isWX());
        AppSettings.setPrefString(HandRingSettingActivity.this, "WEIBO_NOTIFICITION" + motherBandMac, HandRingResult.isWB());
        AppSettings.setPrefString(HandRingSettingActivity.this, "QQ_NOTIFICITION" + motherBandMac, HandRingResult.isQQ());

        // The app row reads as open when any one of the three app flags is on, e.g. isQQ true
        // alone still shows open.
        if (!HandRingResult.isWX() && !HandRingResult.isWB() && !HandRingResult.isQQ()) {
            app_target.setText(getString(R.string.str_no_open));
        } else {
            app_target.setText(getString(R.string.str_open));
        }
        //腕回亮屏
        if (!HandRingResult.isTWSB()) {
            writeData(new byte[]{});
            wrists_recognition_target.setChecked(false);
        } else {
            writeData(new byte[]{});
            wrists_recognition_target.setChecked(true);
        }

        //防丢提醒
        if (!HandRingResult.isFDTX()) {
            writeData(new byte[]{});
            lost_remind_target.setChecked(false);
        } else {
            writeData(new byte[]{});
            lost_remind_target.setChecked(true);
        }

        //寻找手机
        if (!HandRingResult.isXZSJ()) {
            looking_phone_target.setChecked(false);
            AppSettings.setPrefString(HandRingSettingActivity.this, "IS_OPEN_FIND_PHONE", HandRingResult.isXZSJ());
        } else {
            looking_phone_target.setChecked(true);
            AppSettings.setPrefString(HandRingSettingActivity.this, "IS_OPEN_FIND_PHONE", HandRingResult.isXZSJ());
        }
    }

    /**
     * Same cast rule as OnSuccess. In the toggle cases the click has already flipped the toggle,
     * so after the toast it is flipped back to match the setting the server refused to change.
     * HandRing_Fail only shows the message.
     */
    @Override
    public <T> void OnError(final T type) {
        final int eventType = (Integer) type;
        Logger.i("", "OnError() " + eventType);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (eventType) {
                    case HandRingContract.HandRing_Fail:
                        ToastUtil.showToast(HandRingSettingActivity.this, HandRingPresenter.getMessageResult());
                        break;
                    case HandRingContract.WristsRecognition_Fail:
                        ToastUtil.showToast(HandRingSettingActivity.this, HandRingPresenter.getMessageResult());
                        if (wrists_recognition_target.isChecked()) {
                            wrists_recognition_target.setChecked(false);
                        } else
                            wrists_recognition_target.setChecked(true);
                        break;
                    case HandRingContract.Lost_Remind_Fail:
                        ToastUtil.showToast(HandRingSettingActivity.this, HandRingPresenter.getMessageResult());
                        if (lost_remind_target.isChecked()) {
                            lost_remind_target.setChecked(false);
                        } else
                            lost_remind_target.setChecked(true);
                        break;
                    case HandRingContract.Looking_Phone_Fail:
                        ToastUtil.showToast(HandRingSettingActivity.this, HandRingPresenter.getMessageResult());
                        if (looking_phone_target.isChecked()) {
                            looking_phone_target.setChecked(false);
                        } else
                            looking_phone_target.setChecked(true);
                        break;
                }
            }
        });
    }

    @Override
    public void showWaiting(boolean showWaiting) {

    }

    /**
     * Marks the band as connected, hides the waiting dialog, then reads the version from the band.
     * A successful read goes to onDeviceCallback and a failed one falls back to initVersion.
     * waitingDialog must already exist, which holds once initView has run.
     */
    private void connSuccess() {
        IsConnected = true;
        waitingDialog.showDialog(false);
        FastBleUtils.create().getBraceletInstance().readDescriptor(LeftMac, serviceUUID, new FastBleUtils.OnBleReadListener() {
            @Override
            public void onReadSuccess(byte[] value) {
                onDeviceCallback(value);
            }

            @Override
            public void onReadFailure() {
                initVersion();
            }
        });
    }

    /**
     * Only events whose BleDevice MAC equals the formatted LeftMac are acted on, so events for
     * other bands are ignored. Event 2031 runs connSuccess and closes the Bluetooth dialog; event
     * 2027 clears IsConnected and hides the waiting dialog. Both cases cast getData() to
     * BleDevice, so these codes must carry one.
     */
    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        if (event.getEvent() == 2031) {
            BleDevice baseDevice = (BleDevice) event.getData();
            if (TextUtils.equals(baseDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                connSuccess();
                if (alertDialog != null) {
                    alertDialog.dissmiss();
                }
            }
        } else if (event.getEvent() == 2027) {
            BleDevice baseDevice = (BleDevice) event.getData();
            if (TextUtils.equals(baseDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                IsConnected = false;
                waitingDialog.showDialog(false);
            }
        }
    }
}
