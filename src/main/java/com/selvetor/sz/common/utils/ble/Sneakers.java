/*
 * Sets this device type's BLE UUIDs, the same as Bracelet and Clothes, and keeps a lazily created
 * shared instance. Writes, notifications and reads use three different characteristics under one
 * service.
 */
package com.selvetor.sz.common.utils.ble;

/**
 * @Description //鞋子
 */
public class Sneakers extends BleOperateManage{

    public static final String ID = "sneakers";
    private static volatile Sneakers singleton;

    public static Sneakers getInstance() {
        if (singleton == null) {
            synchronized (Sneakers.class) {
                if (singleton == null) {
                    singleton = new Sneakers();
                }
            }
        }
        return singleton;
    }
    public Sneakers(){
        serviceUUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
        characUUIDWrite = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
        characUUIDNotify = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
        serviceUUIDRead = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
        characUUIDRead = "6E400004-B5A3-f393-E0A9-E50E24DCCA9E";
    }
}
