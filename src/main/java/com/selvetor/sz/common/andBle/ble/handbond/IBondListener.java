/*
 * Callback that receives the context, the device and the new bond state for each bond-state
 * broadcast.
 */
package com.selvetor.sz.common.andBle.ble.handbond;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public interface IBondListener {

    void bondStateChanged(Context context, BluetoothDevice device, int bondState);

}
