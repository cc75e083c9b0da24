// Stand-in for com.clj.fastble.data.BleDevice of the FastBle library (not served by Maven
// Central): a Bluetooth LE device as found by a scan or named by its address.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** The device's address in the form AA:BB:CC:DD:EE:FF, null when there is no device. */
    public String getMac() {
        return device == null ? null : device.getAddress();
    }
}
