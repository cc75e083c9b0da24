/*
 * Displays the live state of a paired left and right shoe over BLE, along with a day's weight
 * graph and a list of abnormal-event messages fetched from the server. initView reads both MACs
 * from the intent, sets up the views and checks the Bluetooth link. initData requests the graph
 * data. After that, onEventReceive drives everything: online and offline events go to changeState,
 * and notify packets go to handleData, which shows each weight reading and uploads it. When
 * Bluetooth is off, a dialog asks the user to enable it, and a successful result in
 * onActivityResult calls Reconnect for both feet.
 */
package com.selvetor.sz.monitorshoes.view;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.DataEntity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.CurersView;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.monitorshoes.R;
import com.selvetor.sz.monitorshoes.adapter.ShoesAbnormalAdapter;
import com.selvetor.sz.monitorshoes.model.MessageModel;
import com.selvetor.sz.monitorshoes.model.UnusualMessageModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscription;

public class MonitorShoesActivity extends BaseActivity {

    private final String TAG = "MonitorShoesActivity";

    /**
     * X-axis labels for curersView: five marks covering a whole day in six-hour steps.
     */
    private final String[] BAR_CHART_BOOTOM_STR = {"00:00",
            "06:00", "12:00", "18:00", "24:00"};

    private CurersView curersView;

    private TextView tv_left_temperature;
    private TextView tv_left_state;
    private TextView tv_right_temperature;
    private TextView tv_right_state;
    private TextView tv_right_connect_state;
    private TextView tv_left_connect_state;

    private ImageView leftBindView;
    private ImageView rightBindView;

    private AlertDialog alertDialog;

    /**
     * An empty string means that foot has no bound shoe. Every UI branch and changeState checks
     * for this. The value is kept in colon form, so "AA-BB-CC-DD-EE-FF" from the intent becomes
     * "AA:BB:CC:DD:EE:FF".
     */
    private String LeftMac = "";
    private String RightMac = "";
    private WaitingDialog waitingDialog;//加载框

    private Subscription rightSubscription;
    private Subscription leftSubscription;
    /**
     * Cleared together with the matching subscription in cancelLeft and cancelRight.
     */
    private boolean isLeft;
    private boolean isRight;

    private TitleBarView tv_title;

    /**
     * These chart lists are reused across refreshes. getWeightGraph clears one only when the
     * server returns a non-empty array for that foot, so an empty response keeps the previous
     * points.
     */
    private List<DataEntity> leftEntityList = new ArrayList<>();
    private List<DataEntity> rightEntityList = new ArrayList<>();

    private RecyclerView rl_recyclerView;
    private ShoesAbnormalAdapter shoesAbnormalAdapter;
    private RecyclerView.LayoutManager mLayoutManager;


    /**
     * Makes the connected toast show only once per activity instance, even when both shoes come
     * online.
     */
    private boolean isFirst = true;

    /**
     * Shared with ShoesAbnormalAdapter. getWeightGraph refills it, and the handler then attaches a
     * fresh adapter.
     */
    private List<UnusualMessageModel> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the findViewById calls made by the initView
        // and initData hooks can find their views.
        setContentView(R.layout.monitorshoes_activity);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        // Intent MACs use dashes and are converted to the colon form that FastBleUtils is queried
        // with. Uploads convert them back to dashes.
        LeftMac = getIntent().getStringExtra("MAC").replaceAll("-", ":");
        RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");

        waitingDialog = new WaitingDialog(this);
        waitingDialog.setWaitText(getResources().getString(R.string.connect_ing));

        tv_left_temperature = (TextView) findViewById(R.id.tv_left_temperature);
        tv_left_state = (TextView) findViewById(R.id.tv_left_state);
        tv_right_temperature = (TextView) findViewById(R.id.tv_right_temperature);
        tv_right_state = (TextView) findViewById(R.id.tv_right_state);
        tv_right_connect_state = (TextView) findViewById(R.id.tv_right_connect_state);
        tv_left_connect_state = (TextView) findViewById(R.id.tv_left_connect_state);
        curersView = (CurersView) findViewById(R.id.curers_View);

        tv_title = (TitleBarView) findViewById(R.id.tv_title);

