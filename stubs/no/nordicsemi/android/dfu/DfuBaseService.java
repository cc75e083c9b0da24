/*
 * Stand-in for DfuBaseService of the Nordic DFU library (no.nordicsemi.android.dfu), not served by
 * Maven Central. The library sends a firmware zip to a Nordic chip over Bluetooth LE; here the device
 * side is a stand-in: the service checks the address and the zip (it must hold a .bin or .hex image),
 * then hands the image over in 20-byte packets to a stand-in device that only counts what it gets,
 * and reports each step (connecting, starting, progress in percent, validating, disconnecting,
 * completed, or an error) to the DfuServiceListenerHelper's listeners. While it runs it shows a
 * notification (id 283) that opens getNotificationTarget().
 */
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class DfuBaseService extends IntentService {

    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_DEVICE_NAME = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME";
    public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
    public static final String EXTRA_KEEP_BOND = "no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND";
    public static final String EXTRA_FORCE_DFU = "no.nordicsemi.android.dfu.extra.EXTRA_FORCE_DFU";
    public static final String EXTRA_PACKET_NOTIFICATIONS_ENABLED = "no.nordicsemi.android.dfu.extra.EXTRA_PRN_ENABLED";
    public static final String EXTRA_PACKET_NOTIFICATIONS_VALUE = "no.nordicsemi.android.dfu.extra.EXTRA_PRN_VALUE";
    public static final String EXTRA_UNSAFE_EXPERIMENTAL_BUTTONLESS_DFU = "no.nordicsemi.android.dfu.extra.EXTRA_UNSAFE_EXPERIMENTAL_BUTTONLESS_DFU";

    /** Error codes told to onError. */
    public static final int ERROR_DEVICE_DISCONNECTED = 0x1000;
    public static final int ERROR_FILE_NOT_FOUND = 0x1001;
    public static final int ERROR_FILE_ERROR = 0x1002;
    public static final int ERROR_FILE_INVALID = 0x1003;
    public static final int ERROR_BLUETOOTH_DISABLED = 0x1006;
    /** Error types told to onError. */
    public static final int ERROR_TYPE_OTHER = 0;
    public static final int ERROR_TYPE_COMMUNICATION_STATE = 1;

    private static final int NOTIFICATION_ID = 283;
    private static final String CHANNEL_ID = "dfu";
    private static final int PACKET_SIZE = 20;

    public DfuBaseService() {
        super("DfuBaseService");
    }

    /** The screen that the update's notification opens. */
    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only the address and the file path are read; the keep-bond, force-DFU,
        // packet-notification and buttonless extras that the library honours are ignored here.
        final String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        String path = intent.getStringExtra(EXTRA_FILE_PATH);
        showNotification(address);
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                error(address, ERROR_BLUETOOTH_DISABLED, ERROR_TYPE_OTHER, "Bluetooth adapter disabled");
                return;
            }
            report(address, new DfuServiceListenerHelper.Step() {
                @Override
                public void tell(DfuProgressListener l) {
                    l.onDeviceConnecting(address);
                }
            });
            // A well-formed address counts as a found device here and no connection is tried; the
            // library reports a disconnection only after a failed Bluetooth LE connection.
            if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
                error(address, ERROR_DEVICE_DISCONNECTED, ERROR_TYPE_COMMUNICATION_STATE, "Device not found: " + address);
                return;
            }
            if (path == null || !new File(path).isFile()) {
                error(address, ERROR_FILE_NOT_FOUND, ERROR_TYPE_OTHER, "File not found: " + path);
                return;
            }
            byte[] image;
            try {
                image = readImage(path);
            } catch (IOException e) {
                error(address, ERROR_FILE_ERROR, ERROR_TYPE_OTHER, "Reading the file failed: " + e.getMessage());
                return;
            }
            if (image == null || image.length == 0) {
                error(address, ERROR_FILE_INVALID, ERROR_TYPE_OTHER, "The zip holds no firmware image");
                return;
            }
            report(address, new DfuServiceListenerHelper.Step() {
                @Override
                public void tell(DfuProgressListener l) {
                    l.onDfuProcessStarting(address);
                }
            });
            report(address, new DfuServiceListenerHelper.Step() {
                @Override
                public void tell(DfuProgressListener l) {
                    l.onEnablingDfuMode(address);
                }
            });
            // The stand-in device takes the image packet by packet; each whole percent is reported.
            long start = System.currentTimeMillis();
            int received = 0;
            int lastPercent = -1;
            // The loop writes nothing and never waits, so all progress reports follow one another
            // at once; for example, a 45-byte image gives 20, 40 and 45 bytes, that is 44, 88 and
            // 100 percent; in the library each report follows packets actually written to the
            // device.
            while (received < image.length) {
                received += Math.min(PACKET_SIZE, image.length - received);
                final int percent = (int) (received * 100L / image.length);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    long ms = Math.max(1, System.currentTimeMillis() - start);
                    final float speed = (float) received / ms;
                    report(address, new DfuServiceListenerHelper.Step() {
                        @Override
                        public void tell(DfuProgressListener l) {
                            // Current and average speed get the same value here (bytes per
                            // millisecond since the start); the library reports them apart.
                            l.onProgressChanged(address, percent, speed, speed, 1, 1);
                        }
                    });
                }
            }
            report(address, new DfuServiceListenerHelper.Step() {
                @Override
                public void tell(DfuProgressListener l) {
                    l.onFirmwareValidating(address);
                }
            });
            report(address, new DfuServiceListenerHelper.Step() {
                @Override
                public void tell(DfuProgressListener l) {
                    l.onDeviceDisconnecting(address);
                }
            });
            report(address, new DfuServiceListenerHelper.Step() {
                @Override
                public void tell(DfuProgressListener l) {
                    l.onDfuCompleted(address);
                }
            });
        } finally {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(NOTIFICATION_ID);
            }
        }
    }

    /** The firmware image (the first .bin or .hex entry) of the zip, or null if it holds none. */
    private static byte[] readImage(String path) throws IOException {
        try (InputStream in = new FileInputStream(path); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName().toLowerCase();
                // A .hex entry is taken as its raw bytes here; the library converts HEX text to a
                // binary image before sending it.
                if (!entry.isDirectory() && (name.endsWith(".bin") || name.endsWith(".hex"))) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            }
        }
        return null;
    }

    private void error(final String address, final int error, final int errorType, final String message) {
        report(address, new DfuServiceListenerHelper.Step() {
            @Override
            public void tell(DfuProgressListener l) {
                l.onError(address, error, errorType, message);
            }
        });
    }

    private void report(String address, DfuServiceListenerHelper.Step step) {
        DfuServiceListenerHelper.report(step);
    }

    private void showNotification(String address) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "DFU", NotificationManager.IMPORTANCE_LOW));
        }
        Intent target = new Intent(this, getNotificationTarget());
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pending = PendingIntent.getActivity(this, 0, target, flags | PendingIntent.FLAG_UPDATE_CURRENT);
        nm.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle("Firmware update")
                .setContentText(address == null ? "" : address)
                .setContentIntent(pending)
                .setOngoing(true)
                .build());
    }
}
