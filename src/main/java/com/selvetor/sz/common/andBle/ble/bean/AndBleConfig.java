/*
 * Holds per-device BLE settings built in a chained style, each setter returning this: the
 * characteristics whose notifications should be enabled, plus scan and connect timeouts and retry
 * counts; every numeric setting stays -1 until its setter is called.
 */
package com.selvetor.sz.common.andBle.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class AndBleConfig {

    //需要使能的特征值，才能收到回调
    private List<NotifyCharacteristic> NotifyUUID = new ArrayList<>();

    public List<NotifyCharacteristic> getUUIDList() {
        // Returns the live list, so changes by the caller reach the config.
        return NotifyUUID;
    }

    /**
     * 添加notify的UUID
     *
     * @param serviceUUID
     * @param characUUID
     * @return
     */
    public AndBleConfig addNotificationUUID(String serviceUUID, String characUUID) {
        // Both strings are parsed here by NotifyCharacteristic, so a malformed UUID throws
        // IllegalArgumentException at add time rather than at connect time.
        NotifyUUID.add(new NotifyCharacteristic(serviceUUID, characUUID));
        return this;
    }

    /**
     * 系统扫描超时时间
     */
    private int scanTimeOut = -1;

    public int getScanTimeOut() {
        return scanTimeOut;
    }

    public AndBleConfig setScanTimeOut(int scanTimeOut) {
        this.scanTimeOut = scanTimeOut;
        return this;
    }


    /**
     * 连接超时时间
     */
    private int connectTimeOut = -1;

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public AndBleConfig setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
        return this;
    }

    /**
     * 重新扫描次数
     */
    private int reScanNum = -1;

    public int getReScanNum() {
        return reScanNum;
    }

    public AndBleConfig setReScanNum(int reScanNum) {
        this.reScanNum = reScanNum;
        return this;
    }

    /**
     * 重新连接次数
     */
    private int reConnectNum = -1;

    public int getReConnectNum() {
        return reConnectNum;
    }

    public AndBleConfig setReConnectNum(int reConnectNum) {
        this.reConnectNum = reConnectNum;
        return this;
    }
}
