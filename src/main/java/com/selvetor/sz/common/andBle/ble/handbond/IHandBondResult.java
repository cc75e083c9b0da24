/*
 * Callback that reports a hand bond outcome as NO_ERROR or one of the error codes.
 */
package com.selvetor.sz.common.andBle.ble.handbond;

import android.bluetooth.BluetoothDevice;

public interface IHandBondResult {

    void onBondResult(BluetoothDevice device, int errorCode);

}
