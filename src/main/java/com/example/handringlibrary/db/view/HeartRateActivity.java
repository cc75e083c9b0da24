/*
 * Runs a heart-rate measurement screen for one wrist band, picked by the LeftMac intent extra, and
 * talks to it over BLE through AndBleProxyManager. Once the proxy binds, testBleConnect makes sure
 * Bluetooth is on, and connectBle registers the band, adds this activity as its listener and
 * connects. A tap writes a one-byte request and starts the HeartbeatView animation.
 * onDeviceChanged passes notifications to doFindDeviceData, and the animation's finish callback
 * uploads the reading or shows failure. Presenter results come back through OnSuccess and OnError.
 * onCreate itself starts BloodXveYaActivity with the same MAC and finishes.
 */
package com.example.handringlibrary.db.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bluetoothlibrary.BluetoothManager;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.adapter.HeartbeatAdapter;
import com.example.handringlibrary.db.bean.HeartRateModel;
import com.example.handringlibrary.db.contract.HeartRateContract;
import com.example.handringlibrary.db.presenter.HeartRatePresenter;
import com.example.handringlibrary.db.view.blood.BloodXveYaActivity;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.andBle.ble.AndBleDevice;
import com.selvetor.sz.common.andBle.ble.AndBleProxyManager;
import com.selvetor.sz.common.andBle.ble.ServiceDevManager;
import com.selvetor.sz.common.andBle.ble.bean.AndBleConfig;
import com.selvetor.sz.common.andBle.ble.bean.ConnectionResult;
import com.selvetor.sz.common.andBle.ble.bean.NotifyData;
import com.selvetor.sz.common.andBle.ble.callback.IAndBleDeviceListener;
import com.selvetor.sz.common.andBle.ble.callback.IProxyBindListener;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.DigitalGroupView;
import com.selvetor.sz.common.view.HeartbeatView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeartRateActivity extends BaseActivity implements HeartRateContract.View, IAndBleDeviceListener {

    /**
     * Shared BLE settings: scan and connect timeouts, plus the service and characteristic pair
     * registered for notifications. wrieData writes to the same service on another characteristic.
     */
    private static final AndBleConfig SHOES_BLECONFIG = new AndBleConfig().setScanTimeOut(6).setConnectTimeOut(20)
            .addNotificationUUID("6E400001-B5A3-F393-E0A9-E50E24DCCA9E", "6E400003-B5A3-F393-E0A9-E50E24DCCA9E");

    /**
     * Assigned in initView. onResume and the listeners use it without a null check, so initView
     * must run first.
     */
    protected HeartRateContract.Presenter HeartRatePresenter;//心率Presenter
    private HeartbeatView heartbeat;
    private DigitalGroupView mDigiResult;
    private TextView mTextUnit;

    private LinearLayout fail_heart, heartrate_ll;
    private ImageView heartrate_icon;
    private TextView heartrate_status_tv;
    private RecyclerView mHeartbeatRecycler;
    private HeartbeatAdapter mAdapter;
    private AndBleProxyManager mBleProxyManager;

    /**
     * Replaced by the presenter's list on each HEART_RATE_HISTORY_SUCCESS and handed to the
     * adapter.
     */
    private List<HeartRateModel> mData = new ArrayList<>();
    /**
     * Every BLE call turns '-' into ':' before use, so "AA-BB-..." and "AA:BB:..." reach the proxy
     * as the same address.
     */
    protected String LeftMac = "";//左邊手環
    /**
     * Zero means no reading. doFindDeviceData sets 1..255, onAnimFinished uploads only when it is
     * non-zero, and it goes back to 0 after a successful upload or a user stop.
     */
    private int HeartRateRandomNum = 0;//测得的心率值
    /**
     * Set true on a connecting or connected state in onDeviceChanged. Nothing in this class sets
     * it back to false.
     */
    private boolean leftIsConnected = false;//左边手环是否已连接
    private AlertDialog alertDialog;
    private BluetoothManager bluetoothManager;
    /**
     * Set when a measurement starts and cleared on stop or on a valid reading. While true,
     * onResume skips the history reload so the running display is not replaced.
     */
    private boolean isChecking = false;//是否在在测量中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_heart_rate);
        super.onCreate(savedInstanceState);

        // If the intent has no extras, getExtras() returns null and this line throws.
        Intent intent = BloodXveYaActivity.Companion.getStartIntent(this, getIntent().getExtras().getString("LeftMac"));
        startActivity(intent);
        finish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        // The null check keeps an existing adapter if initView runs again.
        if (mAdapter == null) {
            mAdapter = new HeartbeatAdapter(this);
        }

        LeftMac = getIntent().getExtras().getString("LeftMac");
        HeartRatePresenter = new HeartRatePresenter(this);
        heartbeat = (HeartbeatView) findViewById(R.id.heartbeat);
        mDigiResult = (DigitalGroupView) findViewById(R.id.digi_heartbeat_result);
        mTextUnit = (TextView) findViewById(R.id.text_unit);
        fail_heart = (LinearLayout) findViewById(R.id.fail_heart);
        heartrate_ll = (LinearLayout) findViewById(R.id.heartrate_ll);
        heartrate_icon = (ImageView) findViewById(R.id.heartrate_icon);
        heartrate_status_tv = (TextView) findViewById(R.id.heartrate_status_tv);
        mHeartbeatRecycler = (RecyclerView) findViewById(R.id.recycler_heartbeat);

        // The back arrow goes to this activity's onClick, which finishes it.
        findViewById(R.id.iv_back).setOnClickListener(this);

        mHeartbeatRecycler.setLayoutManager(new LinearLayoutManager(this));
        mHeartbeatRecycler.setItemAnimator(new DefaultItemAnimator());
        mHeartbeatRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mHeartbeatRecycler.setAdapter(mAdapter);

        // No BLE call is made until the proxy service binds, because onBind is what starts
        // testBleConnect.
        mBleProxyManager = new AndBleProxyManager(this, new IProxyBindListener() {
            @Override
            public void onBind() {
                testBleConnect();
            }

            @Override
            public void onUnBind() {
            }
        });
        // The listeners use heartbeat, heartrate_ll and mAdapter, so this call must come after
        // they are assigned above.
        initListener();
    }

    /**
     * 檢測藍牙連接
     */
    private void testBleConnect() {
        // Connects whenever the adapter reports STATE_ON, which covers Bluetooth being turned on
        // from the dialog below.
        bluetoothManager = new BluetoothManager(this).setStateChangCallBack(new BluetoothManager.IBluetoothStateChangCallBack() {
            @Override
            public void onStateChang(int state) {
                if (state == BluetoothAdapter.STATE_ON) {
                    connectBle();
                }
            }
        });

        // When Bluetooth is off, the confirm button only asks to open it, and connectBle then runs
        // from the state callback. Cancel leaves the band unconnected.
        if (!BluetoothManager.BluetoothState()) {

            alertDialog = new AlertDialog(HeartRateActivity.this).builder().setMsg(getString(R.string.str_bluetooth_is_close)).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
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
            connectBle();
        }
    }

    /**
     * Connects only if the add succeeded. If the proxy is full it shows a timeout toast, and any
     * other result code does nothing. It also runs from the retry dialog and the Bluetooth-on
     * callback.
     */
    private void connectBle() {
        if (mBleProxyManager != null) {

            //添加连接设备
            int lTypeL = mBleProxyManager.addDevice(LeftMac.replace("-", ":"), HeartRateActivity.SHOES_BLECONFIG);

            //添加连接监听
            mBleProxyManager.addDeviceListener(LeftMac.replace("-", ":"), HeartRateActivity.this);

            if (ServiceDevManager.ADD_DEVICE_SUCESSED == lTypeL) {
                //发起连接
                mBleProxyManager.connectDevice(LeftMac.replace("-", ":"));
            } else if (ServiceDevManager.ADD_DEVICE_EXCEED_MAX == lTypeL) {
                Toast.makeText(this, getResources().getString(R.string.connection_timed_out), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isChecking) HeartRatePresenter.GetHeartRateHistory(LeftMac);

    }

    protected void initListener() {
        heartrate_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the state. When it shows the stop text, set by
                // setBtnStatus(1), a tap cancels; otherwise a tap starts a measurement.
                if (heartrate_status_tv.getText().toString().equals(getString(R.string.str_stop))) {
                    isChecking = false;
                    // With the reading cleared, a later onAnimFinished takes the failure branch
                    // instead of uploading.
                    HeartRateRandomNum = 0;
                    hideResult();
                    heartbeat.stopAnim();
                } else {
                    if (leftIsConnected) {
                        isChecking = true;
                        fail_heart.setVisibility(View.GONE);
                        hideResult();
                        heartbeat.startAnim();
                        // Request byte for the band. doFindDeviceData accepts a reply only when
                        // its first byte is the same 0x02.
                        byte[] WriteCommands = new byte[]{2};
                        wrieData(WriteCommands);
                    } else {
                        // Without a connection nothing is written and the animation does not
                        // start.
                        Toast.makeText(HeartRateActivity.this, getString(R.string.connect_ing), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        heartbeat.setHeartBeatAnimListener(new HeartbeatView.HeartBeatAnimImpl() {
            @Override
            public void onAnimFinished() {
                // Uploads only if a reading arrived before the animation finished. OnSuccess later
                // resets the value.
                if (HeartRateRandomNum != 0) {
                    //成功，并访问服务器；
                    HeartRatePresenter.UploadHeartRate(LeftMac, String.valueOf(HeartRateRandomNum), TimeUtils.getDate(), 0);
                } else {
                    //失败；
                    fail_heart.setVisibility(View.VISIBLE);
                    // Type 2 puts back the measure label, so the next tap starts again.
                    setBtnStatus(2);
                }
            }
        });
        // doc: The detail screen reads the record back with getSerializableExtra and needs LeftMac
        // as well.
        mAdapter.setOnHeartClick(new HeartbeatAdapter.OnHeartBeatListener() {
            @Override
            public void onHeartClick(HeartRateModel.HeartRateDate HeartRateBean, int position, int Cont) {
                Intent intent = new Intent(HeartRateActivity.this, HeartRateDetailActivity.class);
                intent.putExtra("LeftMac", LeftMac);
                intent.putExtra("Entity", HeartRateBean);
                startActivity(intent);
            }
        });

    }

    protected void hideResult() {
        // Fades the value and unit from alpha 1 to 0 over 400 ms, hides both, and switches the
        // button to its stop state.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(400);
        mTextUnit.setAnimation(alphaAnimation);
        mDigiResult.setAnimation(alphaAnimation);

        mTextUnit.setVisibility(View.GONE);
        mDigiResult.setVisibility(View.GONE);
        setBtnStatus(1);
    }

    /**
     * Type 1 shows the stop icon and label, and type 2 the measure ones. Any other value leaves
     * the button as it is. The click listener reads this label to choose between start and stop.
     */
    protected void setBtnStatus(int Type) {
        if (Type == 1) {
            heartrate_icon.setBackgroundResource(R.drawable.heartrate_stop);
            heartrate_status_tv.setText(getString(R.string.str_stop));
        } else if (Type == 2) {
            heartrate_icon.setBackgroundResource(R.drawable.heartrate_measure);
            heartrate_status_tv.setText(getString(R.string.str_measure));
        }
    }

    /**
     * Hides the failure panel, shows the value and unit, and sets the button back to measure.
     */
    protected void showResult() {
        fail_heart.setVisibility(View.GONE);
        mTextUnit.setVisibility(View.VISIBLE);
        mDigiResult.setVisibility(View.VISIBLE);
        setBtnStatus(2);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void showWaiting(boolean show) {

    }

    @Override
    public <T> void OnSuccess(T data) {
        // data must be an Integer status code or the cast throws. Views are changed only inside
        // runOnUiThread.
        final int type = (Integer) data;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case HeartRateContract.HEART_RATE_UPLOAD_SUCCESS://上传心率成功
                        fail_heart.setVisibility(View.GONE);
                        HeartRatePresenter.GetHeartRateHistory(LeftMac);
                        showResult();
                        // The value is shown before it is reset to 0, so setDigits gets the
                        // measured number rather than zero.
                        mDigiResult.setDigits(HeartRateRandomNum);
                        HeartRateRandomNum = 0;
                        Toast.makeText(HeartRateActivity.this, HeartRatePresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                    case HeartRateContract.HEART_RATE_HISTORY_SUCCESS://获取心率历史成功
                        // hideResult followed by showResult leaves both views visible and the
                        // button on measure.
                        hideResult();
                        showResult();
                        mDigiResult.setDigits(HeartRatePresenter.getLastHeartRate());
                        try {
                            // Chinese uses date mode 1 and other languages mode 3. Any exception
                            // here is swallowed and the unit text stays as it was.
                            if (Config.languageIsChinese) {
                                String heartrateLast_result = TimeUtils.TransformationDate(HeartRatePresenter.getLastHeartRateTime(), 1) + "\n" + getString(R.string.lastheartrate_result);
                                mTextUnit.setText(heartrateLast_result);
                            } else {
                                String heartrateLast_result = TimeUtils.TransformationDate(HeartRatePresenter.getLastHeartRateTime(), 3) + "\n" + getString(R.string.lastheartrate_result);
                                mTextUnit.setText(heartrateLast_result);
                            }
                        } catch (Exception e) {
                        }

                        mData = HeartRatePresenter.getHeartRateResult();
                        mAdapter.startData(mData);
                        Toast.makeText(HeartRateActivity.this, HeartRatePresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                    case HeartRateContract.HEART_RATE_SLEEP_STATE_SUCCESS:
                        Toast.makeText(HeartRateActivity.this, HeartRatePresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public <T> void OnError(T data) {
        final int type = (Integer) data;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case HeartRateContract.HEART_RATE_HISTORY_FAIL://获取心率历史失败
                        Toast.makeText(HeartRateActivity.this, HeartRatePresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                    // An upload failure shows the failure panel and makes the button start a new
                    // measurement again.
                    case HeartRateContract.HEART_RATE_UPLOAD_FAIL://上传心率失败
                        //失败；
                        fail_heart.setVisibility(View.VISIBLE);
                        setBtnStatus(2);
                        Toast.makeText(HeartRateActivity.this, HeartRatePresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                    case HeartRateContract.HEART_RATE_SLEEP_STATE_FAIL:
                        Toast.makeText(HeartRateActivity.this, HeartRatePresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

    }

    /**
     * Only a packet whose first byte is 0x02 and whose second byte is non-zero counts. A valid one
     * ends the measurement; anything else is ignored and the animation keeps running.
     */
    protected void doFindDeviceData(byte[] value) {
        // The caller guarantees at least 2 bytes. value[1] is read as an unsigned byte, so
        // readings 1..255 are accepted. For example, 150 (0x96) reads as 150.
        if (value[0] == 0x02 && (value[1] & 0xFF) > 0) { //查询到心跳
            HeartRateRandomNum = value[1] & 0xFF;
            isChecking = false;
            heartbeat.stopAnim();
        }
    }

    /**
     * Only events whose address matches LeftMac with ':' separators are handled. Events for other
     * addresses are ignored.
     */
    @Override
    public void onDeviceChanged(String address, ConnectionResult result) {
        Log.i("333333返回数据", "data=" + result.getValue());
        switch (result.getType()) {
            case ConnectionResult.CHANGE_TYPE_CONNECT_STATE://连接状态变化
                Log.i("手环连接状态", result.getValue() + "");
                // Connecting counts as connected too, so starting a measurement is allowed before
                // the link is fully up. The read result is only logged.
                if (AndBleDevice.BLE_STATE_CONNECING == (Integer) result.getValue() || AndBleDevice.BLE_STATE_CONNECTED == (Integer) result.getValue()) {
                    //连接成功尝试读取数据；获取数据更新那个连接成功；
                    if (address.equals(LeftMac.replace("-", ":"))) {
                        leftIsConnected = true;
                        Log.i("手环返回数据", "data=" + Arrays.toString(mBleProxyManager.read(LeftMac.replace("-", ":"), "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", "6E400003-B5A3-F393-E0A9-E50E24DCCA9E")));
                    }
                } else if ((int) result.getValue() == AndBleDevice.BLE_STATE_NO_FINED) {    //断开
                    if (address.equals(LeftMac.replace("-", ":"))) {
                        showNoFindDialog();
                    }
                }
                break;
            case ConnectionResult.CHANGE_TYPE_NOTIFY_DATA:
                //通知数据返回；
                if (address.equals(LeftMac.replace("-", ":"))) {
                    Log.i("返回数据", "data=" + Arrays.toString(((NotifyData) result.getValue()).getData()));
                    byte[] value = ((NotifyData) result.getValue()).getData();
                    // Packets shorter than two bytes are dropped here, which gives
                    // doFindDeviceData the two bytes it reads.
                    if (value != null && value.length >= 2) {
                        doFindDeviceData(value);
                    }
                }

                break;
            default:
                break;
        }
    }


    private void wrieData(byte[] data) {
        if (mBleProxyManager != null) {

            // The write result is only logged. If the write fails, no reply arrives and the
            // measurement ends through the animation finishing without a value.
            boolean lWrite = mBleProxyManager.write(LeftMac.replace("-", ":"), "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", "6E400002-B5A3-F393-E0A9-E50E24DCCA9E", data);

            Log.i("手环写入数据", "data=" + Arrays.toString(data) + " ;lWrite=" + lWrite);
        }
    }

    private void showNoFindDialog() {
        // Posted to the UI thread because onDeviceChanged calls it. Cancel closes the screen, and
        // the other button calls connectBle again.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new AlertDialog(HeartRateActivity.this).builder().setTitle(getString(R.string.str_wxts)).setMsg(getString(R.string.str_sbwzd)).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dissmiss();
                        finish();
                    }
                }).setPositiveButton(getString(R.string.str_cl), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dissmiss();
                        connectBle();
                    }
                });
                alertDialog.show();
            }
        });

    }

}
