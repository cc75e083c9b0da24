/*
 * Keeps the per-address registry behind AndBleService: each address maps to a ServiceDevInfo that
 * bundles the AndBleDevice, its listener list and its latest connection subscription. addDevice
 * must succeed for an address before listeners, subscriptions or lookups for it have any effect,
 * since the per-address methods look the entry up and do nothing, or return null or false, when it
 * is missing. The map is a plain HashMap capped at six entries; removeDevice and release undo what
 * addDevice, addListener and addDisposable built up.
 */
package com.selvetor.sz.common.andBle.ble;

import android.text.TextUtils;
import android.util.Log;

import com.selvetor.sz.common.andBle.ble.bean.ServiceDevInfo;
import com.selvetor.sz.common.andBle.ble.callback.IAndBleDeviceListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceDevManager {
    private static final String TAG = ServiceDevManager.class.getName();
    /**
     * 添加成功
     */
    public static final int ADD_DEVICE_SUCESSED = 1;
    /**
     * 添加失败
     */
    public static final int ADD_DEVICE_DEFIAL = 2;
    /**
     * 添加超出最大数量
     */
    public static final int ADD_DEVICE_EXCEED_MAX = 3;

    /**
     * Counts registered addresses, connected or not; the seventh distinct address is refused.
     */
    private static final int MAX_CONNECTION_NUMBER = 6;
    private Map<String, ServiceDevInfo> mServiceDevMap = new HashMap<>();

    /**
     * 添加设备
     *
     * @param address
     * @param device
     * @return
     */
    public int addDevice(String address, AndBleDevice device) {
        // A null or empty address returns ADD_DEVICE_DEFIAL (2). Example: with six entries, a new
        // address returns ADD_DEVICE_EXCEED_MAX (3), while one of the six returns
        // ADD_DEVICE_SUCESSED (1) and keeps its existing device, ignoring the passed one.
        if (!TextUtils.isEmpty(address)) {
            ServiceDevInfo devInfo = mServiceDevMap.get(address);
            Log.i(TAG, "addDevice() " + devInfo);
            if (devInfo == null) {
                if (mServiceDevMap.size() < MAX_CONNECTION_NUMBER) {
                    devInfo = new ServiceDevInfo(device);
                    mServiceDevMap.put(address, devInfo);
                    return ADD_DEVICE_SUCESSED;
                } else {
                    return ADD_DEVICE_EXCEED_MAX;
                }
            }
            return ADD_DEVICE_SUCESSED;
        }
        return ADD_DEVICE_DEFIAL;
    }

    /**
     * 删除设备
     *
     * @param address
     */
    public void removeDevice(String address) {
        ServiceDevInfo devInfo = mServiceDevMap.remove(address);
        if (devInfo != null) {
            // Clears listeners and disposes the connection subscription but does not call
            // disconnBle, unlike release.
            devInfo.getListener().clear();
            if (devInfo.getDisposable() != null) {
                devInfo.getDisposable().dispose();
            }
        }
    }

    /**
     * 获取设备
     *
     * @param address
     * @return
     */
    public AndBleDevice getDevice(String address) {
        AndBleDevice device = null;
        ServiceDevInfo devInfo = mServiceDevMap.get(address);
        if (devInfo != null) {
            device = devInfo.getDevice();
        }
        return device;
    }

    /**
     * 添加监听
     *
     * @param address
     * @param listener
     */
    boolean addListener(String address, IAndBleDeviceListener listener) {
        boolean ret = false;
        ServiceDevInfo devInfo = mServiceDevMap.get(address);
        if (devInfo != null) {
            devInfo.addListener(listener);
            ret = true;
        }
        return ret;
    }

    /**
     * 移除监听
     *
     * @param address
     * @param listener
     */
    void removeListener(String address, IAndBleDeviceListener listener) {
        ServiceDevInfo devInfo = mServiceDevMap.get(address);
        if (devInfo != null) {
            devInfo.removeListener(listener);
        }
    }

    /**
     * get监听
     *
     * @param address
     */
    List<IAndBleDeviceListener> getListener(String address) {
        List<IAndBleDeviceListener> listenerList = null;
        ServiceDevInfo devInfo = mServiceDevMap.get(address);
        if (devInfo != null) {
            // Returns the live list, not a copy; null for an unknown address.
            listenerList = devInfo.getListener();
        }
        return listenerList;
    }

    /**
     * 添加连接事件
     *
     * @param device
     * @param disposable
     */
    void addDisposable(AndBleDevice device, Disposable disposable) {
        if (device != null) {
            String address = device.getAddress();
            ServiceDevInfo devInfo = mServiceDevMap.get(address);
            if (devInfo != null) {
                // Overwrites any earlier subscription for this address; only the latest is
                // disposed by removeDevice or release.
                devInfo.setDisposable(disposable);
            }
        }
    }

    /**
     * 获取连接事件
     *
     * @param address
     * @return
     */
    public Disposable getDisposable(String address) {
        ServiceDevInfo devInfo = mServiceDevMap.get(address);
        if (devInfo != null) {
            return devInfo.getDisposable();
        }
        return null;
    }

    /**
     * 获取所有设备
     *
     * @return
     */
    public List<ServiceDevInfo> getDevices() {
        // Returns a copy of the values, so callers may iterate it while devices are added or
        // removed.
        return new ArrayList<>(mServiceDevMap.values());
    }

    /**
     * 释放所有
     */
    void release() {
        // Disconnects, clears listeners and disposes each entry before emptying the map, so
        // nothing stays reachable through this manager afterward.
        Collection<ServiceDevInfo> values = mServiceDevMap.values();
        for (ServiceDevInfo item : values) {
            item.getDevice().disconnBle();
            item.getListener().clear();
            if (item.getDisposable() != null) {
                item.getDisposable().dispose();
            }
        }
        mServiceDevMap.clear();
    }
}
