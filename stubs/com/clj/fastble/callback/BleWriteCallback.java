// Stand-in for com.clj.fastble.callback.BleWriteCallback of the FastBle library (not served by
// Maven Central): hears a write; data longer than one packet is sent in packets and each packet
// written is reported as current of total. Called on the Android main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
