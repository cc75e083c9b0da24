/*
 * Lets the user compose scrolling text or pick a saved drawing, then sends it over Bluetooth to
 * the left and right addresses from the intent and to any group devices the server marks as
 * selected. The send button runs sendTextData or sendDoodlingData, which go through allSendData or
 * its twin loop: writes to each connected address are staggered 300 ms apart, and writeData picks
 * the protocol. Device replies arrive as event 2030 in sendSplitDataSucceed. It feeds the next
 * text packet per address using mMapCoolLedIndex and sets the sendSucceed flags in needToastList.
 * StartTime arms a 5-second timer whose TIME_SEND message makes the handler show either a failure
 * dialog or a success toast. Group membership is read and changed through HTTP calls that refill
 * mLedDeviceBeans and mAlreadyLedDeviceBeans and refresh the list through handler message 0.
 */
package com.selvetor.sz.blesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.data.BleDevice;
import com.example.manager.LedPacketManager;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.activity.jtled.ReceiveAdvert;
import com.selvetor.sz.blesdk.adapter.AlreadySycnLedAdapter;
import com.selvetor.sz.blesdk.adapter.DrawIconAdapter;
import com.selvetor.sz.blesdk.adapter.SpecialGridViewAdaper;
import com.selvetor.sz.blesdk.entity.bean.LedSelectBean;
import com.selvetor.sz.blesdk.entity.bean.LedSyncDeviceBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.blesdk.utils.Font1216;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.blesdk.view.LEDSendFailDialog;
import com.selvetor.sz.blesdk.view.LedTextView;
import com.selvetor.sz.blesdk.view.SelectSyncADLedDevicesDialog;
import com.selvetor.sz.blesdk.view.font_edit_led.EditTextWithDel;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.CacheManager;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.utils.led1248.FontUtils;
import com.selvetor.sz.common.utils.led1248.Light1248Utils;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.DrawView;
import com.selvetor.sz.common.view.MyListView;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.pickter.SelectorPickter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * led屏内容编辑
 */
public class EditTextActivity extends BaseActivity implements View.OnClickListener, AlreadySycnLedAdapter.OnAlreadySyncItemCancelClickListener, SeekBar.OnSeekBarChangeListener, DrawIconAdapter.OnMenuClickListener {

    /**
     * SharedPreferences key for the last text, built in onCreate by joining MAC and RightMac. Text
     * is restored under it in initView and written after a device confirms the whole message.
     */
    private String TEXT_SAVE_KEY;
    private RelativeLayout rl_edit_led;
    private RadioButton title_textview;
    private RadioButton title_imageview;
    private LedTextView ledView;
    private EditTextWithDel etAdver;
    private Button btnSend;
    private HorizontalScrollView mScrollView;
    private SeekBar sbLight;// 发射强度进度条
    private SeekBar sbSpeed;// 咕咚速度进度条
    private RelativeLayout rl_typeface;
    private RelativeLayout rl_text_edit;
    private RelativeLayout rl_doodling_edit;
    private SelectorPickter selectorPickter;
    private GridView gridViewspecial_effect;
    private SpecialGridViewAdaper mAdapter;
    private TextView typeface_tv_describe;
    private TextView text_light_hint;
    private TextView edittext_number_led;
    private ImageView edittext_delete_led;
    private int sbLightValue = 4;// 发射强度进度条的变化值
    private int sbSignalValue = 0;// 信号强度进度条的变化值
    private int gundongsdu = 4;// 咕咚速度的变化值
    /**
     * Set by the effect grid and sent to the non-isCoolLed device as an ASCII digit, so 1 goes out
     * as the character '1'.
     */
    private int flashing = 0;// 默认不闪烁
    /**
     * Direction code chosen by the effect grid: 3, 4, 6, 7 or 8 for positions 0, 1/2, 3, 4 and 5.
     * It is sent as decimal text bytes in the non-isCoolLed packet.
     */
    private int direction = 3;// 默认向左上滚动
    /**
     * Left address from the intent; it stays empty when the intent has none, so isConnected checks
     * and equality tests on it simply fail.
     */
    private String MAC = "";
    /**
     * Right address from the intent, with the same empty-string default as MAC.
     */
    private String RightMac = "";
    /**
     * Starts from the intent, then is overwritten by getLedState when the server answers with
     * rType 0.
     */
    private int ShowStepNumber = 0;//是否显示步数模式
    private int IsOpenRestState = 0;//是否打开久坐提醒模式
    private int OnlineStat = 0;//在线状态
    private WaitingDialog mWaitingDialog = null;
    /**
     * Request code for the enable-Bluetooth prompt; onActivityResult only reconnects when it sees
     * this code together with RESULT_OK.
     */
    private int REQUEST_ENABLE_BT = 1002;
    private String TAG = "EditTextActivity";
    private String[] Special_List = null;
    /**
     * Font style labels for the picker. Their order is the index the picker callback maps to
     * typeFont and the packet manager font number.
     */
    private List<String> deviceList = new ArrayList<>();
    /**
     * True on the text tab and false on the drawing tab. It chooses the send path and how
     * sendSplitDataSucceed reads replies.
     */
    private boolean isText = true;
    /**
     * Reset to 0 before each playback-state query. sendSplitDataSucceed forwards replies to
     * receiveAdvert only while it is below 9, so at most nine replies reach each query.
     */
    private int queryCount = 10;
    /**
     * When true, the first packet to an address goes through a playback-state query in
     * coolLedStatus or coolLedStatusDoodling instead of being written at once.
     */
    private boolean isCoolLedV2 = false; //判断是否查询

    private RecyclerView mSyncLedDeviceRV;
    private RelativeLayout mSyncOtherLEDDevicesItem;
    /**
     * All group devices last returned by the server. Positions reported by the sync dialog index
     * into this list, so it must not be reordered between showing the dialog and pressing OK.
     */
    private ArrayList<LedSyncDeviceBean> mLedDeviceBeans;
    /**
     * One entry per dialog position the user toggled, holding the latest selected state; okClick
     * reads it to build the MAC list sent to the server.
     */
    private ArrayList<LedSelectBean> mSelectPositionlist;
    /**
     * The subset of mLedDeviceBeans whose Selected flag is true; it backs the synced-device
     * RecyclerView.
     */
    private ArrayList<LedSyncDeviceBean> mAlreadyLedDeviceBeans;
    private AlreadySycnLedAdapter mAlreadySycnLedAdapter;
    private SelectSyncADLedDevicesDialog mSelectSyncADLedDevicesDialog;
    private LEDSendFailDialog mLedSendFailDialog;

