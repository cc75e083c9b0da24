/*
 * Sets this device type's BLE UUIDs and keeps a lazily created shared instance. Writes and
 * notifications use one characteristic on one service, while reads use a different service and
 * characteristic pair.
 */
package com.selvetor.sz.common.utils.ble;

/**
 * @Description //鞋子
 */
public class Led extends BleOperateManage {
    public static final String ID = "led_shoes";
    private static volatile Led singleton;

    public static Led getInstance() {
        if (singleton == null) {
            synchronized (Led.class) {
                if (singleton == null) {
                    singleton = new Led();
                }
            }
        }
        return singleton;
    }
    public Led(){
        serviceUUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
        characUUIDWrite = "0000ffe1-0000-1000-8000-00805f9b34fb";
        characUUIDNotify = "0000ffe1-0000-1000-8000-00805f9b34fb";
        serviceUUIDRead = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
        characUUIDRead = "6E400004-B5A3-f393-E0A9-E50E24DCCA9E";
    }
}
