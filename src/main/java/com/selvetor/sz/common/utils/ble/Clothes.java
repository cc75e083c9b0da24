/*
 * Sets this device type's BLE UUIDs for the inherited operations and keeps a lazily created shared
 * instance. The values match Bracelet and Sneakers exactly, so the three types behave the same at
 * the BLE level.
 */
package com.selvetor.sz.common.utils.ble;

/**
 * 智能服饰
 */
public class Clothes extends BleOperateManage{

    public static final String ID = "clothes";
    private static volatile Clothes singleton;

    public static Clothes getInstance() {
        if (singleton == null) {
            synchronized (Clothes.class) {
                if (singleton == null) {
                    singleton = new Clothes();
                }
            }
        }
        return singleton;
    }
    public Clothes(){
        serviceUUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
        characUUIDWrite = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
        characUUIDNotify = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
        serviceUUIDRead = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
        characUUIDRead = "6E400004-B5A3-f393-E0A9-E50E24DCCA9E";
    }
}
