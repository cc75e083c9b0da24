/*
 * Shows and changes the settings of one bound BLE LED device, or of a left and right pair whose
 * addresses arrive as the "MAC" and "RightMac" extras: rename, auto sleep, step display and
 * unbind. On start, getLedState reads the ShowStepNumber and IsOpenRestState flags from the server
 * and sets the toggles from them. A toggle tap passes a debounce check, a check that the other
 * feature is off and a Bluetooth check, then sendInstructions remembers the command name in
 * Instructions_str and writes bytes to each connected address. Device replies come back as event
 * 2030 into handleData, and the matching reply triggers HttpRequest, which saves both flags and
 * reads them back. CoolLed devices write through a separate BLE instance and keep each side's
 * sleep state in preferences, and V2 models first ask ReceiveAdvert whether an advert is playing.
 * Unbinding posts through HttpUtils_unbind, and processMessage receives its answer as message
 * 3003.
 */
package com.selvetor.sz.blesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.clj.fastble.data.BleDevice;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.activity.jtled.ReceiveAdvert;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.blesdk.utils.Consts;
import com.selvetor.sz.blesdk.utils.HttpUtils_unbind;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.utils.led1248.Light1248Utils;
import com.selvetor.sz.common.view.ActionSheetDialog;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.activity.UpdateDeviceNameActivity;
import selvetor.sz.mainfun.model.BleDeviceBabyInfoModel;

/**
 * Settings screen for the device or device pair. It is the click listener for the rows and
 * toggles, and it receives bus events through onEventReceive.
 */
