/*
 * Shows and controls a pair of left and right BLE devices whose MAC addresses arrive as intent
 * extras, and keeps a humidity threshold and work mode in step between the devices and a server.
 * initView reads the addresses and builds the screen, and initData checks Bluetooth and the
 * connection state of each side. After that, BLE events come in through onEventReceive: connect
 * and disconnect events go to changeState, and notification bytes go to handleData. The first
 * successful connection asks the server for the work mode. The reply, handled in processMessage
 * under 100270, writes the threshold and mode commands to every bound device. When the user
 * changes the mode or threshold, a pending flag is set and the command is written to the devices;
 * the server is only updated when a device later notifies a first byte of 0x79. Addresses are
 * stored colon-separated for BLE calls and converted to hyphen-separated form for every server
 * request.
 */
package com.selvetor.sz.wetshoes.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.DataEntity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.view.ActionSheetDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.SetHumidityDialog;
import com.selvetor.sz.common.view.WetCurersView;
import com.selvetor.sz.wetshoes.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WetShoesActivity extends BaseActivity {

    /**
     * Axis labels for the bottom of the humidity chart; they are handed to the chart once in
     * initView.
     */
    private final String[] BAR_CHART_BOOTOM_STR = {"00:00", "06:00", "12:00", "18:00", "24:00"};
    private ImageView leftBindView, rightBindView;
    private boolean isSetHumidity;
    private WetCurersView curersView;
    private Button leftBtn, rightBtn;
    /**
     * Colon-separated address of the left device. An empty string means this side is not bound,
     * and almost every method branches on that emptiness. RightMac follows the same rule for the
     * right side.
     */
    private String LeftMac = "";
    private String RightMac = "";
    /**
     * Chart points rebuilt from the graph response; each list is cleared before it is refilled, so
     * it only ever holds the latest server data for its side.
     */
    private List<DataEntity> leftEntityList = new ArrayList<DataEntity>();
    private List<DataEntity> rightEntityList = new ArrayList<DataEntity>();
    private LinearLayout ll_model, ll_btn, mSmartDislodgeItem;
    private TextView tv_model, mTvHumidityNumber, mSmartDislodgeDesc;
    private ActionSheetDialog sheetDialog;
    private boolean isFirst = true;
    private WaitingDialog waitingDialog, waitingDialog2;
    private AlertDialog alertDialog;
    private TextView tv_left_state, tv_right_state, tv_right_connect_state, tv_left_connect_state;
    /**
     * These flags are changed both by button taps and by 0x0C notifications, so the button label
     * follows whichever of the two reported last.
     */
    private boolean leftIsOpen = false, rightIsOpen = false;// 标记开关是打开是关闭
    private boolean leftIsConnected = false, rightIsConnected = false;// 标记是否已经连接蓝牙
    /**
     * Guards getHumidityWorkMode so the mode is fetched from the server only once for each
     * instance of this screen, however many connect events arrive.
     */
    private boolean isFirstConnected = true;// 标记是否第一次连接成功
    /**
     * Also set locally when the user picks a mode in the sheet; the 100271 reply reads it to
     * decide which layout to show.
     */
    private int HumidityWorkMode = 0;//接口获取的工作模式 0代表智能，1代表手动
    private boolean isFirstLeftDisConnected = true, isFirstRightDisConnected = true;

    /**
     * Pending-change flags. The mode sheet sets them, and handleData clears them and pushes the
     * mode to the server when a 0x79 notification arrives.
     */
    private boolean ModeIsIntelligence = false, ModeIsManual = false;
    /**
     * Threshold kept as text with a percent sign, such as "85%". The dialog or the server can
     * replace it, and callers strip the "%" before parsing it.
     */
    private String mMaxHumidity = "85%";
    /**
     * Request code for the enable-Bluetooth intent, matched in onActivityResult.
     */
    private int REQUEST_ENABLE_BT = 1002;
    boolean isFirstGetFanState = true;// 标记是否第一次获取风扇状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wetshoes_activity);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        // Both extras must be present, because replaceAll is called directly on the result of
        // getStringExtra. Hyphens become colons, so "AA-BB-CC-DD-EE-FF" becomes
        // "AA:BB:CC:DD:EE:FF".
        LeftMac = getIntent().getStringExtra("MAC").replaceAll("-", ":");
        RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");

        leftBindView = findViewById(R.id.lef_not_bind);
        rightBindView = findViewById(R.id.right_not_bind);

        mSmartDislodgeItem = findViewById(R.id.smartDislodgeItem);
        mSmartDislodgeDesc = findViewById(R.id.smartDislodgeDesc);
        mSmartDislodgeItem.setOnClickListener(this);

        // waitingDialog covers BLE connecting and is dismissed in changeState; waitingDialog2
        // covers server requests and is passed to the threshold dialog as well.
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setWaitText(getResources().getString(R.string.connect_ing));
        waitingDialog2 = new WaitingDialog(this);

        mTvHumidityNumber = (TextView) findViewById(R.id.tvHumidityNumber);
        // Restores the cached threshold text only when the cache is non-empty. changeState clears
        // this cache on each connect.
        if (!SharedPreferencesUtils.getString("MaxHumidity").equals("")) {
            mTvHumidityNumber.setText(SharedPreferencesUtils.getString("MaxHumidity"));
        }
        tv_left_state = (TextView) findViewById(R.id.tv_left_state);
        tv_right_state = (TextView) findViewById(R.id.tv_right_state);

        tv_right_connect_state = (TextView) findViewById(R.id.tv_right_connect_state);
        tv_left_connect_state = (TextView) findViewById(R.id.tv_left_connect_state);
        ll_model = (LinearLayout) findViewById(R.id.ll_model);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        tv_model = (TextView) findViewById(R.id.tv_model);
        curersView = (WetCurersView) findViewById(R.id.curers_View);
        leftBtn = (Button) findViewById(R.id.switch_btn);
        rightBtn = (Button) findViewById(R.id.switch_btn2);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        ll_model.setOnClickListener(this);
        // The manual fan buttons stay hidden until the work mode is known from the server reply or
        // from a mode change.
        ll_btn.setVisibility(View.GONE);

        if (curersView != null)
            curersView.setmDateList(BAR_CHART_BOOTOM_STR);
        // A side with no bound address shows placeholder text and the offline background instead
        // of live state.
        if (TextUtils.isEmpty(LeftMac)) {
            tv_left_connect_state.setText("- -");
            tv_left_connect_state.setBackgroundResource(R.drawable.thermostat_shoes_offline_bg);
            tv_left_state.setText("- -");
            leftBtn.setBackgroundColor(Color.parseColor(""));
        }
        if (TextUtils.isEmpty(RightMac)) {
            tv_right_connect_state.setText("- -");
            tv_right_connect_state.setBackgroundResource(R.drawable.thermostat_shoes_offline_bg);
            tv_right_state.setText("- -");
            rightBindView.setImageResource(R.drawable.right_not_bind);
            rightBtn.setBackgroundColor(Color.parseColor(""));
        }
    }

    @Override
    public void initData() {
        testBleConnect();
    }

    /**
     * For each bound side, either starts the connecting dialog or, if that side is already
     * connected, marks it online at once through changeState. When the adapter is off, it only
     * offers to enable Bluetooth; the outcome is handled in onActivityResult.
     */
    private void testBleConnect() {
        if (FastBleUtils.create().isOpen()) {
            if (!TextUtils.isEmpty(LeftMac)) {
                if (!FastBleUtils.create().isConnected(LeftMac)) {
                    connectBle();
                } else {
                    // Marking the side online here also runs showConnectSucessed, which triggers
                    // the one-time work mode request.
                    changeState(LeftMac, 1);
                }
            }
            if (!TextUtils.isEmpty(RightMac)) {
                if (!FastBleUtils.create().isConnected(RightMac)) {
                    connectBle();
                } else {
                    changeState(RightMac, 1);
                }
            }
        } else {
            alertDialog = new AlertDialog(this).builder()
                    .setMsg(getString(R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // The result comes back to onActivityResult under REQUEST_ENABLE_BT,
                            // and that handler retries both sides.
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


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.switch_btn) {//左

            // Taps that FastClickUtils reports as too rapid are dropped before any state changes.
            if (FastClickUtils.isMessageShoeFastClick()) {
                return;
            }

            if (TextUtils.isEmpty(LeftMac))//未绑定，还是判断一下
            {
                return;
            }

            // A disconnected side gets a toast and a reconnect attempt; the open flag and the
            // label are left as they are.
            if (!FastBleUtils.create().isConnected(LeftMac)) {
                Toast.makeText(this, getString(R.string.str_zjsb) + "," + getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                Reconnect(LeftMac.replaceAll("-", ":"));
                return;
            }
            // The flag and label are switched before the write, without waiting for the device. A
            // later 0x0C notification in handleData can set them back to the state the device
            // reports.
            if (leftIsOpen == false) {
                leftIsOpen = true;
                leftBtn.setText(getResources().getString(R.string.str_tzpaishi));
                wrieData(LeftMac, new byte[]{(byte) 0X01, (byte) 0X01});
            } else {
                leftIsOpen = false;
                leftBtn.setText(getResources().getString(R.string.str_zjpaishi));
                wrieData(LeftMac, new byte[]{});

            }

        } else if (id == R.id.switch_btn2) {//右

            if (FastClickUtils.isMessageShoeFastClick()) {
                return;
            }

            // Same flow as the left button, but uses RightMac and the right-side label strings.
            if (RightMac == null || TextUtils.isEmpty(RightMac))//未绑定
            {
                return;
            }

            if (!FastBleUtils.create().isConnected(RightMac)) {
                Toast.makeText(this, getString(R.string.str_yjsb) + "," + getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                Reconnect(RightMac.replaceAll("-", ":"));
                return;
            }

            if (rightIsOpen == false) {
                rightIsOpen = true;
                rightBtn.setText(getResources().getString(R.string.str_tzpaishi));
                wrieData(RightMac, new byte[]{(byte) 0X01, (byte) 0X01});
            } else {
                rightIsOpen = false;
                rightBtn.setText(getResources().getString(R.string.str_yjpaishi));
                wrieData(RightMac, new byte[]{});
            }

        } else if (id == R.id.ll_model) {

            sheetDialogShow();

        } else if (id == R.id.smartDislodgeItem) {
            // The dialog receives hyphen-separated addresses, the current threshold and
            // waitingDialog2. Choosing a value such as "70%" leads to {0x0E, 70} being written to
            // every bound side, and isSetHumidity makes the next 0x79 notification upload the
            // value through setHumidity.
            SetHumidityDialog dialog = new SetHumidityDialog(this);
            dialog.setMac(LeftMac.replaceAll(":", "-"), RightMac.replaceAll(":", "-")).setMaxHumidity(mMaxHumidity).setWaitDialog(waitingDialog2).builder().show();
            dialog.setOnOKClickListener(new SetHumidityDialog.OnOKClickListener() {
                @Override
                public void onOkClick(String maxHumidity) {
                    // mMaxHumidity is assigned before the empty check, so an empty choice still
                    // replaces the stored text even though nothing is written.
                    mMaxHumidity = maxHumidity;
                    maxHumidity = maxHumidity.replace("%", "");
                    if (TextUtils.isEmpty(maxHumidity))
                        return;
                    // parseInt throws on text that is not digits. The byte cast keeps only the low
                    // eight bits, so a number above 255 wraps; for example, 300 is sent as 44.
                    int number = Integer.parseInt(maxHumidity);
                    isSetHumidity = true;
                    wrieData2(new byte[]{(byte) 0X0E, (byte) number});
                }
            });
        }
    }

    /**
     * Shows the same enable-Bluetooth dialog as testBleConnect when the adapter is off. Otherwise
     * it only calls connectBle for an address that is not already connected.
     */
    public void Reconnect(String macAdrress) {
        if (!FastBleUtils.create().isOpen()) {
            alertDialog = new AlertDialog(this).builder()
                    .setMsg(getString(R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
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
        if (!FastBleUtils.create().isConnected(macAdrress)) {
            connectBle();
        }
    }

    /**
     * Posts the current mMaxHumidity with both hyphen-separated addresses and the time zone. It is
     * reached only from handleData, after a 0x79 notification while isSetHumidity is set.
     */
    private void setHumidity() {
        Map<String, String> parmars = new HashMap<String, String>();
        parmars.put("Humidity", mMaxHumidity);
        parmars.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        parmars.put("LeftMac", LeftMac.replaceAll(":", "-"));
        parmars.put("RightMac", RightMac.replaceAll(":", "-"));
        parmars.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        parmars.put("Token", "");
        if (waitingDialog2 != null) {
            // The waiting dialog is hidden on both the error path and the response path.
            waitingDialog2.showDialog(true);
        }
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Shoes/SetHumidity")
                .params(parmars).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        if (waitingDialog2 != null) {
                            waitingDialog2.showDialog(false);
                        }
                        Toast.makeText(WetShoesActivity.this, getString(com.selvetor.sz.common.R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String arg0, int arg1) {
                        try {
                            if (waitingDialog2 != null) {
                                waitingDialog2.showDialog(false);
                            }
                            // rType 0 means success. Only on success is the value shown and cached
                            // under the MaxHumidity key, which initView and changeState read back.
                            // The server message is shown as a toast either way.
                            int Rtype = new JSONObject(arg0).optInt("rType");
                            String Rmessage = new JSONObject(arg0).optString("rMessage");
                            if (Rtype == 0) {
                                mTvHumidityNumber.setText(mMaxHumidity);
                                SharedPreferencesUtils.putString("MaxHumidity", mMaxHumidity);
                                Toast.makeText(WetShoesActivity.this, Rmessage, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WetShoesActivity.this, Rmessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a two-item sheet, intelligent mode first and manual mode second. Each item checks
     * connectivity, sets HumidityWorkMode and a pending flag, and writes to the devices. The
     * server is told later, when a device answers with 0x79.
     */
    private void sheetDialogShow() {
        sheetDialog = new ActionSheetDialog(this)
                .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getResources().getString(R.string.str_zn),
                        ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // With both sides bound, it is enough for either one to be
                                // connected. With only one side bound, that side must be
                                // connected. With neither bound, no check is made and the write
                                // reaches no device.
                                if (LeftMac != null && !TextUtils.isEmpty(LeftMac) && RightMac != null && !TextUtils.isEmpty(RightMac)) {
                                    if ((!FastBleUtils.create().isConnected(RightMac) && !FastBleUtils.create().isConnected(LeftMac))) {
                                        Toast.makeText(WetShoesActivity.this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
                                    if (!FastBleUtils.create().isConnected(LeftMac)) {
                                        Toast.makeText(WetShoesActivity.this, getString(R.string.str_zjsb) + "," + getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
                                    if (!FastBleUtils.create().isConnected(RightMac)) {
                                        Toast.makeText(WetShoesActivity.this, getString(R.string.str_yjsb) + "," + getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // The value 0 matches the intelligent layout branch in
                                // processMessage.
                                HumidityWorkMode = 0;
                                ModeIsIntelligence = true;
                                wrieData2(new byte[]{});
                            }
                        })
                .addSheetItem(getResources().getString(R.string.str_sd),
                        ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                if (!TextUtils.isEmpty(LeftMac) && !TextUtils.isEmpty(RightMac)) {
                                    if (!FastBleUtils.create().isConnected(LeftMac) && !FastBleUtils.create().isConnected(RightMac)) {
                                        Toast.makeText(WetShoesActivity.this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
                                    if (!FastBleUtils.create().isConnected(LeftMac)) {
                                        Toast.makeText(WetShoesActivity.this, getString(R.string.str_zjsb) + "," + getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
                                    if (!FastBleUtils.create().isConnected(RightMac)) {
                                        Toast.makeText(WetShoesActivity.this, getString(R.string.str_yjsb) + "," + getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // The value 1 selects the manual layout when the 100271 reply
                                // arrives.
                                HumidityWorkMode = 1;
                                ModeIsManual = true;
                                wrieData2(new byte[]{});
                            }
                        });
        sheetDialog.show();
    }

    /**
     * Only shows the connecting dialog; changeState dismisses it when a connect or disconnect
     * event arrives for a known side.
     */
    private void connectBle() {
        if (null != waitingDialog)
            waitingDialog.showDialog(true);
    }


    /**
     * State 1 means online and state 2 means offline. A MAC that matches neither side changes
     * nothing, except that the connecting dialog is still dismissed at the end.
     */
    private void changeState(String mac, int state) {
        if (TextUtils.isEmpty(mac))
            return;

        if (state == 1) {
            if (mac.equals(LeftMac)) {
                // Going online clears the cached threshold, so the next work mode reply supplies
                // the value. Going offline shows the cached value again if one exists.
                SharedPreferencesUtils.putString("MaxHumidity","");
                tv_left_connect_state.setText(getResources().getString(R.string.OnLine_state));
                leftIsConnected = true;
                // The side index is passed in, but whether the mode is fetched depends on which
                // sides are bound and on isFirstConnected.
                showConnectSucessed(1);
                leftBindView.setImageResource(R.drawable.xz_r);//选中
            } else if (mac.equals(RightMac)) {
                SharedPreferencesUtils.putString("MaxHumidity","");
                tv_right_connect_state.setText(getResources().getString(R.string.OnLine_state));
                rightIsConnected = true;
                showConnectSucessed(2);
                rightBindView.setImageResource(R.drawable.xz_l);//选中
            }
        } else if (state == 2) {
            if (mac.equals(LeftMac)) {
                if (!SharedPreferencesUtils.getString("MaxHumidity").equals("")) {
                    mTvHumidityNumber.setText(SharedPreferencesUtils.getString("MaxHumidity"));
                }
                tv_left_connect_state.setText(getResources().getString(R.string.OffLine_state));
                leftBindView.setImageResource(R.drawable.lef_not_bind);//未选中
            } else if (mac.equals(RightMac)) {
                if (!SharedPreferencesUtils.getString("MaxHumidity").equals("")) {
                    mTvHumidityNumber.setText(SharedPreferencesUtils.getString("MaxHumidity"));
                }
                tv_right_connect_state.setText(getResources().getString(R.string.OffLine_state));
                rightBindView.setImageResource(R.drawable.right_not_bind);//未选中
            }
        }

        // This runs for every call that passes the empty-address check, in both states.
        waitingDialog.dismiss();


    }

    /**
     * Dispatches on the first notification byte. A null payload is ignored, and first bytes other
     * than 0x79, 0x03 and 0x0C are ignored as well.
     */
    private void handleData(String deviceAddress, byte[] notify_data) {
        if (null == notify_data) {
            return;
        }
        // Each flag is cleared before its request is sent, so one 0x79 uploads each pending change
        // once. If both devices send 0x79, only the first one triggers uploads.
        if (notify_data[0] == 0X79) {//收到0X79后把待提交的设置上传服务器
            if (ModeIsIntelligence) {
                ModeIsIntelligence = false;
                setHumidityWorkMode(0);
            }
            if (ModeIsManual) {
                ModeIsManual = false;
                setHumidityWorkMode(1);
            }
            if (isSetHumidity) {
                isSetHumidity = false;
                setHumidity();
            }
        } else if (0X03 == notify_data[0]) {
            /**
             * 湿度值
             */
            if (notify_data.length > 1) {
                // The humidity byte is shown on the UI thread. It is widened to a signed int, so
                // 0x50 shows as "80%", while a byte above 0x7F would show as a negative number.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (deviceAddress.equals(LeftMac)) {
                            setWetData(1, notify_data[1]);
                        }
                        if (deviceAddress.equals(RightMac)) {
                            setWetData(2, notify_data[1]);
                        }
                    }
                });
            }
        } else if (0X0C == notify_data[0]) {//风扇硬件开关状态
            // Only 0x00 and 0x01 in the second byte change the button. Any other value, or a
            // one-byte payload, leaves the button as it is.
            isFirstGetFanState = false;
            if (notify_data.length > 1) {
                if (deviceAddress.equals(LeftMac)) {
                    if (notify_data[1] == (byte) 0X00) {
                        leftIsOpen = false;
                        leftBtn.setText(getResources().getString(R.string.str_zjpaishi));
                    } else if ((byte) 0X01 == notify_data[1]) {
                        leftIsOpen = true;
                        leftBtn.setText(getResources().getString(R.string.str_tzpaishi));
                    }
                } else if (deviceAddress.equals(RightMac)) {
                    if (notify_data[1] == (byte) 0X00) {
                        rightIsOpen = false;
                        rightBtn.setText(getResources().getString(R.string.str_yjpaishi));
                    } else if ((byte) 0X01 == notify_data[1]) {
                        rightIsOpen = true;
                        rightBtn.setText(getResources().getString(R.string.str_tzpaishi));
                    }
                }
            }
        }
    }

    /**
     * Index 1 writes the left text view and index 2 writes the right one; any other index does
     * nothing.
     */
    private void setWetData(int index, int i) {
        if (1 == index) {
            if (isFirst == true)
                isFirst = false;
            tv_left_state.setText(i + "%");
        } else if (2 == index) {
            tv_right_state.setText(i + "%");
        }
    }

    /**
     * Writes to the side whose address equals deviceAddress. An address that matches neither side
     * writes nothing.
     */
    private void wrieData(String deviceAddress, byte[] b) {
        if (deviceAddress.equals(LeftMac)) {
            sendData(LeftMac, b);
        }
        if (deviceAddress.equals(RightMac)) {
            sendData(RightMac, b);
        }
    }

    /**
     * Sends the same bytes to every bound side: both sides, one side, or none when neither address
     * is set.
     */
    private void wrieData2(byte[] b) {
        if (!TextUtils.isEmpty(LeftMac) && !TextUtils.isEmpty(RightMac)) {
            sendData(LeftMac, b);
            sendData(RightMac, b);
        } else if (!TextUtils.isEmpty(LeftMac)) {
            sendData(LeftMac, b);
        } else if (!TextUtils.isEmpty(RightMac)) {
            sendData(RightMac, b);
        }
    }

    private void sendData(String mac, byte[] data) {
        // The callback is null, so this screen never learns whether the write succeeded. Any reply
        // arrives only as a 2030 notification event.
        FastBleUtils.create().getSensorInstance().write(mac, data, null);
    }

    /**
     * Fetches the work mode once. With both sides bound, the first connect of either side is
     * enough. With one side bound, that side's connected flag must also be set.
     */
    private void showConnectSucessed(int index) {
        if (LeftMac != null && !TextUtils.isEmpty(LeftMac) && RightMac != null && !TextUtils.isEmpty(RightMac)) {
            if (true == isFirstConnected) {
                isFirstConnected = false;
                getHumidityWorkMode();
            }
        } else if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
            if (leftIsConnected) {
                if (true == isFirstConnected) {
                    isFirstConnected = false;
                    getHumidityWorkMode();
                }
            }
        } else if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
            if (rightIsConnected) {
                if (true == isFirstConnected) {
                    isFirstConnected = false;
                    getHumidityWorkMode();
                }
            }
        }

    }

    /**
     * 上报湿度
     *
     * @param index: 1代表左，其他代表右
     */
    private void uploadHumidity(int index, Double value) {
        Map<String, String> parmars = new HashMap<String, String>();
        parmars.put("PhoneNum", AppSettings.getPrefString(WetShoesActivity.this, "PhoneNum", ""));
        parmars.put("Value", "" + value);
        parmars.put("AddDate", "" + TimeUtils.getDate2());
        if (1 == index) {
            parmars.put("IsLeftMac", "true");
            parmars.put("Mac", LeftMac.replaceAll(":", "-"));
        } else {
            parmars.put("IsLeftMac", "false");
            parmars.put("Mac", RightMac.replaceAll(":", "-"));
        }
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Shoes/UploadHumidity")
                .params(parmars).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.str_netil_fail), Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onResponse(String arg0, int arg1) {
                        try {
                            // Whatever rType is returned, the server message is shown as a toast;
                            // the response body is also logged.
                            Log.i("湿度上报返回", "response=" + arg0);
                            int Rtype = new JSONObject(arg0).optInt("rType");
                            String Rmessage = new JSONObject(arg0)
                                    .optString("rMessage");
                            if (Rtype == 0) {
                                Toast.makeText(WetShoesActivity.this, Rmessage,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WetShoesActivity.this, Rmessage,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests one day of chart data for both sides, using the date from TimeUtils.getDate3.
     */
    private void getHumidityGraph() {
        Map<String, String> parmars = new HashMap<String, String>();
        parmars.put("PhoneNum", AppSettings.getPrefString(WetShoesActivity.this, "PhoneNum", ""));
        parmars.put("LeftMac", LeftMac.replaceAll(":", "-"));
        parmars.put("RightMac", RightMac.replaceAll(":", "-"));
        parmars.put("Date", TimeUtils.getDate3());
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Shoes/GetHumidityGraph")
                .params(parmars).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.str_netil_fail), Toast.LENGTH_LONG)
                                .show();
                    }


                    @Override
                    public void onResponse(String response, int arg1) {

                        try {
                            // A JSONException at any point stops parsing, but lists and chart
                            // updates made before that point remain.
                            JSONObject json = new JSONObject(response);
                            int Rtype = json.getInt("rType");
                            String rMessage = json.getString("rMessage");
                            Log.i("", "data=" + response);
                            if (Rtype == 0) {
                                JSONObject dataJson = new JSONObject(json.getString("rData"));
                                JSONArray datas_left = dataJson.optJSONArray("Left");
                                JSONArray datas_right = dataJson.optJSONArray("Right");
                                // An empty array leaves that side's list and chart data exactly as
                                // they were.
                                if (datas_left.length() > 0) {
                                    leftEntityList.clear();
                                    for (int i = 0; i < datas_left.length(); i++) {
                                        DataEntity entity = new DataEntity();
                                        entity.setTime(TimeUtils.getTime(datas_left.getJSONObject(i).getString("DateStr")));
                                        // Left values go to setFloat and right values to
                                        // setmRFloat; the chart receives each side as its own
                                        // list.
                                        entity.setFloat((float) datas_left.getJSONObject(i).getDouble("Value"));
                                        leftEntityList.add(entity);
                                    }
                                    if (leftEntityList != null && leftEntityList.size() > 0)
                                        curersView.setEntityList(leftEntityList);
                                }

                                if (datas_right.length() > 0) {
                                    rightEntityList.clear();
                                    for (int i = 0; i < datas_right.length(); i++) {
                                        DataEntity entity = new DataEntity();
                                        entity.setTime(TimeUtils.getTime(datas_right.getJSONObject(i).getString("DateStr")));
                                        entity.setmRFloat((float) datas_right.getJSONObject(i).getDouble("Value"));
                                        rightEntityList.add(entity);
                                    }
                                    if (rightEntityList != null && rightEntityList.size() > 0)
                                        curersView.setRightEntityList(rightEntityList);
                                }

                                Toast.makeText(WetShoesActivity.this, rMessage,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WetShoesActivity.this, rMessage,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取工作模式
     */
    private void getHumidityWorkMode() {
        // Config.paraMap is shared, so it is cleared first to drop keys left over from an earlier
        // request. The reply reaches processMessage under what 100270.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(WetShoesActivity.this, "PhoneNum", ""));
        Config.paraMap.put("LeftMac", LeftMac.replaceAll(":", "-"));
        Config.paraMap.put("RightMac", RightMac.replaceAll(":", "-"));
        HttpUtils.httpPost("Shoes/GetHumidityWorkMode", Config.paraMap, 100270);
    }

    /**
     * 设置工作模式
     */
    private void setHumidityWorkMode(int mode) {
        // Reuses the shared map in the same way. The reply arrives as 100271, which also hides
        // waitingDialog2.
        Config.paraMap.clear();
        Config.paraMap.put("WorkMode", "" + mode);
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(WetShoesActivity.this, "PhoneNum", ""));
        Config.paraMap.put("LeftMac", LeftMac.replaceAll(":", "-"));
        Config.paraMap.put("RightMac", RightMac.replaceAll(":", "-"));
        if (waitingDialog2 != null)
            waitingDialog2.showDialog(true);
        HttpUtils.httpPost("Shoes/SetHumidityWorkMode", Config.paraMap, 100271);
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            // Reply to getHumidityWorkMode. A null msg.obj is ignored, and any exception is
            // printed and stops the rest of the update.
            case 100270:
                if (msg.obj != null) {
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String rMessage = json.getString("rMessage");
                        int rType = json.getInt("rType");
                        String data = json.getString("rData");
                        if (rType == 0) {
                            JSONObject jsonData = new JSONObject(data);

                            HumidityWorkMode = jsonData.getInt("HumidityWorkMode");

                            // A server MaxHumidity replaces the local value only when it is
                            // non-empty and not the literal text "null"; otherwise the previous
                            // value, such as the "85%" default, stays.
                            if (jsonData.getString("MaxHumidity") != null && !TextUtils.isEmpty(jsonData.getString("MaxHumidity")) && !jsonData.getString("MaxHumidity").equals("null")) {
                                mMaxHumidity = jsonData.getString("MaxHumidity");
                            }
                            mTvHumidityNumber.setText(mMaxHumidity);

                            if (TextUtils.isEmpty(mMaxHumidity) && mMaxHumidity.equals("null")) {
                                isSetHumidity = true;
                                wrieData2(new byte[]{(byte) 0X0E, (byte) 0X55});
                            } else {
                                // "85%" becomes 85, and {0x0E, 85} is written. isSetHumidity is
                                // set so the next 0x79 sends this value back to the server.
                                int number = Integer.parseInt(mMaxHumidity.replace("%", ""));
                                isSetHumidity = true;
                                wrieData2(new byte[]{(byte) 0X0E, (byte) number});
                            }
                            // Mode 0 shows the intelligent layout with the threshold item. Any
                            // other mode shows the manual buttons and also writes 0x0C, the byte
                            // that handleData treats as the fan switch state.
                            if (0 == HumidityWorkMode) {
                                wrieData2(new byte[]{});
                                tv_model.setText(getResources().getString(R.string.str_zn));
                                ll_btn.setVisibility(View.GONE);
                                leftBtn.setVisibility(View.GONE);
                                rightBtn.setVisibility(View.GONE);
                                mSmartDislodgeItem.setVisibility(View.VISIBLE);
                                mSmartDislodgeDesc.setVisibility(View.VISIBLE);
                            } else {
                                tv_model.setText(getResources().getString(R.string.str_sd));
                                wrieData2(new byte[]{});
                                wrieData2(new byte[]{(byte) 0X0C});
                                ll_btn.setVisibility(View.VISIBLE);
                                leftBtn.setVisibility(View.VISIBLE);
                                rightBtn.setVisibility(View.VISIBLE);
                                mSmartDislodgeItem.setVisibility(View.GONE);
                                mSmartDislodgeDesc.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reply to setHumidityWorkMode. The waiting dialog is dismissed only when a reply
            // object is present.
            case 100271:
                if (msg.obj != null) {
                    waitingDialog2.dismiss();

                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String rMessage = json.getString("rMessage");
                        int rType = json.getInt("rType");
                        if (rType == 0) {
                            // Uses HumidityWorkMode as set by the sheet item the user picked. On
                            // success, the layout switches to match, and the manual branch also
                            // writes 0x0C.
                            if (1 == HumidityWorkMode) {
                                wrieData2(new byte[]{(byte) 0X0C});
                                tv_model.setText(getResources().getString(R.string.str_sd));
                                ll_btn.setVisibility(View.VISIBLE);
                                leftBtn.setVisibility(View.VISIBLE);
                                rightBtn.setVisibility(View.VISIBLE);
                                mSmartDislodgeItem.setVisibility(View.GONE);
                                mSmartDislodgeDesc.setVisibility(View.GONE);
                            } else {
                                tv_model.setText(getResources().getString(R.string.str_zn));
                                ll_btn.setVisibility(View.GONE);
                                leftBtn.setVisibility(View.GONE);
                                rightBtn.setVisibility(View.GONE);
                                mSmartDislodgeItem.setVisibility(View.VISIBLE);
                                mSmartDislodgeDesc.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth request is handled. On success, both sides are retried, and
        // Reconnect checks the adapter state again itself.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                Reconnect(LeftMac);
                Reconnect(RightMac);
            } else {
                Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        // Matching compares the event device's MAC with formatMac applied to each stored address.
        // The two checks are independent, so the same event can be handled for both sides.
        if (event.getEvent() == 2030) {// 通知数据
            NotifyDataBean dataBean = (NotifyDataBean) event.getData();
            BleDevice bleDevice = dataBean.getBleDevice();
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                handleData(LeftMac, dataBean.getData());
            }
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                handleData(RightMac, dataBean.getData());
            }
        } else if (event.getEvent() == 2031) {// 已连接
            BleDevice bleDevice = (BleDevice) event.getData();
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                changeState(LeftMac, 1);
            }
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                changeState(RightMac, 1);
            }
        } else if (event.getEvent() == 2027) {// 已断开
            BleDevice bleDevice = (BleDevice) event.getData();
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                changeState(LeftMac, 2);
            }
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                changeState(RightMac, 2);
            }
        }
    }
}
