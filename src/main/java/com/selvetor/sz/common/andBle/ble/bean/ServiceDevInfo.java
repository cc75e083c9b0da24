/*
 * Keeps the state ServiceDevManager stores for one address: the device, fixed at construction, its
 * listeners and the subscription of its latest connection attempt.
 */
package com.selvetor.sz.common.andBle.ble.bean;

import com.selvetor.sz.common.andBle.ble.AndBleDevice;
import com.selvetor.sz.common.andBle.ble.callback.IAndBleDeviceListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ServiceDevInfo {
    private final AndBleDevice mMyDevice;
    private List<IAndBleDeviceListener> mListenerList = new ArrayList<>();
    private Disposable mConDisposable;

    public ServiceDevInfo(AndBleDevice device) {
        mMyDevice = device;
    }

    public AndBleDevice getDevice() {
        return mMyDevice;
    }

    /**
     * Returns the live list; ServiceDevManager clears it on removal and AndBleService iterates it
     * directly when notifying.
     */
    public List<IAndBleDeviceListener> getListener() {
        return mListenerList;
    }

    public void addListener(IAndBleDeviceListener listener) {
        // Removing first keeps one copy per equal listener; re-adding an existing one moves it to
        // the end. Example: [a, b] plus a gives [b, a].
        mListenerList.remove(listener);
        mListenerList.add(listener);
    }

    private boolean finListener(IAndBleDeviceListener listener) {
        boolean ret = false;
        for (IAndBleDeviceListener item : mListenerList) {
            if (item.equals(listener)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public void removeListener(IAndBleDeviceListener listener) {
        mListenerList.remove(listener);
    }

    public Disposable getDisposable() {
        return mConDisposable;
    }

    public void setDisposable(Disposable disposable) {
        this.mConDisposable = disposable;
    }

}
