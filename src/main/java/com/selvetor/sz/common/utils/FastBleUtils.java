/*
 * Keeps Bluetooth LE connections to a set of wanted devices on top of the FastBle BleManager.
 * setAllMacList supplies the wanted MAC addresses. scan() runs a scan that restarts 1 second after
 * each one finishes and calls connect for every wanted device it sees that is neither connected
 * nor connecting. connect filters requests through state shared by all methods: the wanted list,
 * the connecting list, the list of devices being disconnected on purpose, and the flag set by
 * clear(). Results go to an optional listener and are also posted on the event bus as a ViewEvent
 * with code 2028 on success or 2027 on disconnect.
 */
package com.selvetor.sz.common.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.ble.Antilost;
import com.selvetor.sz.common.utils.ble.BleOperateManage;
import com.selvetor.sz.common.utils.ble.Bracelet;
import com.selvetor.sz.common.utils.ble.Clothes;
import com.selvetor.sz.common.utils.ble.CoolLed;
import com.selvetor.sz.common.utils.ble.Led;
import com.selvetor.sz.common.utils.ble.Sensor;
import com.selvetor.sz.common.utils.ble.Sneakers;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FastBleUtils {
    public static final String OPEN_NOTIFY_SUCCESS = "open_notify_success";
    private final static String TAG = "FastBleUtils";

    /**
     * MACs that connect and scan may act on; scan compares the raw MAC of each scan result with
     * these entries, so they only match when stored in colon-separated form.
     */
    private ArrayList<String> allMacList = new ArrayList<>();           // 当前所有正常的 macList
    /**
     * MACs with a connect request in flight; an entry blocks duplicate connects and tells the
     * success callback that the request is still wanted.
     */
    private ArrayList<String> conningMacList = new ArrayList<>();       // 正在连接的 macList
    /**
     * MACs disconnected through disConnect; connect refuses them until clearCurDisConnMac empties
     * the list.
     */
    private ArrayList<String> curDisConnMacList = new ArrayList<>();    // 当前正在断开的macList
    /**
     * Set by clear() and reset by setAllMacList; while it is true, connect does nothing.
     */
    private boolean isInitiativeDisConn;                                // 是否主动断开所有设备

    private volatile static FastBleUtils singleton;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock ensures the constructor runs once.
     */
    public static FastBleUtils create() {
        if (singleton == null) {
            synchronized (FastBleUtils.class) {
                if (singleton == null) {
                    singleton = new FastBleUtils();
                }
            }
        }
        return singleton;
    }

    private FastBleUtils() {
        // Configures the shared BleManager: one reconnect attempt after 5000 ms, a 10000 ms
        // connect timeout and a 5000 ms operation timeout.
        BleManager.getInstance().enableLog(false)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);

        // The scan does not auto-connect; connections are started by the onScanning handler in
        // scan().
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(false)
                .setScanTimeOut(0)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    public void clearCurDisConnMac() {
        curDisConnMacList.clear();
    }

    public boolean isInitiativeDisConn() {
        return isInitiativeDisConn;
    }

    /**
     * 退出系统需要清理所有蓝牙连接、监听和配置
     */
    public void clear() {
        // Emptying every list before the teardown makes any connect that succeeds later disconnect
        // itself, and the flag blocks new connects until setAllMacList is called.
        conningMacList.clear();
        curDisConnMacList.clear();
        allMacList.clear();
        isInitiativeDisConn = true;
        BleManager.getInstance().disconnectAllDevice(); // 断开所有设备
        BleManager.getInstance().destroy(); // 删除所有连接
    }

    /**
     * 设置所有 mac 地址，获取后，自动根据 MacList 去连接
     */
    public void setAllMacList(ArrayList<String> allMacList) {
        // The field now refers to the caller's list itself, so later changes the caller makes and
        // removals done by disConnect act on the same list.
        this.allMacList = allMacList;
        isInitiativeDisConn = false; //  清除主动断开状态
    }


    /**
     * 产生各自实例
     */
    public BleOperateManage create(String sMacName) {
        BleOperateManage bleOperateManage = null;
        // Keys not listed fall through to default and return null, so callers must check the
        // result.
        switch (sMacName) {
            case "bracelet":
                bleOperateManage = Bracelet.getInstance();
                break;

            case "sneakers":
                bleOperateManage = Sneakers.getInstance();
                break;

            case "led_shoes":
                bleOperateManage = Led.getInstance();
                break;

            case "sensor":
                bleOperateManage = Sensor.getInstance();
                break;

            case "clothes":
                bleOperateManage = Clothes.getInstance();
                break;

            case "antilost":
                bleOperateManage = Antilost.getInstance();
                break;

            case "cool_led":
                bleOperateManage = CoolLed.getInstance();
                break;

            default:

                break;
        }

        return bleOperateManage;
    }


    /**
     * 各自实例获取
     */
    public BleOperateManage getBraceletInstance() {
        return create("bracelet");
    }

    public BleOperateManage getSneakersInstance() {
        return create("sneakers");
    }

    public BleOperateManage getSensorInstance() {
        return create("sensor");
    }

    public BleOperateManage getClothesInstance() {
        return create("clothes");
    }

    public BleOperateManage getLedInstance() {
        return create("led_shoes");
    }

    public BleOperateManage getAntilostInstance() {
        return create("antilost");
    }

    public BleOperateManage getCoolLedInstance() {
        return create("cool_led");
    }

    /**
     * 进入界面初始化
     */
    public void init(Application application) {
        BleManager.getInstance().init(application);
    }

    /**
     * 连接
     */
    public void connect(String mac, final OnBleConnectListener onBleConnectListener) {
        // With Bluetooth off the request is dropped without calling the listener.
        if (!isOpen()) {
            Logger.d(TAG, "蓝牙未打开");
            return;
        }
        final String formatMac = formatMac(mac);
        // A null or empty mac formats to an empty string and is ignored.
        if (!TextUtils.isEmpty(formatMac)) {
            // 正在主动断开的不连接
            if (curDisConnMacList.contains(formatMac)) {
                return;
            }
            // 不在allMacList里的不连接
            if (!allMacList.contains(formatMac)) {
                return;
            }
            // 已主动断开所有设备时不连接
            if (isInitiativeDisConn) {
                return;
            }
            // 已经在连接中
            if (conningMacList.contains(formatMac)) {
                return;
            }
            // Marking the MAC before any callback stops a scan result arriving meanwhile from
            // starting a second connect.
            conningMacList.add(formatMac);

            // Already connected: success is reported at once through the listener and the event
            // bus without opening a new GATT connection.
            if (isConnected(formatMac)) { // 直接调用成功
                BleDevice bleDevice = getBleDeviceByMac(formatMac);
                if (bleDevice == null) return;
                Logger.d(TAG, "已连接 : " + bleDevice.getMac());
                if (onBleConnectListener != null) {
                    onBleConnectListener.onConnectSuccess(bleDevice);
                }
                EventBusUtils.post(new ViewEvent<>(bleDevice, 2028));

            } else { // 发起连接并回调本次的连接结果
                BleManager.getInstance().connect(formatMac, new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        Logger.e(TAG, "连接失败 : " + bleDevice.getDevice());
                        // Removing the MAC lets the next scan retry the device; the listener is
                        // not told of failures.
                        conningMacList.remove(formatMac);
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        Logger.w(TAG, "连接成功 : " + bleDevice.getMac());

                        // disConnect or clear may have removed the MAC while the connect was in
                        // flight; then the connection is no longer wanted, is closed at once, and
                        // no success is reported.
                        if (conningMacList.contains(formatMac)) { // 正常连接
                            conningMacList.remove(formatMac);
                            if (onBleConnectListener != null) {
                                onBleConnectListener.onConnectSuccess(bleDevice);
                            }
                            EventBusUtils.post(new ViewEvent<>(bleDevice, 2028));

                        } else {  // 已不在连接列表中，主动断开
                            Logger.w(TAG, "主动断开 : " + bleDevice.getMac());
                            // This also drops the MAC from allMacList, so scanning will not
                            // reconnect it.
                            disConnect(formatMac);
                        }
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        Logger.e(TAG, "连接已断开 : " + bleDevice.getMac());
                        // A later scan can reconnect this device as long as its MAC is still in
                        // allMacList and not in curDisConnMacList.
                        conningMacList.remove(formatMac);
                        if (onBleConnectListener != null) {
                            onBleConnectListener.onDisConnected(bleDevice);
                        }
                        EventBusUtils.post(new ViewEvent<>(bleDevice, 2027));
                    }
                });
            }
        }
    }

    /**
     * 全局循环扫描设备，扫描结束 1 秒后重新扫描
     */
    public void scan() {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                String mac = bleDevice.getMac();
                Logger.v(TAG, "扫描中 :" + mac);

                // Only wanted devices are considered; connected or connecting ones are skipped
                // here before connect repeats its own checks.
                if (allMacList.contains(mac)) {
                    Logger.d(TAG, "扫描到了 :" + mac);
                    if (isConnected(mac)) { // 过滤已经连接的
                        return;
                    }
                    if (conningMacList.contains(mac)) { // 过滤在连接中的
                        return;
                    }
                    Logger.d(TAG, "扫描连接 :" + mac);
                    connect(mac, null);
                }

            }

            @SuppressLint("CheckResult")
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Logger.d(TAG, "扫描结束");
                // The 1-second delay runs on a new thread and scan() is called again on the main
                // thread, so each finished scan starts another.
                Flowable.just("")
                        .delay(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                scan();
                            }
                        });

            }
        });
    }

    /**
     * 根据 mac 地址获取已连接的设备
     */
    public BleDevice getBleDeviceByMac(String mac) {
        // Linear search over the currently connected devices; returns null when the MAC is not
        // connected.
        List<BleDevice> list = BleManager.getInstance().getAllConnectedDevice();
        for (BleDevice bleDevice : list) {
            if (TextUtils.equals(formatMac(mac), bleDevice.getMac())) {
                return bleDevice;
            }
        }
        return null;
    }

    /**
     * Mac地址，全部转换为 ':' 分隔
     */
    public String formatMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        // Only hyphens change: "AA-BB-CC-DD-EE-FF" becomes "AA:BB:CC:DD:EE:FF", letter case is
        // kept, and colon input comes back unchanged.
        return mac.replaceAll("-", ":");
    }


    /**
     * 判断设备是否连接
     **/
    public boolean isConnected(String mac) {
        // A null or empty mac counts as not connected without asking BleManager.
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        return BleManager.getInstance().isConnected(formatMac(mac));
    }


    public boolean isConnected(BleDevice bleDevice) {
        if (bleDevice == null) {
            return false;
        }
        return BleManager.getInstance().isConnected(bleDevice);
    }

    /**
     * 断开设备
     */
    public void disConnect(String mac) {
        // The MAC leaves both lists before the disconnect, so a scan stops reconnecting it and a
        // connect still in flight disconnects itself on success; the connect callback is
        // unregistered even when the device is not connected.
        mac = formatMac(mac);
        BleDevice bleDevice = getBleDeviceByMac(mac);
        allMacList.remove(mac);             // 移除正常列表的mac地址
        conningMacList.remove(mac);         // 移除正在连接的mac地址
        BleManager.getInstance().removeConnectGattCallback(bleDevice);// 移除回调监听
        if (bleDevice != null) {
            disConnect(bleDevice);
        }
    }

    private void disConnect(BleDevice bleDevice) {
        // Recording the MAC makes connect refuse it until clearCurDisConnMac is called.
        curDisConnMacList.add(bleDevice.getMac());
        BleManager.getInstance().disconnect(bleDevice);
    }


    public void openBluetooth() {
        BleManager.getInstance().enableBluetooth();
    }

    public boolean isOpen() {
        return BleManager.getInstance().isBlueEnable();
    }

    /**
     * Callbacks for connect: onConnectSuccess fires for an existing or a new connection, and
     * onDisConnected fires when a connection opened by that connect call drops.
     */
    public interface OnBleConnectListener {
        void onConnectSuccess(BleDevice device);

        void onDisConnected(BleDevice device);
    }

    public interface OnBleReadListener {
        void onReadSuccess(byte[] data);

        void onReadFailure();
    }

    public interface OnBleNotifyListener {
        void onNotifySuccess(byte[] data);
    }

    public interface OnBleWriteListener {
        void onWriteSuccess();

        void onWriteFailure();
    }


    /**
     * 发送数据成功可区分第几包返回
     */
    public interface OnBleShoesWriteListener {
        void onWriteSuccess(int code, int current, byte[] writeData);

        void onWriteFailure();
    }
}
