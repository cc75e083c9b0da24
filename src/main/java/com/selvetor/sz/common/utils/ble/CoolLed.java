/*
 * Sets this device type's BLE UUIDs and keeps a lazily created shared instance. One characteristic
 * serves write, notify and read alike, so written commands, read values and notification packets
 * all pass through the same characteristic.
 */
package com.selvetor.sz.common.utils.ble;

/**
 * @Description //酷炫手环
 */
public class CoolLed extends BleOperateManage {
    public static final String ID = "cool_led";
    private static volatile CoolLed singleton;

    public static CoolLed getInstance() {
        if (singleton == null) {
            synchronized (CoolLed.class) {
                if (singleton == null) {
                    singleton = new CoolLed();
                }
            }
        }
        return singleton;
    }
    public CoolLed(){
        serviceUUID = "0000fff0-0000-1000-8000-00805f9b34fb";
        characUUIDWrite = "0000fff1-0000-1000-8000-00805f9b34fb";
        characUUIDNotify = "0000fff1-0000-1000-8000-00805f9b34fb";
        serviceUUIDRead = "0000fff0-0000-1000-8000-00805f9b34fb";
        characUUIDRead = "0000fff1-0000-1000-8000-00805f9b34fb";
    }
}
