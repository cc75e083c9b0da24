/*
 * Callback contract that reports one scanned BLE device together with its rssi value.
 */
package com.example.callback;

import com.example.manager.MTBLEDevice;

public interface IBLEScanCallBack {
    void OnScan(MTBLEDevice bleDevice, int rssi);
}
