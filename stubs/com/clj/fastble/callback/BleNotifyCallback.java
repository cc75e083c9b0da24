// Stand-in for com.clj.fastble.callback.BleNotifyCallback of the FastBle library (not served by
// Maven Central): hears whether notifications were switched on, then each value the device
// sends; called on the Android main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