    /**
     * Server id of the current device, -1 when the intent has none; it is sent as CurrentDeviceId
     * in every group request.
     */
    private int mDeviceId;
    private String SampleName;
    private boolean isCoolLed; //是否是酷屏
    /**
     * Font code passed to Font1216.drawString for the preview: 100, 300 or 200 for picker indices
     * 0, 1 and 2.
     */
    private int typeFont;//字体样式
    private Font1216 mFont1216;
    /**
     * Text split into packet strings for the isCoolLed path. Packet 0 goes out first and each
     * later one only after the device acknowledges the previous one.
     */
    private List<List<String>> mCoolLedDataList;
    private Timer timer_manager = null;
    /**
     * Single-shot timer for the 5-second result check. It is non-null while a check is pending,
     * which stops StartTime from arming a second one.
     */
    private Timer timer_send = null;
    private TimerTask task_send;
    /**
     * Message code the timer posts to the handler to evaluate the sendSucceed flags.
     */
    private final int TIME_SEND = 2017;
    /**
     * Per-address count of packets already written. The count doubles as the index of the next
     * packet to send, and the map is replaced at the start of each isCoolLed text send.
     */
    private HashMap<String, Integer> mMapCoolLedIndex;
    /**
     * Makes sendOpenSleep write its switch-on command once per activity instance.
     */
    private boolean mIsSendOpen;
    /**
     * Receives forwarded replies and reports through DeviceStatusCallback whether a device is busy
     * playing, which the event string status_advert signals.
     */
    private ReceiveAdvert receiveAdvert;
    /**
     * Devices whose replies are tracked, each with a sendSucceed flag. It is seeded with the left
     * and right addresses in onCreate and merged with selected group devices from the server.
     */
    private ArrayList<LedSyncDeviceBean> needToastList;//需要轮询的设备表

    //涂鸦界面
    MyListView mSwipeMenuListView;
    private TextView tv_doodling;
    DrawIconAdapter mDrawAdapter;
    /**
     * Saved drawings, loaded from the cache key 1248_DRAW_DATA_KEY in refreshUI and written back
     * by saveData.
     */
    DrawView.DrawListDatas drawListDatas;//集合数据
    /**
     * Packet strings for the selected drawing; the send code only ever writes entry 0.
     */
    List<List<String>> lists;

    /**
     * Reads the targets and flags from the intent before super.onCreate, builds the tracking
     * entries for the paired devices, and asks for Bluetooth if it is off.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_edit_text);
        needToastList = new ArrayList<>();
        mFont1216 = new Font1216(this);
        typeFont = 100;
        SampleName = getIntent().getStringExtra("SampleName");
        String deviceName = getIntent().getStringExtra("deviceName");
        mMapCoolLedIndex = new HashMap<>();
        StringBuilder mac = new StringBuilder();
        // Each address present becomes a pre-selected tracking entry, MacType 0 for left and 1 for
        // right, so its replies count toward the result check before the server list arrives.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("MAC"))) {
            MAC = getIntent().getStringExtra("MAC");
            LedSyncDeviceBean syncDeviceBean = new LedSyncDeviceBean();
            syncDeviceBean.setMac(MAC);
            syncDeviceBean.setMacType(0);
            syncDeviceBean.setSelected(true);
            syncDeviceBean.setName(deviceName);
            syncDeviceBean.setSampleName(SampleName);
            needToastList.add(syncDeviceBean);
            mac.append(MAC);
        }
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("RightMac"))) {
            RightMac = getIntent().getStringExtra("RightMac");
            LedSyncDeviceBean syncDeviceBean = new LedSyncDeviceBean();
            syncDeviceBean.setMac(RightMac);
            syncDeviceBean.setMacType(1);
            syncDeviceBean.setSelected(true);
            syncDeviceBean.setName(deviceName);
            syncDeviceBean.setSampleName(SampleName);
            needToastList.add(syncDeviceBean);
            mac.append(RightMac);
        }
        // With both addresses present the key is left then right joined with no separator; with
        // only one present the key is that address alone.
        TEXT_SAVE_KEY = mac.toString();
        OnlineStat = getIntent().getExtras().getInt("OnlineStat");
        IsOpenRestState = getIntent().getExtras().getInt("IsOpenRestState");
        ShowStepNumber = getIntent().getExtras().getInt("ShowStepNumber");
        mDeviceId = getIntent().getIntExtra("DeviceId", -1);
        // LedType 1 selects the isCoolLed protocol; any other value, including a missing extra,
        // uses the packet-manager protocol.
        isCoolLed = getIntent().getIntExtra("LedType", 0) == 1;
        isCoolLedV2 = getIntent().getBooleanExtra("LedVersionV2", false);
        mLedDeviceBeans = new ArrayList<>();
        mAlreadyLedDeviceBeans = new ArrayList<>();
        super.onCreate(savedInstanceState);
        inDeviceConnect();
        receiveAdvert = new ReceiveAdvert(this, null, null);
    }

    /**
     * Only prompts the user. When the user enables Bluetooth, onActivityResult calls
     * BothReconnect.
     */
    private void inDeviceConnect() {
        if (!FastBleUtils.create().isOpen()) {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            Intent mIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(mIntent, REQUEST_ENABLE_BT);//用返回值操作
        }
    }

