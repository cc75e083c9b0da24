/*
 * Talks to one kind of BLE device through the fastble BleManager. The constructor fills the
 * inherited UUID fields and also sets separate UUIDs for notifications and for a link service.
 * writeLink sends bytes to that link service. notify turns on notifications on the separate notify
 * service rather than the inherited serviceUUID. Each notification packet goes to the caller's
 * listener and is also posted on the event bus as a ViewEvent with code 2030. The inherited write,
 * read and writeShoes methods use the service and characteristic UUIDs set here.
 */
package com.selvetor.sz.common.utils.ble;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.Logger;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * @description 防丢器
 */
public class Antilost extends BleOperateManage{

    public static final String ID = "antilost";

    private final String TAG = "Antilost";
    private static volatile Antilost singleton;

    /**
     * Creates the shared instance lazily on first call. The volatile field plus the second null
     * check inside the lock stop two threads from each creating one, and ensure readers see a
     * fully built object. The constructor is public, so other instances can still be made
     * directly.
     */
    public static Antilost getInstance() {
        if (singleton == null) {
            synchronized (Antilost.class) {
                if (singleton == null) {
                    singleton = new Antilost();
                }
            }
        }
        return singleton;
    }

    private String serviceUUIDNotify;
    private String serviceUUIDLink;
    private String characUUIDLink;
    /**
     * characUUIDWrite and characUUIDLink hold the same characteristic string, but they sit under
     * different services (serviceUUID and serviceUUIDLink), so write and writeLink reach different
     * characteristics.
     */
    public Antilost(){
        serviceUUID = "00001802-0000-1000-8000-00805f9b34fb";
        characUUIDWrite = "00002A06-0000-1000-8000-00805f9b34fb";
        serviceUUIDNotify = "0000FFE0-0000-1000-8000-00805f9b34fb";
        characUUIDNotify = "0000FFE1-0000-1000-8000-00805f9b34fb";
        serviceUUIDRead = "0000180F-0000-1000-8000-00805f9b34fb";
        characUUIDRead = "00002A19-0000-1000-8000-00805f9b34fb";
        serviceUUIDLink = "00001803-0000-1000-8000-00805f9b34fb";
        characUUIDLink = "00002A06-0000-1000-8000-00805f9b34fb";
    }

    /**
     * An empty or null mac returns at once. Otherwise dashes become colons, as in
     * "AA-BB-CC-DD-EE-FF" to "AA:BB:CC:DD:EE:FF", before the lookup. An unknown device is dropped
     * without any listener callback.
     */
    public void writeLink(String mac, final byte[] data, final FastBleUtils.OnBleWriteListener onBleWriteListener) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        BleDevice bleDevice = FastBleUtils.create().getBleDeviceByMac(formatMac(mac));
        if (bleDevice != null) {
            writeLink(bleDevice, data, onBleWriteListener);
        }
    }

    /**
     * Unlike the inherited write, a failure here only logs and tells the listener; it never
     * schedules a retry. A null listener is allowed.
     */
    public void writeLink(final BleDevice bleDevice, final byte[] data, final FastBleUtils.OnBleWriteListener onBleWriteListener) {
        if (bleDevice == null) {
            return;
        }
        BleManager.getInstance().write(bleDevice, serviceUUIDLink, characUUIDLink, data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Logger.w("Antilost", "write onWriteLinkSuccess:" + Arrays.toString(justWrite) + " mac:" + bleDevice.getMac());
                if (onBleWriteListener!=null) {
                    onBleWriteListener.onWriteSuccess();
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Logger.e("Antilost", "write onWriteLinkFailure:" + exception.getDescription() + " mac:" + bleDevice.getMac());
                if (onBleWriteListener!=null) {
                    onBleWriteListener.onWriteFailure();
                }
            }
        });
    }

    /**
     * Waits 1000 ms, then starts the notify setup on the Android main thread. It always passes
     * isReNotify true, so failures keep being retried. Unlike the base class, success does not
     * post the 2031 event.
     */
    @Override
    public void notify(final BleDevice bleDevice, final FastBleUtils.OnBleNotifyListener onBleNotifyListener) {
        Flowable.just("").delay(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {

                notifyAntilost(bleDevice, true, onBleNotifyListener);
            }
        });
    }

    /**
     * Subscribes to characUUIDNotify under serviceUUIDNotify. The listener's onNotifySuccess
     * receives both the "open_notify_success" marker bytes (platform default charset) and later
     * data packets, so listeners must tell them apart by content.
     */
    private void notifyAntilost(final BleDevice bleDevice,  final boolean isReNotify, final FastBleUtils.OnBleNotifyListener onBleNotifyListener) {
        BleManager.getInstance().notify(bleDevice, serviceUUIDNotify, characUUIDNotify, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                Logger.w("Antilost", "notify success mac:" + bleDevice.getMac());
                byte[] open_success = "open_notify_success".getBytes();
                if (onBleNotifyListener!=null) {
                    onBleNotifyListener.onNotifySuccess(open_success);
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onNotifyFailure(BleException exception) {
                Logger.e("Antilost", "notify failure:" + exception.getDescription() + " mac:" + bleDevice.getMac());
                // Retries every 5 s only while FastBleUtils still reports the device as connected.
                // For example, failures at 1 s and 6 s lead to attempts at 6 s and 11 s, and the
                // retries stop after a disconnect or a success.
                if (FastBleUtils.create().isConnected(bleDevice) && isReNotify) {
                    Flowable.just("").delay(5 * 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            notifyAntilost(bleDevice, isReNotify, onBleNotifyListener);
                        }
                    });
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                Logger.d("Antilost", "notify data:" + Arrays.toString(data) + " mac:" + bleDevice.getMac());
                if (onBleNotifyListener!=null) {
                    onBleNotifyListener.onNotifySuccess(data);
                }
                // Posted after the listener call, so the listener sees each packet before
                // event-bus subscribers do.
                EventBusUtils.post(new ViewEvent(new NotifyDataBean(bleDevice, data),2030));
            }
        });
    }
}
