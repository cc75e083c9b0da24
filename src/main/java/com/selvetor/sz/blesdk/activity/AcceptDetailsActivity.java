/*
 * Shows the details of one LED advertisement to a user who receives it, and sends that
 * advertisement to one or two bound Bluetooth LED devices. initData reads the intent extras.
 * updateDetailInfo then fetches the detail from the server and fills both the views and the shared
 * fields (Content, State, IsWaitRev and the display settings) that the accept button reads later.
 * A receive packs an LED payload and asks the server through checkLed whether the chosen MACs may
 * still receive. It then writes the payload to each connected device and starts a 3-second
 * timeout. A cancel writes a fixed command and starts its own 3-second timer. Device notifications
 * come in through onEventReceive and go to handleData, which reports remaining time and, on a
 * start-success reply, calls ReceiveAds or SetCancel depending on isCancel; the left device is MAC
 * and the right one is RightMac.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.clj.fastble.data.BleDevice;
import com.example.bluetoothlibrary.BluetoothManager;
import com.example.manager.LedPacketManager;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.ReceiveAdapte;
import com.selvetor.sz.blesdk.entity.ReceiveDeviceBean;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;
import com.selvetor.sz.blesdk.entity.bean.LedSyncDeviceBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.blesdk.utils.Base64Helper;
import com.selvetor.sz.blesdk.view.FirshDeviceBindDialog;
import com.selvetor.sz.blesdk.view.LEDSendFailDialog;
import com.selvetor.sz.common.view.PayListview;
import com.selvetor.sz.blesdk.view.ReceiveAdvertisementDialog;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.TitleBarView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收方详情
 **/
public class AcceptDetailsActivity extends BaseActivity {
    private static final String TAG = "AcceptDetailsActivity";
    /**
     * acctpt_double is shown by default. In states 5, 6 and 7 it is hidden and only one side panel
     * is shown: acctpt_left when MAC is set, otherwise acctpt_right.
     */
    private RelativeLayout acctpt_6, acctpt_double, acctpt_left, acctpt_right;
    private TitleBarView fanhuitou;
    private TextView accept_guanggao, accept_level_right, accept_shengyu, guanggaoziduan, accept_dizhi, accept_banjing, dengjibugou,
            accept_time, accept_v1_v6, accept_guizhe, xiaoshiqian, accept_tuiguangzhong;
    private LinearLayout accept_jieshou;
    private PayListview Level_list;
    private AdvertisingBean advertisingBean;
    /**
     * Screen mode from the intent. With 1, the accept button sends straight to the LED. With 2 or
     * 3, it follows the earned-money flow, and 3 also hides the grade label; with 1,
     * accept_shengyu is hidden.
     */
    private int pag;
    /**
     * Left device address. initData overwrites it with getStringExtra, which can be null, so every
     * check goes through TextUtils.isEmpty, which treats null and "" the same.
     */
    private String MAC = "";
    /**
     * Spread-level rows parsed from the SpreadLevel array of each detail response; they back the
     * ReceiveAdapte shown in Level_list.
     */
    List<AdvertisingBean.SpreadLevelBean> listsp = new ArrayList<AdvertisingBean.SpreadLevelBean>();
    private ReceiveAdapte receviewAdapter;
    /**
     * Used as Id in the detail request when RevId is 0, and sent as AdsId to CheckLedAdsCount and
     * RevAdsV2.
     */
    private int AdsId;
    /**
     * When it is non-zero, the detail is loaded by receive id instead of ad id; it is also the key
     * for claiming money, reporting remaining time and cancelling.
     */
    private int RevId;
    /**
     * Advertisement text from the server. It stays null until a detail response arrives, so the
     * accept button refuses to act while it is empty.
     */
    private String Content;
    /**
     * Request code for the system enable-Bluetooth prompt; onActivityResult matches it to
     * reconnect both devices.
     */
    private int REQUEST_ENABLE_BT = 1002;
    private String RightMac = "";
    /**
     * Created on first need by createDialog and reused after that; the send-timeout handler
     * dismisses it when the failure dialog appears.
     */
    private WaitingDialog mWaitingDialog = null;
    private ImageView advertisement_details_image;
    /**
     * Fixed at 1 and sent to the packer as the signal-strength digit.
     */
    private int sbSignalValue = 1;
    private int MoveDirection = 0;
    private int Brightness = 0;
    private int MoveSpeed = 0;
    private int FontStyle = 0;
    private int Twinkle = 0;
    /**
     * Built as optDouble plus "", so 5 from the server becomes "5.0", and a missing field gives
     * "NaN"; the text is shown with unit strings and passed to the reward dialog.
     */
    private String Price = "";
    private TextView accept_left_state, accept_left_time, accept_right_state, accept_right_time, accept_left_price, accept_right_price;
    /**
     * Command written to each configured device when the user confirms a cancel in
     * SendCancelDevice.
     */
    public final byte[] Device_Close_Cancel = { 0x42, 0x54, 0x30, 0x33, 0x30, 0x34, 0x30, 0x31, 0x3c, 0x45, 0x3e };
    private String GetType = "";
    /**
     * Set true by the cancel confirmation and false by startReceive. When a device sends its
     * start-success reply, handleData reads this flag to choose between reporting a receive and
     * confirming a cancel.
     */
    private boolean isCancel = false;
    /**
     * Devices in the current send still awaiting server confirmation. checkLed sets it to the list
     * size, and deviceSendData subtracts one for each device that is not connected. Each
     * successful RevAdsV2 also subtracts one, and the activity finishes when it reaches 0.
     * Example: two MACs with one disconnected go 2 to 1, and one success then gives 0.
     */
    private int SELECTOR_COUNT = 0;
    private String SampleName = "";
    /**
     * Status code from the detail response. It picks the UI branch in updateDetailInfo, and the
     * click handler tests it for 6 to claim money.
     */
    private int State;
    /**
     * From the detail response: 0 makes the earned-money button cancel, 1 makes it receive again.
     */
    private int IsWaitRev;
    private int ShowStepNumber;
    private int IsOpenRestState;
    /**
     * Exists only when MAC was non-empty in initData. Its send-success flag feeds the failure
     * dialog shown after a send timeout.
     */
    private LedSyncDeviceBean leftLedSyncDeviceBean;
    private String mDeviceName;
    private LEDSendFailDialog mLedSendFailDialog;
    /**
     * Devices chosen for the current send. It is cleared at the start of each send, and event 1038
     * marks entries as sent. When the send timer fires, the failure dialog is shown if any entry
     * is still unmarked.
     */
    private ArrayList<LedSyncDeviceBean> mNeedToastList;
    private LedSyncDeviceBean rightLedSyncDeviceBean;
    /**
     * Message code the send timer posts to handler.
     */
    private final int TIME_SEND = 2017;
    /**
     * Addresses already reported to RevAdsV2. A device that repeats its start-success reply is
     * reported only once for the life of this activity, because entries are never removed.
     */
    private LinkedHashMap<String, Boolean> LED_Map = new LinkedHashMap<String, Boolean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the findViewById lookups in initView find
        // their views once the layout is in place.
        setContentView(R.layout.activity_accept_details);
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds every view before wiring the listener, because initListener uses accept_jieshou.
     */
    @Override
    public void initView() {
        accept_time = (TextView) findViewById(R.id.accept_time);
        fanhuitou = (TitleBarView) findViewById(R.id.fanhuitou);
        accept_guanggao = (TextView) findViewById(R.id.accept_guanggao);
        accept_level_right = (TextView) findViewById(R.id.accept_level_right);
        accept_shengyu = (TextView) findViewById(R.id.accept_shengyu);
        guanggaoziduan = (TextView) findViewById(R.id.guanggaoziduan);
        advertisement_details_image = (ImageView) findViewById(R.id.advertisement_details_image);
        accept_dizhi = (TextView) findViewById(R.id.accept_dizhi);
        accept_banjing = (TextView) findViewById(R.id.accept_banjing);
        accept_v1_v6 = (TextView) findViewById(R.id.accept_v1_v6);
        accept_guizhe = (TextView) findViewById(R.id.accept_guizhe);
        xiaoshiqian = (TextView) findViewById(R.id.xiaoshiqian);
        acctpt_6 = (RelativeLayout) findViewById(R.id.acctpt_6);
        accept_jieshou = (LinearLayout) findViewById(R.id.accept_jieshou);
        Level_list = (PayListview) findViewById(R.id.Level_list);
        dengjibugou = (TextView) findViewById(R.id.dengjibugou);
        accept_tuiguangzhong = (TextView) findViewById(R.id.accept_tuiguangzhong);

        acctpt_double = (RelativeLayout) findViewById(R.id.acctpt_double);
        acctpt_left = (RelativeLayout) findViewById(R.id.acctpt_left);
        acctpt_right = (RelativeLayout) findViewById(R.id.acctpt_right);

        accept_left_state = (TextView) findViewById(R.id.accept_left_state);
        accept_left_time = (TextView) findViewById(R.id.accept_left_time);
        accept_right_state = (TextView) findViewById(R.id.accept_right_state);
        accept_right_time = (TextView) findViewById(R.id.accept_right_time);
        accept_left_price = (TextView) findViewById(R.id.accept_left_price);
        accept_right_price = (TextView) findViewById(R.id.accept_right_price);
        initListener();
    }