    /**
     * Finds the views and builds the effect grid, font picker and drawing list. It then fetches
     * device state and restores the saved text, so the preview is drawn once views and listeners
     * exist.
     */
    @Override
    public void initView() {
        if (mDrawAdapter == null) {
            mDrawAdapter = new DrawIconAdapter(this);
        }
        // Font number 1 matches the default typeFont of 100, which is picker index 0.
        LedPacketManager.getInstance().initManager(this, 1);
        mScrollView = findViewById(R.id.scrollView);
        mSyncLedDeviceRV = findViewById(R.id.syncLedDeviceRV);
        mSyncOtherLEDDevicesItem = findViewById(R.id.syncOtherLEDDevicesItem);
        rl_edit_led = findViewById(R.id.rl_edit_led);
        title_textview = findViewById(R.id.title_textview);
        title_imageview = findViewById(R.id.title_imageview);
        ledView = findViewById(R.id.ledView);
        tv_doodling = findViewById(R.id.tv_doodling);
        rl_text_edit = findViewById(R.id.rl_text_edit);
        rl_doodling_edit = findViewById(R.id.rl_doodling_edit);
        etAdver = findViewById(R.id.etw_text_advert);
        gridViewspecial_effect = findViewById(R.id.gridViewspecial_effect);
        sbLight = findViewById(R.id.sb_text_light);
        sbSpeed = findViewById(R.id.sb_speed);
        btnSend = findViewById(R.id.btn_send);
        rl_typeface = findViewById(R.id.rl_typeface);
        text_light_hint = findViewById(R.id.text_light);
        typeface_tv_describe = findViewById(R.id.typeface_tv_describe);
        edittext_number_led = findViewById(R.id.edittext_number_led);

        edittext_delete_led = findViewById(R.id.edittext_delete_led);

        mSwipeMenuListView = findViewById(R.id.slv_main);
        mSwipeMenuListView.setAdapter(mDrawAdapter);
        
        // On isCoolLed the third effect is snowflake instead of twinkle, two more effects are
        // appended, the grid gets four columns and the font row is hidden.
        if (isCoolLed) {
            title_imageview.setVisibility(View.VISIBLE);
            Special_List = new String[]{getString(R.string.str_left_move),
                    getString(R.string.str_right_move),
                    getString(R.string.str_snowflake),
                    getString(R.string.str_up_move),
                    getString(R.string.str_down_move),
                    getString(R.string.str_static_move)};
        } else {
            title_imageview.setVisibility(View.GONE);
            Special_List = new String[]{getString(R.string.str_left_move),
                    getString(R.string.str_right_move),
                    getString(R.string.str_twinkle),
                    getString(R.string.str_up_move),
                    getString(R.string.str_down_move),
                    getString(R.string.str_static_move)};
        }
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and cannot
        // take the two extra effects.
        List<String> strigs = new ArrayList<>();
        strigs.addAll(Arrays.asList(Special_List));
        // A transparent colour as the selector removes the default press highlight, leaving
        // selection display to the adapter's changeState.
        gridViewspecial_effect.setSelector(new ColorDrawable(0));
        gridViewspecial_effect.setNumColumns(3);
        if (isCoolLed) {
            strigs.add(getString(R.string.picture));
            strigs.add(getString(R.string.laser));
            gridViewspecial_effect.setNumColumns(4);
            rl_typeface.setVisibility(View.GONE);
        }
        mAdapter = new SpecialGridViewAdaper(this, strigs);
        mAdapter.setType(isCoolLed);
        gridViewspecial_effect.setAdapter(mAdapter);

        gridViewspecial_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg) {
                // Maps the grid position to direction and flashing for the text packet and to a
                // mode number for the isCoolLed command. For example, position 1 gives direction
                // 4, flashing 0 and mode 3. Position 5 changes only direction, so mode stays 1,
                // and positions 6 and 7 change only the mode.
                mAdapter.changeState(position);
                int star = 1;
                if (position == 0) {
                    flashing = 0;
                    direction = 3;
                    star = 2;
                } else if (position == 1) {
                    flashing = 0;
                    direction = 4;
                    star = 3;
                } else if (position == 2) {
                    direction = 3;
                    flashing = 1;
                    star = 6;
                } else if (position == 3) {
                    flashing = 0;
                    direction = 6;
                    star = 4;
                } else if (position == 4) {
                    flashing = 0;
                    direction = 7;
                    star = 5;
                } else if (position == 5) {
                    flashing = 0;
                    direction = 8;
                } else if (position == 6) {
                    star = 7;
                } else if (position == 7) {
                    star = 8;
                }
                // On isCoolLed the mode command goes out at once to every connected target. isText
                // false keeps the result timer from starting; other devices pick up the new values
                // on the next send.
                if (isCoolLed) {
                    byte[] buffer = Light1248Utils.fromListStringToByteArray(Light1248Utils.getModeDataString(star));
                    allSendData(buffer, false);
                }
            }
        });

        deviceList.add(getString(R.string.str_song_style));
        deviceList.add(getString(R.string.str_crude_style));
        deviceList.add(getString(R.string.str_black_style));
        selectorPickter = new SelectorPickter(this, deviceList, "", "", "");
        selectorPickter.setPickterTextSize(16);
        selectorPickter.setTextColorPockter(getResources().getColor(R.color.secondary_color_cccccc), getResources().getColor(R.color.black));
        // The callback is registered through a static setter. Each index sets both the preview
        // font code and the packet manager's font number, then redraws the preview.
        SelectorPickter.setSelectCallBack(new SelectorPickter.SelectCallBack() {
            @Override
            public void onResult(String info, int index) {
                if (index == 0) {
                    typeFont = 100;
                    LedPacketManager.getInstance().initManager(EditTextActivity.this, 1);
                } else if (index == 1) {
                    typeFont = 300;
                    LedPacketManager.getInstance().initManager(EditTextActivity.this, 2);
                } else if (index == 2) {
                    typeFont = 200;
                    LedPacketManager.getInstance().initManager(EditTextActivity.this, 3);
                }
                typeface_tv_describe.setText(info);
                showText();
            }
        });
        getLedState();
        initListener();

        //回显上次保存的文字
        String text = SharedPreferencesUtils.getString(this, TEXT_SAVE_KEY, "");
        if (!TextUtils.isEmpty(text)) {
            etAdver.setText(text);
        }
    }

    /**
     * Renders the current text with the selected font into a list of boolean matrices and hands
     * them to the LED preview together with the scroll view.
     */
    private void showText() {
        ArrayList<boolean[][]> listStr = mFont1216.drawString(etAdver.getText().toString(), typeFont);
        ledView.setText(listStr, mScrollView);
    }

    // 添加监听
    private void initListener() {
        btnSend.setOnClickListener(this);
        rl_typeface.setOnClickListener(this);
        title_textview.setOnClickListener(this);
        title_imageview.setOnClickListener(this);
        mSyncOtherLEDDevicesItem.setOnClickListener(this);
        findViewById(R.id.btn_doodling).setOnClickListener(this);
        findViewById(R.id.back_edittext_title).setOnClickListener(this);
        etAdver.addTextChangedListener(new TextChangeListener());
        edittext_delete_led.setOnClickListener(this);
        sbLight.setOnSeekBarChangeListener(this);
        sbSpeed.setOnSeekBarChangeListener(this);
        mDrawAdapter.setMenuClickListener(this);
    }

    /**
     * Only acts on isCoolLed, when the finger lifts. Progress is scaled to 0..255 with integer
     * math, multiplying before dividing: progress 50 of max 100 gives 50*255/100 = 127, sent as a
     * brightness or a speed command depending on the bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isCoolLed) {
            if (seekBar.getId() == R.id.sb_text_light) {
                int result = seekBar.getProgress() * 0xFF / seekBar.getMax();
                byte[] brightData = Light1248Utils.fromListStringToByteArray(Light1248Utils.getBrightDataString(result));
                allSendData(brightData, false);
            } else {
                int result = seekBar.getProgress() * 0xFF / seekBar.getMax();
                byte[] speedData = Light1248Utils.fromListStringToByteArray(Light1248Utils.getSpeedDataString(result));
                allSendData(speedData, false);
            }
        }
    }

    /**
     * Starts the group-list request and sets a vertical layout on the synced-device list; the
     * adapter is attached later by handler message 0.
     */
    @Override
    public void initData() {
        mSelectPositionlist = new ArrayList<>();
        getSingleLedDeviceList();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mSyncLedDeviceRV.setLayoutManager(manager);
    }

    /**
     * Asks the server to drop the device at this position from the group. Only an rType of 0
     * triggers a reload, which rebuilds both device lists and the tracking list.
     */
    @Override
    public void onAlreadySyncItemCancelClick(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        params.put("CurrentDeviceId", mDeviceId + "");
        params.put("DeleteMac", mAlreadyLedDeviceBeans.get(position).getMac());
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/DeleteLedDeviceGroup")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int rType = object.optInt("rType");
                            if (rType == 0)
                                getSingleLedDeviceList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Marks the drawing as selected and converts it into packet strings, so the next send on the
     * drawing tab uses this drawing.
     */
    @Override
    public void onItemClick(int position) {
        mDrawAdapter.setSelectedIndex(position);
        lists = Light1248Utils.getIconDataStrings(Light1248Utils.getDrawListData(mDrawAdapter.getItem(position)));
    }

    /**
     * Writes the first packet of the selected drawing to one address; an empty address writes
     * nothing.
     */
    private void writeDoodling(String selectMac) {
        if (!TextUtils.isEmpty(selectMac)) {
            FastBleUtils.create().getCoolLedInstance().write(selectMac, Light1248Utils.fromListStringToByteArray(lists.get(0)), null);
        }
    }

    /**
     * Shows a confirmation dialog; the drawing is removed only if the user confirms.
     */
    @Override
    public void onItemDeleteClick(int position) {
        deleteData(mDrawAdapter.getItem(position));
    }

    /**
     * Opens the editor on this drawing with its position, the cache key and a 48 by 12 canvas. The
     * edited result is read back from the cache by refreshUI on resume.
     */
    @Override
    public void onItemEditClick(int position) {
        DrawView.DrawListData data = mDrawAdapter.getItem(position);
        DrawActivity.start(this, data.listData, position, "1248_DRAW_DATA_KEY", 48, 12);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_edittext_title) {
            finish();
        } else if (id == R.id.rl_typeface) {//选择字体
            if (selectorPickter.isShowing()) {
                selectorPickter.dismiss();
            } else {
                selectorPickter.showAtLocation(rl_edit_led, Gravity.BOTTOM, 0, 0);
            }
        } else if (id == R.id.btn_send) {
            // A second press within 1500 ms is ignored, which keeps two staggered write loops from
            // overlapping.
            if (FastClickUtils.isFastClick(1500)) {
                return;
            }
            // Clears every success flag so the 5-second check judges only the replies to this
            // send.
            for (int i = 0; i < needToastList.size(); i++) {
                needToastList.get(i).setSendSucceed(false);
            }
            if (isText) {
                sendTextData();
            } else {
                sendDoodlingData();
            }
        } else if (id == R.id.edittext_delete_led) {
            etAdver.setText("");
        } else if (id == R.id.syncOtherLEDDevicesItem) {
            // The dialog is created once but gets fresh data and listeners on every open, so it
            // always reflects the current mLedDeviceBeans.
            if (mSelectSyncADLedDevicesDialog == null) {
                mSelectSyncADLedDevicesDialog = new SelectSyncADLedDevicesDialog();
            }
            mSelectSyncADLedDevicesDialog.setContextAndData(EditTextActivity.this, mLedDeviceBeans);
            if (!mSelectSyncADLedDevicesDialog.isAdded()) {
                mSelectSyncADLedDevicesDialog.show(getFragmentManager(), null);
            }
            mSelectSyncADLedDevicesDialog.setOnItemToggleBtnStateChange(new SelectSyncADLedDevicesDialog.ItemToggleBtnStateChange() {
                @Override
                public void onItemToggleBtnStateChange(int position, boolean isSelect) {
                    // Updates the entry for this position if one exists, otherwise appends one.
                    // For example, with entries for positions 2 and 4, toggling 5 finds no match
                    // and appends when i reaches the last index.
                    if (mSelectPositionlist.size() > 0) {
                        for (int i = 0; i < mSelectPositionlist.size(); i++) {
                            if (mSelectPositionlist.get(i).getPosition() == position) {
                                mSelectPositionlist.get(i).setSelect(isSelect);
                                break;
                            } else {
                                if (i == mSelectPositionlist.size() - 1) {
                                    LedSelectBean bean = new LedSelectBean();
                                    bean.setPosition(position);
                                    bean.setSelect(isSelect);
                                    mSelectPositionlist.add(bean);
                                }
                            }
                        }
                    } else {
                        LedSelectBean bean = new LedSelectBean();
                        bean.setPosition(position);
                        bean.setSelect(isSelect);
                        mSelectPositionlist.add(bean);
                    }
                }
            });

            mSelectSyncADLedDevicesDialog.setonOKClickListener(new SelectSyncADLedDevicesDialog.onOKClick() {
                @Override
                public void okClick() {
                    // Collects the MACs of positions marked selected that still fall inside
                    // mLedDeviceBeans, joined by commas, and sends them to the server as the new
                    // group.
                    StringBuffer stringBuffer = new StringBuffer();
                    int size = mSelectPositionlist.size();
                    for (int i = 0; i < size; i++) {
                        final int j = mSelectPositionlist.get(i).getPosition();
                        if (mSelectPositionlist.get(i).isSelect() && mLedDeviceBeans.size() > j) {
                            String mac = mLedDeviceBeans.get(j).getMac();
                            if (i == mLedDeviceBeans.size() - 1) {
                                stringBuffer.append(mac);
                            } else {
                                stringBuffer.append(mac + ",");
                            }
                        }
                    }
                    setLedGroup(stringBuffer.toString());
                }
            });
        } else if (id == R.id.title_textview) {//文字编辑
            // Shows the text editor and marks text mode, so the send button and replies follow the
            // text path.
            isText = true;
            rl_text_edit.setVisibility(View.VISIBLE);
            rl_doodling_edit.setVisibility(View.GONE);
            text_light_hint.setText(getString(R.string.typeface_brightness));
            title_textview.setChecked(true);
            title_imageview.setChecked(false);
        } else if (id == R.id.title_imageview) {//涂鸦编辑
            // Shows the drawing list and switches send and reply handling to drawing mode.
            isText = false;
            rl_text_edit.setVisibility(View.GONE);
            rl_doodling_edit.setVisibility(View.VISIBLE);
            text_light_hint.setText(getString(R.string.show_light_coolled));
            title_textview.setChecked(false);
            title_imageview.setChecked(true);
        } else if (id == R.id.btn_doodling) {//进入涂鸦界面
            // Opens a blank 48 by 12 drawing; once it is saved, event 2110 selects it.
            DrawActivity.start(this, "1248_DRAW_DATA_KEY", 48, 12);
        }
    }

    /**
     * Checks the text, asks for Bluetooth if needed, builds the payload for the device type and
     * passes it to allSendData. The length and empty checks return before anything is written or
     * the timer starts.
     */
    private void sendTextData() {
        if (etAdver.getText().length() > 20) {
            Toast.makeText(EditTextActivity.this, getString(R.string.no_number), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(etAdver.getText().toString())) {
            Toast.makeText(this, getString(R.string.no_content_send), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!FastBleUtils.create().isOpen()) {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            Intent mIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(mIntent, REQUEST_ENABLE_BT);//用返回值操作
        } else {
            if (!TextUtils.isEmpty(etAdver.getText().toString())) {
                byte[] data = null;
                if (isCoolLed) {
                    // A fresh map resets every address's packet progress, so coolLedStatus runs
                    // the playback query again for the first packet of this text.
                    mMapCoolLedIndex = new HashMap<>();
                    mCoolLedDataList = Light1248Utils.getTextDataStrings(etAdver.getText().toString(), new FontUtils(this));
                    data = Light1248Utils.fromListStringToByteArray(mCoolLedDataList.get(0));
                } else {
                    byte[] direction1 = String.valueOf(direction).getBytes();
                    // Rounds progress divided by 12.5 up to a whole step. Progress 30 gives 2.4,
                    // which becomes 3; progress 25 gives exactly 2; progress 0 gives 0.
                    if (sbLight.getProgress() % 12.5f != 0) {
                        sbLightValue = (int) ((sbLight.getProgress() / 12.5) + 1);
                    } else {
                        sbLightValue = (int) (sbLight.getProgress() / 12.5);
                    }

                    if (sbSpeed.getProgress() % 12.5f != 0) {
                        gundongsdu = (int) ((sbSpeed.getProgress() / 12.5) + 1);
                    } else {
                        gundongsdu = (int) (sbSpeed.getProgress() / 12.5);
                    }

                    // The packet manager receives each number as its ASCII decimal digits, for
                    // example speed 3 as the single byte '3'.
                    byte[] speed = String.valueOf(gundongsdu).getBytes();
                    byte[] deviceid = String.valueOf(sbSignalValue).getBytes();
                    byte[] light = String.valueOf(sbLightValue).getBytes();
                    byte[] flash = String.valueOf(flashing).getBytes();
                    LedPacketManager manager = LedPacketManager.getInstance();
                    data = manager.createPackage(etAdver.getText().toString(), direction1, speed, deviceid, light, flash);
                }

                // A null payload means the packet manager could not build the text, so the user
                // gets a dialog and nothing is written.
                if (data == null) {
                    new TipAlertDialog(EditTextActivity.this).builder()
                            .setTitle(getString(R.string.device_send_fail))
                            .setMsg(getString(R.string.led_send_fail))
                            .setCancelable(true)
                            .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                            .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else {
                    allSendData(data, true);
                }
            }
        }
    }

    /**
     * Sends one payload to every connected target. The parameter isText shadows the field and only
     * controls whether the result timer starts.
     */
    private void allSendData(byte[] data, boolean isText) {
        List<String> macList = getSendMacList();
        // The switch-on command is built once and written ahead of the payload on each device.
        byte[] buffer = Light1248Utils.fromListStringToByteArray(Light1248Utils.getSwitchDataString(true));
        // Each device is handled on the main thread i*300 ms after the call, so three targets run
        // at 0, 300 and 600 ms. Each run writes switch-on, posts event 2095 with the address, then
        // writes the payload.
        for (int i = 0; i < macList.size(); i++) {
            final String selectMac = macList.get(i);
            if (FastBleUtils.create().isConnected(macList.get(i))) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FastBleUtils.create().getCoolLedInstance().write(selectMac, buffer, null);
                        EventBusUtils.post(new ViewEvent<>(2095).setMessage(selectMac).setWhat(0));      //发送免唤醒
                        writeData(selectMac, data);
                    }
                }, i * 300);
            }
        }
        // The timer starts right away, so the 5-second window counts from the call and not from
        // the last delayed write.
        if (isText) {
            if (macList.size() > 0) {
                StartTime();
            }
        }
    }

    /**
     * 发送数据
     *
     * @param macAddress mac地址
     * @param data       数据
     */
    private void writeData(String macAddress, byte[] data) {
        // Normalises the address first; an empty result or null data writes nothing. On isCoolLed
        // V1 it bumps the packet counter before writing, so after the first write the count is 1,
        // which is the next packet index that sendSplitDataSucceed reads.
        String address = FastBleUtils.create().formatMac(macAddress);
        if (TextUtils.isEmpty(address) || data == null) {
            return;
        }
        if (isCoolLed) {
            if (isCoolLedV2) {
                coolLedStatus(address, data);
            } else {
                int index = 0;
                if (mMapCoolLedIndex.containsKey(address)) {
                    index = mMapCoolLedIndex.get(address);
                }
                index++;
                mMapCoolLedIndex.put(address, index);
                FastBleUtils.create().getCoolLedInstance().write(address, data, null);
            }
        } else {
            FastBleUtils.create().getLedInstance().write(address, data, null);
        }
    }

    /**
     * An address already in the map is mid-transfer, so the packet is written directly. Otherwise
     * one playback query runs first: status_advert shows the busy dialog and writes nothing, and
     * any other status counts the packet and writes it.
     */
    private void coolLedStatus(final String address, final byte[] data) {
        if (mMapCoolLedIndex.containsKey(address)) {
            int index = mMapCoolLedIndex.get(address);
            index++;
            mMapCoolLedIndex.put(address, index);
            FastBleUtils.create().getCoolLedInstance().write(address, data, null);
        } else {
            queryCount = 0;
            receiveAdvert.isDeviceAdvertPlay(address, new ReceiveAdvert.DeviceStatusCallback() {
                @Override
                public void onStatus(String statusAddress, String event) {
                    // The callback can report on other devices, so only the one whose normalised
                    // address matches this call acts.
                    if (TextUtils.equals(FastBleUtils.create().formatMac(statusAddress), FastBleUtils.create().formatMac(address))) {
                        if (event.equals("status_advert")) {
                            showLedAdvertDialog(statusAddress);
                        } else {
                            int index = 0;
                            if (mMapCoolLedIndex.containsKey(address)) {
                                index = mMapCoolLedIndex.get(address);
                            }
                            index++;
                            mMapCoolLedIndex.put(address, index);
                            FastBleUtils.create().getCoolLedInstance().write(statusAddress, data, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Needs a selected drawing; otherwise it only shows a toast. The staggered loop has the same
     * timing as allSendData, and the timer starts whenever at least one connected target exists.
     */
    private void sendDoodlingData() {
        if (lists != null && lists.size() > 0) {
            List<String> macList = getSendMacList();
            byte[] buffer = Light1248Utils.fromListStringToByteArray(Light1248Utils.getSwitchDataString(true));
            for (int i = 0; i < macList.size(); i++) {
                final String selectMac = macList.get(i);
                if (FastBleUtils.create().isConnected(macList.get(i))) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FastBleUtils.create().getCoolLedInstance().write(selectMac, buffer, null);
                            EventBusUtils.post(new ViewEvent<>(2095).setMessage(selectMac).setWhat(0));      //发送免唤醒
                            coolLedStatusDoodling(selectMac);
                        }
                    }, i * 300);
                }
            }
            if (macList.size() > 0) {
                StartTime();
            }
        } else {
            Toast.makeText(EditTextActivity.this, getString(R.string.no_doodling_need_add), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 涂鸦模式
     *
     * @param address mac地址
     */
    private void coolLedStatusDoodling(final String address) {
        if (isCoolLedV2) {
            queryCount = 0;
            receiveAdvert.isDeviceAdvertPlay(address, new ReceiveAdvert.DeviceStatusCallback() {
                @Override
                public void onStatus(String statusAddress, String event) {
                    if (TextUtils.equals(FastBleUtils.create().formatMac(statusAddress), FastBleUtils.create().formatMac(address))) {
                        if (event.equals("status_advert")) {
                            showLedAdvertDialog(statusAddress);
                        } else {
                            FastBleUtils.create().getCoolLedInstance().write(statusAddress, Light1248Utils.fromListStringToByteArray(lists.get(0)), null);//默认取索引为0的数据发送
                        }
                    }
                }
            });
        } else {
            FastBleUtils.create().getCoolLedInstance().write(address, Light1248Utils.fromListStringToByteArray(lists.get(0)), null);//默认取索引为0的数据发送
        }
    }

    /**
     * Returns the connected left and right addresses first, then connected group devices marked
     * selected. The order sets each device's delay in the staggered loops.
     */
    private List<String> getSendMacList() {
        List<String> macList = new ArrayList<>();
        if (FastBleUtils.create().isConnected(MAC)) {
            macList.add(MAC);
        }
        if (FastBleUtils.create().isConnected(RightMac)) {
            macList.add(RightMac);
        }
        for (LedSyncDeviceBean deviceBean : mLedDeviceBeans) {
            if (deviceBean.getSelected()) {
                String mac = deviceBean.getMac();
                if (FastBleUtils.create().isConnected(mac)) {
                    macList.add(mac);
                }
            }
        }
        return macList;
    }

    /**
     * Cancels the pending result timer so the generic failure dialog does not also show. It names
     * the device as left or right when its address matches MAC or RightMac, else shows the raw
     * address.
     */
    private void showLedAdvertDialog(String address) {
        clearTime(false);
        StringBuilder builder = new StringBuilder();
        if (TextUtils.equals(FastBleUtils.create().formatMac(address), FastBleUtils.create().formatMac(MAC))) {
            builder.append(getString(R.string.str_zj));
        } else if (TextUtils.equals(FastBleUtils.create().formatMac(address), FastBleUtils.create().formatMac(RightMac))) {
            builder.append(getString(R.string.str_yj));
        } else {
            builder.append(address);
        }
        builder.append(getString(R.string.led_sync_send_fail)).append(",").append(getString(R.string.device_advert_playing));
        new TipAlertDialog(EditTextActivity.this).builder()
                .setTitle(getString(R.string.device_send_fail))
                .setMsg(builder.toString())
                .setCancelable(true)
                .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * 发送开启休息状态
     */
    private void sendOpenSleep() {
        if (isCoolLed) {
            if (!mIsSendOpen) {
                byte[] switchBytes = Light1248Utils.fromListStringToByteArray(Light1248Utils.getSwitchDataString(true));
                mIsSendOpen = true;
                IsOpenRestState = 0;
                FastBleUtils.create().getCoolLedInstance().write(RightMac, switchBytes, null);
                FastBleUtils.create().getCoolLedInstance().write(MAC, switchBytes, null);
                if (!TextUtils.isEmpty(RightMac)) {
                    EventBusUtils.post(new ViewEvent<>(2095).setMessage(RightMac).setWhat(0));      //发送免唤醒
                }
                if (!TextUtils.isEmpty(MAC)) {
                    EventBusUtils.post(new ViewEvent<>(2095).setMessage(MAC).setWhat(0));      //发送免唤醒
                }
            }
        }
    }

    /**
     * Sends the phone number and the left MAC, or the right MAC when left is empty, and updates
     * two mode fields from rData. Network errors are ignored, and a missing rType ends in the
     * caught JSONException.
     */
    private void getLedState() {
        Map<String, String> params = new HashMap<>();
        params.put("Phone", AppSettings.getPrefString(EditTextActivity.this, "PhoneNum", ""));
        if (!TextUtils.isEmpty(MAC)) {
            params.put("Mac", MAC);
        } else if (!TextUtils.isEmpty(RightMac)) {
            params.put("Mac", RightMac);
        }
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "/Bluetooth/GetetLedState")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int rType = jsonObject.getInt("rType");
                            if (rType == 0) {
                                JSONObject rDataObject = jsonObject.getJSONObject("rData");
                                ShowStepNumber = rDataObject.optInt("ShowStepNumber");
                                IsOpenRestState = rDataObject.optInt("IsOpenRestState");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Writes to a connected device; otherwise it goes to the reconnect flow and this payload is
     * not written.
     */
    private void formMacSenDataToDevice(byte[] data, String macAddress) {
        if (FastBleUtils.create().isConnected(macAddress)) {
            writeData(macAddress, data);
        } else {
            ReconnectDevice(macAddress);
        }
    }

    /**
     * Saves the comma-separated MAC list as the group, then rebuilds both device lists from the
     * reply. Both lists are cleared before rType is checked; a non-zero rType also clears the
     * dialog toggles.
     */
    private void setLedGroup(String selectMacs) {
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(EditTextActivity.this, "PhoneNum", ""));
        params.put("CurrentDeviceId", mDeviceId + "");
        params.put("SelectMacs", selectMacs);
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/SetLedDeviceGroup")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject objects = new JSONObject(response);
                            int rType = objects.optInt("rType");
                            JSONObject jsonData = new JSONObject(objects.optString("rData"));
                            mLedDeviceBeans.clear();
                            mAlreadyLedDeviceBeans.clear();
                            if (rType == 0) {
                                JSONArray jsonArray = jsonData.getJSONArray("List");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        LedSyncDeviceBean deviceBean = new LedSyncDeviceBean();
                                        deviceBean.setId((jsonArray.getJSONObject(i)).getInt("Id"));
                                        deviceBean.setMac((jsonArray.getJSONObject(i)).getString("Mac"));
                                        deviceBean.setMacType((jsonArray.getJSONObject(i)).getInt("MacType"));
                                        deviceBean.setName((jsonArray.getJSONObject(i)).getString("Name"));
                                        deviceBean.setSampleName((jsonArray.getJSONObject(i)).getString("SampleName"));
                                        deviceBean.setSelected((jsonArray.getJSONObject(i)).getBoolean("Selected"));
                                        deviceBean.setIsOpenRestState((jsonArray.getJSONObject(i)).getInt("IsOpenRestState"));
                                        mLedDeviceBeans.add(deviceBean);
                                        if (deviceBean.getSelected()) {
                                            mAlreadyLedDeviceBeans.add(deviceBean);
                                        }
                                        // Matches each returned device against the tracking list.
                                        // A match that is no longer selected is removed; if no
                                        // entry matches by the last index, a selected device is
                                        // appended. For example, tracking holds left and right and
                                        // the reply adds a selected third MAC: it is appended at j
                                        // = 1.
                                        for (int j = 0; j < needToastList.size(); j++) {
                                            if (!jsonArray.getJSONObject(i).getString("Mac").equals(needToastList.get(j).getMac())) {
                                                if (j == needToastList.size() - 1) {
                                                    if (jsonArray.getJSONObject(i).getBoolean("Selected")) {
                                                        needToastList.add(deviceBean);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                if (!jsonArray.getJSONObject(i).getBoolean("Selected")) {
                                                    needToastList.remove(j);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // The list is rebuilt on a network callback, so the adapter
                                    // refresh goes through the handler.
                                    Message message = new Message();
                                    message.what = 0;
                                    handler.sendMessage(message);
                                }
                            } else {
                                mSelectPositionlist.clear();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the group for mDeviceId into the two device lists and merges the selected ones into
     * the tracking list through addNeedToastList.
     */
    private void getSingleLedDeviceList() {
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(EditTextActivity.this, "PhoneNum", ""));
        params.put("CurrentDeviceId", mDeviceId + "");
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/GetGroupLedDeviceList")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject objects = new JSONObject(response);
                            int rType = objects.optInt("rType");
                            JSONObject jsonData = new JSONObject(objects.optString("rData"));
                            mLedDeviceBeans.clear();
                            mAlreadyLedDeviceBeans.clear();
                            if (rType == 0) {
                                JSONArray jsonArray = jsonData.getJSONArray("List");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        LedSyncDeviceBean deviceBean = new LedSyncDeviceBean();
                                        deviceBean.setId((jsonArray.getJSONObject(i)).getInt("Id"));
                                        deviceBean.setMac((jsonArray.getJSONObject(i)).getString("Mac"));
                                        deviceBean.setMacType((jsonArray.getJSONObject(i)).getInt("MacType"));
                                        deviceBean.setName((jsonArray.getJSONObject(i)).getString("Name"));
                                        deviceBean.setSampleName((jsonArray.getJSONObject(i)).getString("SampleName"));
                                        deviceBean.setSelected((jsonArray.getJSONObject(i)).getBoolean("Selected"));
                                        deviceBean.setIsOpenRestState((jsonArray.getJSONObject(i)).getInt("IsOpenRestState"));
                                        mLedDeviceBeans.add(deviceBean);
                                        if (deviceBean.getSelected()) {
                                            mAlreadyLedDeviceBeans.add(deviceBean);
                                        }
                                        addNeedToastList(deviceBean);
                                    }
                                    Message message = new Message();
                                    message.what = 0;
                                    handler.sendMessage(message);
                                } else {
                                    handler.sendEmptyMessage(0);
                                    if (TextUtils.isEmpty(MAC) || TextUtils.isEmpty(RightMac)) {
                                        mSyncOtherLEDDevicesItem.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 添加需要接收命令回复的设备表
     */
    private void addNeedToastList(LedSyncDeviceBean deviceBean) {
        int index = -1;
        for (int i = 0; i < needToastList.size(); i++) {
            if (deviceBean.getMac().equals(needToastList.get(i).getMac())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            needToastList.remove(index);
        }
        if (deviceBean.getSelected()) {
            needToastList.add(deviceBean);
        }
    }

    /**
     * 刷新已同步设备列表，发送超时后检查发送结果
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mAlreadySycnLedAdapter != null) {
                        mAlreadySycnLedAdapter.setData(mAlreadyLedDeviceBeans);
                        mAlreadySycnLedAdapter.notifyDataSetChanged();
                    } else {
                        mAlreadySycnLedAdapter = new AlreadySycnLedAdapter(EditTextActivity.this);
                        mAlreadySycnLedAdapter.setOnAlreadySyncItemCancelClickListener(EditTextActivity.this);
                        mAlreadySycnLedAdapter.setData(mAlreadyLedDeviceBeans);
                        mSyncLedDeviceRV.setAdapter(mAlreadySycnLedAdapter);
                    }
                    break;
                case TIME_SEND:
                    if (mLedSendFailDialog == null) {
                        mLedSendFailDialog = new LEDSendFailDialog(EditTextActivity.this);
                        // The dialog is built once; confirming it clears every success flag again.
                        mLedSendFailDialog.setOnOKClickListener(new LEDSendFailDialog.OnOKClickListener() {
                            @Override
                            public void onOkClick() {
                                for (int i = 0; i < needToastList.size(); i++) {
                                    needToastList.get(i).setSendSucceed(false);
                                }
                            }
                        });
                    }
                    mLedSendFailDialog.setData(needToastList);

                    boolean isSucce = true;
                    for (int i = 0; i < needToastList.size(); i++) {
                        if (!needToastList.get(i).getSendSucceed()) {
                            if (!mLedSendFailDialog.isAdded()) {
                                isSucce = false;
                                mLedSendFailDialog.show(getFragmentManager(), null);
                            }
                            break;
                        }
                    }
                    mLedSendFailDialog.setHideContent(isCoolLed);
                    // Clearing the send timer lets the next send arm a new 5-second check.
                    clearTime(false);
                    if (isSucce) {
                        ToastUtil.showToast(EditTextActivity.this, getString(R.string.str_send_success));
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 开启定时器
     */
    private void StartTime() {
        if (timer_send == null) {
            timer_send = new Timer();
            task_send = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = TIME_SEND;
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
            };
            timer_send.schedule(task_send, 5 * 1000);
        }
    }

    /**
     * 重连
     */
    public void Reconnect(String macAddress) {
        if (!FastBleUtils.create().isOpen()) {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            Intent mIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(mIntent, REQUEST_ENABLE_BT);//用返回值操作
            return;
        }
        if (!FastBleUtils.create().isConnected(macAddress)) {
            createDialog(macAddress);
        }
    }

    /**
     * An empty address shows the waiting dialog. For SampleName matching type 11, a toast names
     * the left or right device, or shows nothing if the address matches neither. Any other device
     * gets a generic toast. An existing dialog is dismissed first and reused.
     */
    private void createDialog(final String macAddress) {
        String macName = "";
        if (macAddress.equals(RightMac)) {
            macName = getString(R.string.str_yjsb);
        } else if (macAddress.equals(MAC)) {
            macName = getString(R.string.str_zjsb);
        }
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(EditTextActivity.this);
            mWaitingDialog.setIsClick(true);
            if (TextUtils.isEmpty(macAddress)) {
                mWaitingDialog.setWaitText(getString(R.string.str_connect_led));
                mWaitingDialog.show();
            } else if (SampleName.equals(TypeBean.getType11())) {
                if (!TextUtils.isEmpty(macName)) {
                    Toast.makeText(this, macName + getString(R.string.connect_ing), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.connect_ing), Toast.LENGTH_SHORT).show();
            }
        } else {
            mWaitingDialog.dismiss();
            mWaitingDialog.setIsClick(true);
            if (TextUtils.isEmpty(macAddress)) {
                mWaitingDialog.setWaitText(getString(R.string.str_connect_led));
                mWaitingDialog.show();
            } else if (SampleName.equals(TypeBean.getType11())) {
                if (!TextUtils.isEmpty(macName)) {
                    Toast.makeText(this, macName + getString(R.string.connect_ing), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.connect_ing), Toast.LENGTH_SHORT).show();
            }
        }
        // The search key dismisses the waiting dialog; returning false leaves other keys to
        // default handling.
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

    @Override
    public void processMessage(Message msg) {

    }

    /**
     * Reloads the drawings on every resume, which picks up changes saved by DrawActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUI();
    }

    /**
     * 刷新界面
     */
    private void refreshUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                drawListDatas = (DrawView.DrawListDatas) CacheManager.readObject("1248_DRAW_DATA_KEY");
                if (drawListDatas == null) {
                    drawListDatas = new DrawView.DrawListDatas();
                }
                mDrawAdapter.removeAll();
                mDrawAdapter.addData(drawListDatas.data);
                if (drawListDatas.data.size() > 0) {
                    mDrawAdapter.setSelectedIndex(0);
                    lists = Light1248Utils.getIconDataStrings(Light1248Utils.getDrawListData(drawListDatas.data.get(0)));
                    tv_doodling.setVisibility(View.GONE);
                } else {
                    tv_doodling.setVisibility(View.VISIBLE);
                }
                mDrawAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears both timers, dismisses the waiting dialog, saves the drawings and drops pending
     * handler work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTime(true);
        clearDestroy();
    }

    private void clearDestroy() {
        if (timer_manager != null) {
            timer_manager.cancel();
            timer_manager.purge();
            timer_manager = null;
        }
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        if (timer_send != null) {
            timer_send.cancel();
            timer_send.purge();
            timer_send = null;
        }
        saveData();
        // Passing null removes every pending message and posted Runnable, so staggered writes and
        // a pending TIME_SEND do not run after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 保存数据
     */
    private void saveData() {
        MyApplication.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                CacheManager.writeObject(drawListDatas, "1248_DRAW_DATA_KEY");
            }
        });
    }

    /**
     * 删除数据
     *
     * @param data 对象
     */
    private void deleteData(final DrawView.DrawListData data) {
        new AlertDialog(this).builder()
                .setMsg("确认删除涂鸦吗?")
                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawListDatas.data.remove(data);
                        mDrawAdapter.getDataSet().remove(data);
                        mDrawAdapter.notifyDataSetChanged();
                        saveData();
                        if (drawListDatas.data.size() > 0) {
                            tv_doodling.setVisibility(View.GONE);
                        } else {
                            tv_doodling.setVisibility(View.VISIBLE);
                        }
                    }
                }).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * 重连
     *
     * @param msg 蓝牙mac地址
     */
    private void ReconnectDevice(String msg) {
        Reconnect(msg);
    }

    /**
     * 清除定时器
     *
     * @param isAll 是否所有
     */
    private void clearTime(boolean isAll) {
        if (isAll) {
            if (timer_manager != null) {
                timer_manager.cancel();
                timer_manager.purge();
                timer_manager = null;
            }
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        } else {
            if (timer_send != null) {
                timer_send.cancel();
                timer_send.purge();
                timer_send = null;
            }
        }
    }

    /**
     * 收到蓝牙的返回数据
     *
     * @param mac  蓝牙mac地址
     * @param data 蓝牙数据
     */
    private void handleData(String mac, byte[] data) {
        if (data != null && data.length >= 2) {
            if (data[0] == 4 & data[1] == 53) {
                EventBus.getDefault().post(new ViewEvent<>(1038).setMessage(mac.replaceAll(":", "-")));
            } else if (data[0] == 4 & data[1] == 69) {
                EventBus.getDefault().post(new ViewEvent<>(1018).setMessage(mac.replaceAll(":", "-")));
            }
        }
    }

    /**
     * 处理打开蓝牙请求的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "打开蓝牙成功！");
                BothReconnect();
            } else {
                Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            Log.d(TAG, "打开蓝牙异常！");
        }
    }

    /**
     * 连接左右设备
     */
    private void BothReconnect() {
        if (!TextUtils.isEmpty(MAC)) {
            Reconnect(MAC);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(RightMac)) {
                    Reconnect(RightMac);
                }
            }
        }, 1000);
    }

    /**
     * Sticky, so a matching event posted before registration is still delivered. 1038 and 1018 set
     * the sender's success flag, and 1038 also saves the text. 1017 reconnects the left or right
     * device, 2030 carries reply bytes, and 2110 selects the newest drawing after 700 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onEventMainThread(ViewEvent event) {
        if (event.getEvent() == 1005) {
            clearTime(true);
        } else if (event.getEvent() == 1004) {//蓝牙断开
            clearTime(true);
            Toast.makeText(this, getString(R.string.str_bluetooth_is_close), Toast.LENGTH_SHORT).show();
        } else if (event.getEvent() == 1038) {
            if (needToastList != null && needToastList.size() > 0) {
                String repMac = event.getMessage();
                for (int i = 0; i < needToastList.size(); i++) {
                    if (needToastList.get(i).getMac().equals(repMac)) {
                        needToastList.get(i).setSendSucceed(true);
                    }
                }
            }
            SharedPreferencesUtils.putString(EditTextActivity.this, TEXT_SAVE_KEY, etAdver.getText().toString());
        } else if (event.getEvent() == 1017) {
            // The event address is compared as received, then turned from colons to dashes before
            // reconnecting.
            if (!TextUtils.isEmpty(event.getMessage()) && (event.getMessage().equals(MAC) || event.getMessage().equals(RightMac))) {
                Reconnect(event.getMessage().replaceAll(":", "-"));//单个设备重连
            }
        } else if (event.getEvent() == 1018) {
            if (needToastList != null && needToastList.size() > 0) {
                String repMac = event.getMessage();
                for (int i = 0; i < needToastList.size(); i++) {
                    if (needToastList.get(i).getMac().equals(repMac)) {
                        needToastList.get(i).setSendSucceed(false);
                    }
                }
            }
        } else if (event.getEvent() == 2030) {
            sendSplitDataSucceed(event);
        } else if (event.getEvent() == 2110) {
            mSwipeMenuListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawAdapter.setSelectedIndex(mDrawAdapter.getCount() - 1);
                    lists = Light1248Utils.getIconDataStrings(Light1248Utils.getDrawListData(drawListDatas.data.get(drawListDatas.data.size() - 1)));
                    tv_doodling.setVisibility(View.GONE);
                    mSwipeMenuListView.smoothScrollToPosition(mDrawAdapter.getCount() - 1);
                }
            }, 700);
        }
    }


    /**
     * Handles one Bluetooth reply. On isCoolLed it feeds up to nine replies per query to
     * receiveAdvert. It passes replies from tracked devices to handleData, then reads frames that
     * start with 1 and end with 3 as packet acknowledgements.
     */
    private void sendSplitDataSucceed(ViewEvent event) {
        NotifyDataBean dataBean = (NotifyDataBean) event.getData();
        BleDevice bleDevice = dataBean.getBleDevice();
        if (isCoolLed) {
            if (queryCount < 9) {
                queryCount++;
                receiveAdvert.setBleData(bleDevice.getMac(), dataBean.getData());
            }
        }
        for (int i = 0; i < needToastList.size(); i++) {
            String mac = needToastList.get(i).getMac();
            if (bleDevice.getMac().equals(FastBleUtils.create().formatMac(mac))) {
                handleData(bleDevice.getMac(), dataBean.getData());
            }
        }
        byte[] data = dataBean.getData();
        // The first byte is read without a length check, so this assumes a non-empty reply.
        if (data[0] == 1 && data[data.length - 1] == 3) {
            if (isText) {
                // For text, a 10- or 11-byte frame whose second-to-last byte is 0 means the last
                // packet arrived. With 3 packets: after the first write the count is 1, so the
                // acknowledgement sends packet 1 and writeData raises the count to 2. Then packet
                // 2 goes out and the count becomes 3, and the next acknowledgement finds 3 not
                // below 3 and marks the device done.
                if (data[0] == 1 && data[data.length - 1] == 3 && (data.length == 10 || data.length == 11)) {
                    final String macAddress = bleDevice.getMac();
                    if (data[data.length - 2] == 0) {
                        // An address with no count did not get this text through writeData, so its
                        // acknowledgement is ignored.
                        if (mCoolLedDataList == null || !mMapCoolLedIndex.containsKey(macAddress)) {
                            return;
                        }
                        if (mMapCoolLedIndex.get(macAddress) < mCoolLedDataList.size()) {//表示发送成功，发送下一条
                            byte[] buffer = Light1248Utils.fromListStringToByteArray(mCoolLedDataList.get(mMapCoolLedIndex.get(macAddress)));
                            writeData(macAddress, buffer);
                        } else {//发送完毕
                            if (needToastList != null && needToastList.size() > 0) {
                                for (int j = 0; j < needToastList.size(); j++) {
                                    if (needToastList.get(j).getMac().equals(bleDevice.getMac().replaceAll(":", "-"))) {
                                        needToastList.get(j).setSendSucceed(true);
                                        SharedPreferencesUtils.putString(EditTextActivity.this, TEXT_SAVE_KEY, etAdver.getText().toString());
                                    }
                                }
                            }
                        }
                    } else {//重置发送索引
                        // Any non-zero status resets the count to 0, so the next acknowledgement
                        // resends from packet 0.
                        mMapCoolLedIndex.put(bleDevice.getMac(), 0);
                    }
                }
            } else {
                // In drawing mode any frame framed by 1 and 3 counts as success for that device.
                if (needToastList != null && needToastList.size() > 0) {
                    for (int j = 0; j < needToastList.size(); j++) {
                        if (needToastList.get(j).getMac().equals(bleDevice.getMac().replaceAll(":", "-"))) {
                            needToastList.get(j).setSendSucceed(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * edittext限制输入
     */
    private class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A lone space is cleared and the preview is skipped. The setText call re-enters this
            // method with length 0, which sets the counter to 0/20 and redraws an empty preview.
            if (s.length() == 1 && s.toString().equals(" ")) {
                etAdver.setText("");
                return;
            }
            // Shows the current length against 20, for example 5/20 for five characters.
            if (s.length() > 0) {//20个字
                edittext_number_led.setText(s.length() + "/20");
            } else if (s.length() == 20) {
                Toast.makeText(EditTextActivity.this, getString(R.string.str_max_show_text), Toast.LENGTH_SHORT).show();
                edittext_number_led.setText(s.length() + "/20");
            } else {
                edittext_number_led.setText("0/20");
            }
            s.toString();
            showText();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Left empty because progress is read only when the thumb is released and when text is sent.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
}
