/*
 * Pairs a BLE device with the bytes it sent so both travel as one value. The fields are set once
 * and only read after that.
 */
package com.selvetor.sz.common.utils.ble;

import com.clj.fastble.data.BleDevice;

/**
 * A notification received from a BLE device: the device and the bytes it sent. It travels as the
 * data of ViewEvent 2030.
 */
public class NotifyDataBean {

    private BleDevice bleDevice;
    private byte[] data;

    public NotifyDataBean(BleDevice bleDevice, byte[] data) {
        this.bleDevice = bleDevice;
        // The array is stored as given, so changes the caller makes to it later show through
        // getData.
        this.data = data;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public byte[] getData() {
        return data;
    }
}
