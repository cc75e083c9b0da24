/*
 * Sets this device type's BLE UUIDs, matching Led, and keeps a lazily created shared instance.
 * Writes and notifications share one characteristic, while reads and descriptor reads go to a
 * separate service.
 */
package com.selvetor.sz.common.utils.ble;

/**
 * @Description //感应器
 */
public class Sensor extends BleOperateManage {
    public static final String ID = "sensor";
    private static volatile Sensor singleton;

    public static Sensor getInstance() {
        if (singleton == null) {
            synchronized (Sensor.class) {
                if (singleton == null) {
                    singleton = new Sensor();
                }
            }
        }
        return singleton;
    }
    public Sensor(){
        serviceUUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
        characUUIDWrite = "0000ffe1-0000-1000-8000-00805f9b34fb";
        characUUIDNotify = "0000ffe1-0000-1000-8000-00805f9b34fb";
        serviceUUIDRead = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
        characUUIDRead = "6E400004-B5A3-f393-E0A9-E50E24DCCA9E";
    }
}
