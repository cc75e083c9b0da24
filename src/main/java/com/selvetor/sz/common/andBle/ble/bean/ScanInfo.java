/*
 * Bundles one scan hit, the BluetoothDevice, its signal strength at scan time and the parsed
 * advertisement, as values fixed at construction with getters only.
 */
package com.selvetor.sz.common.andBle.ble.bean;

import android.bluetooth.BluetoothDevice;

public class ScanInfo {
    private BluetoothDevice mScanDevice;//扫描到的设备
    private int mRssi;//信号强度
    private ScanAdvData mAdvData;//数据

    public ScanInfo(BluetoothDevice mScanDevice, int mRssi, ScanAdvData mAdvData) {
        this.mScanDevice = mScanDevice;
        this.mRssi = mRssi;
        this.mAdvData = mAdvData;
    }

    public BluetoothDevice getScanDevice() {
        return mScanDevice;
    }

    public int getRssi() {
        return mRssi;
    }

    public ScanAdvData getAdvData() {
        return mAdvData;
    }
}
