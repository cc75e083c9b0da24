package com.selvetor.sz.common.andBle.ble.handbond;

import android.bluetooth.BluetoothDevice;

/**
 * Callback that reports whether a bond removal left the device unbonded.
 */
public interface IRemoveBondResult {

    void onUnBondResult(BluetoothDevice device, boolean success);

}
