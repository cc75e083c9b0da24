/*
 * Callback that reports whether a requested bond ended bonded (true) or unbonded (false).
 */
package com.selvetor.sz.common.andBle.ble.handbond;

import android.bluetooth.BluetoothDevice;

public interface ICreateBondResult {

    void onBondResult(BluetoothDevice device, boolean success);
}
