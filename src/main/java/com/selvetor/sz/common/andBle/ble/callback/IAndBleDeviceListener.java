/*
 * Callback that receives a connection result for the device with the given MAC address.
 */
package com.selvetor.sz.common.andBle.ble.callback;

import com.selvetor.sz.common.andBle.ble.bean.ConnectionResult;

public interface IAndBleDeviceListener {

    void onDeviceChanged(String mac, ConnectionResult connectionResult);

}
