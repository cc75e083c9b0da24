/*
 * Sets the BLE UUIDs for this device type and keeps a lazily created shared instance. The write
 * and notify characteristics share one service with the read characteristic, so all operations
 * inherited from BleOperateManage use the same service.
 */
package com.selvetor.sz.common.utils.ble;

public class Bracelet extends BleOperateManage {

    public static final String ID = "bracelet";

    private static volatile Bracelet singleton;

    public static Bracelet getInstance() {
        if (singleton == null) {
            synchronized (Bracelet.class) {
                if (singleton == null) {
                    singleton = new Bracelet();
                }
            }
        }
        return singleton;
    }
    public Bracelet(){
        serviceUUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
        characUUIDWrite = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
        characUUIDNotify = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
        serviceUUIDRead = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
        characUUIDRead = "6E400004-B5A3-f393-E0A9-E50E24DCCA9E";
    }
}