        rl_recyclerView = (RecyclerView) findViewById(R.id.rl_recyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        rl_recyclerView.setLayoutManager(mLayoutManager);

        if (curersView != null) {

            curersView.setmDateList(BAR_CHART_BOOTOM_STR);
            curersView.setY_max(100);
            curersView.setY_Space(20);
        }

        leftBindView = (ImageView) findViewById(R.id.lef_not_bind);
        rightBindView = (ImageView) findViewById(R.id.right_not_bind);

        // An unbound foot shows "- -", an empty state and the not-bound image with the offline
        // background. A bound foot keeps the layout defaults until changeState runs.
        if (LeftMac == null || TextUtils.isEmpty(LeftMac)) {
            tv_left_connect_state.setText("- -");
            tv_left_connect_state.setTextColor(getResources().getColor(R.color.white));
            tv_left_state.setText("");
            leftBindView.setImageResource(R.drawable.lef_not_bind);
            tv_left_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_offline_bg));
        }
        if (RightMac == null || TextUtils.isEmpty(RightMac)) {
            tv_right_connect_state.setText("- -");
            tv_right_connect_state.setTextColor(getResources().getColor(R.color.white));
            tv_right_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_offline_bg));
            tv_right_state.setText("");
            rightBindView.setImageResource(R.drawable.right_not_bind);
        }

        // A connected shoe starts with a blank reading that the next weight packet fills in. A
        // disconnected one shows "- -".
        if (FastBleUtils.create().isConnected(LeftMac)) {
            tv_left_temperature.setText("");
        } else {
            tv_left_temperature.setText("- -");
        }

        if (FastBleUtils.create().isConnected(RightMac)) {
            tv_right_temperature.setText("");
        } else {
            tv_right_temperature.setText("- -");
        }

        testBleConnect();
    }


    @Override
    public void initData() {
        getWeightGraph();
        tv_title.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View v) {
                goBack();
            }
        });
    }


    /**
     * Request code for the enable-Bluetooth prompt. onActivityResult matches on it to decide
     * whether to reconnect.
     */
    private int REQUEST_ENABLE_BT = 1002;

    /**
     * Each foot is handled on its own when the adapter is on. If the foot is bound and connected,
     * it is marked online. If it is bound but not connected, the waiting dialog is shown. If it is
     * unbound, changeState returns at once because the MAC is empty. When the adapter is off,
     * neither foot is checked and the user is prompted instead.
     */
    private void testBleConnect() {

        if (FastBleUtils.create().isOpen()) {
            if (!TextUtils.isEmpty(LeftMac)) {
                if (FastBleUtils.create().isConnected(LeftMac)){
                    changeState(LeftMac,1);
                }else{
                    connectBle();
                }
            }else{
                changeState(LeftMac,1);
            }
            if (!TextUtils.isEmpty(RightMac)){
                if (FastBleUtils.create().isConnected(RightMac)){
                    changeState(RightMac,1);
                }else{
                    connectBle();
                }
            }else{
                changeState(RightMac,1);
            }
        } else {
            alertDialog = new AlertDialog(this).builder().setMsg(getString(R.string.str_bluetooth_is_close)).
                    setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The user's answer to this system prompt comes back in
                            // onActivityResult with request code 1002.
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

    /**
     * Only shows the waiting dialog. That dialog is dismissed by changeState, which runs when an
     * online or offline event for a bound MAC arrives.
     */
    private void connectBle() {
        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
    }


    /**
     * State 1 marks a foot online and state 2 marks it offline. Any other value changes no views.
     * Going online also writes the two-byte command 0x01 0x01 to that shoe and may show the
     * one-time toast. Going offline writes nothing.
     */
    private void changeState(String mac, int state) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (state == 1) {
            if (mac.equals(LeftMac)) {
                tv_left_connect_state.setText(getResources().getString(R.string.OnLine_state));
                wrieData(LeftMac, new byte[]{(byte) 0x01, (byte) 0x01});
                showConnectSucessed();
                leftBindView.setImageResource(R.drawable.xz_r);
                tv_left_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_state_bg));
            } else if (mac.equals(RightMac)) {
                tv_right_connect_state.setText(getResources().getString(R.string.OnLine_state));
                wrieData(RightMac, new byte[]{(byte) 0x01, (byte) 0x01});
                showConnectSucessed();
                rightBindView.setImageResource(R.drawable.xz_l);
                tv_right_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_state_bg));
            }

        } else if (state == 2) {
            if (mac.equals(LeftMac)) {
                tv_left_connect_state.setText(getResources().getString(R.string.OffLine_state));
                leftBindView.setImageResource(R.drawable.lef_not_bind);
                tv_left_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_offline_bg));
            } else if (mac.equals(RightMac)) {
                tv_right_connect_state.setText(getResources().getString(R.string.OffLine_state));
                rightBindView.setImageResource(R.drawable.right_not_bind);
                tv_right_connect_state.setBackground(getResources().getDrawable(R.drawable.thermostat_shoes_offline_bg));
            }
        }
        // This runs for every non-empty MAC, including one that matches neither foot, so any state
        // event for a bound device closes the connecting dialog.
        waitingDialog.dismiss();
    }

    /**
     * The packet type is bytes[0]. A weight packet needs at least two bytes and carries the value
     * in bytes[1] as a signed Java byte, so 0x3C gives 60 and 0xA0 gives -96. Packets for a MAC
     * that matches neither foot are dropped.
     */
    @SuppressLint("CheckResult")
    private void handleData(String mac, byte[] bytes) {
        if(bytes != null){
            if ((byte)0x79 == bytes[0]) {//体温及握力


            }else if ((byte)0x02 == bytes[0]) {//体重
                if (bytes.length>1){
                    if(mac.equals(LeftMac)){
                        // Cancels any pending subscription for this foot before the reading is
                        // uploaded and shown.
                        cancelLeft();
                        uploadWeight(1,Double.valueOf(bytes[1]));
                        setMonitorData(0x01,bytes[1]);
                    } else if(mac.equals(RightMac)){
                        cancelRight();
                        uploadWeight(2,Double.valueOf(bytes[1]));
                        setMonitorData(0x02,bytes[1]);
                    }
                }
            }else if ((byte)0x01 == bytes[0]) {//电量
                // Java bytes are signed, so a raw 0x96 reads as -106 and is clamped to 0. A raw
                // 0x78 reads as 120 and is clamped to 100, which keeps the level within 0–100. The
                // value is only logged.
                int battery = bytes[1];
                if (battery < 0) {
                    battery = 0;
                } else if (battery > 100) {
                    battery = 100;
                }
                if (mac.equals(LeftMac)) {
                    Logger.d(TAG, mac + "" + battery);
                } else if (mac.equals(RightMac)) {
                    Logger.d(TAG, mac + "" + battery);
                }

            }
        }
    }

    /**
     * Does nothing when no subscription is held. Because the field is cleared, a second call is
     * also harmless.
     */
    private void cancelRight(){
        if(rightSubscription != null){
            rightSubscription.cancel();
            rightSubscription = null;
            isRight = false;
        }
    }

    private void cancelLeft(){
        if (leftSubscription != null){
            leftSubscription.cancel();
            leftSubscription = null;
            isLeft = false;
        }
    }

    /**
     * Type 0x01 writes to the left views and 0x02 to the right. The raw number is shown as-is,
     * with the fixed normal-state string.
     */
    private void setMonitorData(int type,int data){
        if(0x01 == type){
            tv_left_temperature.setText(data + "");
            tv_left_state.setText(getString(R.string.str_zc));
        }else if(0x02 == type){
            tv_right_temperature.setText(data + "");
            tv_right_state.setText(getString(R.string.str_zc));
        }

    }

    /**
     * Goes through the shared sensor instance with a null callback, so this class never sees the
     * outcome of the write.
     */
    private void wrieData(String mac, byte[] data) {
        FastBleUtils.create().getSensorInstance().write(mac, data,null);
    }


    private void showConnectSucessed() {
        if (isFirst) {
            isFirst = false;
            Toast.makeText(this, getString(R.string.str_sbljsb), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Takes a MAC in either dash or colon form and normalizes it to colons before the connection
     * check. With Bluetooth off, it shows the same enable prompt as testBleConnect and stops
     * there. Otherwise, a shoe that is not connected only gets the waiting dialog.
     */
    public void Reconnect(String mConnectMac) {
        if (!FastBleUtils.create().isOpen()) {
            alertDialog = new AlertDialog(this).builder().setMsg(getString(R.string.str_bluetooth_is_close)).
                    setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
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
            return;
        }
        if (!FastBleUtils.create().isConnected(mConnectMac.replaceAll("-", ":"))) {
            connectBle();
            if (waitingDialog != null) {
                waitingDialog.showDialog(true);
            }
        }
    }

    /**
     * Sends an empty payload to both MACs before closing the screen. Both the title-bar back
     * button and the hardware back key come through here.
     */
    private void goBack() {
        wrieData(LeftMac,new byte[]{});
        wrieData(RightMac,new byte[]{});
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key still reaches super.onKeyDown after goBack has called finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param footType 1左脚2右脚
     * @param weight   体重值
     */
    private void uploadWeight(int footType, Double weight) {
        Log.i("", "" + footType + " ;weight=" + weight);
        Map<String, String> map = new HashMap<String, String>();

        map.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        map.put("AddDate", "" + TimeUtils.getDate2());
        if (1 == footType) {
            map.put("Value", weight + "");
            map.put("RValue", "0");
        } else if (2 == footType) {
            map.put("Value", "0");
            map.put("RValue", weight + "");
        }
        map.put("LeftMac", LeftMac.replaceAll(":", "-"));
        map.put("RightMac", RightMac.replaceAll(":", "-"));
        // The Accept-Language header comes from Config.language.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().addHeader("Accept-Language", Config.language);
        postFormBuilder.url(Config.URL + "Shoes/UploadWeight").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures show a long toast. The parsed rType and rMessage of a
                // successful reply are not acted on.
                Toast.makeText(MonitorShoesActivity.this, getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    int rType = new JSONObject(response).optInt("rType");
                    String rMessage = new JSONObject(response).optString("rMessage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Requests the day's graph for both MACs plus the phone number stored in preferences. The
     * reply's rData is a JSON string holding Left and Right point arrays and an UnusualMessage
     * array of days, each with its own nested UnusualMessage list.
     */
    private void getWeightGraph() {
        Map<String, String> map = new HashMap<String, String>();

        map.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        map.put("LeftMac", LeftMac.replaceAll(":", "-"));
        map.put("RightMac", RightMac.replaceAll(":", "-"));
        map.put("Date", TimeUtils.getDate3());
        HttpUtils.post(Config.URL + "Shoes/GetWeightGraph", map, new IHttpUtilsCallBack() {

            @Override
            public void onFailure(int code, String msg, String error) {
                ToastUtil.showToast(MonitorShoesActivity.this, getString(R.string.str_netil_fail));
            }

            @Override
            public void onSuccess(String response) throws Exception {
                try {
                    JSONObject object = new JSONObject(response);
                    int rType = object.getInt("rType");
                    String rMessage = object.getString("rMessage");
                    Log.i("", "data=" + response);
                    // rType 0 is the success code. Any other value leaves the chart and the list
                    // untouched.
                    if (rType == 0) {
                        JSONObject jsonObject = new JSONObject(object.getString("rData"));
                        JSONArray left_array = jsonObject.optJSONArray("Left");
                        JSONArray right_array = jsonObject.optJSONArray("Right");
                        JSONArray messageArray = jsonObject.optJSONArray("UnusualMessage");
                        if (left_array.length() > 0) {
                            leftEntityList.clear();
                            for (int i = 0; i < left_array.length(); i++) {
                                DataEntity dataEntity = new DataEntity();
                                // Each point's DateStr goes through TimeUtils.getTime for the x
                                // position. Left values are stored with setFloat and right values
                                // with setmRFloat.
                                dataEntity.setTime(TimeUtils.getTime(left_array.getJSONObject(i).getString("DateStr")));
                                dataEntity.setFloat((float)left_array.getJSONObject(i).getDouble("Value"));
                                leftEntityList.add(dataEntity);
                            }
                            if (leftEntityList != null && leftEntityList.size() > 0) {
                                curersView.setEntityList(leftEntityList);
                            }
                        }
                        if (right_array.length() > 0) {
                            rightEntityList.clear();
                            for (int i = 0; i < right_array.length(); i++) {
                                DataEntity dataEntity = new DataEntity();
                                dataEntity.setTime(TimeUtils.getTime(right_array.getJSONObject(i).getString("DateStr")));
                                dataEntity.setmRFloat((float)right_array.getJSONObject(i).getDouble("Value"));
                                rightEntityList.add(dataEntity);
                            }
                            if(rightEntityList != null && rightEntityList.size() >0){
                                curersView.setRightEntityList(rightEntityList);
                            }
                        }
                        if (messageArray.length() > 0) {
                            listData.clear();
                            JSONArray jarray ;
                            for (int i = 0; i < messageArray.length(); i++) {
                                UnusualMessageModel unusualMessageModel = new UnusualMessageModel();
                                // A day with no nested messages still gets an entry, showing its
                                // Date with no list set.
                                jarray = messageArray.getJSONObject(i).optJSONArray("UnusualMessage");
                                unusualMessageModel.setDate(messageArray.getJSONObject(i).getString("Date"));
                                if(jarray != null && jarray.length() > 0){
                                    List<MessageModel> models = new ArrayList<>();
                                    for (int j = 0; j< jarray.length(); j++){
                                        MessageModel messageModel = new MessageModel();
                                        messageModel.setDate(jarray.getJSONObject(j).getString("Date"));
                                        messageModel.setType(jarray.getJSONObject(j).getInt("Type"));
                                        messageModel.setMessage(jarray.getJSONObject(j).getString("Message"));
                                        models.add(messageModel);
                                    }
                                    unusualMessageModel.setList(models);
                                }
                                listData.add(unusualMessageModel);

                            }
                            Log.i("", "size " + listData.size());
                            // The adapter is attached through the handler rather than directly
                            // from this callback. This only happens when at least one day of
                            // messages came back.
                            handler.sendEmptyMessage(GETWEIGHTGRAPHSUCCESS);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private boolean isFirstLeftDisConnected = true;


    @Override
    public void onClick(View view) {

    }

    @Override
    public void processMessage(android.os.Message message) {

    }

    /**
     * The what-code that tells the handler the message list is ready.
     */
    private final int GETWEIGHTGRAPHSUCCESS = 1000;

    /**
     * Created while the activity is being constructed, so it is bound to that thread's looper, and
     * handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == GETWEIGHTGRAPHSUCCESS) {
                // A new adapter is built on the refilled listData for each successful response.
                shoesAbnormalAdapter = new ShoesAbnormalAdapter(MonitorShoesActivity.this, listData);
                rl_recyclerView.setAdapter(shoesAbnormalAdapter);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // Once Bluetooth has been enabled, both feet are retried. Reconnect converts dashes to
            // colons, so it accepts the stored MACs.
            if (resultCode == RESULT_OK){
                Reconnect(LeftMac);
                Reconnect(RightMac);
            }
            else {
                Toast.makeText(MonitorShoesActivity.this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        // Events 1017 and 1020 set the text to offline for every bound foot without changing the
        // images or backgrounds. changeState state 2 does change those.
        if (event.getEvent() == 1017 || event.getEvent() == 1020){
            if (LeftMac!=null && !TextUtils.isEmpty(LeftMac)){
                tv_left_connect_state.setText(getString(R.string.OffLine_state));
            }
            if (RightMac != null && !TextUtils.isEmpty(RightMac)){
                tv_right_connect_state.setText(getString(R.string.OffLine_state));
            }
        }else if (event.getEvent() == 2030){
            // notified data from a shoe
            NotifyDataBean  dataBean = (NotifyDataBean)event.getData();
            BleDevice device = dataBean.getBleDevice();
            // Incoming device MACs are compared with formatMac of the stored value, not the raw
            // string. The two checks are independent, so a packet is handled once for each foot
            // whose MAC matches.
            if (TextUtils.equals(device.getMac(),FastBleUtils.create().formatMac(LeftMac))){
                handleData(LeftMac,dataBean.getData());
            }
            if(TextUtils.equals(device.getMac(),FastBleUtils.create().formatMac(RightMac))){
                handleData(RightMac,dataBean.getData());
            }
        }else if (event.getEvent() == 2031){
            // shoe online
            BleDevice device = (BleDevice)event.getData();
            // The online event routes to changeState state 1, which sends the start command and
            // dismisses the waiting dialog.
            if (TextUtils.equals(device.getMac(),FastBleUtils.create().formatMac(LeftMac))){
                changeState(LeftMac,1);
            }
            if(TextUtils.equals(device.getMac(),FastBleUtils.create().formatMac(RightMac))){
                changeState(RightMac,1);
            }
        }else if (event.getEvent() == 2027){
            // shoe offline
            BleDevice device = (BleDevice)event.getData();
            // The offline event routes to changeState state 2, which restores the not-bound image
            // and the offline background for that foot.
            if (TextUtils.equals(device.getMac(),FastBleUtils.create().formatMac(LeftMac))){
                changeState(LeftMac,2);
            }
            if(TextUtils.equals(device.getMac(),FastBleUtils.create().formatMac(RightMac))){
                changeState(RightMac,2);
            }
        }
    }
}
