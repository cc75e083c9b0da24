/*
 * Shows today's step totals for a left and right pair of Bluetooth devices and forwards step
 * readings those devices push to a server. The device MAC addresses come from the launching
 * intent. A refresh, run from initView and on pull, fetches the day's totals over HTTP and then
 * writes a single 0x08 byte to each connected side. Notification events carry step and time
 * packets; handleData decodes them and, once both packet types for a side are in, uploads them.
 * Server replies arrive in processMessage keyed by request code: an upload success fetches fresh
 * totals, and a totals reply fills the progress ring and then fetches the history that fills the
 * horizontal list. Every request reuses the shared Config.paraMap, so each request builder clears
 * it first.
 */
package com.selvetor.sz.step.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.CircleProgressBar;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.step.R;
import com.selvetor.sz.step.adapter.HistoryItemAdapter;
import com.selvetor.sz.step.model.HistoryItemModel;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * des: 蓝牙设备, 计步器页面
 */
public class BleDeviceStepActivity extends BaseActivity implements OnRefreshListener {

    private TitleBarView titleView;
    private SwipeToLoadLayout swipeRefreshLayout;

    private HistoryItemAdapter adapterHistory;

    private CircleProgressBar mSprotProgressBar;
    private RecyclerView recyclerViewHistory;
    private ArrayList<HistoryItemModel> historyList;
    private LinearLayout devicesHistory;

    /**
     * tv_jl shows the Mileage string and tv_rl the Calorie string from the totals reply.
     */
    private TextView tv_jl, tv_rl, tvTotalConsumption;
    private AlertDialog alertDialog;
    private WaitingDialog waitingDialog;

    /**
     * MAC addresses in colon form, converted from the dash form in the intent. An empty value
     * makes testBleConnect skip connecting and changeState return at once for that side.
     */
    private String LeftMac = "";
    private String RightMac = "";

    /**
     * Last values from the totals reply. TargetStepNum also scales the history bars and is handed
     * to the settings screen; it stays 0 until the first reply is parsed.
     */
    private int StepNum = 0;//总步数
    private int TargetStepNum = 0;//目标步数
    private String Mileage = "";//里程
    private String Calorie = "";//消耗大卡

    /**
     * Decoded readings per side. Each handled flag records that its packet type has arrived since
     * the last upload check; a side needs both flags set before an upload is considered.
     */
    private int leftStep = 0;
    private int rightStep = 0;
    private int leftStepTime = 0;
    private int rightStepTime = 0;
    private boolean isLeftStepHandle = false;
    private boolean isRightStepHandle = false;
    private boolean isLeftTimeHandle = false;
    private boolean isRightTimeHandle = false;

    private boolean isFirstLeftDisConnected = true;

    /**
     * Request code for the system enable-Bluetooth prompt, matched again in onActivityResult.
     */
    private int REQUEST_ENABLE_BT = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ble_device_step_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen shows the spinner again. It is cleared by a totals reply, by
        // a write result, or by the early exits in testBleConnect and wrieData.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void initView() {
        // Both extras are required: if one is missing, getStringExtra returns null and replaceAll
        // throws. Dashes become colons here, and the request builders turn them back into dashes
        // for the server.
        LeftMac = getIntent().getStringExtra("MAC").replaceAll("-", ":");
        RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");

        waitingDialog = new WaitingDialog(this);
        waitingDialog.setWaitText(getResources().getString(R.string.connect_ing));

        titleView = findViewById(R.id.title_view);
        devicesHistory = findViewById(R.id.device_history_ll);
        tvTotalConsumption = findViewById(R.id.tv_total_consumption);
        recyclerViewHistory = findViewById(R.id.recyclerView_history);
        mSprotProgressBar = findViewById(R.id.sport_progressbar);
        tv_jl = findViewById(R.id.tv_jl);
        tv_rl = findViewById(R.id.tv_rl);
        tv_jl.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_rl.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        swipeRefreshLayout = findViewById(R.id.swipeToLoadLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(true);

        // Runs last because testBleConnect uses swipeRefreshLayout and waitingDialog, which are
        // assigned above.
        testBleConnect();
    }

