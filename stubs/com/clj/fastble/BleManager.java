// Stand-in for com.clj.fastble.BleManager of the FastBle library (not served by Maven Central): a
// plain Bluetooth LE manager on Android's own classes (BluetoothAdapter, BluetoothGatt). It scans,
// connects (with a time limit and reconnection tries), writes in packets, reads and switches on
// notifications, and reports every outcome to the callbacks on the main thread. With no device in
// range a scan finds nothing and a connect ends in onConnectFail.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final String TAG = "BleManager";
    /** Client Characteristic Configuration descriptor, which switches notifications on. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Connections by address; read from any thread, changed on the main thread. */
    private final Map<String, Connection> connections = new LinkedHashMap<>();

    private Context context;
    private BluetoothAdapter adapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private boolean logEnabled = true;
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private int splitWriteNum = 20;

    private BluetoothAdapter.LeScanCallback leScanCallback;
    private Runnable scanStopper;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application application) {
        if (application == null) {
            return;
        }
        context = application.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public void initScanRule(BleScanRuleConfig config) {
        if (config != null) {
            scanRule = config;
        }
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    /** A failed connect is tried again count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, count);
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    /** Time allowed for link and service discovery before the connect fails. */
    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    /** Time allowed for one write, read or notify switch before it fails. */
    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    /** Largest packet a write sends; longer data goes in several packets. */
    public BleManager setSplitWriteNum(int num) {
        if (num > 0) {
            splitWriteNum = num;
        }
        return this;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter a = adapter();
        try {
            return a != null && a.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void enableBluetooth() {
        BluetoothAdapter a = adapter();
        if (a == null) {
            return;
        }
        try {
            a.enable();
        } catch (SecurityException e) {
            log("enableBluetooth: " + e);
        }
    }

    // ---------------------------------------------------------------- scan

    public void scan(final BleScanCallback callback) {
        if (callback == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                startScan(callback);
            }
        });
    }

    private void startScan(final BleScanCallback callback) {
        if (!isBlueEnable() || leScanCallback != null) {
            callback.onScanStarted(false);
            return;
        }
        // Only the scan rule's time-out is used here; FastBle also filters scan results by the
        // rule's service UUIDs, device names and address.
        final Map<String, BleDevice> found = new LinkedHashMap<>();
        final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (leScanCallback != this_() || device == null || found.containsKey(device.getAddress())) {
                            return;
                        }
                        // The rssi and scanRecord passed to onLeScan are dropped, so this
                        // BleDevice carries neither, unlike FastBle's, which keeps both.
                        BleDevice bleDevice = new BleDevice(device);
                        found.put(device.getAddress(), bleDevice);
                        callback.onScanning(bleDevice);
                    }
                });
            }

            private BluetoothAdapter.LeScanCallback this_() {
                return this;
            }
        };
        boolean started;
        try {
            started = adapter().startLeScan(scanCallback);
        } catch (SecurityException e) {
            log("scan: " + e);
            started = false;
        }
        if (!started) {
            callback.onScanStarted(false);
            return;
        }
        leScanCallback = scanCallback;
        callback.onScanStarted(true);
        long timeOut = scanRule.getScanTimeOut();
        if (timeOut > 0) {
            scanStopper = new Runnable() {
                @Override
                public void run() {
                    if (leScanCallback != scanCallback) {
                        return;
                    }
                    stopScan();
                    callback.onScanFinished(new ArrayList<>(found.values()));
                }
            };
            main.postDelayed(scanStopper, timeOut);
        }
    }

    private void stopScan() {
        if (scanStopper != null) {
            main.removeCallbacks(scanStopper);
            scanStopper = null;
        }
        if (leScanCallback != null) {
            try {
                adapter().stopLeScan(leScanCallback);
            } catch (RuntimeException e) {
                log("stopScan: " + e);
            }
            leScanCallback = null;
        }
    }

    // ---------------------------------------------------------------- connections

    /** Connects to the device with this address (AA:BB:CC:DD:EE:FF). */
    public BluetoothGatt connect(final String mac, final BleGattCallback callback) {
        BluetoothAdapter a = adapter();
        BluetoothDevice device = null;
        // An invalid or null address ends in onConnectFail here, while FastBle's connect(String,
        // ...) hands it to getRemoteDevice, which throws IllegalArgumentException.
        if (a != null && mac != null && BluetoothAdapter.checkBluetoothAddress(mac)) {
            device = a.getRemoteDevice(mac);
        }
        final BleDevice bleDevice = new BleDevice(device);
        onMain(new Runnable() {
            @Override
            public void run() {
                startConnect(bleDevice, mac, callback);
            }
        });
        // Off the main thread the connect is only posted, so a new connection gives null here;
        // FastBle connects on the calling thread and returns the new BluetoothGatt.
        Connection connection = connection(bleDevice);
        return connection == null ? null : connection.gatt;
    }

    private void startConnect(BleDevice bleDevice, String mac, BleGattCallback callback) {
        if (bleDevice.getDevice() == null) {
            if (callback != null) {
                callback.onStartConnect();
                callback.onConnectFail(bleDevice, new BleException(adapter() == null
                        ? "Bluetooth is not available" : "Not a Bluetooth address: " + mac));
            }
            return;
        }
        if (!isBlueEnable()) {
            if (callback != null) {
                callback.onStartConnect();
                callback.onConnectFail(bleDevice, new BleException("Bluetooth not enabled"));
            }
            return;
        }
        Connection connection = connection(bleDevice);
        if (connection != null) {
            // Already connected or connecting: the new callback hears from now on.
            connection.callback = callback;
            if (callback != null) {
                callback.onStartConnect();
                if (connection.connected) {
                    callback.onConnectSuccess(connection.device, connection.gatt, BluetoothGatt.GATT_SUCCESS);
                }
            }
            return;
        }
        connection = new Connection(bleDevice, callback);
        synchronized (connections) {
            connections.put(bleDevice.getMac(), connection);
        }
        connection.retriesLeft = reConnectCount;
        connection.start();
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        synchronized (connections) {
            for (Connection connection : connections.values()) {
                if (connection.connected) {
                    list.add(connection.device);
                }
            }
        }
        return list;
    }

    public boolean isConnected(String mac) {
        if (mac == null) {
            return false;
        }
        synchronized (connections) {
            for (Connection connection : connections.values()) {
                if (connection.connected && mac.equalsIgnoreCase(connection.device.getMac())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && isConnected(bleDevice.getMac());
    }

    /** Stops reporting this device's connection events to its BleGattCallback. */
    public void removeConnectGattCallback(final BleDevice bleDevice) {
        final Connection connection = connection(bleDevice);
        if (connection == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                connection.callback = null;
            }
        });
    }

    public void disconnect(final BleDevice bleDevice) {
        final Connection connection = connection(bleDevice);
        if (connection == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                connection.disconnect();
            }
        });
    }

    public void disconnectAllDevice() {
        for (Connection connection : connectionList()) {
            disconnect(connection.device);
        }
    }

    /** Ends the scan and drops every connection without reporting them. */
    public void destroy() {
        onMain(new Runnable() {
            @Override
            public void run() {
                stopScan();
                for (Connection connection : connectionList()) {
                    connection.callback = null;
                    connection.close(new BleException("BleManager destroyed"));
                }
                synchronized (connections) {
                    connections.clear();
                }
            }
        });
    }

    // ---------------------------------------------------------------- operations

    public void write(final BleDevice bleDevice, final String uuidService, final String uuidWrite,
                      final byte[] data, final BleWriteCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Connection connection = connection(bleDevice);
                if (data == null || data.length == 0) {
                    if (callback != null) callback.onWriteFailure(new BleException("the data to write is empty"));
                    return;
                }
                if (connection == null || !connection.connected) {
                    if (callback != null) callback.onWriteFailure(new BleException("This device not connect!"));
                    return;
                }
                BluetoothGattCharacteristic characteristic = connection.characteristic(uuidService, uuidWrite);
                if (characteristic == null) {
                    if (callback != null) callback.onWriteFailure(new BleException("this characteristic not support"));
                    return;
                }
                connection.startWrite(characteristic, split(data), callback);
            }
        });
    }

    public void read(final BleDevice bleDevice, final String uuidService, final String uuidRead,
                     final BleReadCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Connection connection = connection(bleDevice);
                if (connection == null || !connection.connected) {
                    if (callback != null) callback.onReadFailure(new BleException("This device not connect!"));
                    return;
                }
                BluetoothGattCharacteristic characteristic = connection.characteristic(uuidService, uuidRead);
                if (characteristic == null) {
                    if (callback != null) callback.onReadFailure(new BleException("this characteristic not support"));
                    return;
                }
                connection.startRead(characteristic, null, callback);
            }
        });
    }

    /** Reads a descriptor (by its UUID) of a characteristic. */
    public void readDescriptor(final BleDevice bleDevice, final String uuidService, final String uuidRead,
                               final String uuidDescriptor, final BleReadCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Connection connection = connection(bleDevice);
                if (connection == null || !connection.connected) {
                    if (callback != null) callback.onReadFailure(new BleException("This device not connect!"));
                    return;
                }
                BluetoothGattCharacteristic characteristic = connection.characteristic(uuidService, uuidRead);
                BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(uuid(uuidDescriptor));
                if (descriptor == null) {
                    if (callback != null) callback.onReadFailure(new BleException("this descriptor not support"));
                    return;
                }
                connection.startRead(characteristic, descriptor, callback);
            }
        });
    }

    public void notify(final BleDevice bleDevice, final String uuidService, final String uuidNotify,
                       final BleNotifyCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Connection connection = connection(bleDevice);
                if (connection == null || !connection.connected) {
                    if (callback != null) callback.onNotifyFailure(new BleException("This device not connect!"));
                    return;
                }
                BluetoothGattCharacteristic characteristic = connection.characteristic(uuidService, uuidNotify);
                if (characteristic == null) {
                    if (callback != null) callback.onNotifyFailure(new BleException("this characteristic not support"));
                    return;
                }
                connection.startNotify(characteristic, callback);
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    private BluetoothAdapter adapter() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter;
    }

    private Connection connection(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getMac() == null) {
            return null;
        }
        synchronized (connections) {
            return connections.get(bleDevice.getMac());
        }
    }

    private List<Connection> connectionList() {
        synchronized (connections) {
            return new ArrayList<>(connections.values());
        }
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }

    private List<byte[]> split(byte[] data) {
        List<byte[]> packets = new ArrayList<>();
        for (int from = 0; from < data.length; from += splitWriteNum) {
            packets.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + splitWriteNum)));
        }
        return packets;
    }

    private static UUID uuid(String text) {
        try {
            return text == null ? null : UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String key(BluetoothGattCharacteristic characteristic) {
        return characteristic.getUuid().toString().toLowerCase();
    }

    private void log(String text) {
        if (logEnabled) {
            Log.d(TAG, text);
        }
    }

    /** One device's link: the GATT client, its callback and the operations waiting on it. */
    private final class Connection {
        final BleDevice device;
        BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        int retriesLeft;
        private final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                connectFailed(new BleException("Timeout Exception Occurred!"));
            }
        };
        private final Runnable retry = new Runnable() {
            @Override
            public void run() {
                start();
            }
        };
        private final Map<String, WriteJob> writes = new HashMap<>();
        private final Map<String, BleReadCallback> reads = new HashMap<>();
        private final Map<String, BleReadCallback> descriptorReads = new HashMap<>();
        private final Map<String, BleNotifyCallback> notifySwitches = new HashMap<>();
        private final Map<String, BleNotifyCallback> notifyListeners = new HashMap<>();
        private final Map<Object, Runnable> timeouts = new HashMap<>();

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void start() {
            if (callback != null) {
                callback.onStartConnect();
            }
            BluetoothGatt newGatt;
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    newGatt = device.getDevice().connectGatt(context, scanRule.isAutoConnect(), gattCallback, BluetoothDevice.TRANSPORT_LE);
                } else {
                    newGatt = device.getDevice().connectGatt(context, scanRule.isAutoConnect(), gattCallback);
                }
            } catch (RuntimeException e) {
                log("connectGatt: " + e);
                newGatt = null;
            }
            gatt = newGatt;
            if (gatt == null) {
                connectFailed(new BleException("connectGatt failed"));
                return;
            }
            main.postDelayed(connectTimeout, connectOverTime);
        }

        /** A connect attempt failed: try again while tries are left, else report the failure. */
        void connectFailed(BleException exception) {
            main.removeCallbacks(connectTimeout);
            closeGatt();
            if (retriesLeft > 0 && !activeDisconnect) {
                retriesLeft--;
                main.postDelayed(retry, reConnectInterval);
                return;
            }
            remove();
            if (callback != null) {
                callback.onConnectFail(device, exception);
            }
        }

        void disconnect() {
            activeDisconnect = true;
            retriesLeft = 0;
            main.removeCallbacks(retry);
            if (connected && gatt != null) {
                try {
                    gatt.disconnect(); // onConnectionStateChange reports the end of the link
                } catch (RuntimeException e) {
                    log("disconnect: " + e);
                    linkLost(gatt, BluetoothGatt.GATT_FAILURE);
                }
            } else {
                connectFailed(new BleException("connection cancelled"));
            }
        }

        /** Ends the link without a report to the connection callback. */
        void close(BleException reason) {
            main.removeCallbacks(connectTimeout);
            main.removeCallbacks(retry);
            connected = false;
            failPending(reason);
            closeGatt();
        }

        private void closeGatt() {
            if (gatt != null) {
                try {
                    gatt.disconnect();
                    gatt.close();
                } catch (RuntimeException e) {
                    log("close: " + e);
                }
                gatt = null;
            }
        }

        private void remove() {
            synchronized (connections) {
                if (connections.get(device.getMac()) == this) {
                    connections.remove(device.getMac());
                }
            }
        }

        void linkLost(BluetoothGatt lostGatt, int status) {
            connected = false;
            remove();
            failPending(new BleException("disconnected, status " + status));
            closeGatt();
            if (callback != null) {
                callback.onDisConnected(activeDisconnect, device, lostGatt, status);
            }
        }

        BluetoothGattCharacteristic characteristic(String uuidService, String uuidCharacteristic) {
            UUID serviceId = uuid(uuidService);
            UUID characteristicId = uuid(uuidCharacteristic);
            if (gatt == null || serviceId == null || characteristicId == null) {
                return null;
            }
            BluetoothGattService service = gatt.getService(serviceId);
            return service == null ? null : service.getCharacteristic(characteristicId);
        }

        // ---- write: packets go one after the other, each after the last one is confirmed

        void startWrite(BluetoothGattCharacteristic characteristic, List<byte[]> packets, BleWriteCallback callback) {
            String key = key(characteristic);
            WriteJob previous = writes.remove(key);
            if (previous != null) {
                cancelTimeout(previous);
                if (previous.callback != null) {
                    previous.callback.onWriteFailure(new BleException("replaced by a newer write"));
                }
            }
            WriteJob job = new WriteJob(characteristic, packets, callback);
            writes.put(key, job);
            sendPacket(job);
        }

        @SuppressWarnings("deprecation")
        private void sendPacket(final WriteJob job) {
            byte[] packet = job.packets.get(job.index);
            boolean sent;
            try {
                job.characteristic.setValue(packet);
                sent = gatt != null && gatt.writeCharacteristic(job.characteristic);
            } catch (RuntimeException e) {
                log("write: " + e);
                sent = false;
            }
            if (!sent) {
                finishWrite(job, new BleException("gatt writeCharacteristic fail"));
                return;
            }
            startTimeout(job, new Runnable() {
                @Override
                public void run() {
                    finishWrite(job, new BleException("Timeout Exception Occurred!"));
                }
            });
        }

        void onWritten(BluetoothGattCharacteristic characteristic, int status) {
            WriteJob job = writes.get(key(characteristic));
            if (job == null) {
                return;
            }
            cancelTimeout(job);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                finishWrite(job, new BleException("Gatt Exception Occurred! status " + status));
                return;
            }
            byte[] justWrite = job.packets.get(job.index);
            job.index++;
            boolean last = job.index >= job.packets.size();
            if (last) {
                writes.remove(key(characteristic));
            }
            if (job.callback != null) {
                job.callback.onWriteSuccess(job.index, job.packets.size(), justWrite);
            }
            if (!last && writes.get(key(characteristic)) == job) {
                sendPacket(job);
            }
        }

        private void finishWrite(WriteJob job, BleException exception) {
            cancelTimeout(job);
            if (writes.get(key(job.characteristic)) == job) {
                writes.remove(key(job.characteristic));
            }
            if (job.callback != null) {
                job.callback.onWriteFailure(exception);
            }
        }

        // ---- read of a characteristic or of one of its descriptors

        @SuppressWarnings("deprecation")
        void startRead(BluetoothGattCharacteristic characteristic, final BluetoothGattDescriptor descriptor,
                       final BleReadCallback callback) {
            final Map<String, BleReadCallback> pending = descriptor == null ? reads : descriptorReads;
            final String key = descriptor == null ? key(characteristic) : descriptorKey(descriptor);
            pending.put(key, callback);
            boolean sent;
            try {
                sent = gatt != null && (descriptor == null ? gatt.readCharacteristic(characteristic) : gatt.readDescriptor(descriptor));
            } catch (RuntimeException e) {
                log("read: " + e);
                sent = false;
            }
            if (!sent) {
                readDone(pending, key, null, new BleException("gatt read fail"));
                return;
            }
            startTimeout(callback, new Runnable() {
                @Override
                public void run() {
                    readDone(pending, key, null, new BleException("Timeout Exception Occurred!"));
                }
            });
        }

        void readDone(Map<String, BleReadCallback> pending, String key, byte[] value, BleException exception) {
            BleReadCallback callback = pending.remove(key);
            if (callback == null) {
                return;
            }
            cancelTimeout(callback);
            if (exception == null) {
                callback.onReadSuccess(value);
            } else {
                callback.onReadFailure(exception);
            }
        }

        // ---- notifications

        @SuppressWarnings("deprecation")
        void startNotify(BluetoothGattCharacteristic characteristic, final BleNotifyCallback callback) {
            final String key = key(characteristic);
            boolean set;
            try {
                set = gatt != null && gatt.setCharacteristicNotification(characteristic, true);
            } catch (RuntimeException e) {
                log("notify: " + e);
                set = false;
            }
            if (!set) {
                if (callback != null) callback.onNotifyFailure(new BleException("gatt setCharacteristicNotification fail"));
                return;
            }
            notifyListeners.put(key, callback);
            BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG);
            // A characteristic without the configuration descriptor counts as a success here;
            // FastBle reports onNotifyFailure for it.
            if (config == null) {
                // Nothing to switch on at the device: the local registration is all there is.
                if (callback != null) callback.onNotifySuccess();
                return;
            }
            // Indication is chosen when the characteristic supports it but not notification;
            // FastBle's notify always writes the notification value and leaves indication to its
            // separate indicate().
            boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                    && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
            config.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            notifySwitches.put(key, callback);
            boolean sent;
            try {
                sent = gatt.writeDescriptor(config);
            } catch (RuntimeException e) {
                log("notify: " + e);
                sent = false;
            }
            if (!sent) {
                notifyDone(key, BluetoothGatt.GATT_FAILURE);
                return;
            }
            if (callback != null) {
                startTimeout(callback, new Runnable() {
                    @Override
                    public void run() {
                        notifySwitches.remove(key);
                        notifyListeners.remove(key);
                        callback.onNotifyFailure(new BleException("Timeout Exception Occurred!"));
                    }
                });
            }
        }

        void notifyDone(String key, int status) {
            if (!notifySwitches.containsKey(key)) {
                return;
            }
            BleNotifyCallback callback = notifySwitches.remove(key);
            if (callback == null) {
                return;
            }
            cancelTimeout(callback);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.onNotifySuccess();
            } else {
                notifyListeners.remove(key);
                callback.onNotifyFailure(new BleException("Gatt Exception Occurred! status " + status));
            }
        }

        void onChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
            BleNotifyCallback listener = notifyListeners.get(key(characteristic));
            if (listener != null) {
                listener.onCharacteristicChanged(value);
            }
        }

        // ---- time limits and clean-up

        private void startTimeout(Object operation, Runnable onTimeout) {
            cancelTimeout(operation);
            timeouts.put(operation, onTimeout);
            main.postDelayed(onTimeout, operateTimeout);
        }

        private void cancelTimeout(Object operation) {
            Runnable task = timeouts.remove(operation);
            if (task != null) {
                main.removeCallbacks(task);
            }
        }

        private void failPending(BleException reason) {
            for (WriteJob job : new ArrayList<>(writes.values())) {
                finishWrite(job, reason);
            }
            for (String key : new ArrayList<>(reads.keySet())) {
                readDone(reads, key, null, reason);
            }
            for (String key : new ArrayList<>(descriptorReads.keySet())) {
                readDone(descriptorReads, key, null, reason);
            }
            for (String key : new ArrayList<>(notifySwitches.keySet())) {
                BleNotifyCallback callback = notifySwitches.remove(key);
                if (callback != null) {
                    cancelTimeout(callback);
                    callback.onNotifyFailure(reason);
                }
            }
            notifyListeners.clear();
        }

        private String descriptorKey(BluetoothGattDescriptor descriptor) {
            return key(descriptor.getCharacteristic()) + "/" + descriptor.getUuid().toString().toLowerCase();
        }

        /** The system's GATT events, handed to the main thread; events of a closed GATT are ignored. */
        private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (g != gatt) {
                            return;
                        }
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            boolean discovering;
                            try {
                                discovering = g.discoverServices();
                            } catch (RuntimeException e) {
                                discovering = false;
                            }
                            if (!discovering) {
                                connectFailed(new BleException("discoverServices fail"));
                            }
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            if (connected) {
                                linkLost(g, status);
                            } else {
                                connectFailed(new BleException("Gatt Exception Occurred! status " + status));
                            }
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt g, final int status) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (g != gatt || connected) {
                            return;
                        }
                        if (status != BluetoothGatt.GATT_SUCCESS) {
                            connectFailed(new BleException("Gatt Exception Occurred! status " + status));
                            return;
                        }
                        main.removeCallbacks(connectTimeout);
                        connected = true;
                        activeDisconnect = false;
                        if (callback != null) {
                            callback.onConnectSuccess(device, g, status);
                        }
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (g == gatt) onWritten(c, status);
                    }
                });
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                characteristicRead(g, c, value, status);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                characteristicRead(g, c, c.getValue(), status);
            }

            private void characteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic c, byte[] value, final int status) {
                final byte[] copy = value == null ? null : value.clone();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (g == gatt) readDone(reads, key(c), copy, status == BluetoothGatt.GATT_SUCCESS
                                ? null : new BleException("Gatt Exception Occurred! status " + status));
                    }
                });
            }

            @Override
            public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
                descriptorRead(g, d, value, status);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                descriptorRead(g, d, d.getValue(), status);
            }

            private void descriptorRead(final BluetoothGatt g, final BluetoothGattDescriptor d, byte[] value, final int status) {
                final byte[] copy = value == null ? null : value.clone();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (g == gatt) readDone(descriptorReads, descriptorKey(d), copy, status == BluetoothGatt.GATT_SUCCESS
                                ? null : new BleException("Gatt Exception Occurred! status " + status));
                    }
                });
            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (g == gatt && CLIENT_CONFIG.equals(d.getUuid())) notifyDone(key(d.getCharacteristic()), status);
                    }
                });
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                characteristicChanged(g, c, value);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                characteristicChanged(g, c, c.getValue());
            }

            private void characteristicChanged(final BluetoothGatt g, final BluetoothGattCharacteristic c, byte[] value) {
                final byte[] copy = value == null ? new byte[0] : value.clone();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (g == gatt) onChanged(c, copy);
                    }
                });
            }
        };
    }

    /** One write: its packets and how many of them are confirmed. */
    private static final class WriteJob {
        final BluetoothGattCharacteristic characteristic;
        final List<byte[]> packets;
        final BleWriteCallback callback;
        int index;

        WriteJob(BluetoothGattCharacteristic characteristic, List<byte[]> packets, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.packets = packets;
            this.callback = callback;
        }
    }
}
