/*
 * Screen for a shoe device's settings, with rows for start, target and unit, each backed by a
 * TextView. The screen loads the device detail through SneakersSportPresenter in initData and
 * again in each onResume. When the presenter reports success, the detail is read from the
 * SneakerModel singleton and shown on the UI thread. The start row writes one byte over BLE
 * through AndBleProxyManager, and the other two rows open sub-screens. Connection and notify
 * events come back through onDeviceChanged, keyed by the colon form of leftMac. That form is built
 * with replace("-", ":") at each use, so it must match the address the proxy manager was given.
 */
package com.selvetor.sz.sneakers.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.contract.SneakersSportContract;
import com.selvetor.sz.sneakers.model.GsonDeviceWatchDetail;
import com.selvetor.sz.sneakers.model.SneakerModel;
import com.selvetor.sz.sneakers.presenter.SneakersSportPresenter;

import java.util.Arrays;

public class SneakerSettingActivicty extends BaseActivity implements View.OnClickListener, SneakersSportContract.View , IAndBleDeviceListener {
    /**
     * Shared by every instance: a 6-second scan timeout, a 20-second connect timeout, and one
     * service/characteristic pair to subscribe to; wrieData and handleData repeat the same UUID
     * strings.
     */
    private static final AndBleConfig SHOES_BLECONFIG = new AndBleConfig()
            .setScanTimeOut(6)
            .setConnectTimeOut(20)
            .addNotificationUUID("6E400001-B5A3-F393-E0A9-E50E24DCCA9E","6E400003-B5A3-F393-E0A9-E50E24DCCA9E");  // 读取手环通知的服务号和特征值

    /**
     * Device address from the "leftMac" intent extra, possibly dash-separated; it is forwarded
     * unchanged to sub-screens and the presenter, but converted to colons for every BLE call.
     */
    private String leftMac;
    /**
     * Makes the connected toast appear only for the first connection this activity instance sees.
     */
    private boolean isFirst = true;
    private BluetoothManager bluetoothManager;
    private WaitingDialog waitingDialog;
    //左鞋数据
    private AndBleProxyManager mBleProxyManager;  // 鞋子委托管理者
    /**
     * Static, so its value is shared by all instances and survives them; showNoFindDialog is the
     * only writer.
     */
    private static int type = -1;
    private AlertDialog alertDialog;
    private SneakersSportPresenter mPresenter;

    private LinearLayout ll_start;
    private LinearLayout ll_ydmb;
    private LinearLayout ll_danwei;

    private TextView tv_start;
    private TextView tv_ydmb;
    private TextView tv_danwei;

    /**
     * Stays null until the first successful detail request; each click branch checks it before
     * reading status, goal or unit.
     */
    private GsonDeviceWatchDetail.RDataBean deviceWatchDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sneakers_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {
    }

    @Override
    public void initView() {
        waitingDialog = new WaitingDialog(this);
        mPresenter = new SneakersSportPresenter(this);
        leftMac = getIntent().getStringExtra("leftMac");

        ll_start = findViewById(R.id.ll_start);
        ll_ydmb = findViewById(R.id.ll_ydmb);
        ll_danwei = findViewById(R.id.ll_danwei);

        tv_start = findViewById(R.id.tv_start);
        tv_ydmb = findViewById(R.id.tv_ydmb);
        tv_danwei = findViewById(R.id.tv_danwei);

        ll_start.setOnClickListener(this);
        ll_ydmb.setOnClickListener(this);
        ll_danwei.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mBleProxyManager = new AndBleProxyManager(this, new IProxyBindListener() {
            @Override
            public void onBind() {
            }

            @Override
            public void onUnBind() {

            }
        });
        // The empty second argument is passed as is; the result arrives through OnSuccess or
        // OnError.
        mPresenter.getDeviceWatchDetail(leftMac, "");
    }

