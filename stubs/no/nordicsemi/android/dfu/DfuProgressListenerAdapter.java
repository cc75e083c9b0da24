/*
 * Stand-in for DfuProgressListenerAdapter of the Nordic DFU library (no.nordicsemi.android.dfu),
 * not served by Maven Central: a DfuProgressListener whose methods do nothing, to override the
 * steps one wants.
 */
package no.nordicsemi.android.dfu;

/**
 * Lacks the library adapter's empty onDeviceConnected, onDfuProcessStarted and
 * onDeviceDisconnected, so overriding those here does not compile.
 */
public class DfuProgressListenerAdapter implements DfuProgressListener {
    @Override
    public void onDeviceConnecting(String deviceAddress) {
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
    }
}
