/*
 * Stand-in for DfuProgressListener of the Nordic DFU library (no.nordicsemi.android.dfu), which
 * Maven Central does not serve at the versions asked for: told how a firmware update runs, step by
 * step, for the device with the given address.
 */
package no.nordicsemi.android.dfu;

/**
 * Has fewer steps than the library's listener, which also has onDeviceConnected,
 * onDfuProcessStarted and onDeviceDisconnected.
 */
public interface DfuProgressListener {
    void onDeviceConnecting(String deviceAddress);

    void onDfuProcessStarting(String deviceAddress);

    void onEnablingDfuMode(String deviceAddress);

    void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);

    void onFirmwareValidating(String deviceAddress);

    void onDeviceDisconnecting(String deviceAddress);

    void onDfuCompleted(String deviceAddress);

    void onDfuAborted(String deviceAddress);

    void onError(String deviceAddress, int error, int errorType, String message);
}
