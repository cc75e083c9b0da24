/*
 * Shared BLE operations for all device types, built on the fastble BleManager. Subclasses only set
 * the five protected UUID fields in their constructors, and every method here reads those fields
 * at call time. Each operation that takes a mac string turns it into a BleDevice with formatMac
 * and FastBleUtils, then calls the matching BleDevice version. Results come back through
 * FastBleUtils listener interfaces. Notification setup and data are also posted on the event bus
 * as ViewEvents: code 2031 when notifications are enabled and 2030 for each data packet.
 */
package com.selvetor.sz.common.utils.ble;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.MLog;
import com.selvetor.sz.common.utils.RxUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Holds no device state beyond the UUIDs. Which device is used is chosen on every call through its
 * mac or BleDevice argument.
 */
public abstract class BleOperateManage {
    private static final String TAG = FastBleUtils.class.getSimpleName();
    /**
     * Service that holds both the write characteristic and the notify characteristic.
     */
    protected String serviceUUID;
    protected String characUUIDWrite;
    protected String characUUIDNotify;
    /**
     * Read and readDescriptor use this service, which may differ from serviceUUID (as it does in
     * Led and Sensor).
     */
    protected String serviceUUIDRead;
    protected String characUUIDRead;

    /**
     * Returns without a callback when mac is empty or no BleDevice matches the formatted mac, so
     * the caller gets no failure signal in that case.
     */
    public void write(String mac,byte[] data, FastBleUtils.OnBleWriteListener onBleWriteListener) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        BleDevice bleDevice = FastBleUtils.create().getBleDeviceByMac(formatMac(mac));
        if (bleDevice != null) {
            write(bleDevice, data, onBleWriteListener);
        }
    }

    /**
     * Same lookup as write(String, ...), but routes to writeShoes so the listener gets the write
     * progress values.
     */
    public void sendShoes(String mac,byte[] data, FastBleUtils.OnBleShoesWriteListener onBleWriteListener) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        BleDevice bleDevice = FastBleUtils.create().getBleDeviceByMac(formatMac(mac));
        if (bleDevice != null) {
            writeShoes(bleDevice, data, onBleWriteListener);
        }
    }

    /**
     * Sends data to characUUIDWrite. On success, current, total and justWrite from fastble are
     * passed through unchanged. On failure the listener is only told; no retry is made.
     */
    public void writeShoes(final BleDevice bleDevice,final byte[] data,final FastBleUtils.OnBleShoesWriteListener onBleWriteListener) {
        if (bleDevice == null) {
            return;
        }
        BleManager.getInstance().write(bleDevice, serviceUUID, characUUIDWrite, data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Logger.w(TAG, "write onWriteSuccess:" + Arrays.toString(justWrite) + " mac:" + bleDevice.getMac());
                MLog.INSTANCE.writeToBracelet("write onWriteSuccess:  "+Arrays.toString(data)+"\n mac:  "+bleDevice.getMac());
                if (onBleWriteListener!=null) {
                    onBleWriteListener.onWriteSuccess(current,total,justWrite);
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onWriteFailure(BleException exception) {
                Logger.e(TAG, "write onWriteFailure:" + exception.getDescription() + " mac:" + bleDevice.getMac());
                if (onBleWriteListener!=null) {
                    onBleWriteListener.onWriteFailure();
                }
            }
        });
    }
    /**
     * Writes data to characUUIDWrite under serviceUUID. The success log line records the full data
     * payload given to this call rather than justWrite.
     */
    public void write(final BleDevice bleDevice,final byte[] data,final FastBleUtils.OnBleWriteListener onBleWriteListener) {
        if (bleDevice == null) {
            return;
        }
        BleManager.getInstance().write(bleDevice, serviceUUID, characUUIDWrite, data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Logger.w(TAG, "write onWriteSuccess:" + Arrays.toString(justWrite) + " mac:" + bleDevice.getMac());
                MLog.INSTANCE.writeToBracelet("write onWriteSuccess:  "+Arrays.toString(data)+"\n mac:  "+bleDevice.getMac());
                if (onBleWriteListener!=null) {
                    onBleWriteListener.onWriteSuccess();
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onWriteFailure(BleException exception) {
                Logger.e(TAG, "write onWriteFailure:" + exception.getDescription() + " mac:" + bleDevice.getMac());
                if (onBleWriteListener!=null) {
                    onBleWriteListener.onWriteFailure();
                    // A retry happens only when a listener was supplied and the device is still
                    // connected. The retry passes a null listener, so a failed retry falls outside
                    // this branch and never retries again; at most one extra attempt is made per
                    // original call.
                    if (FastBleUtils.create().isConnected(bleDevice)) {
                        RxUtils.delay(1500, new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                Logger.e(TAG, "write again mac:" + bleDevice.getMac());
                                write(bleDevice,data,null);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Unlike write, there is no empty-mac check before formatMac, so the mac must be non-null.
     */
    public void read(String mac, final FastBleUtils.OnBleReadListener onBleReadListener) {
        BleDevice bleDevice = FastBleUtils.create().getBleDeviceByMac(formatMac(mac));
        if (bleDevice != null) {
            read(bleDevice, onBleReadListener);
        }
    }

    /**
     * Reads characUUIDRead under serviceUUIDRead. Both callbacks call the listener directly, so a
     * listener is required.
     */
    public void read(final BleDevice bleDevice,final FastBleUtils.OnBleReadListener onBleReadListener) {
        BleManager.getInstance().read(bleDevice, serviceUUIDRead, characUUIDRead,
                new BleReadCallback() {

                    @Override
                    public void onReadSuccess(byte[] data) {
                        Logger.w(TAG, "read onReadSuccess:" + Arrays.toString(data));
                        onBleReadListener.onReadSuccess(data);
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        Logger.e(TAG, "read onReadFailure:" + exception.getDescription());
                        onBleReadListener.onReadFailure();
                    }
                });
    }

    /**
     * Looks up the device by mac exactly as given, without formatMac.
     */
    public void readDescriptor(String mac, String descriptorUUID, final FastBleUtils.OnBleReadListener onBleReadListener) {
        readDescriptor(FastBleUtils.create().getBleDeviceByMac(mac), descriptorUUID, onBleReadListener);
    }

    public void readDescriptor(final BleDevice bleDevice, String descriptorUUID,final FastBleUtils.OnBleReadListener onBleReadListener) {
        BleManager.getInstance().readDescriptor(bleDevice, serviceUUIDRead, characUUIDRead, descriptorUUID,
                new BleReadCallback() {

                    @Override
                    public void onReadSuccess(byte[] data) {
                        Logger.w(TAG, "readDescriptor onReadSuccess:" + Arrays.toString(data));
                        onBleReadListener.onReadSuccess(data);
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        Logger.e(TAG, "readDescriptor onReadFailure:" + exception.getDescription());
                        onBleReadListener.onReadFailure();
                    }
                });
    }

    /**
     * Waits 1000 ms before starting notifications, then runs the setup on the Android main thread
     * with retries turned on.
     */
    @SuppressLint("CheckResult")
    public void notify(final BleDevice bleDevice,final FastBleUtils.OnBleNotifyListener onBleNotifyListener) {
        Flowable.just("").delay(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                BleOperateManage.this.notify(bleDevice, true, onBleNotifyListener);
            }
        });
    }

    /**
     * Subscribes to characUUIDNotify under serviceUUID, the same service used for writes.
     */
    private void notify(final BleDevice bleDevice, final boolean isReNotify,final FastBleUtils.OnBleNotifyListener onBleNotifyListener) {
        BleManager.getInstance().notify(bleDevice, serviceUUID, characUUIDNotify, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                Logger.w(TAG, "notify success mac:" + bleDevice.getMac());
                byte[] open_success = "open_notify_success".getBytes();
                if (onBleNotifyListener!=null) {
                    onBleNotifyListener.onNotifySuccess(open_success);
                }
                // Posts the device and the marker bytes on the event bus with code 2031, so
                // subscribers learn that notifications are active even when no listener was given.
                EventBusUtils.post(new ViewEvent(bleDevice,2031).setData_notify(open_success));
            }

            @SuppressLint("CheckResult")
            @Override
            public void onNotifyFailure(BleException exception) {
                Logger.e(TAG, "notify failure:" + exception.getDescription() + " mac:" + bleDevice.getMac());
                // While the device is connected, a new attempt is scheduled every 5 s until one
                // succeeds. isReNotify never changes across these attempts.
                if (FastBleUtils.create().isConnected(bleDevice) && isReNotify) {
                    Flowable.just("").delay(5 * 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            BleOperateManage.this.notify(bleDevice, isReNotify, onBleNotifyListener);
                        }
                    });
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                Logger.d(TAG, "notify data:" + Arrays.toString(data) + " mac:" + bleDevice.getMac());
                if (onBleNotifyListener!=null) {
                    onBleNotifyListener.onNotifySuccess(data);
                }
                // Every incoming packet is also posted with code 2030, wrapped with its device in
                // a NotifyDataBean.
                EventBusUtils.post(new ViewEvent(new NotifyDataBean(bleDevice, data),2030));
            }
        });
    }

    /**
     * Swaps each "-" for ":", so "12-34-56-78-9A-BC" becomes "12:34:56:78:9A:BC". A string that
     * already uses colons passes through unchanged.
     */
    public String formatMac(String mac){
        return mac.replaceAll("-", ":");
    }
}