public class MyMachineActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    private RelativeLayout li_setup_name,li_setup_auto_sleep,li_setup_steps;
    /**
     * li_setup_auto_sleep_swtich is the single sleep switch for both sides. left_ and right_ are
     * the per-side sleep switches, and li_setup_steps_swtich drives the step display.
     */
    private ToggleButton li_setup_auto_sleep_swtich,left_setup_auto_sleep_swtich,right_setup_auto_sleep_swtich,li_setup_steps_swtich;

    /**
     * Left device address. An empty value means no left device is bound, and TextUtils.isEmpty
     * also treats null as empty.
     */
    private  String MAC = "";
    /**
     * ShowStepNumber and IsOpenRestState are 0/1 flags copied from the server. They block each
     * other: a sleep toggle is refused while ShowStepNumber is 1, and the steps toggle is refused
     * while IsOpenRestState is 1.
     */
    private int ShowStepNumber = 0;
    private int IsOpenRestState = 0;
    /**
     * The four fixed commands are written unchanged by wrieData for devices that are not CoolLed.
     * Sleep_ and Keep_ pairs back the sleep toggles and the steps toggle.
     */
    public final byte[] Sleep_Open_Cmd = new byte[]{0x42, 0x54, 0x30, 0x33, 0x30, 0x31, 0x30, 0x30, 0x3C, 0x45, 0x3E};
    public final byte[] Sleep_Close_Cmd = new byte[]{0x42, 0x54, 0x30, 0x33, 0x30, 0x31, 0x30, 0x31, 0x3C, 0x45, 0x3E};
    public final byte[] Keep_Open_Cmd = new byte[]{0x42, 0x54, 0x30, 0x33, 0x30, 0x33, 0x30, 0x31, 0x3C, 0x45, 0x3E};
    public final byte[] Keep_Close_Cmd = new byte[]{0x42, 0x54, 0x30, 0x33, 0x30, 0x33, 0x30, 0x30, 0x3C, 0x45, 0x3E};
    private Button unBind;
    private String tsn;
    /**
     * Request code for the system enable-Bluetooth dialog. onActivityResult uses it to recognise
     * that dialog's answer.
     */
    private int REQUEST_ENABLE_BT = 1002;
    private String TAG = MyMachineActivity.class.getSimpleName();
    /**
     * Built in onCreate. coolLedSleepSwitch asks it for a device status, and onEventReceive feeds
     * it notification data.
     */
    private ReceiveAdvert receiveAdvert;
    private String RightMac = "";
    /**
     * Created lazily by createDialog, reused after that, and dismissed by clearTime.
     */
    private WaitingDialog mWaitingDialog = null;
    private String SampleName = "";
    /**
     * Reset to 0 by coolLedSleepSwitch and raised once per status callback for the queried
     * address. While it stays below 5, onEventReceive keeps passing notifications to
     * receiveAdvert.
     */
    private int queryCount = 0;
    /**
     * isCoolLed is true when the "LedType" extra is 1. isCoolLedV2 makes the per-side sleep
     * switches check for a playing advert before writing.
     */
    private boolean isCoolLed;
    private boolean isCoolLedV2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_machine);
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so it exists before any toggle tap can reach
        // coolLedSleepSwitch.
        receiveAdvert = new ReceiveAdvert(this, null, null);
    }

    /**
     * Name of the last command sent. sendInstructions sets it. handleData reads it to know which
     * toggles to restore, and HttpRequest reads it to know which flag to flip. The failure reply
     * clears it.
     */
    private String Instructions_str = "";

    /**
     * When the adapter is off, this opens the system enable request and stops; onActivityResult
     * handles the answer. When the adapter is on and the address is not connected, it shows the
     * offline toast and calls connectBle, which only resets the timeout timer and the waiting
     * dialog.
     */
    public void Reconnect(String mac) {
        if (!FastBleUtils.create().isOpen()) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }
        if (!FastBleUtils.create().isConnected(mac)) {
            ToastUtil.showToast(this, getString(R.string.device_offline));
            connectBle();
        }
    }
    @Override
    public void initView() {
        // Device identity and type come only from the launching intent. "LedType" 1 selects the
        // CoolLed write paths, and "LedVersionV2" selects the advert check.
        MAC = getIntent().getStringExtra("MAC");
        RightMac = getIntent().getStringExtra("RightMac");
        SampleName = getIntent().getStringExtra("SampleName");
        tsn = getIntent().getStringExtra("tsn");
        isCoolLed = getIntent().getIntExtra("LedType", 0) == 1;
        isCoolLedV2 = getIntent().getBooleanExtra("LedVersionV2", false);

        li_setup_name = findViewById(R.id.li_setup_name);
        li_setup_auto_sleep = findViewById(R.id.li_setup_auto_sleep);
        li_setup_steps = findViewById(R.id.li_setup_steps);
        li_setup_auto_sleep_swtich = findViewById(R.id.li_setup_auto_sleep_swtich);
        left_setup_auto_sleep_swtich = findViewById(R.id.left_setup_auto_sleep_swtich);
        right_setup_auto_sleep_swtich = findViewById(R.id.right_setup_auto_sleep_swtich);
        li_setup_steps_swtich = findViewById(R.id.li_setup_steps_swtich);

        unBind = findViewById(R.id.unBind);

        RelativeLayout rl_left_setup_auto_sleep = findViewById(R.id.left_setup_auto_sleep);
        RelativeLayout rl_right_setup_auto_sleep = findViewById(R.id.right_setup_auto_sleep);

        // Types 19, 20 and 21 and every CoolLed device have no step display row.
        if (SampleName.equals(TypeBean.getType19()) || SampleName.equals(TypeBean.getType20()) || SampleName.equals(TypeBean.getType21())) {
            li_setup_steps.setVisibility(View.GONE);
        }
        if (isCoolLed) {
            li_setup_steps.setVisibility(View.GONE);
        }
        // Type 11 devices get no unbind button on this screen.
        if (SampleName.equals(TypeBean.getType11())) {
            unBind.setVisibility(View.GONE);
        }

        // getLedState is asynchronous, so the toggles get server values only when its response
        // arrives, after listeners and connection checks are set up. The views are already looked
        // up above, so that callback can safely touch them.
        getLedState();
        initListener();
        inDeviceConnect();
        // For type 11, one shared switch is shown when both sides are bound. When only one side is
        // bound, only that side's row is shown.
        if (SampleName.equals(TypeBean.getType11())) {
            //左右两个设备都已绑定时显示统一的开关，否则分别显示
            if (MAC != null && !TextUtils.isEmpty(MAC) && RightMac != null && !TextUtils.isEmpty(RightMac)) {
                li_setup_auto_sleep.setVisibility(View.VISIBLE);
            } else {
                if (MAC != null && !TextUtils.isEmpty(MAC)) {
                    rl_left_setup_auto_sleep.setVisibility(View.VISIBLE);
                }
                if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
                    rl_right_setup_auto_sleep.setVisibility(View.VISIBLE);
                }
            }
        } else {
            li_setup_auto_sleep.setVisibility(View.VISIBLE);
        }
        // CoolLed rules run after the type rules and override them: the shared switch is hidden
        // and each bound side gets its own row. setChecked here does not fire the click listener,
        // so restoring the saved state sends nothing to the device.
        if (isCoolLed) {
            li_setup_auto_sleep.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(MAC)) {
                rl_left_setup_auto_sleep.setVisibility(View.VISIBLE);
                if (FastBleUtils.create().isConnected(MAC)) {
                    // The key is DEVICE_IS_SLEEP plus the formatted MAC, the same key that
                    // sendCoolLed writes, so the switch shows the last state this app sent. A
                    // disconnected side is always shown off.
                    boolean isSleep = AppSettings.getPrefString(this, Consts.DEVICE_IS_SLEEP + FastBleUtils.create().formatMac(MAC), false);
                    left_setup_auto_sleep_swtich.setChecked(isSleep);
                } else {
                    left_setup_auto_sleep_swtich.setChecked(false);
                }
            }
            if (!TextUtils.isEmpty(RightMac)) {
                rl_right_setup_auto_sleep.setVisibility(View.VISIBLE);
                if (FastBleUtils.create().isConnected(RightMac)) {
                    boolean isSleep = AppSettings.getPrefString(this, Consts.DEVICE_IS_SLEEP + FastBleUtils.create().formatMac(RightMac), false);
                    right_setup_auto_sleep_swtich.setChecked(isSleep);
                } else {
                    right_setup_auto_sleep_swtich.setChecked(false);
                }
            }
        }

        // Applied last, so for types 19 and 20 the shared switch wins even over the CoolLed
        // layout, and the left row is hidden.
        if (SampleName.equals(TypeBean.getType19()) || SampleName.equals(TypeBean.getType20())) {
            rl_left_setup_auto_sleep.setVisibility(View.GONE);
            li_setup_auto_sleep.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the unbind request in the shared Config.paraMap, which is cleared first so values
     * from other requests do not leak in. model 1 unbinds the left device and 2 the right. If the
     * requested side is empty, it falls back to MAC and then to RightMac; for example, model 2
     * with an empty RightMac sends MAC. The answer comes back through processMessage as what 3003.
     */
    private void delTsn(int model) {
        Config.paraMap.clear();
        if (MAC != null && !TextUtils.isEmpty(MAC) && model == 1) {
            Config.paraMap.put("Tsn", MAC);
        } else if (RightMac != null && !TextUtils.isEmpty(RightMac) && model == 2) {
            Config.paraMap.put("Tsn", RightMac);
        } else if (MAC != null && !TextUtils.isEmpty(MAC)) {
            Config.paraMap.put("Tsn", MAC);
        } else if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
            Config.paraMap.put("Tsn", RightMac);
        }
        // The server also gets the model, 0 for a single device, 1 for left and 2 for right.
        Config.paraMap.put("UnBindType",model+"");
        Config.paraMap.put("PhoneNum", com.selvetor.sz.common.utils.AppSettings.getPrefString(this, "PhoneNum", ""));
        HttpUtils_unbind.httpPost("Terminal/UnBundTerminal", Config.paraMap, 3003);
    }

    /**
     * With Bluetooth on, connectBle is called once for each bound side, and each call only clears
     * the timeout state. With Bluetooth off, the system enable dialog is shown instead.
     */
    private void inDeviceConnect() {
        if (FastBleUtils.create().isOpen()) {
            if (!TextUtils.isEmpty(MAC)) {
                connectBle();
            }
            if (!TextUtils.isEmpty(RightMac)) {
                connectBle();
            }
        } else {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Shows one reused waiting dialog. It is built only on the first call, re-shown if hidden, and
     * skipped while the activity is finishing. A BadTokenException from a window that is already
     * gone is logged instead of crashing.
     */
    private void createDialog(String text) {
        try {
            if (!isFinishing()) {
                if (mWaitingDialog == null) {
                    mWaitingDialog = new WaitingDialog(this);
                    mWaitingDialog.setIsClick(true);
                    mWaitingDialog.setWaitText(getString(R.string.str_connect_led));
                    mWaitingDialog.show();
                }
                if (!mWaitingDialog.isShowing()) {
                    mWaitingDialog.show();
                }
                // The key listener closes the dialog on the search key. Returning false leaves
                // every key, search included, to the default dialog handling.
                mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (KeyEvent.KEYCODE_SEARCH == keyCode) {
                            if (mWaitingDialog != null) {
                                mWaitingDialog.dismiss();
                            }
                        }
                        return false;
                    }
                });
            }
        } catch (WindowManager.BadTokenException e) {
            Logger.i(TAG, "mWaitingDialog" + e.toString());
        }
    }

    /**
     * 左右设备中任取一个获取信息即可
     */
    private void getLedState() {
        // Posts the phone number and one address, MAC first and otherwise RightMac, with an empty
        // Token. If both addresses are empty, no Mac parameter is sent.
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
        if (MAC != null && !TextUtils.isEmpty(MAC)) {
            paraMap.put("Mac", MAC);
        } else if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
            paraMap.put("Mac", RightMac);
        }
        paraMap.put("Token", "");

        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language).url(Config.URL + "/Bluetooth/GetetLedState");
        postFormBuilder.params(paraMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(MyMachineActivity.this, getString(R.string.str_netil_fail));
            }

            @Override
            public void onResponse(String info, int arg1) {
                try {
                    JSONObject o = new JSONObject(info);
                    // Only rType 0 updates the flags. optInt gives 0 for a missing field, which
                    // reads as off. Non-CoolLed screens then redraw both sleep and steps toggles
                    // with model 3, while CoolLed switches keep the values restored from
                    // preferences.
                    int rType = o.getInt("rType");
                    if (rType == 0) {
                        JSONObject rData = o.getJSONObject("rData");
                        ShowStepNumber = rData.optInt("ShowStepNumber");
                        IsOpenRestState = rData.optInt("IsOpenRestState");
                        if(!isCoolLed) {
                            setToggleStatus(3);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every row and toggle, plus the unbind button, routes to onClick.
     */
    private void initListener() {
        li_setup_name.setOnClickListener(this);
        li_setup_auto_sleep_swtich.setOnClickListener(this);
        left_setup_auto_sleep_swtich.setOnClickListener(this);
        right_setup_auto_sleep_swtich.setOnClickListener(this);
        li_setup_steps_swtich.setOnClickListener(this);
        unBind.setOnClickListener(this);
    }

    @Override
    public void processMessage(Message msg) {
        // Handles only the unbind reply. The text is split on "@#" and the JSON is the second
        // part. A reply without that separator throws an index error, which the generic catch
        // absorbs, so nothing is shown.
        if (msg.what == 3003 && msg.obj != null) {
            try {
                String[] array = msg.obj.toString().split("@#");
                if (array[1] != null) {
                    JSONObject o = new JSONObject(array[1]);
                    int rType = o.getInt("rType");
                    String rMessage = o.getString("rMessage");
                    // On success, event 2023 is posted once and 2026 once per bound address so
                    // that other screens can drop the device, and then this screen closes.
                    // rMessage is toasted whether or not rType is 0.
                    if (rType == 0) {
                        EventBus.getDefault().post(new ViewEvent(2023));
                        if (MAC != null && !TextUtils.isEmpty(MAC)) {
                            EventBus.getDefault().post(new ViewEvent(2026).setMessage(MAC));
                        }
                        if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
                            EventBus.getDefault().post(new ViewEvent(2026).setMessage(RightMac));
                        }
                        finish();
                    }
                    ToastUtil.showToast(MyMachineActivity.this, rMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The rename screen gets both addresses and the "id" and "Name" extras, passed straight
        // through from this screen's intent.
        if (id == R.id.li_setup_name) {
            // The rename screen closes through BleDeviceBabyInfoModel, which needs this device's MACs.
            BleDeviceBabyInfoModel.getInstance().setMac(MAC);
            BleDeviceBabyInfoModel.getInstance().setRightMac(RightMac);
            UpdateDeviceNameActivity.startAct(this, MAC, RightMac, getIntent().getIntExtra("id", -1), getIntent().getStringExtra("Name"));
        } else if (R.id.li_setup_auto_sleep_swtich == id) {
            if (!FastClickUtils.isFastClick(500)) {
                // A sleep toggle is refused while the step display is on. setToggleStatus(1) puts
                // every sleep switch back to the server's IsOpenRestState.
                if (ShowStepNumber == 1) {
                    setToggleStatus(1);
                    ToastUtil.showToast(this, getString(R.string.device_steuping));
                    return;
                }
                if (!FastBleUtils.create().isOpen()) {
                    setToggleStatus(1);
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    return;
                }
                // The command is still sent right after the connection check. sendInstructions
                // writes only to addresses that are connected and reconnects the others.
                TestDeviceConnect();
                if (((ToggleButton)v).isChecked()) {
                    // The shared switch always goes through sendInstructions, which also has a
                    // CoolLed form of the sleep commands.
                    sendInstructions("Sleep_Open_Cmd");
                } else {
                    sendInstructions("Sleep_Close_Cmd");
                }
            } else {
                if (((ToggleButton)v).isChecked()) {
                    li_setup_auto_sleep_swtich.setChecked(false);
                } else {
                    li_setup_auto_sleep_swtich.setChecked(true);
                }
            }
        } else if (R.id.left_setup_auto_sleep_swtich == id) {
            if (!FastClickUtils.isFastClick(500)) {
                if (ShowStepNumber == 1) {
                    setToggleStatus(1);
                    ToastUtil.showToast(this, getString(R.string.device_steuping));
                    return;
                }
                if (!FastBleUtils.create().isOpen()) {
                    setToggleStatus(1);
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    return;
                }
                TestDeviceConnect();
                if (((ToggleButton) v).isChecked()) {
                    if (isCoolLed) {
                        setCoolLedSleepState(1, true);
                    } else {
                        sendInstructions("Sleep_Open_Cmd");
                    }
                } else {
                    if (isCoolLed) {
                        setCoolLedSleepState(1, false);
                    } else {
                        sendInstructions("Sleep_Close_Cmd");
                    }
                }
            } else {
                if (((ToggleButton) v).isChecked()) {
                    left_setup_auto_sleep_swtich.setChecked(false);
                } else {
                    left_setup_auto_sleep_swtich.setChecked(true);
                }
            }
        } else if (R.id.right_setup_auto_sleep_swtich == id) {
            if (!FastClickUtils.isFastClick(500)) {
                if (ShowStepNumber == 1) {
                    setToggleStatus(1);
                    ToastUtil.showToast(this, getString(R.string.device_steuping));
                    return;
                }
                if (!FastBleUtils.create().isOpen()) {
                    setToggleStatus(1);
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    return;
                }
                TestDeviceConnect();
                if (((ToggleButton)v).isChecked()) {
                    if (isCoolLed) {
                        setCoolLedSleepState(2, true);
                    } else {
                        sendInstructions("Sleep_Open_Cmd");
                    }
                } else {
                    if (isCoolLed) {
                        setCoolLedSleepState(2, false);
                    } else {
                        sendInstructions("Sleep_Close_Cmd");
                    }
                }
            } else {
                if (((ToggleButton)v).isChecked()) {
                    right_setup_auto_sleep_swtich.setChecked(false);
                } else {
                    right_setup_auto_sleep_swtich.setChecked(true);
                }
            }
        } else if (R.id.li_setup_steps_swtich == id) {
            if (!FastClickUtils.isFastClick(500)) {
                if (IsOpenRestState == 1) {
                    setToggleStatus(2);
                    ToastUtil.showToast(this, getString(R.string.device_sleeping));
                    return;
                }
                if (!FastBleUtils.create().isOpen()) {
                    setToggleStatus(2);
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    return;
                }
                TestDeviceConnect();
                if (((ToggleButton)v).isChecked()) {
                    sendInstructions("Keep_Open_Cmd");
                } else {
                    sendInstructions("Keep_Close_Cmd");
                }
            } else {
                if (((ToggleButton)v).isChecked()) {
                    li_setup_steps_swtich.setChecked(false);
                } else {
                    li_setup_steps_swtich.setChecked(true);
                }
            }
        } else if (id == R.id.unBind) {
            // With both sides bound, a sheet lets the user unbind the left side (delTsn(1)) or the
            // right side (delTsn(2)). Otherwise a confirmation dialog calls delTsn(0), which picks
            // whichever address is set.
            if (!TextUtils.isEmpty(MAC) && !TextUtils.isEmpty(RightMac)) {
                bindingDialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
                //添加条目
                bindingDialog.addSheetItem(getString(R.string.str_unbinding_left), ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                delTsn(1);
                            }
                        }).addSheetItem(getString(R.string.str_unbinding_right), ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                delTsn(2);
                            }
                        });
                //设置取消按钮
                bindingDialog.setCancel(getResources().getString(R.string.str_cancel),getResources().getColor(R.color.main_color_blue));
                bindingDialog.show();

            } else {
                String message = getResources().getString(R.string.family_delete_tip)+MAC+RightMac+getString(R.string.str_unbinging_delete);
                new TipAlertDialog(this)
                        .builder()
                        .setTitle(getString(R.string.baodan_adapter_tip_title))
                        .setMsg(message)
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.str_cancel), null)
                        .setCancelColor(getResources().getColor(R.color.gray))
                        .setPositiveButtonColor(getResources().getColor(R.color.main_color_blue))
                        .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delTsn(0);
                            }
                        }).show();
            }
        }
    }

    /**
     * Puts toggles back to the last known flags: model 1 sets the sleep switches from
     * IsOpenRestState, 2 sets the steps switch from ShowStepNumber, and 3 sets both. A flag value
     * other than 0 or 1 leaves the switches as they are.
     */
    private void setToggleStatus(int model){
        if (model == 1) {
            if (IsOpenRestState == 0) {
                li_setup_auto_sleep_swtich.setChecked(false);
                left_setup_auto_sleep_swtich.setChecked(false);
                right_setup_auto_sleep_swtich.setChecked(false);
            } else if (IsOpenRestState == 1) {
                li_setup_auto_sleep_swtich.setChecked(true);
                left_setup_auto_sleep_swtich.setChecked(true);
                right_setup_auto_sleep_swtich.setChecked(true);
            }
        } else if (model == 2) {
            if (ShowStepNumber == 0) {
                li_setup_steps_swtich.setChecked(false);
            } else if (ShowStepNumber == 1) {
                li_setup_steps_swtich.setChecked(true);
            }
        } else if (model == 3) {
            if (IsOpenRestState == 0) {
                li_setup_auto_sleep_swtich.setChecked(false);
                left_setup_auto_sleep_swtich.setChecked(false);
                right_setup_auto_sleep_swtich.setChecked(false);
            } else if (IsOpenRestState == 1) {
                li_setup_auto_sleep_swtich.setChecked(true);
                left_setup_auto_sleep_swtich.setChecked(true);
                right_setup_auto_sleep_swtich.setChecked(true);
            }

            if (ShowStepNumber == 0) {
                li_setup_steps_swtich.setChecked(false);
            } else if (ShowStepNumber == 1) {
                li_setup_steps_swtich.setChecked(true);
            }
        }
    }

    /**
     * side 1 means MAC and any other value means RightMac. An unconnected side has its switch
     * turned off and goes through Reconnect, and nothing is written. V2 devices check the advert
     * state first, and older ones write directly.
     */
    private void setCoolLedSleepState(int side, boolean isCheck) {
        String mac = side == 1 ? MAC : RightMac;
        if (!FastBleUtils.create().isConnected(mac)) {
            if (side == 1) {
                left_setup_auto_sleep_swtich.setChecked(false);
            } else {
                right_setup_auto_sleep_swtich.setChecked(false);
            }
            Reconnect(mac);
            return;
        }
        if (isCoolLedV2) {//判断广告（睡眠）
            coolLedSleepSwitch(mac, isCheck);
        } else {
            sendCoolLed(mac, isCheck);
        }

    }

    /**
     * Turns a command name into bytes and sends them to each bound address. A name other than the
     * four known ones leaves data null.
     */
    private void sendInstructions(String txt) {
        Instructions_str = txt;
        byte[] data = null;
        if (txt.equals("Sleep_Open_Cmd")) {
            // The CoolLed sleep bytes come from Light1248Utils with the flag inverted: opening
            // sleep asks getSwitchDataString(false) and closing asks true, the same inversion as
            // sendCoolLed's !sleep. The Keep commands have no CoolLed form.
            if(isCoolLed){
                byte[] aofuLed = Light1248Utils.fromListStringToByteArray(Light1248Utils.getSwitchDataString(false));
                data = aofuLed;
            }else {
                data = Sleep_Open_Cmd;
            }
        } else if (txt.equals("Sleep_Close_Cmd")) {
            if(isCoolLed){
                byte[] aofuLed = Light1248Utils.fromListStringToByteArray(Light1248Utils.getSwitchDataString(true));
                data = aofuLed;
            }else{
                data = Sleep_Close_Cmd;
            }
        } else if (txt.equals("Keep_Open_Cmd")) {
            data = Keep_Open_Cmd;
        } else if (txt.equals("Keep_Close_Cmd")) {
            data = Keep_Close_Cmd;
        }

        // For a pair where neither side is connected, both are reconnected and nothing is written.
        // Otherwise each connected side is written, and each disconnected one gets a timed
        // ReconnectDevice.
        if (!TextUtils.isEmpty(MAC) && !TextUtils.isEmpty(RightMac)) {
            if (!FastBleUtils.create().isConnected(MAC) && !FastBleUtils.create().isConnected(RightMac)) {
                BothReconnect();
            } else {
                if (!TextUtils.isEmpty(MAC)) {
                    if (FastBleUtils.create().isConnected(MAC)) {
                        wrieData(MAC, data);
                    } else {
                        ReconnectDevice(MAC);
                    }
                }
                if (!TextUtils.isEmpty(RightMac)) {
                    if (FastBleUtils.create().isConnected(RightMac)) {
                        wrieData(RightMac, data);
                    } else {
                        ReconnectDevice(RightMac);
                    }
                }
            }
        } else {
            // With a single device, only the bound side is considered, with the same
            // write-or-reconnect rule.
            if (!TextUtils.isEmpty(MAC)) {
                if (FastBleUtils.create().isConnected(MAC)) {
                    wrieData(MAC, data);
                } else {
                    ReconnectDevice(MAC);
                }
            }
            if (!TextUtils.isEmpty(RightMac)) {
                if (FastBleUtils.create().isConnected(RightMac)) {
                    wrieData(RightMac, data);
                } else {
                    ReconnectDevice(RightMac);
                }
            }
        }
    }

    /**
     * Built once and reused, so repeated advert warnings reconfigure the same dialog.
     */
    private TipAlertDialog advDialog = null;

    private void showCoolLedAdvertDialog() {
        if (advDialog == null) {
            advDialog = new TipAlertDialog(this).builder();
        }
        advDialog.setTitle(getString(R.string.baodan_adapter_tip_title)).setMsg(getString(R.string.play_advert_no_sleep))
                .setCancelable(true)
                .setPositiveButtonColor(getResources().getColor(R.color.main_color_blue))
                .setPositiveButton(getString(R.string.str_yes), null).show();
    }

    /**
     * 睡眠开关
     */
    private void coolLedSleepSwitch(final String mac, final boolean sleep) {
        // Does nothing when the address is not connected. queryCount is reset so that
        // onEventReceive starts passing notifications to receiveAdvert again.
        if (FastBleUtils.create().isConnected(mac)) {
            queryCount = 0;
            receiveAdvert.isDeviceAdvertPlay(mac, new ReceiveAdvert.DeviceStatusCallback() {
                @Override
                public void onStatus(String mac_status, String status) {
                    // The callback can report any address, so only statuses for the queried device
                    // count. Addresses are compared after formatMac because the two sources may
                    // format them differently.
                    if (TextUtils.equals(FastBleUtils.create().formatMac(mac_status), FastBleUtils.create().formatMac(mac))) {
                        queryCount++;
                        // "status_advert" means the sleep write is skipped. The switch for the
                        // matching side is turned off if it is on, and the dialog explains why.
                        // Any other status sends the sleep command.
                        if (status.equals("status_advert")) {
                            if (TextUtils.equals(FastBleUtils.create().formatMac(mac_status), FastBleUtils.create().formatMac(MAC))) {
                                if (left_setup_auto_sleep_swtich.isChecked()) {
                                    left_setup_auto_sleep_swtich.setChecked(false);
                                    showCoolLedAdvertDialog();
                                }
                            } else if (TextUtils.equals(FastBleUtils.create().formatMac(mac_status), FastBleUtils.create().formatMac(RightMac))) {
                                if (right_setup_auto_sleep_swtich.isChecked()) {
                                    right_setup_auto_sleep_swtich.setChecked(false);
                                    showCoolLedAdvertDialog();
                                }
                            }
                        } else {
                            sendCoolLed(mac, sleep);
                        }
                    }
                }
            });

        }
    }

    /**
     * Writes the CoolLed on/off bytes, where sleep true asks getSwitchDataString(false). The
     * requested state is saved under DEVICE_IS_SLEEP plus the formatted MAC on both success and
     * failure. Only success posts event 2032 with "1" or "0" and the formatted address.
     */
    private void sendCoolLed(final String mac, final boolean sleep) {
        byte[] aofuLed = Light1248Utils.fromListStringToByteArray(Light1248Utils.getSwitchDataString(!sleep));
        FastBleUtils.create().getCoolLedInstance().write(mac, aofuLed, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {
                AppSettings.setPrefString(MyMachineActivity.this, Consts.DEVICE_IS_SLEEP + FastBleUtils.create().formatMac(mac), sleep);
                EventBusUtils.post(new ViewEvent(2032).setMessage(sleep ? "1" : "0").setMessage_Content(FastBleUtils.create().formatMac(mac)));
            }

            @Override
            public void onWriteFailure() {
                AppSettings.setPrefString(MyMachineActivity.this, Consts.DEVICE_IS_SLEEP + FastBleUtils.create().formatMac(mac), sleep);
            }
        });
    }

    /**
     * CoolLed writes save state through HttpRequest as soon as the write succeeds. Other devices
     * are written with no listener, and their state is saved later, when handleData sees the
     * device's reply.
     */
    private void wrieData(String mac, byte[] data) {
        if (isCoolLed) {
            FastBleUtils.create().getCoolLedInstance().write(mac, data, new FastBleUtils.OnBleWriteListener() {
                @Override
                public void onWriteSuccess() {
                    HttpRequest();
                }

                @Override
                public void onWriteFailure() {
                }
            });
        } else {
            FastBleUtils.create().getLedInstance().write(mac, data, null);
        }
    }

    /**
     * Only resets the timeout counter and timer and dismisses the waiting dialog.
     */
    private void connectBle() {
        clearTime();
    }

    /**
     * Reads a notification of at least two bytes. 0x04 0x35 triggers HttpRequest to save the
     * command in Instructions_str. 0x04 0x45 restores the toggles of that command's kind, clears
     * the name and shows the receive-failure toast. Any other bytes are ignored.
     */
    private void handleData(byte[] value) {
        if (value != null && value.length >= 2) {
            // Both bytes are already within bounds, so the non-short-circuit & gives the same
            // result as &&.
            boolean flg_true = value[0] == 0x04 & value[1] == 0x35;
            if (flg_true) {
                HttpRequest();
            } else if (value[0] == 0x04 && value[1] == 0x45) {
                // For example, Instructions_str "Keep_Open_Cmd" skips the sleep branch and calls
                // setToggleStatus(2). A Sleep_ name calls setToggleStatus(1).
                if (!Instructions_str.equals("Sleep_Open_Cmd") && !Instructions_str.equals("Sleep_Close_Cmd")) {
                    if (Instructions_str.equals("Keep_Open_Cmd") || Instructions_str.equals("Keep_Close_Cmd")) {
                        setToggleStatus(2);
                    }
                } else {
                    setToggleStatus(1);
                }
                Instructions_str = "";
                ToastUtil.showToast(MyMachineActivity.this, getString(R.string.str_device_receive_fail));
            }
        }
    }

    /**
     * Before a command is sent, toggles are reset to the last server flags and a reconnect starts.
     * For a pair this happens only when both sides are disconnected; for a single device, when its
     * one address is disconnected.
     */
    private void TestDeviceConnect() {
        if (!TextUtils.isEmpty(MAC) && !TextUtils.isEmpty(RightMac)) {
            if (!FastBleUtils.create().isConnected(MAC) && !FastBleUtils.create().isConnected(RightMac)) {
                setToggleStatus(3);
                BothReconnect();
            }
        } else {
            if (!TextUtils.isEmpty(MAC)) {
                if (!FastBleUtils.create().isConnected(MAC)) {
                    setToggleStatus(3);
                    BothReconnect();
                }
            }
            if (!TextUtils.isEmpty(RightMac)) {
                if (!FastBleUtils.create().isConnected(RightMac)) {
                    setToggleStatus(3);
                    BothReconnect();
                }
            }
        }
    }

    /**
     * Starts the connection timeout before asking for the reconnect.
     */
    private void ReconnectDevice(String mac) {
        startConnectTimeout(mac);
        Reconnect(mac);
    }

    /**
     * Timer state for the connection timeout. TIME_MESSAGE 2018 is the only message the handler
     * acts on.
     */
    private Timer timer_manager = null;
    private TimerTask task_led;
    private final int TIME_MESSAGE = 2018;

    /**
     * Only one timer runs at a time: a second call while one is running does nothing. The timer
     * thread only posts a message, so all counting and dialog work happens on the handler's
     * thread.
     */
    private void startConnectTimeout(final String mac) {
        if (timer_manager == null) {
            timer_manager = new Timer();
            task_led = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = TIME_MESSAGE;
                    handler.sendMessage(message);
                }
            };
            //first tick after ten seconds, then every second
            timer_manager.schedule(task_led, 1000 * 10, 1000);
        }
    }

    private int COUNT_RECEIVE = 0;
    /**
     * Cancels and drops the timer so that startConnectTimeout can build a new one, resets the tick
     * count and hides the waiting dialog. Safe to call when nothing is running.
     */
    private void clearTime() {
        COUNT_RECEIVE = 0;
        if (timer_manager != null) {
            timer_manager.cancel();
            timer_manager.purge();
            timer_manager = null;
        }
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Reused across timeouts. An open instance is dismissed before it is filled in and shown
     * again.
     */
    private TipAlertDialog BluetoothDevice_Dialog = null;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME_MESSAGE) {
                COUNT_RECEIVE++;
                if (COUNT_RECEIVE > 1) {
                    clearTime();
                    try {
                        if (!isFinishing()) {
                            if (BluetoothDevice_Dialog == null) {
                                BluetoothDevice_Dialog = new TipAlertDialog(MyMachineActivity.this).builder();
                            } else if (BluetoothDevice_Dialog != null) {
                                BluetoothDevice_Dialog.dissmiss();
                            }
                            BluetoothDevice_Dialog.setTitle(getString(R.string.baodan_adapter_tip_title))
                                    .setMsg(getString(R.string.connection_timed_out))
                                    .setCancelable(true)
                                    .setNegativeButton(getString(R.string.str_cancel), null)
                                    .setCancelColor(getResources().getColor(R.color.listview_item_color))
                                    .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                                        @SuppressLint("MissingPermission")
                                        @Override
                                        public void onClick(View v) {
                                            // The positive button tries to turn the adapter off.
                                            // If disable() returns false, the user is told about
                                            // the missing permission and sent to the system
                                            // Bluetooth settings.
                                            if (!BluetoothAdapter.getDefaultAdapter().disable()) {
                                                ToastUtil.showToast(MyMachineActivity.this, getString(R.string.no_bluetooth_Jurisdiction));
                                                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                                            }
                                        }
                                    }).show();
                        }
                    } catch (WindowManager.BadTokenException e) {
                        Logger.i(TAG, "BluetoothDevice_Dialog" + e.toString());
                    }

                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no timeout dialog is posted after the screen is gone, then clears the
        // disconnected-address record kept by FastBleUtils.
        clearTime();
        FastBleUtils.create().clearCurDisConnMac();
    }

    /**
     * Saves the current flags to the server. It first flips the one flag named by
     * Instructions_str. For example, "Keep_Close_Cmd" gives method 3 and sets ShowStepNumber to 0,
     * while IsOpenRestState is sent unchanged. The fields change before the request, so they keep
     * the new value even if onError fires.
     */
    private void HttpRequest() {
        int method = 0;

        switch (Instructions_str) {
            case "Sleep_Open_Cmd":
                method = 0;
                break;
            case "Sleep_Close_Cmd":
                method = 1;
                break;
            case "Keep_Open_Cmd":
                method = 2;
                break;
            case "Keep_Close_Cmd":
                method = 3;
                break;
            default:
                method = -1;
                break;
        }
        switch (method) {
            case 0:
                IsOpenRestState = 1;
                break;
            case 1:
                IsOpenRestState = 0;
                break;
            case 2:
                ShowStepNumber = 1;
                break;
            case 3:
                ShowStepNumber = 0;
                break;
            default:
                break;
        }

        // Same address choice as getLedState: MAC first, otherwise RightMac. Both flags are always
        // sent, and IsOnline is fixed at "1".
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
        if (MAC != null && !TextUtils.isEmpty(MAC)) {
            paraMap.put("Mac", MAC);
        } else if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
            paraMap.put("Mac", RightMac);
        }

        paraMap.put("ShowStepNumber", ShowStepNumber + "");
        paraMap.put("IsOpenRestState", IsOpenRestState + "");
        paraMap.put("IsOnline", "1");
        paraMap.put("Token", "");
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language).url(Config.URL + "Bluetooth/SetLedState");
        postFormBuilder.params(paraMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(MyMachineActivity.this, getString(R.string.str_netil_fail));
            }

            @Override
            public void onResponse(String info, int arg1) {
                try {
                    JSONObject o = new JSONObject(info);
                    int rType = o.getInt("rType");
                    // On success, event 2032 carries the rest state and the formatted address,
                    // left first. getLedState then reads the flags back so the toggles match the
                    // server.
                    if (rType == 0) {
                        ToastUtil.showToast(MyMachineActivity.this, getString(R.string.setting_positioning_setting_ok));
                        String macAddress = TextUtils.isEmpty(MAC) ? RightMac : MAC;
                        EventBusUtils.post(new ViewEvent(2032).setMessage(IsOpenRestState + "").setMessage_Content(FastBleUtils.create().formatMac(macAddress)));
                        getLedState();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built fresh on each unbind tap when both sides are bound.
     */
    private ActionSheetDialog bindingDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //开启蓝牙
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "打开蓝牙成功！");
                setToggleStatus(3);
                BothReconnect();
            } else {
                setToggleStatus(3);
                ToastUtil.showToast(this, getString(R.string.need_open_bluetooth));
            }
        }
    }

    /**
     * Reconnects the left side at once and the right side 1000 ms later on a new Handler. Each
     * side is skipped when its address is empty.
     */
    private void BothReconnect() {
        if(!TextUtils.isEmpty(MAC)){
            Reconnect(MAC);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(RightMac)) {
                    Reconnect(RightMac);
                }
            }
        }, 1000);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.left_setup_auto_sleep_swtich) {
            if (isChecked) {
                sendInstructions("Sleep_Open_Cmd");
            } else {
                sendInstructions("Sleep_Close_Cmd");
            }
        } else if (buttonView.getId() == R.id.right_setup_auto_sleep_swtich) {
            if (isChecked) {
                sendInstructions("Sleep_Open_Cmd");
            } else {
                sendInstructions("Sleep_Close_Cmd");
            }
        }

    }

    /**
     * 监听
     */
    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        switch (event.getEvent()) {
            // Event 2030 carries a NotifyDataBean. handleData sees only notifications from this
            // screen's addresses, compared after formatMac.
            case 2030:
                NotifyDataBean bean = (NotifyDataBean) event.getData();
                BleDevice bleDevice = bean.getBleDevice();
                if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(MAC)) || TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                    handleData(bean.getData());
                }
                // For CoolLed devices, every notification with its address goes to receiveAdvert
                // while fewer than 5 status callbacks have been counted since the last
                // coolLedSleepSwitch.
                if (isCoolLed && queryCount < 5) {
                    receiveAdvert.setBleData(bleDevice.getMac(), bean.getData());
                }
                break;
            default:
                break;

        }
    }
}