    @Override
    public <T> void OnSuccess(T o) {
        // The payload is unboxed as an int result code, so anything other than an Integer,
        // including null, throws here before the code is compared.
        if ((int) o == SneakersSportContract.REQUEST_DEVICE_WATCH_DETAIL_SUCESS) {
            // The detail comes from the model singleton, not from the callback argument, so the
            // presenter must have stored it there before reporting success.
            deviceWatchDetail = SneakerModel.getInstance().getDeviceWatchDetail();
            if (deviceWatchDetail != null) {
                // Posted to the UI thread because setData changes TextViews.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                    }
                });
            }
        }
    }

    private void setData() {
        // Status 0 and 1 each pick a string; any other value leaves the previous text in place,
        // and the unit check below works the same way.
        if (deviceWatchDetail.getDeviceStats() == 0) {
            tv_start.setText(getResources().getString(R.string.setting_device_shut_down));
        } else if (1 == deviceWatchDetail.getDeviceStats()) {
            tv_start.setText(getResources().getString(R.string.str_kj));
        }

        if (deviceWatchDetail.getUnit() == 0) {
            tv_danwei.setText(getResources().getString(R.string.str_gz));
        } else if (1 == deviceWatchDetail.getUnit()) {
            tv_danwei.setText(getResources().getString(R.string.str_yz));
        }

        // The goal number is joined directly to the step string, e.g. a goal of 8000 shows "8000"
        // followed by that string with no space.
        tv_ydmb.setText(deviceWatchDetail.getSportGoal() + getString(R.string.step));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_start) {
            //只有设备是关机状态才能开机
            if (deviceWatchDetail != null && deviceWatchDetail.getDeviceStats() == 0) {
                // Sent only when the loaded status is 0; with no detail yet, or any other status,
                // the tap does nothing.
                byte data[] = {0x06};
                wrieData(data);
            }
        } else if (id == R.id.ll_ydmb) {
            if (deviceWatchDetail != null) {
                // The current goal is passed so the target screen can start from it; without a
                // loaded detail only the address is sent.
                startActivity(new Intent(this, SneakerStepTargeSetActivity.class).
                        putExtra("leftMac", leftMac).
                        putExtra("SportGoal", deviceWatchDetail.getSportGoal()));
            } else {
                startActivity(new Intent(this, SneakerStepTargeSetActivity.class).
                        putExtra("leftMac", leftMac));
            }
        } else if (id == R.id.ll_danwei) {
            if (deviceWatchDetail != null) {
                // Same pattern as the target row, passing the current unit code (0 or 1 in
                // setData's terms).
                startActivity(new Intent(this, SneakerUnitSetActivity.class).
                        putExtra("leftMac", leftMac).
                        putExtra("Unit", deviceWatchDetail.getUnit()));
            } else {
                startActivity(new Intent(this, SneakerUnitSetActivity.class).
                        putExtra("leftMac", leftMac));
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so values changed on the target or unit screens show once the
        // user returns here.
        mPresenter.getDeviceWatchDetail(leftMac, "");
    }

    @Override
    public <T> void OnError(T o) {
        if ((int) o == -1) {
        }
    }

    private void testBleConnect() {
        // When the adapter reports STATE_ON, the connection starts; this covers the case where the
        // dialog below switched Bluetooth on.
        bluetoothManager = new BluetoothManager(this).setStateChangCallBack(new BluetoothManager.IBluetoothStateChangCallBack() {
            @Override
            public void onStateChang(int state) {
                if (state == BluetoothAdapter.STATE_ON) {
                    connectBle();
                }
            }
        });


        // When Bluetooth is off, connectBle is not called directly; confirming only asks to open
        // Bluetooth, and the state callback above then connects.
        if (!BluetoothManager.BluetoothState()) {
            alertDialog = new AlertDialog(this).builder().setMsg(getString(R.string.str_bluetooth_is_close))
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
            connectBle();
        }
    }

    private void connectBle() {
        if (mBleProxyManager != null) {
            // The dialog is shown before the add and connect; onDeviceChanged hides it on connect,
            // on not-found, on RSSI or on an unknown error.
            if (waitingDialog != null) {
                waitingDialog.showDialog(true);
            }
            // 添加设备到代理器
            int bRet = mBleProxyManager.addDevice(leftMac.replace("-", ":"), SHOES_BLECONFIG);
            // The listener is registered whatever the add result, so events for this address reach
            // onDeviceChanged.
            mBleProxyManager.addDeviceListener(leftMac.replace("-", ":"), this);

            Log.i("添加", "bRet=" + bRet);
            // Only a successful add leads to connectDevice; exceeding the device limit shows a
            // toast, and other return codes do neither.
            if (ServiceDevManager.ADD_DEVICE_SUCESSED == bRet) {
                mBleProxyManager.connectDevice(leftMac.replace("-", ":"));
            } else if (ServiceDevManager.ADD_DEVICE_EXCEED_MAX == bRet) {
                Toast.makeText(this, getResources().getString(R.string.str_lyydsx), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 蓝牙库回调
    @Override
    public void onDeviceChanged(String mac, ConnectionResult connectionResult) {
        switch (connectionResult.getType()) {
            case ConnectionResult.CHANGE_TYPE_CONNECT_STATE:  // 连接状态部分
                Log.i("连接状态", "" + connectionResult.getValue());
                // The waiting dialog is hidden for a connected event from any address, but the
                // toast is shown only when the address matches leftMac.
                if (AndBleDevice.BLE_STATE_CONNECTED == (int) connectionResult.getValue()) {
                    if (mac.equals(leftMac.replace("-", ":"))) {
                        showConnectSucessed(1);
                    }

                    waitingDialog.showDialog(false);

                } else if ((int) connectionResult.getValue() == AndBleDevice.BLE_STATE_NO_FINED) {
                    waitingDialog.showDialog(false);
                    if (mac.equals(leftMac.replace("-", ":"))) {
                        showNoFindDialog(1);
                    }
                }
                break;
            case ConnectionResult.CHANGE_TYPE_NOTIFY_DATA:  // 通知数据会在这里
                if (mac.equals(leftMac.replace("-", ":"))) {//左鞋返回
                    // Type 1 marks the left shoe; it is the only value this class passes to
                    // handleData and the show helpers.
                    handleData(1, (NotifyData) connectionResult.getValue());
                }
                break;
            case ConnectionResult.CHANGE_TYPE_REMOTE_RSSI:
                waitingDialog.showDialog(false);
                break;
            case ConnectionResult.CHANGE_TYPE_UNKNOWN_ERROR:
                waitingDialog.showDialog(false);
                break;
        }
    }

    private void wrieData(byte[] data) {
        if (mBleProxyManager != null) {
            // The same UUID pair as SHOES_BLECONFIG; the returned success flag is only logged, so
            // nothing on screen reflects whether the write went through.
            boolean lWrite = mBleProxyManager.write(leftMac.replace("-", ":"), "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", "6E400003-B5A3-F393-E0A9-E50E24DCCA9E", data);
            Log.i("重力鞋写入数据", "data=" + Arrays.toString(data) + " ;lWrite=" + lWrite);
        }
    }

    private void handleData(int type, NotifyData notifyData) {
        // The UUID check ignores case, so notifications from other characteristics are dropped
        // even for the right device.
        if (notifyData != null && "6E400003-B5A3-F393-E0A9-E50E24DCCA9E".equalsIgnoreCase(notifyData.getNotifyUUID())) {
            // Only the first byte is checked; a value of 121 leads to the success toast, and any
            // other value is ignored.
            if (121 == notifyData.getData()[0]) {//开关机
                sendOutSucessed(type);
            }
        }
    }

    private void showConnectSucessed(final int type1) {
        // Callbacks from the BLE library may arrive off the main thread, so toasts and dialogs
        // here are posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (1 == type1) {
                    if (isFirst) {
                        isFirst = false;
                        Toast.makeText(SneakerSettingActivicty.this, getString(R.string.str_sbljsb), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void sendOutSucessed(final int type1) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (1 == type1) {
                    Toast.makeText(SneakerSettingActivicty.this, getString(R.string.str_lyzlxfcg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showNoFindDialog(final int type1) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The retry button calls connectBle again, which repeats addDevice and
                // addDeviceListener for the same address.
                type = type1;
                if (1 == type) {
                    alertDialog = new AlertDialog(SneakerSettingActivicty.this).builder().setTitle(getString(R.string.str_wxts)).setMsg(getString(R.string.str_sbwzd))
                            .setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dissmiss();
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
            }
        });
    }

    @Override
    public void showWaiting(final boolean show) {
        // Presenter-facing hook; the null check covers calls made before initView has created the
        // dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitingDialog != null) {
                    waitingDialog.showDialog(show);
                }
            }
        });
    }

    private void showTipeDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A single-button notice that reuses the shared alertDialog field, replacing any
                // dialog reference stored there earlier.
                alertDialog = new AlertDialog(SneakerSettingActivicty.this).builder().setTitle(getResources().getString(R.string.sneaker_tip_title)).setMsg(msg)
                        .setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dissmiss();
                            }
                        });
                alertDialog.show();
            }
        });
    }


    /**
     * Tears down BLE: the listener for this address is removed first, then the proxy manager is
     * released.
     */
    @Override
    protected void onDestroy() {
        // 移除代理设备的监听器
        mBleProxyManager.removeAdviceListener(leftMac.replace("-", ":"), this);
        // 释放蓝牙资源
        if (mBleProxyManager != null) {
            mBleProxyManager.release();
        }

        // Set only in testBleConnect, so it is released only if that path ran.
        if (bluetoothManager != null) {
            bluetoothManager.release();
        }
        super.onDestroy();
    }
}
