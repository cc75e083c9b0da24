// Stand-in for com.clj.fastble.callback.BleReadCallback of the FastBle library (not served by
// Maven Central): hears a read of a characteristic or descriptor; called on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleReadCallback {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
