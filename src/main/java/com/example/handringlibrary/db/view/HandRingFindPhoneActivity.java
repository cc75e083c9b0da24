/*
 * Shows an animated search screen for one hand ring, whose MAC comes in the intent, and connects
 * to that ring over BLE through a proxy manager. initView creates the proxy manager, and its
 * onBind callback starts testBleConnect. testBleConnect either asks the user to turn Bluetooth on
 * or goes straight to connectBle, and the Bluetooth state callback calls connectBle again once the
 * adapter reports state 12. onDeviceChanged gets connection events: it sends one empty write on
 * the first connect and offers a retry dialog when the ring is not found. The "found" button and
 * the back arrow both send the same empty write before finishing, and onDestroy releases both
 * managers.
 */
package com.example.handringlibrary.db.view;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.bluetoothlibrary.BluetoothManager;
import com.example.handringlibrary.R;
import com.selvetor.sz.common.andBle.ble.AndBleDevice;
import com.selvetor.sz.common.andBle.ble.AndBleProxyManager;
import com.selvetor.sz.common.andBle.ble.ServiceDevManager;
import com.selvetor.sz.common.andBle.ble.bean.AndBleConfig;
import com.selvetor.sz.common.andBle.ble.bean.ConnectionResult;
import com.selvetor.sz.common.andBle.ble.callback.IAndBleDeviceListener;
import com.selvetor.sz.common.andBle.ble.callback.IProxyBindListener;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.TitleBarView;

import java.util.Arrays;

//寻找手环方法
public class HandRingFindPhoneActivity extends BaseActivity implements IAndBleDeviceListener {

