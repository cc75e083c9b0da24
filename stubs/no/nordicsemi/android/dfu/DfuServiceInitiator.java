/*
 * Stand-in for DfuServiceInitiator of the Nordic DFU library (no.nordicsemi.android.dfu), not
 * served by Maven Central: collects the settings of a firmware update (device address and name,
 * firmware zip, options) and starts the given DfuBaseService with them.
 */
package no.nordicsemi.android.dfu;

import android.content.Context;
import android.content.Intent;

public class DfuServiceInitiator {

    private final String deviceAddress;
    private String deviceName;
    private boolean keepBond;
    private boolean forceDfu;
    private boolean packetReceiptNotificationsEnabled;
    private int numberOfPackets = 12;
    private boolean enableUnsafeExperimentalButtonlessDfu;
    private String filePath;

    public DfuServiceInitiator(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public DfuServiceInitiator setDeviceName(String name) {
        this.deviceName = name;
        return this;
    }

    public DfuServiceInitiator setKeepBond(boolean keepBond) {
        this.keepBond = keepBond;
        return this;
    }

    public DfuServiceInitiator setForceDfu(boolean force) {
        this.forceDfu = force;
        return this;
    }

    public DfuServiceInitiator setPacketsReceiptNotificationsEnabled(boolean enabled) {
        this.packetReceiptNotificationsEnabled = enabled;
        return this;
    }

    public DfuServiceInitiator setPacketsReceiptNotificationsValue(int number) {
        this.numberOfPackets = number > 0 ? number : 0;
        return this;
    }

    public DfuServiceInitiator setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(boolean enable) {
        this.enableUnsafeExperimentalButtonlessDfu = enable;
        return this;
    }

    /** The firmware: a zip holding the image (.bin or .hex) and its init packet. */
    public DfuServiceInitiator setZip(String path) {
        // Keeps only the path. The library's setZip also records the file as a zip of automatic
        // type, and this stub never sends a file type or MIME type to the service.
        this.filePath = path;
        return this;
    }

    /**
     * Unlike the library, which returns a DfuServiceController for pausing or aborting the update,
     * this start returns nothing.
     */
    public void start(Context context, Class<? extends DfuBaseService> service) {
        Intent intent = new Intent(context, service);
        intent.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, deviceAddress);
        intent.putExtra(DfuBaseService.EXTRA_DEVICE_NAME, deviceName);
        intent.putExtra(DfuBaseService.EXTRA_FILE_PATH, filePath);
        intent.putExtra(DfuBaseService.EXTRA_KEEP_BOND, keepBond);
        intent.putExtra(DfuBaseService.EXTRA_FORCE_DFU, forceDfu);
        intent.putExtra(DfuBaseService.EXTRA_PACKET_NOTIFICATIONS_ENABLED, packetReceiptNotificationsEnabled);
        intent.putExtra(DfuBaseService.EXTRA_PACKET_NOTIFICATIONS_VALUE, numberOfPackets);
        intent.putExtra(DfuBaseService.EXTRA_UNSAFE_EXPERIMENTAL_BUTTONLESS_DFU, enableUnsafeExperimentalButtonlessDfu);
        context.startService(intent);
    }
}