    /**
     * Asks the server for LED settings of one device, preferring the left MAC and falling back to
     * the right one; if both are empty, no Mac is sent. Network errors are ignored. On rType 0 it
     * stores ShowStepNumber and IsOpenRestState from rData.
     */
    private void getLedState() {
        Map<String, String> mapPars = new HashMap<String, String>();
        mapPars.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
        if (!TextUtils.isEmpty(MAC)) {
             mapPars.put("Mac", MAC);
        } else if (!TextUtils.isEmpty(RightMac)) {
             mapPars.put("Mac", RightMac);
        }
        mapPars.put("Token", "");
        OkHttpUtils.post().addHeader("Accept-Language", com.selvetor.sz.common.Config.language).url(Config.URL + "/Bluetooth/GetetLedState").params(mapPars).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int rType = jsonObject.getInt("rType");
                    // getInt throws JSONException when rType is missing; the catch below swallows
                    // it and no field changes.
                    if (rType == 0) {
                        JSONObject mJsonobject = jsonObject.getJSONObject("rData");
                        ShowStepNumber = mJsonobject.optInt("ShowStepNumber");
                        IsOpenRestState = mJsonobject.optInt("IsOpenRestState");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Routes the accept button. pag 1 always receives. Other pag values check State 6 (claim
     * money) before IsWaitRev, and an IsWaitRev other than 0 or 1 does nothing.
     */
    private void initListener() {
        accept_jieshou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content stays empty until updateDetailInfo succeeds, so an empty value here is
                // reported as a network problem.
                if (TextUtils.isEmpty(Content)) {
                    ToastUtil.showToast(AcceptDetailsActivity.this, getString(R.string.str_no_network));
                    return;
                }

                if (pag == 1) { //我要赚钱直接发送led
                    startReceive();
                } else {//我赚的钱
                    if (State == 6) {//钱已到账
                        getMoney();
                    } else if (IsWaitRev == 0) {//IsWaitRev为0是可以取消接收
                        startCancel();
                    } else if (IsWaitRev == 1) {//IsWaitRev为1是可以接收
                        startReceive();
                    }
                }

            }
        });
    }

    /**
     * @Title: sendStartTime
     * @Description: 发送超时定时器
     */
    private Timer sendTime;
    /**
     * Pending task of the one-shot send-timeout timer; sendTime is null whenever no timeout is
     * pending.
     */
    private TimerTask sendTask;

    /**
     * Starts a single 3-second timeout that posts TIME_SEND to handler. The null check means a
     * second call while one is pending is ignored, so the first deadline stands until
     * clearSendTime runs.
     */
    private void sendStartTime() {
        if (sendTime == null) {
            sendTime = new Timer();
            sendTask = new TimerTask() {
                public void run() {
                    // The task runs on the Timer's own thread; sending through handler moves the
                    // dialog work onto the thread whose looper handler was created with.
                    Message message = new Message();
                    message.what = TIME_SEND;
                    handler.sendMessage(message);
                }
            };
            // 3 * 1000 ms, so the failure dialog appears 3 seconds after the writes unless every
            // chosen device has been marked sent.
            sendTime.schedule(sendTask, 3 * 1000);
        }
    }

    /***
     * @Title: clearSendTime
     * @Description: 停止发送超时定时器
     */
    private void clearSendTime() {
        // Cancels and purges the timer, then nulls the field so the next sendStartTime can create
        // a fresh one; a cancelled Timer cannot schedule again.
        if (sendTime != null) {
            sendTime.cancel();
            sendTime.purge();
            sendTime = null;
        }
    }

    /**
     * 取消接收
     */
    private void startCancel() {
        // Asks for confirmation before cancelling. On yes, isCancel is set before the command is
        // written, so the device's reply is routed to SetCancel. The 3-second cancel timer then
        // reports failure if no reply ends it.
        new TipAlertDialog(AcceptDetailsActivity.this).builder()
                .setTitle(getString(R.string.cancel_receiver))
                .setMsg(getString(R.string.str_not_earn))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.str_cancel), null)
                .setCancelColor(getResources().getColor(R.color.listview_item_color))
                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        isCancel = true;
                        StartTime();
                        SendCancelDevice();
                    }
                }).show();
    }


    /**
     * 开始接收
     */
    private void startReceive() {
        // Reset so that the device's start-success reply reports a receive to the server instead
        // of a cancel.
        isCancel = false;
        if (TextUtils.isEmpty(Content)) {
            ToastUtil.showToast(this, getString(R.string.str_sendcontent_null));
            return;
        }
        // IsErrorData returns true when it manages to build a package from advertisingBean, the
        // bean passed in the intent. SendoutLED then builds its own package from the server-loaded
        // Content and settings.
        if (IsErrorData(advertisingBean)) {  //打包失败时不发送
            SendoutLED();
        } else {
            new TipAlertDialog(AcceptDetailsActivity.this).builder().setTitle(getString(R.string.device_send_fail))
                    .setMsg(getString(R.string.led_send_fail))
                    .setCancelable(true)
                    .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                    .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    /**
     * @Title: IsErrorData
     * @Description: 打包数据不为空时返回true
     */
    public boolean IsErrorData(AdvertisingBean data) {
        // Selects the packer font from FontStyle (0 to 1, 1 to 2, 2 to 3; any other value leaves
        // the current setting). It then builds a text package for MsgType 0 or an image package
        // for 1 and 2. Any other MsgType leaves the package null and returns false. Example:
        // FontStyle 1 with MsgType 0 calls initManager with 2 and packs the text.
        String smsString = data.getContent();                           //短信内容
        // Each setting is passed as the bytes of its decimal text, so a speed of 12 becomes the
        // two characters "1" and "2", not one byte of value 12.
        byte[] MoveDirections = String.valueOf(data.getMoveDirection()).getBytes();  //运动方向
        byte[] MoveSpeeds = String.valueOf(data.getMoveSpeed()).getBytes();            //运动速度
        byte[] SignalValues = String.valueOf(sbSignalValue).getBytes();      //信号强弱
        byte[] Brightnesss = String.valueOf(data.getBrightness()).getBytes();          //亮度
        byte[] Twinkles = String.valueOf(data.getTwinkle()).getBytes();               //字闪
        String Fonts = String.valueOf(data.getFontStyle());
        // The int is turned into a String and parsed back, so this simply compares the original
        // FontStyle value.
        if (Integer.parseInt(Fonts) == 0) {
            LedPacketManager.getInstance().initManager(this, 1);
        } else if (Integer.parseInt(Fonts) == 1) {
            LedPacketManager.getInstance().initManager(this, 2);
        } else if (Integer.parseInt(Fonts) == 2) {
            LedPacketManager.getInstance().initManager(this, 3);
        }
        byte[] test_task_data = null;
        if (data.getMsgType() == 0) {
            test_task_data = LedPacketManager.getInstance().createPackage(smsString, MoveDirections, MoveSpeeds, SignalValues, Brightnesss, Twinkles);
        } else if (data.getMsgType() == 1) {
            // For image messages the type code 1 or 2 is passed together with the Base64-decoded
            // image bytes.
            test_task_data = LedPacketManager.getInstance().createPackage(1, Base64Helper.toBytes(data.getImageBase64Str()), MoveDirections, MoveSpeeds, SignalValues, Brightnesss, Twinkles);
        } else if (data.getMsgType() == 2) {
            test_task_data = LedPacketManager.getInstance().createPackage(2, Base64Helper.toBytes(data.getImageBase64Str()), MoveDirections, MoveSpeeds, SignalValues, Brightnesss, Twinkles);
        }

        if (test_task_data != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 取消期间，蓝牙要发送取消命令
     */
    private void SendCancelDevice() {
        // Handles each configured side on its own: a connected device gets the cancel command
        // written at once. A disconnected one only gets Reconnect, which shows the waiting dialog,
        // so no command reaches it in this call and the cancel timer is left to report failure.
        if (!TextUtils.isEmpty(MAC)) {
            if (FastBleUtils.create().isConnected(MAC)) {
                wrieData(MAC, Device_Close_Cancel);
            } else {
                Reconnect(MAC);
            }
        }
        if (!TextUtils.isEmpty(RightMac)) {
            if (FastBleUtils.create().isConnected(RightMac)) {
                wrieData(RightMac, Device_Close_Cancel);
            } else {
                Reconnect(RightMac);
            }
        }
    }


    /***
     * @Title: SendoutLED
     * @Description: 第一次直接发送led数据
     */
    public void SendoutLED() {
        // Turns the server's MoveDirection into the value sent. A stored 2 becomes 3; anything
        // else becomes the bean's direction plus 3, so bean direction 1 gives 4. The field keeps
        // the server's value, so a retried send maps it the same way.
        int sentDirection;
        if (MoveDirection == 2) {
            sentDirection = 3;
        } else {
            sentDirection = advertisingBean.getMoveDirection() + 3;
        }
        // Always packs Content as a text package. No initManager call is made here, so the font
        // last chosen by IsErrorData, which startReceive runs just before, is the one in effect.
        String smsString = Content;                           //短信内容
        byte[] MoveDirections = String.valueOf(sentDirection).getBytes();  //运动方向
        byte[] MoveSpeeds = String.valueOf(MoveSpeed).getBytes();            //运动速度
        byte[] SignalValues = String.valueOf(sbSignalValue).getBytes();      //信号强弱
        byte[] Brightnesss = String.valueOf(Brightness).getBytes();          //亮度
        byte[] Twinkles = String.valueOf(Twinkle).getBytes();               //字闪
        byte[] test_task_data = LedPacketManager.getInstance().createPackage(smsString, MoveDirections, MoveSpeeds, SignalValues, Brightnesss, Twinkles);
        // With Bluetooth off, the package is dropped and the system prompt is shown.
        // onActivityResult then reconnects, and the user has to tap again to send.
        if (!BluetoothManager.BluetoothState()) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            if (test_task_data != null) {
                // Cleared so devices from an earlier send do not appear in this send's failure
                // dialog.
                mNeedToastList.clear();
                // Both sides present: the user picks which to send to. Only one present: it is
                // sent to directly and added to the failure-tracking list.
                if (!TextUtils.isEmpty(MAC) && !TextUtils.isEmpty(RightMac)) {     //有两个就让用户选择发哪个
                    selectorSendDevice(test_task_data);
                } else if (!TextUtils.isEmpty(MAC)) {
                    ArrayList<String> Macsa = new ArrayList<String>();
                    Macsa.add(MAC);
                    checkLed(test_task_data, Macsa);
                    // Not null here, because initData creates the left bean whenever MAC is
                    // non-empty. checkLed only queues the request, so adding to the list after the
                    // call still comes before any write.
                    leftLedSyncDeviceBean.setSelected(true);
                    mNeedToastList.add(leftLedSyncDeviceBean);
                } else if (!TextUtils.isEmpty(RightMac)) {
                    ArrayList<String> Macsa = new ArrayList<String>();
                    Macsa.add(RightMac);
                    checkLed(test_task_data, Macsa);
                    rightLedSyncDeviceBean.setSelected(true);
                    mNeedToastList.add(rightLedSyncDeviceBean);
                }
            } else {
                new TipAlertDialog(AcceptDetailsActivity.this).builder().setTitle(getString(R.string.device_send_fail))
                        .setMsg(getString(R.string.led_send_fail))
                        .setCancelable(true)
                        .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                        .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        }
    }

    /***
     * @param: test_data 发送的数据
     * @param: Macs_List 要发送的数据mac地址集合
     * @Title: checkLed
     * @Description: 判断该设备是否还有剩余次数可以发送
     */
    private void checkLed(final byte[] test_data, final ArrayList<String> Macs_List) {
        // Joins the MACs, each followed by a comma, so two addresses become "A,B,". rType 7 shows
        // the server message and sends nothing, and rType 6 sends without checking rData. Any
        // other rType sends only when rData.CanRev is true, and shows a pick-again toast when it
        // is false. A missing rData does nothing.
        String Macs = "";
        for (int i = 0; i < Macs_List.size(); i++) {
            Macs = Macs + Macs_List.get(i) + ",";
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        params.put("AdsId", AdsId + "");
        params.put("Macs", Macs);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        OkHttpUtils.post().addHeader("Accept-Language", com.selvetor.sz.common.Config.language).
                url(Config.URL + "Led/CheckLedAdsCount").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AcceptDetailsActivity.this, getString(R.string.str_network_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject dataObj = new JSONObject(response).optJSONObject("rData");
                    int type = obj.optInt("rType");
                    if (type == 7) {
                        Toast.makeText(AcceptDetailsActivity.this, obj.optString("rMessage"), Toast.LENGTH_SHORT).show();
                    } else if (type == 6) {
                        // Set before the writes, because deviceSendData subtracts one for each
                        // device it finds disconnected.
                        SELECTOR_COUNT = Macs_List.size();
                        for (int i = 0; i < Macs_List.size(); i++) {
                            deviceSendData(test_data, Macs_List.get(i));
                        }
                        // Started after the writes. If event 1038 marks every listed device as
                        // sent within 3 seconds, the handler finds no failures and shows nothing.
                        sendStartTime();
                    } else {
                        if (dataObj != null) {
                            if (dataObj.optBoolean("CanRev")) {
                                SELECTOR_COUNT = Macs_List.size();
                                for (int i = 0; i < Macs_List.size(); i++) {
                                    deviceSendData(test_data, Macs_List.get(i));
                                }
                                sendStartTime();
                            } else {
                                Toast.makeText(AcceptDetailsActivity.this, getString(R.string.str_again_selector), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /***
     * @param: test_data 发送数据
     * @Title: selectorSendDevice
     * @Description: 多设备选择发送
     */
    private void selectorSendDevice(final byte[] test_data) {
        // Builds two unselected rows, the left MAC as type 1 and the right MAC as type 2. The
        // toggle listener updates a row's selected flag by position. On confirm, the selected MACs
        // are collected, mNeedToastList is rebuilt and checkLed runs; with nothing toggled, the
        // list is empty and no device is written to.
        final ArrayList<ReceiveDeviceBean> device_List = new ArrayList<>();
        ReceiveDeviceBean receiveDeviceBean = new ReceiveDeviceBean();
        receiveDeviceBean.setDeviceNmae(MAC);
        receiveDeviceBean.setDeviceType(1);
        receiveDeviceBean.setSelected(false);
        device_List.add(receiveDeviceBean);

        ReceiveDeviceBean receiveDeviceBean_right = new ReceiveDeviceBean();
        receiveDeviceBean_right.setDeviceNmae(RightMac);
        receiveDeviceBean_right.setDeviceType(2);
        receiveDeviceBean_right.setSelected(false);
        device_List.add(receiveDeviceBean_right);


        new ReceiveAdvertisementDialog(AcceptDetailsActivity.this, 0, device_List).builder().setTitle(getString(R.string.please_selector_device)).
                setCancelable(true).
                setSureButton(getString(R.string.str_yes), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ArrayList<String> Macs_List = new ArrayList<String>();
                        mNeedToastList.clear();
                        for (int i = 0; i < device_List.size(); i++) {
                            if (device_List.get(i).getSelected()) {
                                Macs_List.add(device_List.get(i).getDeviceNmae());
                                // Any selected row whose name is not MAC is taken as the right
                                // device, since only two rows exist.
                                if (device_List.get(i).getDeviceNmae().equals(MAC)) {
                                    leftLedSyncDeviceBean.setSelected(device_List.get(i).getSelected());
                                    mNeedToastList.add(leftLedSyncDeviceBean);
                                } else {
                                    rightLedSyncDeviceBean.setSelected(device_List.get(i).getSelected());
                                    mNeedToastList.add(rightLedSyncDeviceBean);
                                }
                            }

                        }
                        checkLed(test_data, Macs_List);
                    }
                }).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).setOnItemToggleBtnStateChange(new ReceiveAdvertisementDialog.ItemToggleBtnStateChange() {

            @Override
            public void onItemToggleBtnStateChange(int position, boolean isOn) {
                device_List.get(position).setSelected(isOn);
            }
        }).show();
    }


    /**
     * @Title: deviceSendData()
     * @Description: 设备发送数据
     */
    private void deviceSendData(final byte[] test_data, String name) {
        // The name is compared with each side in turn. A connected match gets the data written. A
        // disconnected match leaves the pending count and gets a reconnect, and the data is not
        // written again after it connects.
        if (!TextUtils.isEmpty(MAC) && MAC.equals(name)) {
            if (FastBleUtils.create().isConnected(MAC)) {
                wrieData(MAC, test_data);
            } else {
                SELECTOR_COUNT--;
                Reconnect(name);
            }
        }
        if (!TextUtils.isEmpty(RightMac) && RightMac.equals(name)) {
            if (FastBleUtils.create().isConnected(RightMac)) {
                wrieData(RightMac, test_data);
            } else {
                SELECTOR_COUNT--;
                Reconnect(name);
            }
        }
    }


    /**
     * 我赚的钱领取奖励
     */
    private void getMoney() {
        // Claims the reward for RevId. A non-zero rType shows the server message. On success it
        // shows the reward dialog with the current Price and reloads the detail, so State and the
        // button reflect the claim.
        Map<String, String> params = new HashMap<String, String>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        params.put("RevId", RevId + "");
        params.put("Token", "");
        OkHttpUtils.post().addHeader("Accept-Language", com.selvetor.sz.common.Config.language).url(Config.URL + "Led/AddRevAdsMoneyNewV1").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AcceptDetailsActivity.this, getString(R.string.str_network_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject mJsonobject = new JSONObject(response);
                    int rType = mJsonobject.optInt("rType");
                    if (rType != 0) {
                        String rMessage = new JSONObject(response).optString("rMessage");
                        Toast.makeText(AcceptDetailsActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ShowRemunerationDialog(Price);
                    updateDetailInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param: recMac 接收广告的设备mac
     * @Title: ReceiveAds
     * @Description: 接口接收广告发送数据
     */
    private void ReceiveAds(final String recMac) {
        // Tells the server that one device received the ad. Success counts that device off
        // SELECTOR_COUNT and closes the screen once none remain; rType 7 is silent, and other
        // codes show the server message.
        Map<String, String> params = new HashMap<String, String>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        params.put("AdsId", AdsId + "");
        params.put("Macs", recMac);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        Logger.e("接收广告详情", recMac + "设备" + AdsId);
        OkHttpUtils.post().addHeader("Accept-Language", com.selvetor.sz.common.Config.language).url(Config.URL + "Led/RevAdsV2").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AcceptDetailsActivity.this, getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    int type = new JSONObject(response).optInt("rType");
                    String message = new JSONObject(response).optString("rMessage");
                    if (type == 0) {
                        // Example: a send to two connected devices sets the count to 2. The first
                        // success leaves 1, and the second reaches 0 and finishes.
                        SELECTOR_COUNT--;
                        if (SELECTOR_COUNT == 0) {
                            finish();
                        }
                    } else if (type == 7) {//不能接收时不提示
                    } else {
                        Toast.makeText(AcceptDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void initData() {
        // Reads all extras, sets the title by pag, then queues the detail and LED-state requests
        // and checks the Bluetooth connection. The per-device beans are created after those calls
        // but before any response or device event can use them, because the requests complete
        // asynchronously.
        Intent intent = getIntent();
        SampleName = intent.getExtras().getString("SampleName");
        AdsId = intent.getIntExtra("id", 0);
        RevId = intent.getIntExtra("RevId", 0);
        pag = intent.getIntExtra("pag", 0);
        MAC = intent.getStringExtra("MAC");
        RightMac = intent.getStringExtra("RightMac");
        GetType = intent.getStringExtra("GetType");
        mDeviceName = intent.getStringExtra("deviceName");
        // Set only when the extra is present; startReceive passes it to IsErrorData, so the
        // receive path depends on it.
        if (getIntent().getSerializableExtra("AdvertisingBean") != null) {
            advertisingBean = (AdvertisingBean) getIntent().getSerializableExtra("AdvertisingBean");
        }


        // A pag other than 1, 2 or 3 leaves the layout's default title and panel visibility.
        if (pag == 1) {  //我要赚钱
            fanhuitou.setTitle(getString(R.string.promotion_details));
            acctpt_6.setVisibility(View.VISIBLE);
        } else if (pag == 2 || pag == 3) {  //我赚的钱
            fanhuitou.setTitle(getString(R.string.maked_money_details));
            acctpt_6.setVisibility(View.VISIBLE);
        }
        updateDetailInfo();  //请求列表数据
        inDeviceConnect();//初始化设备
        getLedState();
        mNeedToastList = new ArrayList<>();
        // One tracking bean per configured side: MacType 0 is left and 1 is right. Both share the
        // same device name and sample name from the intent.
        if (!TextUtils.isEmpty(MAC)) {
            leftLedSyncDeviceBean = new LedSyncDeviceBean();
            leftLedSyncDeviceBean.setMac(MAC);
            leftLedSyncDeviceBean.setMacType(0);
            leftLedSyncDeviceBean.setName(mDeviceName);
            leftLedSyncDeviceBean.setSampleName(SampleName);
        }

        if (!TextUtils.isEmpty(RightMac)){
            rightLedSyncDeviceBean = new LedSyncDeviceBean();
            rightLedSyncDeviceBean.setMac(RightMac);
            rightLedSyncDeviceBean.setMacType(1);
            rightLedSyncDeviceBean.setName(mDeviceName);
            rightLedSyncDeviceBean.setSampleName(SampleName);
        }
    }

    /**
     * With Bluetooth on, calls connectBle once for each configured side. With it off, shows the
     * system prompt, and onActivityResult reconnects both sides if the user agrees.
     */
    private void inDeviceConnect() {
        if (FastBleUtils.create().isOpen()){      //初始化蓝牙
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
     * 获取详情信息
     */
    private void updateDetailInfo() {
        // RevId 0 loads by ad id from GetAdsDetailById; any other value loads by receive id from
        // GetAdsDetailByRevId. MapType is always "0" and Token is empty.
        String url = "";
        Map<String, String> params = new HashMap<String, String>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        if (RevId == 0) {
            url = Config.URL + "Led/GetAdsDetailById";
            params.put("Id", AdsId + "");
        } else {
            url = Config.URL + "Led/GetAdsDetailByRevId";
            params.put("RevId", RevId + "");
        }

        params.put("MapType", "0");    //地图类型
        params.put("GetType", GetType);
        params.put("Token", "");
        OkHttpUtils.post().addHeader("Accept-Language", com.selvetor.sz.common.Config.language).url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AcceptDetailsActivity.this, getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // rData is read with optString and parsed again. A nested object comes back as
                    // its JSON text and parses the same way, while a missing rData gives "" and
                    // throws, skipping the whole UI update.
                    JSONObject obj = new JSONObject(new JSONObject(response).optString("rData"));
                    String SpreadRule = obj.optString("SpreadRule"); //推广规则
                    int CanRev = obj.optInt("CanRev");
                    State = obj.optInt("State");
                    Content = obj.optString("Content"); //短信内容
                    String Area = obj.optString("Area");    //区域
                    int Radius = obj.optInt("Radius");    //覆盖半径
                    String StartTime = obj.optString("StartTime"); //开始时间
                    String EndTime = obj.optString("EndTime");    //结束时间
                    String GradeList = obj.optString("GradeList"); //业务等级
                    // Example: Price 2.5 becomes "2.5", and the views show it followed by the unit
                    // strings.
                    Price = obj.optDouble("Price") + ""; //推广价格
                    MoveDirection = obj.optInt("MoveDirection"); //运动方向
                    Brightness = obj.optInt("Brightness");    //亮度
                    MoveSpeed = obj.optInt("MoveSpeed");    //运动速度
                    FontStyle = obj.optInt("FontStyle"); //字体
                    Twinkle = obj.optInt("Twinkle");    //闪烁
                    IsWaitRev = obj.optInt("IsWaitRev"); //是否可以取消接收
                    int MinLevel = obj.optInt("MinLevel");    //可接受的最小等级
                    int IsRefund = obj.optInt("IsRefund");    //是否退款
                    int Auditing = obj.optInt("Auditing");    //审核状态
                    String Reason = obj.optString("Reason");//审核理由
                    String AuditingDate = obj.optString("AuditingDate");//审核日期
                    String Image = obj.optString("Image");              //图片链接
                    String ImageBase64Str = obj.optString("ImageBase64Str");    //图片数据 base64字符串
                    int MsgType = obj.optInt("MsgType");    //短信类型 0纯文字 1、2图片
                    // Parsed from the string form like rData. A missing SpreadLevel throws here
                    // and aborts everything below, including the state-specific UI.
                    JSONArray SpreadLevelJsArray = new JSONArray(obj.optString("SpreadLevel")); //不同等级推广金额以及推广人数
                    for (int i = 0; i < SpreadLevelJsArray.length(); i++) {
                        AdvertisingBean.SpreadLevelBean spreadLevelBean = new AdvertisingBean.SpreadLevelBean();
                        JSONObject jsonObject = SpreadLevelJsArray.optJSONObject(i);

                        spreadLevelBean.setLevel(jsonObject.optString("Level"));//等级
                        spreadLevelBean.setPrice(jsonObject.optDouble("Price"));//价格
                        spreadLevelBean.setUserCount(jsonObject.optInt("UserCount"));//用户推广人数
                        spreadLevelBean.setRevCount(jsonObject.optInt("RevCount"));//用户接收人数
                        listsp.add(spreadLevelBean);
                    }

                    // A new adapter is set on every response, so the list always shows the current
                    // contents of listsp.
                    receviewAdapter = new ReceiveAdapte(AcceptDetailsActivity.this, listsp, 1);
                    Level_list.setAdapter(receviewAdapter);


                    // A MsgType other than 0, 1 or 2 leaves both the text and the image views as
                    // they were.
                    if (MsgType == 0) {
                        accept_guanggao.setText(getString(R.string.push_text));
                        guanggaoziduan.setVisibility(View.VISIBLE);
                        advertisement_details_image.setVisibility(View.GONE);
                        guanggaoziduan.setText(Content);
                    } else if (MsgType == 1 || MsgType == 2) {
                        accept_guanggao.setText(getString(R.string.push_image));
                        guanggaoziduan.setVisibility(View.GONE);
                        advertisement_details_image.setVisibility(View.VISIBLE);
                        // Loads the image URL, and if loading fails shows R.drawable.icon instead.
                        Glide.with(AcceptDetailsActivity.this).load(Image).
                                error(Glide.with(AcceptDetailsActivity.this).asDrawable().
                                        load(R.drawable.icon)).into(advertisement_details_image);
                    }




                    xiaoshiqian.setText(Price + getString(R.string.hint_unit));
                    if (pag == 3) {
                        accept_level_right.setVisibility(View.GONE);
                    } else {
                        accept_level_right.setVisibility(View.VISIBLE);
                    }
                    accept_level_right.setText(GradeList);
                    accept_shengyu.setText(Price + getString(R.string.money_nuit));
                    if (pag == 1) {
                        accept_shengyu.setVisibility(View.GONE);
                    } else {
                        accept_shengyu.setVisibility(View.VISIBLE);
                    }
                    accept_left_price.setText(Price + getString(R.string.money_nuit));
                    accept_right_price.setText(Price + getString(R.string.money_nuit));
                    accept_dizhi.setText(getString(R.string.delivery_address) + Area);
                    accept_banjing.setText(getString(R.string.coverage_radius) + Radius);
                    // Turns literal backslash-n and backslash-r sequences from the server into
                    // real line breaks, then removes every space.
                    accept_guizhe.setText(SpreadRule.replace("\\n", "\n").replace("\\r", "\r").replace(" ", ""));
                    accept_v1_v6.setText(GradeList);

                    // Default layout before the state switch; states 5, 6 and 7 hide the double
                    // panel and show one side panel instead.
                    acctpt_double.setVisibility(View.VISIBLE);
                    acctpt_left.setVisibility(View.GONE);
                    acctpt_right.setVisibility(View.GONE);

                    // States 0, 1, 3 and 4 set only the status label and the date ranges; the
                    // accept button keeps whatever look and enabled state it already had.
                    if (State == 0) { //未付款
                        accept_tuiguangzhong.setText(getString(R.string.str_unpaid));
                        accept_left_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_right_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                    } else if (State == 1) { //审核中
                        accept_tuiguangzhong.setText(getString(R.string.str_under_review));
                        accept_left_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_right_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                    } else if (State == 2) { //推广中，只有满足条件的可以执行接收
                        dengjibugou.setText(getString(R.string.earn_money));
                        accept_tuiguangzhong.setText(getString(R.string.str_advertising_promotion));
                        accept_left_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_right_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        isCanRev(CanRev);
                    } else if (State == 3) { //审核失败
                        accept_tuiguangzhong.setText(getString(R.string.str_audit_failed));
                        accept_left_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_right_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                    } else if (State == 4) { //推广结束
                        accept_tuiguangzhong.setText(getString(R.string.str_promotion_ended));
                        accept_left_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_right_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                    } else if (State == 5) {  //赚钱中
                        xiaoshiqian.setVisibility(View.GONE);
                        acctpt_double.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(MAC)) {
                            acctpt_left.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(RightMac)) {
                            acctpt_right.setVisibility(View.VISIBLE);
                        }
                        if (IsWaitRev == 0) {
                            dengjibugou.setText(getString(R.string.str_cancel));
                        } else if (IsWaitRev == 1) {
                            dengjibugou.setText(getString(R.string.str_receive));
                        }
                        accept_jieshou.setEnabled(true);
                        accept_jieshou.setBackgroundResource(R.color.main_color);
                        accept_left_state.setText(getString(R.string.text_state) + getString(R.string.makeing_money));
                        accept_right_state.setText(getString(R.string.text_state) + getString(R.string.makeing_money));
                        accept_tuiguangzhong.setText(getString(R.string.makeing_money));
                    } else if (State == 6) {
                        xiaoshiqian.setVisibility(View.GONE);
                        acctpt_double.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(MAC)) {
                            acctpt_left.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(RightMac)) {
                            acctpt_right.setVisibility(View.VISIBLE);
                        }
                        dengjibugou.setText(getString(R.string.str_admit));
                        accept_jieshou.setBackgroundResource(R.drawable.shape_waitting);
                        accept_jieshou.setEnabled(true);
                        accept_left_state.setText(getString(R.string.text_state) + getString(R.string.already_maked_money));
                        accept_right_state.setText(getString(R.string.text_state) + getString(R.string.already_maked_money));
                        accept_tuiguangzhong.setText(getString(R.string.text_state) + getString(R.string.already_maked_money));

                        accept_left_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_right_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                    } else if (State == 7) {
                        acctpt_double.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(MAC)) {
                            acctpt_left.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(RightMac)) {
                            acctpt_right.setVisibility(View.VISIBLE);
                        }
                        accept_jieshou.setBackgroundResource(R.drawable.shape_finish);
                        accept_jieshou.setEnabled(false);
                        accept_left_state.setText(getString(R.string.text_state) + getString(R.string.str_finish_admit));
                        accept_right_state.setText(getString(R.string.text_state) + getString(R.string.str_finish_admit));
                        dengjibugou.setText(getString(R.string.str_finish_admit));
                        accept_tuiguangzhong.setText(getString(R.string.str_finish_admit));

                        accept_left_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_right_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                    } else {
                        dengjibugou.setText(getString(R.string.earn_money));
                        accept_jieshou.setEnabled(true);
                        accept_jieshou.setBackgroundResource(R.color.main_color);
                        accept_tuiguangzhong.setText(getString(R.string.str_advertising_promotion));
                        accept_left_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_right_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                        accept_time.setText(newdatesb(StartTime) + "-" + newdatesb(EndTime));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * CanRev 1 enables the button in the main colour; any other value disables it in grey with the
     * level-not-enough text.
     */
    private void isCanRev(int CanRev) {
        if (CanRev == 1) {//满足条件可以接收
            dengjibugou.setText(getString(R.string.earn_money));
            accept_jieshou.setBackgroundResource(R.color.main_color);
            accept_jieshou.setEnabled(true);
        } else {
            dengjibugou.setText(getString(R.string.level_is_not_enough));//不满足条件
            accept_jieshou.setBackgroundResource(R.color.secondary_color_999999);
            accept_jieshou.setEnabled(false);
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void processMessage(Message msg) {

    }

    /**
     * 时间戳转化日期
     *
     * @param data
     * @return
     */
    public String newdatesb(String data) {
        // Expects a value like "/Date(1500000000000)/". It strips the wrapper, parses the
        // remaining digits as epoch milliseconds and formats them as yyyy.MM.dd in the device time
        // zone; anything other than plain digits between the markers fails parseLong.
        String datespase = data.replace("/Date(", "").replace(")/", "");
        Date date = new Date(Long.parseLong(datespase));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return simpleDateFormat.format(date);
    }


    /**
     * 提供服务端的驻留剩余时间
     *
     * @param remainingTime
     */
    public void setRemainingTime(int remainingTime) {
        // Reports a device's remaining minutes for RevId to the server. Errors and the response
        // code are not acted on.
        Map<String, String> params = new HashMap<String, String>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        params.put("RevId", RevId + "");
        params.put("RemainingTime", remainingTime + "");
        params.put("Token", "");
        OkHttpUtils.post().addHeader("Accept-Language", com.selvetor.sz.common.Config.language).url(Config.URL + "Led/SetAdRemainingTimeNew").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    int type = new JSONObject(response).optInt("rType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消接收广告
     */
    private void SetCancel() {
        // Confirms the cancel with the server. On rType 0 it stops the cancel timer before
        // finishing, so TIME_CANCEL cannot show a late failure toast; otherwise it shows the
        // server message.
        Map<String, String> params = new HashMap<String, String>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        params.put("RevId", RevId + "");
        params.put("Token", "");
        OkHttpUtils.post().addHeader("Accept-Language", com.selvetor.sz.common.Config.language).url(Config.URL + "Led/CancelRevAdsNew").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AcceptDetailsActivity.this, getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    int type = new JSONObject(response).optInt("rType");
                    if (type == 0) {
                        clearTime();
                        finish();
                    } else {
                        Toast.makeText(AcceptDetailsActivity.this, new JSONObject(response).optString("rMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops both timers and drops all queued handler messages, so a timeout that is already
        // posted cannot show a toast or dialog on a destroyed activity.
        super.onDestroy();
        clearTime(); //停止取消定时器
        clearSendTime();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the user enables Bluetooth, both sides are passed to Reconnect, which shows the
        // waiting dialog for any that are not connected.
        if (requestCode == REQUEST_ENABLE_BT) {
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                Reconnect(MAC);
                Reconnect(RightMac);
            } else {
                // User did not enable Bluetooth or an error occured
                Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Stops the cancel timeout. inDeviceConnect calls it for each configured side, and Reconnect
     * calls it before showing the waiting dialog.
     */
    private void connectBle() {
        clearTime();
    }


    /**
     * Frames shorter than 2 bytes are ignored. A frame starting with 0x02 and at least 3 bytes
     * carries remaining time; a frame starting with 0x04 and 53 is the start-success reply.
     * Addresses arrive with '-' separators, because onEventReceive rewrites ':', so they match MAC
     * and RightMac only in that form.
     */
    public void handleData(final String address, byte[] data) {
        if (null == data || data.length < 2) {
            return;
        }
        if (data[0] == 0x2 && data.length >= 3) {
            // The pair 0x46 0x46 marks a frame with no remaining-time value, and nothing is shown
            // or reported.
            if (data[1] == 0x46 && data[2] == 0x46) {
                //无剩余时间数据
            } else {
                // Combines the two bytes as tens and units, so the frame 02 01 05 gives 1 * 10 + 5
                // = 15 minutes. Java bytes are signed, so values above 0x7F would count as
                // negative.
                int remainingTime = (data[1] * 10 + data[2]);
                if (!TextUtils.isEmpty(address)) {
                    if (address.equals(MAC)) {
                        if (accept_left_time != null) {
                            accept_left_time.setText(getString(R.string.str_remaining) + remainingTime + getString(R.string.str_mintue));
                        }
                    } else if (address.equals(RightMac)) {
                        if (accept_right_time != null) {
                            accept_right_time.setText(getString(R.string.str_remaining) + remainingTime + getString(R.string.str_mintue));
                        }
                    }
                    // Reported for any non-empty address, even one that matches neither side and
                    // updated no label.
                    setRemainingTime(remainingTime);
                }
            }
        }
        // 0x04 followed by 53 means the device started showing the payload. On a normal send each
        // address is reported once. While a cancel is in progress, the same reply confirms the
        // cancel with the server instead.
        if ((data[0] == 4) & (data[1] == 53)) { //开始发送成功
            if (!isCancel) {
                if (LED_Map != null && !TextUtils.isEmpty(address)) {
                    // A null entry means this address has not been reported yet; it is recorded
                    // before the request so a repeated reply is ignored.
                    if (LED_Map.get(address) == null) {
                        LED_Map.put(address, true);
                        ReceiveAds(address);
                    }
                }
            } else {
                SetCancel();
            }
        } else if ((data[0] == 0x04) && (data[1] == 0x45)) {  //发送失败

        } else if (data[0] == 0x5) {
            int type = data[1];
        }
    }

    /**
     * Builds a failure message, prefixed with the left or right label only when SampleName equals
     * TypeBean.getType11() and the address matches one side; otherwise the message has no prefix.
     */
    private void receiveFails(String MAC) {
        String where = "";
        if (SampleName.equals(TypeBean.getType11())) {
            if (MAC.equals(this.MAC)) {
                where = getString(R.string.str_zj);
            } else if (MAC.equals(this.RightMac)) {
                where = getString(R.string.str_yj);
            }
        }

        new TipAlertDialog(AcceptDetailsActivity.this).builder().setTitle(getString(R.string.baodan_adapter_tip_title))
                .setMsg(where + getString(R.string.str_device_receive_fail))
                .setCancelable(true)
                .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }


    /**
     * 写入数据
     */
    private void wrieData(String MacAddress, byte[] value) {
        // Writes through the FastBleUtils LED instance with a null callback, so the outcome is
        // seen only through device notifications and event 1038.
        FastBleUtils.create().getLedInstance().write(MacAddress, value,null);
    }


    /***
     * @Title: Reconnect
     * @Description: 重连
     * @param address 重连的mac地址
     */
    private void Reconnect(String address) {
        // With Bluetooth off, shows the system prompt. With it on, only a disconnected address
        // leads to the waiting dialog; an already connected address changes nothing.
        if (!FastBleUtils.create().isOpen()) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            if (!FastBleUtils.create().isConnected(address)){
                connectBle();
                createDialog();
            }
        }
    }


    /**
     * Reuses one waiting dialog. An existing one is dismissed and shown again so its text is
     * reset, and the search key dismisses it. The key listener returns false, so every key still
     * gets its normal handling.
     */
    private void createDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(AcceptDetailsActivity.this);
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


    /***
     * @Title: ShowRemunerationDialog
     * @Description: 我的钱点击支付余额结果提示
     */
    private void ShowRemunerationDialog(String money) {
        // Reward dialog: the purchase button just closes it, while the balance button opens the
        // wallet screen through an implicit intent with action "wallet_action" and category
        // "wallet_category", then finishes this activity.
        final FirshDeviceBindDialog FirshDeviceBind_Dialog = new FirshDeviceBindDialog(this, 1);
        FirshDeviceBind_Dialog.setPurchase(new FirshDeviceBindDialog.onPurchaseOnclickListener() {
            @Override
            public void onPurchaseClick() {
                FirshDeviceBind_Dialog.dismiss();
            }
        }).setBalance(new FirshDeviceBindDialog.onBalanceOnclickListener() {
            @Override
            public void onBalanceClick() {
                Intent intent = new Intent();
                intent.setAction("wallet_action");
                intent.addCategory("wallet_category");
                startActivity(intent);
                finish();
            }
        }).setMoney(money).setFlickerAnimation().show();
    }



    /***
     * @Title: StartTime()
     * @Description: 开启取消超时定时器
     */
    private final int TIME_CANCEL = 2011;
    /**
     * Cancel-timeout timer, separate from the send timer, so a cancel and a send timeout can both
     * be pending; null means none is pending.
     */
    private Timer timer_send = null;
    private TimerTask task_send;

    /**
     * Starts a single 3-second timeout posting TIME_CANCEL; a call while one is pending is
     * ignored. SetCancel success, connectBle and onDestroy stop it before it fires.
     */
    private void StartTime() {
        if (timer_send == null) {
            timer_send = new Timer();
            task_send = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = TIME_CANCEL;
                    handler.sendMessage(message);
                }
            };
            timer_send.schedule(task_send, 3 * 1000);
        }
    }


    /***
     * @Title: clearTime
     * @Description: 停止取消超时定时器
     */
    private void clearTime() {
        // Cancels, purges and nulls the timer, so StartTime can create a new one later.
        if (timer_send != null) {
            timer_send.cancel();
            timer_send.purge();
            timer_send = null;
        }
    }


    /**
     * 处理超时消息
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Runs both timeouts on the handler's looper. A cancel timeout toasts failure. A send
        // timeout fills the failure dialog with the chosen devices and shows it only if at least
        // one was not marked sent; it then clears the send timer so the next send can start its
        // own.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_CANCEL:
                    Toast.makeText(AcceptDetailsActivity.this, getString(R.string.device_cancel_fail), Toast.LENGTH_SHORT).show();
                    clearTime();
                    break;

                case TIME_SEND: //发送超时，提示未发送成功的设备
                    // The failure dialog is built once. Its OK button resets every listed device
                    // to not-sent, so a retry starts from a clean state.
                    if (mLedSendFailDialog == null) {
                        mLedSendFailDialog = new LEDSendFailDialog(AcceptDetailsActivity.this);
                        mLedSendFailDialog.setOnOKClickListener(new LEDSendFailDialog.OnOKClickListener() {
                            @Override
                            public void onOkClick() {
                                for (int i = 0; i < mNeedToastList.size(); i++) {
                                    mNeedToastList.get(i).setSendSucceed(false); //点击确定后重置发送状态
                                }
                            }
                        });
                    }
                    mLedSendFailDialog.setData(mNeedToastList);
                    for (int i = 0; i < mNeedToastList.size(); i++) {
                        if (mNeedToastList.get(i).getSendSucceed()) {
                            continue;
                        } else {
                            // isAdded stops the same fragment from being shown twice when a
                            // timeout fires while it is still open; the waiting dialog is closed
                            // so it does not cover the failure dialog.
                            if (!mLedSendFailDialog.isAdded()) {
                                mLedSendFailDialog.show(getFragmentManager(), null);
                                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                                    mWaitingDialog.dismiss();
                                }
                            }
                            break;
                        }
                    }
                    clearSendTime();
                    break;
            }
        }
    };


    /**
     * 处理蓝牙通知数据和LED发送结果
     *
     * @param event
     */
    @Override
    public void onEventReceive(ViewEvent event) {
        // Event 2030 carries a device notification: it is passed on only when the device's MAC
        // matches either side after formatMac, and its ':' separators are rewritten to '-'. Event
        // 1038 carries the MAC of a device that reported success; it marks the matching tracked
        // device as sent, but only on the direct-send screen (pag 1).
        super.onEventReceive(event);
        if (event.getEvent() == 2030) { //蓝牙通知数据
            NotifyDataBean bean = (NotifyDataBean) event.getData();
            BleDevice bleDevice = bean.getBleDevice();

            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(MAC)) || TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                handleData(bleDevice.getMac().replaceAll(":", "-"), bean.getData());
            }
        } else if (event.getEvent() == 1038) { //LED发送成功
            if (pag == 1 && mNeedToastList != null && mNeedToastList.size() > 0) {
                String message = event.getMessage();
                for (int i = 0; i < mNeedToastList.size(); i++) {
                    // The event message is compared with the bean's MAC as it was set from the
                    // intent, so both must use the same address form.
                    if (mNeedToastList.get(i).getMac().equals(message)) {
                        mNeedToastList.get(i).setSendSucceed(true);
                    }
                }
            }
        }
    }
}