    private ImageView handring_find_iv;  //动画播放
    private TitleBarView title_handring_find;
    private Button find_eureka;
    private BluetoothManager bluetoothManager;  //蓝牙状态
    private AlertDialog alertDialog;
    private AndBleProxyManager mBleProxyManager; //     * 鞋垫服务
    /**
     * Kept in the dash form it arrives in and converted to the colon form before every BLE call,
     * e.g. "AA-BB-CC-DD-EE-FF" becomes "AA:BB:CC:DD:EE:FF".
     */
    private String LeftMac = "";  //传过来的左手环mac
    private WaitingDialog waitingDialog;
    /**
     * One shared config for the device added here: scan timeout 6, connect timeout 20 (units as
     * AndBleConfig defines them), and one notification service/characteristic pair.
     */
    private static final AndBleConfig SHOES_BLECONFIG = new AndBleConfig()
            .setScanTimeOut(6)
            .setConnectTimeOut(20)
            .addNotificationUUID("6E400001-B5A3-F393-E0A9-E50E24DCCA9E", "6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * Makes the connect-time write happen once, on the first connected event, and not again after
     * a retry or reconnect.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hand_ring_find_phone);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The intent must carry an extras bundle, or getExtras() returns null and this throws. If
        // the "LeftMac" key is missing, LeftMac becomes null and the later replace calls throw.
        LeftMac = getIntent().getExtras().getString("LeftMac");
        waitingDialog = new WaitingDialog(this);
        handring_find_iv = findViewById(R.id.handring_find_iv);
        title_handring_find = findViewById(R.id.title_handring_find);
        find_eureka = findViewById(R.id.find_eureka);
        find_eureka.setOnClickListener(this);
        Glide.with(this).
                asGif().
                load(R.drawable.xzsh_dh).
                into(handring_find_iv);
        title_handring_find.setBackImageView(R.drawable.btn_back_b);
        title_handring_find.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View v) {
                // Sends the same empty write as the "found" button, so leaving by either route
                // signals the ring the same way.
                handringWriteData(LeftMac.replaceAll("-", ":"), new byte[]{});
                finish();
            }
        });
        // Binding finishes later, so no device call is made before onBind fires; the connection
        // attempt starts from there.
        mBleProxyManager = new AndBleProxyManager(this, new IProxyBindListener() {
            @Override
            public void onBind() {
                testBleConnect();
            }

            @Override
            public void onUnBind() {

            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.find_eureka) {
            handringWriteData(LeftMac.replaceAll("-", ":"), new byte[]{});
            finish();
        }
    }

    /**
     * 测试蓝牙连接
     */
    private void testBleConnect() {
        // The state callback is registered before the check below. If the user accepts the dialog
        // and Bluetooth turns on, state 12 calls connectBle without any further step here.
        bluetoothManager = new BluetoothManager(this)
                .setStateChangCallBack(new BluetoothManager.IBluetoothStateChangCallBack() {
                    @Override
                    public void onStateChang(int bltState) {
                        // 12: 蓝牙已打开
                        if (bltState == 12) {
                            connectBle();
                        }
                    }
                });

        if (!BluetoothManager.BluetoothState()) {
            alertDialog = new AlertDialog(this)
                    .builder()
                    .setMsg(getString(R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // connectBle is not called here; it runs only when the state callback
                            // reports the adapter on.
                            BluetoothManager.openBluetooth();
                            alertDialog.dissmiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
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
     * 连接设备
     */
    private void connectBle() {
        if (mBleProxyManager != null) {
            if (waitingDialog != null) {
                waitingDialog.showDialog(true);
            }
            // The listener is registered whatever addDevice returns, so events still reach
            // onDeviceChanged. A connect is started only on ADD_DEVICE_SUCESSED. On
            // ADD_DEVICE_EXCEED_MAX a toast is shown, and any other result leaves the waiting
            // dialog up.
            int result = mBleProxyManager.addDevice(LeftMac.replace("-", ":"), SHOES_BLECONFIG);
            mBleProxyManager.addDeviceListener(LeftMac.replace("-", ":"), this);
            if (ServiceDevManager.ADD_DEVICE_SUCESSED == result) {
                mBleProxyManager.connectDevice(LeftMac.replace("-", ":"));
            } else if (ServiceDevManager.ADD_DEVICE_EXCEED_MAX == result) {
                Toast.makeText(this, getResources().getString(R.string.connection_timed_out), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 设备连接状态
     *
     * @param mac
     * @param connectionResult
     */
    @Override
    public void onDeviceChanged(final String mac, ConnectionResult connectionResult) {
        // Only connection-state events are handled, and their value is cast to Integer, so for
        // this type the value must be an Integer.
        if (connectionResult.getType() == ConnectionResult.CHANGE_TYPE_CONNECT_STATE) {
            Log.i("手环连接状态", "" + (Integer) connectionResult.getValue());
            if (AndBleDevice.BLE_STATE_CONNECTED == (Integer) connectionResult.getValue()) {
                if (isFirst) {
                    // Sends an empty payload; isFirst stops later connected events from repeating
                    // it.
                    handringWriteData(LeftMac.replaceAll("-", ":"), new byte[]{});
                    isFirst = false;
                }
                waitingDialog.showDialog(false);
            } else if ((Integer) connectionResult.getValue() == AndBleDevice.BLE_STATE_NO_FINED) {
                waitingDialog.showDialog(false);
                // The retry dialog appears only when the event's MAC equals the ring's MAC in
                // colon form.
                if (mac.equals(LeftMac.replace("-", ":"))) {
                    showNoFindDialog(1);
                }
            }
        }

    }


    //弹出没有找到鞋垫的提示框
    private void showNoFindDialog(final int types) {
        // Builds the dialog on the UI thread, since the device callback can arrive on another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (1 == types) {
                    alertDialog = new AlertDialog(HandRingFindPhoneActivity.this).builder().
                            setTitle(getString(R.string.str_wxts)).
                            setMsg(getString(R.string.str_sbwzd)).
                            setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dissmiss();
                                    finish();
                                }
                            }).
                            setPositiveButton(getString(R.string.str_cl), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dissmiss();
                                    // Retry runs connectBle again, which calls addDevice again for
                                    // the same MAC and shows the waiting dialog again.
                                    connectBle();
                                }
                            });
                    alertDialog.show();
                }
            }
        });
    }

    //手环发包
    private void handringWriteData(String mMac, byte[] mData) {
        if (mBleProxyManager != null) {
            // The write result is only logged; nothing here acts on it.
            Log.i("", "mMac=" + mMac + " ;lWrite=" + mBleProxyManager.write(mMac, "", "", mData)
                    + " ;data=" + Arrays.toString(mData));
        }
    }


    @Override
    public void processMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        // Releases the Bluetooth state watcher and the proxy service before the base class tears
        // down.
        if (bluetoothManager != null) {
            bluetoothManager.release();
        }
        if (mBleProxyManager != null) {
            mBleProxyManager.release();
        }
        super.onDestroy();
    }

}
