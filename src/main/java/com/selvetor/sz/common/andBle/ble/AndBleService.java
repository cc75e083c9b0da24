/*
 * Runs as a bound Android service that keeps a registry of up to six BLE devices keyed by address
 * and forwards each public call to the matching AndBleDevice held in ServiceDevManager.
 * Connections are RxJava streams subscribed on a new thread and observed on the main thread; each
 * result, and any error turned into a result, fans out through runListener to the listeners
 * registered for that address. A QTimer created in onCreate asks every device for its RSSI on each
 * timeout and, on every fifth one, pushes each device's current connection state to its listeners.
 * The manager exists only between onCreate and onDestroy, so the public methods, which dereference
 * it, must be called in that window.
 */
package com.selvetor.sz.common.andBle.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.selvetor.sz.common.andBle.ble.bean.AndBleConfig;
import com.selvetor.sz.common.andBle.ble.bean.ConnectionResult;
import com.selvetor.sz.common.andBle.ble.bean.ServiceDevInfo;
import com.selvetor.sz.common.andBle.ble.callback.IAndBleDeviceListener;
import com.selvetor.sz.common.andBle.utils.JLogEx;
import com.selvetor.sz.common.andBle.utils.QTimer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AndBleService extends Service {
    private static final String TAG = AndBleService.class.getName();
    /**
     * Created in initService and set to null in releaseService; holds devices, listeners and
     * connection subscriptions per address.
     */
    private ServiceDevManager mDevManager;

    public ServiceDevManager getManager() {
        return mDevManager;
    }

    private QTimer mRssiTimer;
    private LocalBinder mBinder = new LocalBinder();

    /**
     * Handed out by onBind so a client in the same process can reach the service instance through
     * getService, which is package-private.
     */
    public class LocalBinder extends Binder {
        AndBleService getService() {
            return AndBleService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind() " + intent.getComponent());
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind() " + intent.getComponent());
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JLogEx.w(getClass().getSimpleName() + ".onDestroy");
        releaseService();
    }

    /**
     * 添加设备
     *
     * @param address
     * @param configuration
     * @return
     */
    public int addDevice(String address, AndBleConfig configuration) {
        // A new AndBleDevice is built on every call, but the manager keeps the one already stored
        // for a known address and drops this one; returns the manager's ADD_DEVICE_* code.
        return mDevManager.addDevice(address, new AndBleDevice.Builder().setConfig(configuration).setDeviceAddress(address).build(this));
    }

    /**
     * 删除设备
     *
     * @param address
     */
    public void removeDevice(String address) {
        mDevManager.removeDevice(address);
    }


    /**
     * 添加回调
     *
     * @param address
     * @param listener
     */
    public boolean addDeviceListener(String address, IAndBleDeviceListener listener) {
        // Returns false when the address was never added; re-adding a listener moves it to the end
        // of the notification order instead of duplicating it.
        return mDevManager.addListener(address, listener);
    }

    /**
     * 移除回调
     *
     * @param address
     * @param listener
     */
    public void removeAdviceListener(String address, IAndBleDeviceListener listener) {
        mDevManager.removeListener(address, listener);
    }

    /**
     * 连接设备
     *
     * @param address
     */
    public boolean connectDevice(String address) {
        // The result tells only whether the address is registered, not whether a connection
        // starts; outcomes arrive later through the listeners.
        AndBleDevice device = mDevManager.getDevice(address);
        if (device != null) {
            relConnection(device);
            return true;
        }
        return false;
    }

    /**
     * 连接设备
     *
     * @param address
     */
    public boolean connectDevice(String address, boolean force) {
        AndBleDevice device = mDevManager.getDevice(address);
        if (device != null) {
            // With force true the connection starts even when hasCanConnect() is false.
            relConnection(device, force);
            return true;
        }
        return false;
    }


    /**
     * 断开连接
     *
     * @param address
     */
    public void disconnectDevice(String address) {
        AndBleDevice device = mDevManager.getDevice(address);
        if (device != null) {
            // Unknown addresses are ignored; the registry entry and its listeners stay in place
            // either way.
            device.disconnBle();
        }
    }

    /**
     * 发送数据
     *
     * @param address
     * @param serviceUUID
     * @param characUUID
     * @param data
     */
    public boolean write(String address, String serviceUUID, String characUUID, byte[] data) {
        AndBleDevice device = mDevManager.getDevice(address);
        // False both for an unregistered address and when the device rejects the write.
        return device != null && device.write(serviceUUID, characUUID, data);
    }

    /**
     * read
     *
     * @param address
     * @param serviceUUID
     * @param characUUID
     */
    public byte[] read(String address, String serviceUUID, String characUUID) {
        AndBleDevice device = mDevManager.getDevice(address);
        if (device != null) {
            return device.read(serviceUUID, characUUID);
        }
        // Null means the address is not registered.
        return null;
    }

    /**
     * 获取当前连接状态
     *
     * @param address
     * @return
     */
    public int getConnectionState(String address) {
        AndBleDevice device = mDevManager.getDevice(address);
        if (device != null) {
            return device.getConnectState();
        }
        // An unregistered address yields 5 rather than a state read from a device.
        return 5;
    }

    /**
     * 获取当前Rssi
     *
     * @param address
     * @return
     */
    public int getRemoteRssi(String address) {
        AndBleDevice device = mDevManager.getDevice(address);
        if (device != null) {
            return device.getRemoteRssi();
        }
        // An unregistered address yields 0.
        return 0;
    }

    /**
     * Builds addresses from a snapshot of the registry, so the result does not follow later
     * additions or removals.
     */
    List<String> getServiceDeviceAddress() {
        List<String> list = new ArrayList<>();
        List<ServiceDevInfo> devices = mDevManager.getDevices();
        if (devices != null) {
            for (ServiceDevInfo item : devices) {
                list.add(item.getDevice().getAddress());
            }
        }
        return list;
    }

    ///////////////////////////////////////////////////////////私有方法////////////////////////////////////////////////////////////////////////

    //连接
    private void relConnection(final AndBleDevice device) {
        try {
            if (device.hasCanConnect()) {
                // The subscription is stored per device so removeDevice and release can dispose
                // it; observing on the main thread makes the result and error callbacks below run
                // there.
                final Disposable disposable = device.connect()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ConnectionResult>() {
                            @Override
                            public void accept(ConnectionResult connectionResult) throws Exception {
                                runListener(device, connectionResult);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors are reported as CHANGE_TYPE_UNKNOWN_ERROR carrying the
                                // throwable's message, so listeners see failures through the same
                                // onDeviceChanged callback.
                                runListener(device, new ConnectionResult(ConnectionResult.CHANGE_TYPE_UNKNOWN_ERROR, throwable.getMessage()));
                            }
                        });
                mDevManager.addDisposable(device, disposable);
            } else {
                // When the device reports it cannot connect, listeners receive its current state
                // instead of a new connection attempt.
                runListener(device, new ConnectionResult(ConnectionResult.CHANGE_TYPE_CONNECT_STATE, device.getConnectState()));
            }
        } catch (OutOfMemoryError e) {

        }

    }

    //连接
    private void relConnection(final AndBleDevice device, boolean force) {
        try {
            if (device.hasCanConnect() || force) {
                final Disposable disposable = device.connect()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ConnectionResult>() {
                            @Override
                            public void accept(ConnectionResult connectionResult) throws Exception {
                                runListener(device, connectionResult);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                runListener(device, new ConnectionResult(ConnectionResult.CHANGE_TYPE_UNKNOWN_ERROR, throwable.getMessage()));
                            }
                        });
                mDevManager.addDisposable(device, disposable);
            } else {
                runListener(device, new ConnectionResult(ConnectionResult.CHANGE_TYPE_CONNECT_STATE, device.getConnectState()));
            }
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Nothing happens for an address without a registry entry; otherwise each listener is called
     * in list order with the same result object.
     */
    private void runListener(AndBleDevice device, ConnectionResult result) {
        String address = device.getAddress();
        List<IAndBleDeviceListener> listener = mDevManager.getListener(address);
        if (listener != null) {
            for (IAndBleDeviceListener item : listener) {
                item.onDeviceChanged(address, result);
            }
        }
    }

    private void rquestAllDeviceRemoteRssi() {
        if (mDevManager != null) {
            List<ServiceDevInfo> devices = mDevManager.getDevices();
            if (devices != null) {
                for (ServiceDevInfo item : devices) {
                    // Only asks each device to request its RSSI; no value is returned here.
                    item.getDevice().requstRemoteRssi();
                }
            }
        }
    }

    private void requestAllDeviceRemoteConnectedState() {
        if (mDevManager != null) {
            List<ServiceDevInfo> devices = mDevManager.getDevices();
            if (devices != null) {
                for (ServiceDevInfo info : devices) {
                    // Sent even if the state has not changed, so listeners get a periodic refresh.
                    ConnectionResult result = new ConnectionResult(ConnectionResult.CHANGE_TYPE_CONNECT_STATE, info.getDevice().getConnectState());
                    runListener(info.getDevice(), result);
                }
            }
        }
    }

    /**
     * Counts timer ticks between connection-state broadcasts; it cycles 1 to 5 and is reset to 0
     * at 5.
     */
    private int index = 0;

    private void initService() {
        mDevManager = new ServiceDevManager();
        mRssiTimer = new QTimer(60, new QTimer.ITimeOutCallBack() {
            @Override
            public void onTimeOut(int timerId, Object obj) {
                // Trace: ticks 1 to 4 only poll RSSI; tick 5 resets the count to 0, broadcasts
                // every device's connection state, then polls RSSI too.
                index++;
                if (5 == index) {
                    index = 0;
                    requestAllDeviceRemoteConnectedState();
                }
                rquestAllDeviceRemoteRssi();
                // The timer is enabled again after each timeout so polling continues until
                // releaseService disables it.
                mRssiTimer.enabledTime(true);
            }
        });
        mRssiTimer.enabledTime(true);
    }

    private void releaseService() {
        // Release the devices first, then null the manager so the timer helpers' null checks
        // return early if a tick arrives afterward.
        if (mDevManager != null) {
            mDevManager.release();
            mDevManager = null;
        }
        if (mRssiTimer != null) {
            mRssiTimer.enabledTime(false);
            mRssiTimer = null;
        }
    }
}