    @Override
    public void initData() {
        // The activity itself is the listener, so a tap on the ring goes to onClick below and
        // opens the history screen.
        mSprotProgressBar.setOnClickListener(this);
        titleView.setRight_img(R.drawable.dhl_set, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BleDeviceStepActivity.this, BleDeviceStepSetActivity.class);
                intent.putExtra("MAC", LeftMac);
                intent.putExtra("RightMac", RightMac);
                // Passes whatever target the last totals reply stored, which is 0 if none has been
                // parsed yet.
                intent.putExtra("TargetStepNum", TargetStepNum);
                startActivity(intent);
            }
        });

        //历史走动量步数ui
        historyList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewHistory.setLayoutManager(linearLayoutManager);
        // The adapter keeps this same list instance, so the history handler refills it in place
        // and then calls notifyDataSetChanged instead of replacing it.
        adapterHistory = new HistoryItemAdapter(this, historyList);
        recyclerViewHistory.setAdapter(adapterHistory);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sport_progressbar) {
            //历史记录
            Intent intent = new Intent(this, BleDeviceStepHistoryActivity.class);
            intent.putExtra("MAC", LeftMac);
            intent.putExtra("RightMac", RightMac);
            startActivity(intent);
        }
    }

    @Override
    public void processMessage(Message msg) {
        // Each code matches the third argument passed to HttpUtils.httpPost by getStepData,
        // getHistoryStepData and uploadStepData.
        switch (msg.what) {
            case 100262:
                //上传步数结果返回
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // An rType of 0 means success; any other value ends the case silently.
                        if (jsonObject.getInt("rType") == 0) {
                            //上传成功后重新手动获取数据统计
                            getStepData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 100263:
                //当天走动量总统计
                if (msg.obj != null) {
                    try {
                        // The spinner stops before any parsing, so a malformed reply does not
                        // leave it spinning.
                        swipeRefreshLayout.setRefreshing(false);
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("rType") == 0) {
                            // History is requested before this reply's fields are read. When that
                            // history reply is handled, it divides by whatever TargetStepNum holds
                            // at that moment.
                            getHistoryStepData();
                            JSONObject jsonData = new JSONObject(jsonObject.getString("rData"));
                            StepNum = jsonData.getInt("StepNum");//总步数
                            TargetStepNum = jsonData.getInt("TargetStepNum");//目标步数
                            Mileage = jsonData.getString("Mileage");//里程
                            Calorie = jsonData.getString("Calorie");//消耗大卡
                            mSprotProgressBar.setMax(TargetStepNum);
                            mSprotProgressBar.setProgress(StepNum);
                            tv_jl.setText(Mileage);
                            tv_rl.setText(Calorie);
                            // Integer percentage: with 5000 steps and a target of 10000,
                            // 5000*100/10000 gives "50%". A target of 0 throws
                            // ArithmeticException, which the outer catch logs, and the summary
                            // text is left unchanged.
                            String step = StepNum * 100 / TargetStepNum + "%";
                            double calorie;
                            try {
                                calorie = Double.parseDouble(Calorie);
                            } catch (RuntimeException e) {
                                //卡路里无法解析时显示0
                                tvTotalConsumption.setText(String.format(getResources().getString(R.string.str_total_consumption), step, Integer.valueOf(0)));
                                // The rethrow skips the normal formatting below, and the outer
                                // catch logs it, so the text stays on the zero-calorie version.
                                throw e;
                            }
                            // The calorie value is divided by 200 and truncated: a Calorie of
                            // "450" gives 450/200 = 2.25, shown as 2.
                            String heat = String.format(getResources().getString(R.string.str_total_consumption), step, Integer.valueOf((int) (calorie / 200)));
                            tvTotalConsumption.setText(heat);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 100264:
                //历史步数
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("rType") == 0) {
                            JSONObject jsonData = new JSONObject(jsonObject.getString("rData"));
                            // If "List" is absent, optJSONArray returns null and the length call
                            // below throws. The catch absorbs this and the list keeps its old
                            // entries.
                            JSONArray jsonarray = jsonData.optJSONArray("List");
                            //数组可能为空
                            if (jsonarray.length() > 0) {
                                // The list is cleared only when the reply has entries, so an empty
                                // List still redraws the previous items.
                                historyList.clear();
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONArray jsonarray1 = jsonarray.getJSONObject(i).optJSONArray("History");
                                    if (jsonarray1 != null && jsonarray1.length() > 0) {
                                        for (int j = 0; j < jsonarray1.length(); j++) {
                                            HistoryItemModel items = new HistoryItemModel();
                                            items.setStepTime(jsonarray1.getJSONObject(j).getString("StepTimeStr"));
                                            // The bar fraction is the entry's Mileage divided by
                                            // the target: 5000.0 with a target of 10000 gives 0.5.
                                            // This is double division, so a target of 0 yields
                                            // Infinity or NaN rather than throwing.
                                            items.setStepPercentage(jsonarray1.getJSONObject(j).getDouble("Mileage") / TargetStepNum);
                                            historyList.add(items);
                                        }
                                    }
                                }
                                if (historyList != null) {
                                    adapterHistory.notifyDataSetChanged();
                                }
                            } else {
                                adapterHistory.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    // 发送命令
    private void wrieData(final String mac, byte[] bytes) {
        // The check looks at both sides, whatever mac is passed: the write goes ahead as long as
        // either device resolves, and the spinner stops only when neither does.
        if (FastBleUtils.create().getBleDeviceByMac(FastBleUtils.create().getSneakersInstance().formatMac(LeftMac)) == null && FastBleUtils.create().
                getBleDeviceByMac(FastBleUtils.create().getSneakersInstance().formatMac(RightMac)) == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // Both outcomes just stop the spinner; a failed write is not retried.
        FastBleUtils.create().getSensorInstance().write(mac, bytes, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onWriteFailure() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void handleData(String mac, byte[] data) {
        if (data != null) {
            // The first byte picks the packet type: 0x07 carries a step count, 0x09 a duration.
            // Both use the same five-digit layout.
            if (0x07 == data[0]) {
                //步数
                if (data.length > 1) {
                    // mac is compared with the raw field value; onEventReceive passes the field
                    // itself, so this equals check matches.
                    if (mac.equals(LeftMac)) {
                        // Bytes 1 to 5 are read as decimal digits, most significant first, and
                        // each byte is capped at 10. For example 0,1,2,3,4 gives 1234, and a byte
                        // of 12 in the last place counts as 10. Negative signed bytes pass the cap
                        // unchanged.
                        leftStep = (data[1] >= (byte) 10 ? (byte) 10 : data[1]) * 10000 + (data[2] >= (byte) 10 ? (byte) 10 : data[2]) * 1000 + (data[3] >= (byte) 10 ? (byte) 10 : data[3]) * 100 + (data[4] >= (byte) 10 ? (byte) 10 : data[4]) * 10 + (data[5] >= (byte) 10 ? (byte) 10 : data[5]);
                        isLeftStepHandle = true;
                    } else if (mac.equals(RightMac)) {
                        rightStep = (data[1] >= (byte) 10 ? (byte) 10 : data[1]) * 10000 + (data[2] >= (byte) 10 ? (byte) 10 : data[2]) * 1000 + (data[3] >= (byte) 10 ? (byte) 10 : data[3]) * 100 + (data[4] >= (byte) 10 ? (byte) 10 : data[4]) * 10 + (data[5] >= (byte) 10 ? (byte) 10 : data[5]);
                        isRightStepHandle = true;
                    }
                }
            } else if (0x09 == data[0]) {
                //时间
                if (data.length > 1) {
                    if (mac.equals(LeftMac)) {
                        leftStepTime = (data[1] >= (byte) 10 ? (byte) 10 : data[1]) * 10000 + (data[2] >= (byte) 10 ? (byte) 10 : data[2]) * 1000 + (data[3] >= (byte) 10 ? (byte) 10 : data[3]) * 100 + (data[4] >= (byte) 10 ? (byte) 10 : data[4]) * 10 + (data[5] >= (byte) 10 ? (byte) 10 : data[5]);
                        isLeftTimeHandle = true;
                    } else if (mac.equals(RightMac)) {
                        rightStepTime = (data[1] >= (byte) 10 ? (byte) 10 : data[1]) * 10000 + (data[2] >= (byte) 10 ? (byte) 10 : data[2]) * 1000 + (data[3] >= (byte) 10 ? (byte) 10 : data[3]) * 100 + (data[4] >= (byte) 10 ? (byte) 10 : data[4]) * 10 + (data[5] >= (byte) 10 ? (byte) 10 : data[5]);
                        isRightTimeHandle = true;
                    }
                }
            }
            // A side is considered only after both its packets have arrived and its step count is
            // positive. With a count of 0 the flags stay set until a later packet changes it.
            if (isLeftStepHandle && isLeftTimeHandle && leftStep > 0) {
                // A zero duration is raised to 1 before upload.
                if (leftStepTime == 0)
                    leftStepTime = 1;

                try {
                    String time = SharedPreferencesUtils.getString(LeftMac, "");
                    String currentTime = TimeUtils.dateToStamp();
                    // Uploads only when the stamp stored under this MAC equals
                    // TimeUtils.dateToStamp(). Otherwise the new stamp is stored and nothing is
                    // sent, so the first complete pair after the stamp changes only records it.
                    if (time.equals(currentTime)) {
                        uploadStepData(leftStep, 0, leftStepTime);
                    } else {
                        SharedPreferencesUtils.putString(LeftMac, currentTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Clearing both flags means the next upload for this side needs a fresh step
                // packet and a fresh time packet.
                isLeftStepHandle = false;
                isLeftTimeHandle = false;
            }
            // Same gate for the right side, uploaded with stepType 1.
            if (isRightStepHandle && isRightTimeHandle && rightStep > 0) {
                if (rightStepTime == 0)
                    rightStepTime = 1;

                try {
                    String time = SharedPreferencesUtils.getString(RightMac, "");
                    String currentTime = TimeUtils.dateToStamp();
                    if (time.equals(currentTime)) {
                        uploadStepData(rightStep, 1, rightStepTime);
                    } else {
                        SharedPreferencesUtils.putString(RightMac, currentTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                isRightStepHandle = false;
                isRightTimeHandle = false;
            }
        }
    }

    // 读取数据
    private void testBleConnect() {
        //获取服务器统计数据
        getStepData();
        // Totals are requested before the Bluetooth check, so server data loads even while
        // Bluetooth is off.
        if (FastBleUtils.create().isOpen()) {
            //当前蓝牙设备，是否连接成功
            if (TextUtils.isEmpty(LeftMac) || FastBleUtils.create().isConnected(LeftMac)) {
                changeState(LeftMac, 1);
            } else {
                //设备连接中
                connectBle();
            }
            if (TextUtils.isEmpty(RightMac) || FastBleUtils.create().isConnected(RightMac)) {
                changeState(RightMac, 1);
            } else {
                //设备连接中
                connectBle();
            }
        } else {
            //蓝牙未开启
            swipeRefreshLayout.setRefreshing(false);
            // Confirming the dialog opens the system prompt to enable Bluetooth; cancelling only
            // closes the dialog.
            alertDialog = new AlertDialog(BleDeviceStepActivity.this).builder().setMsg(getString(R.string.str_bluetooth_is_close)).
                    setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BluetoothAdapter.getDefaultAdapter();
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // The user's answer comes back in onActivityResult under
                            // REQUEST_ENABLE_BT.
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

    // 等待设备连接
    private void connectBle() {
        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
    }

    /**
     * state 1 means connected and sends the 0x08 command to that side; state 2 means disconnected.
     */
    private void changeState(String mac, int state) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (state == 1) {
            //监听显示
            if (mac.equals(LeftMac)) {
                // A single byte 0x08 is written to the matching side.
                byte[] stepByte = {(byte) 0x08};
                wrieData(LeftMac, stepByte);
            } else if (mac.equals(RightMac)) {
                byte[] stepByte = {(byte) 0x08};
                wrieData(RightMac, stepByte);
            }
        } else if (state == 2) {
            //设备断开连接
            waitingDialog.showDialog(false);
        }

        // Runs for every non-empty mac, whatever the state, so any connect or disconnect event on
        // either side hides and dismisses the waiting dialog.
        waitingDialog.showDialog(false);
        waitingDialog.dismiss();
    }

    // 重新打开蓝牙提示
    public void Reconnect(String mac) {
        // Used after the enable prompt returns. If Bluetooth is still off, the prompt is offered
        // again; otherwise the waiting dialog is shown for a side that is not connected yet.
        if (!FastBleUtils.create().isOpen()) {
            alertDialog = new AlertDialog(BleDeviceStepActivity.this).builder().setMsg(getString(R.string.str_bluetooth_is_close)).
                    setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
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
        } else {
            if (!FastBleUtils.create().isConnected(mac)) {
                connectBle();
                if (waitingDialog != null) {
                    waitingDialog.showDialog(true);
                }
            }
        }
    }

    /**
     * 获取历史统计
     */
    private void getHistoryStepData() {
        // The map is shared, so it is cleared first to keep keys from an earlier request, such as
        // Day, out of this one.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BleDeviceStepActivity.this, "PhoneNum", ""));
        // The server takes MACs in dash form, the reverse of the conversion in initView.
        Config.paraMap.put("LeftMac", LeftMac.replaceAll(":", "-"));
        Config.paraMap.put("RightMac", RightMac.replaceAll(":", "-"));
        Config.paraMap.put("Token", "");

        // The reply comes back to processMessage as code 100264.
        HttpUtils.httpPost("Bluetooth/GetHistoryStepData", Config.paraMap, 100264);
    }

    /**
     * 获取统计
     */
    private void getStepData() {
        Config.paraMap.clear();
        // Today's date comes from TimeUtils.getDate3 and is sent with the time zone, so the server
        // can total the right day.
        Config.paraMap.put("Day", TimeUtils.getDate3());
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BleDeviceStepActivity.this, "PhoneNum", ""));
        Config.paraMap.put("LeftMac", LeftMac.replaceAll(":", "-"));
        Config.paraMap.put("RightMac", RightMac.replaceAll(":", "-"));
        Config.paraMap.put("Token", "");
        Config.paraMap.put("AppTimeZoneV2", TimeUtils.getTimeZone());

        // The reply comes back as code 100263, which also triggers the history request.
        HttpUtils.httpPost("Bluetooth/GetStepData", Config.paraMap, 100263);
    }

    /**
     * 上传步数
     *
     * @param stepCount  步数
     * @param stepType   0 左 1 右
     * @param timeLength 时长
     */
    private void uploadStepData(int stepCount, int stepType, int timeLength) {
        // Shares Config.paraMap with the other builders, so it is cleared before filling.
        Config.paraMap.clear();
        Config.paraMap.put("StepCount", stepCount + "");//步数
        Config.paraMap.put("StepType", stepType + "");//0 左 1 右
        Config.paraMap.put("TimeLength", timeLength + "");
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BleDeviceStepActivity.this, "PhoneNum", ""));
        Config.paraMap.put("LeftMac", LeftMac.replaceAll(":", "-"));
        Config.paraMap.put("RightMac", RightMac.replaceAll(":", "-"));
        Config.paraMap.put("Token", "");

        // A successful reply (100262) triggers getStepData, so the ring reflects the new upload.
        HttpUtils.httpPost("Bluetooth/UploadStepData", Config.paraMap, 100262);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code also shows the need-Bluetooth toast.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                // Both sides are rechecked now that Bluetooth is on.
                Reconnect(LeftMac);
                Reconnect(RightMac);
            } else {
                Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        if (event.getEvent() == 2030) {
            //蓝牙通知数据
            NotifyDataBean notifyDataBean = (NotifyDataBean) event.getData();
            BleDevice bleDevice = notifyDataBean.getBleDevice();
            // The device MAC is compared against the formatMac form, while handleData gets the
            // unformatted field.
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                handleData(LeftMac, notifyDataBean.getData());
            }
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                handleData(RightMac, notifyDataBean.getData());
            }
        } else if (event.getEvent() == 2031) {
            //设备连接成功
            BleDevice bleDevice = (BleDevice) event.getData();
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                changeState(LeftMac, 1);
            }
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                changeState(RightMac, 1);
            }
        } else if (event.getEvent() == 2027) {
            //设备断开连接
            BleDevice bleDevice = (BleDevice) event.getData();
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                changeState(LeftMac, 2);
            }
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                changeState(RightMac, 2);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull reruns the whole sequence: a fresh totals fetch, plus the 0x08 command again to
        // each connected side.
        testBleConnect();
    }
}
