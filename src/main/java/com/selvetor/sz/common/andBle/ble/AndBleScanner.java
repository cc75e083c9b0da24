/*
 * Runs a BLE scan and delivers it as a Flowable of ScanInfo. Subscribing stops any scan this
 * instance already has running. It then either emits one device found without scanning (a bonding
 * or bonded device from HandBondPresenter, or on alternate calls a device built straight from the
 * MAC), or starts a platform scan whose callback pushes results into the emitter. A
 * ScanCompleteException raised internally ends the stream once the wanted device is found; the
 * optional timeout transformer turns it into normal completion and adds a ScanTimeOutException
 * when the timer fires. Instances come only from Builder.
 */
package com.selvetor.sz.common.andBle.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvetor.sz.common.andBle.ble.bean.ScanAdvData;
import com.selvetor.sz.common.andBle.ble.bean.ScanInfo;
import com.selvetor.sz.common.andBle.ble.callback.IAndBleScanFilter;
import com.selvetor.sz.common.andBle.ble.exception.ScanCompleteException;
import com.selvetor.sz.common.andBle.ble.exception.ScanTimeOutException;
import com.selvetor.sz.common.andBle.ble.handbond.HandBondPresenter;
import com.selvetor.sz.common.andBle.utils.JLogEx;
import com.selvetor.sz.common.andBle.utils.ScanRecordDecoding;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class AndBleScanner {

    /**
     * Static, so it is shared by every scanner; scanBLE flips it on each call that reaches the
     * direct-device step.
     */
    private static boolean connTag = true;

    private int mScanTimeout;
    private TimeUnit mTimeoutUnit;
    private IAndBleScanFilter mIScanFilter;
    /**
     * Holds the platform callback of the running scan so stopScanBLE can pass the same object to
     * stop it; its type depends on the API level.
     */
    private Object mLeScanCallback = null;
    /**
     * Every raw result is appended here before duplicates are removed, so it keeps repeats of the
     * same device.
     */
    private List<ScanInfo> cacheScanInfoList = new ArrayList<>();

    private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    @TargetApi(5)
    private AndBleScanner(int scanTimeout, TimeUnit timeoutUnit, IAndBleScanFilter iScanFilter) {
        mIScanFilter = iScanFilter;
        mScanTimeout = scanTimeout;
        mTimeoutUnit = timeoutUnit;
    }

    /**
     * Without a target address every device found is emitted until timeout or cancel.
     */
    public Flowable<ScanInfo> searchBle() {
        return searchBle(null);
    }

    public Flowable<ScanInfo> searchBle(@Nullable final String filterAddress) {

        JLogEx.d("searchBle() searchAddress=%s", filterAddress);
        // The timeout is composed before distinct, so it is measured from subscription no matter
        // how many duplicates arrive; if no timeout is set, ScanCompleteException reaches the
        // subscriber as an error.
        return Flowable.create(new FlowableOnSubscribe<ScanInfo>() {
            @Override
            public void subscribe(FlowableEmitter<ScanInfo> emitter) throws Exception {
                // Runs on cancel and also when the emitter terminates, so the platform scan stops
                // after a match, a timeout or an unsubscribe.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        JLogEx.d("cancel");
                        //scanner cancel
                        stopScanBLE();
                    }
                });
                // One callback field means one scan per instance, so any earlier scan is stopped
                // before a new one starts.
                stopScanBLE();
                scanBLE(emitter, filterAddress);
            }
        }, BackpressureStrategy.BUFFER)
                .compose(this.<ScanInfo>timeout(mScanTimeout, mTimeoutUnit))
                .distinct(new Function<ScanInfo, String>() {
                    @TargetApi(5)
                    @Override
                    public String apply(ScanInfo scanInfo) throws Exception {
                        // Each address passes at most once per subscription, so later results with
                        // fresh RSSI are dropped, and a device rejected by the filter below is
                        // never tested again.
                        return scanInfo.getScanDevice().getAddress();
                    }
                })
                .filter(new Predicate<ScanInfo>() {
                    @Override
                    public boolean test(ScanInfo scanInfo) throws Exception {
                        // With no filter configured, every distinct device passes.
                        boolean isAdd = mIScanFilter == null || mIScanFilter.onFilter(scanInfo);
                        JLogEx.d("%s Filter Test %s ", scanInfo.getScanDevice().getAddress(), isAdd);
                        return isAdd;
                    }
                });
    }

    /**
     * The boolean result is ignored in subscribe; with Bluetooth off nothing is emitted, and the
     * stream ends only on timeout or cancel.
     */
    @TargetApi(18)
    private boolean scanBLE(FlowableEmitter<ScanInfo> emitter, @Nullable final String searchAddress) {
        JLogEx.d("scanBLE() 蓝牙开启否=%s 要搜索=%s", mBluetoothAdapter.isEnabled(), searchAddress);
        boolean startStatus = false;

        //判断搜索条件 , 蓝牙是否已经在线
        ScanInfo scanInfo = null;
        boolean hasOnline = false;
        // checkBluetoothAddress returns false for null, so a search without an address skips both
        // shortcuts and goes to a full scan.
        if (BluetoothAdapter.checkBluetoothAddress(searchAddress)) {
            if (HandBondPresenter.isHand(searchAddress)) {
                if (HandBondPresenter.isBonding(searchAddress)) {
                    JLogEx.d("搜索的设备正在绑定-{%s}", searchAddress);
                    hasOnline = true;
                }
                if (HandBondPresenter.isBond(searchAddress)) {
                    JLogEx.d("搜索的设备已绑定-{%s}", searchAddress);
                    hasOnline = true;
                }
                if (hasOnline) {
                    // A shortcut result carries RSSI 0 and no advertisement data.
                    scanInfo = new ScanInfo(HandBondPresenter.getBondDevice(searchAddress), 0, null);
                }
            }
        }

        if (hasOnline) {
            //直接回调结果,结束扫描
            emitter.onNext(scanInfo);
            // Once the subscriber has cancelled, onError is skipped, since the stream is already
            // torn down.
            if (!emitter.isCancelled()) {
                emitter.onError(new ScanCompleteException());
            }
            return true;
        }

        //判断搜索条件 , 蓝牙是否已经在线
        hasOnline = false;
        // The flag starts true and is flipped before the test, so the first call does a real scan,
        // the second takes the direct path, the third scans again, and so on.
        connTag = !connTag;
        if (BluetoothAdapter.checkBluetoothAddress(searchAddress) && connTag) {
            // getRemoteDevice builds a device object for the address without scanning, so this
            // path does not check that the device is in range.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(searchAddress);
            if (device != null) {
                hasOnline = true;
                scanInfo = new ScanInfo(device, 0, null);
            } else {
                JLogEx.d("想要直连,但直连失败 getRemoteDevice(%s)=null", searchAddress);
            }
        } else {
            JLogEx.d("MAC地址不规范-%s,即将开搜蓝牙", searchAddress);
        }

        if (hasOnline) {
            JLogEx.d("使用缓存设备来节省时间-{%s}", searchAddress);
            emitter.onNext(scanInfo);
            if (!emitter.isCancelled()) {
                emitter.onError(new ScanCompleteException());
            }
            return true;
        }

        try {
            // If the adapter is disabled, no scan starts and startStatus stays false.
            if (mBluetoothAdapter.isEnabled()) {
                // Below Lollipop the older startLeScan API is used; from Lollipop on,
                // BluetoothLeScanner is used, which can be null while Bluetooth is switching off.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    startStatus = mBluetoothAdapter.startLeScan(((BluetoothAdapter.LeScanCallback) createLeScanCallback(emitter, searchAddress)));
                } else {
                    BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                    if (scanner != null) {
                        ScanCallback callback = ((ScanCallback) createLeScanCallback(emitter, searchAddress));
                        scanner.startScan(callback);
                        startStatus = true;
                    }
                }
            }
        } catch (Exception e) {
            // The stored callback is dropped so a later stopScanBLE does not try to stop a scan
            // that never started.
            e.printStackTrace();
            mLeScanCallback = null;
            if (!emitter.isCancelled()) {
                emitter.onError(e);
            }
        }
        return startStatus;
    }

    @TargetApi(18)
    private void stopScanBLE() {
        JLogEx.d("BLE搜索取消");
        // Acts only when a callback is stored and the adapter is on; clearing the field afterwards
        // turns repeated calls into no-ops.
        if (mBluetoothAdapter.isEnabled() && mLeScanCallback != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothAdapter.stopLeScan(((BluetoothAdapter.LeScanCallback) mLeScanCallback));
            } else {
                BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan(((ScanCallback) mLeScanCallback));
                }
            }
            mLeScanCallback = null;
        }

    }

    public void stopScan() {
        stopScanBLE();
    }

    /**
     * Stores the new callback in mLeScanCallback as a side effect, and that field is what
     * stopScanBLE later uses.
     */
    private Object createLeScanCallback(final FlowableEmitter<ScanInfo> emitter, final String searchAddress) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    ScanInfo scanInfo = new ScanInfo(device, rssi, decodeAdvData(scanRecord));
                    cacheScanInfoList.add(scanInfo);
                    handlerScanResult(scanInfo, searchAddress, emitter);
                }
            };
        } else {
            mLeScanCallback = new ScanCallback() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    ScanInfo scanInfo = new ScanInfo(result.getDevice(), result.getRssi(), decodeAdvData(result.getScanRecord()));
                    cacheScanInfoList.add(scanInfo);
                    handlerScanResult(scanInfo, searchAddress, emitter);
                }
            };
        }
        return mLeScanCallback;
    }

    private void handlerScanResult(ScanInfo scanInfo, String searchAddress, FlowableEmitter<ScanInfo> emitter) {
        // When the address check accepts searchAddress, only the matching device is emitted and
        // the first match ends the stream; otherwise every result is emitted.
        if (AndBleDevice.checkBluetoothAddressValid(searchAddress)) {
            if (macAddressCompare(scanInfo.getScanDevice().getAddress(), searchAddress)) {
                emitter.onNext(scanInfo);
                if (!emitter.isCancelled()) {
                    emitter.onError(new ScanCompleteException());
                }
            }
        } else {
            emitter.onNext(scanInfo);
        }
    }

    /**
     * Returns an empty ScanAdvData rather than null when the bytes are null, decoding yields null
     * or Gson throws, so callers always get an object.
     */
    private ScanAdvData decodeAdvData(byte[] advData) {
        ScanAdvData scanAdvData = new ScanAdvData();
        try {
            if (advData != null) {
                JSONObject jsonObject = ScanRecordDecoding.decodeAdvData(advData);
                if (jsonObject != null) {
                    Gson gSon = new GsonBuilder().create();
                    scanAdvData = gSon.fromJson(jsonObject.toString(), ScanAdvData.class);
                }
            }
        } catch (Exception e) {
            JLogEx.w("Error:" + e.getMessage());
        }
        return scanAdvData;
    }

    /**
     * On Lollipop and above, the raw bytes are taken from the ScanRecord and passed to the
     * byte-array decoder.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ScanAdvData decodeAdvData(ScanRecord scanRecord) {
        ScanAdvData scanAdvData = new ScanAdvData();
        if (scanRecord != null) {
            scanAdvData = decodeAdvData(scanRecord.getBytes());
        }
        return scanAdvData;
    }

    /**
     * Separators and case are ignored: "aa-bb-cc-dd-ee-ff" and "AA:BB:CC:DD:EE:FF" both become
     * "AABBCCDDEEFF" and compare equal; a null on either side gives false.
     */
    public static boolean macAddressCompare(String addr1, String addr2) {
        if (addr1 == null || addr2 == null) {
            return false;
        }

        addr1 = addr1.replace(":", "").replace("-", "").toUpperCase();
        addr2 = addr2.replace(":", "").replace("-", "").toUpperCase();
        return addr1.equals(addr2);
    }

    private <T> FlowableTransformer<T, T> timeout(final int time, final TimeUnit timeUnit) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // A negative time or a null unit leaves the stream untouched; time 0 makes the
                // timer fire at once.
                if (time >= 0 && timeUnit != null) {
                    // The timer fires once after the delay and becomes a ScanTimeOutException;
                    // merge then cancels the upstream scan and passes the error on.
                    Flowable<T> error = Flowable.merge(Flowable.timer(time, timeUnit)
                            .flatMap(new Function<Long, Publisher<T>>() {
                                @Override
                                public Publisher<T> apply(Long aLong) throws Exception {
                                    return Flowable.error(new ScanTimeOutException());
                                }
                            }), upstream);

                    // The internal ScanCompleteException becomes a normal completion, which also
                    // cancels the pending timer; every other error, including a timeout, is passed
                    // on.
                    return error.onErrorResumeNext(new Function<Throwable, Publisher<? extends T>>() {
                        @Override
                        public Publisher<? extends T> apply(Throwable throwable) throws Exception {
                            if (throwable instanceof ScanCompleteException) {
                                return Flowable.empty();
                            }
                            return Flowable.error(throwable);
                        }
                    });
                }
                return upstream;
            }
        };

    }

    public static final class Builder {
        /**
         * With these defaults, build gives a scanner with no timeout that runs until a match or a
         * cancel.
         */
        private int mTimeOut = -1;
        private TimeUnit mTimeUnit = null;
        private IAndBleScanFilter iScanFilter = null;

        /**
         * 扫瞄超时设置
         */
        public Builder setScanTimeOut(int time, TimeUnit timeUnit) {
            mTimeOut = time;
            mTimeUnit = timeUnit;
            return this;
        }

        /**
         * 扫瞄超时设置
         *
         * @param time units SECONDS
         */
        public Builder setScanTimeOut(int time) {
            // For example, setScanTimeOut(10) ends the scan with ScanTimeOutException after 10
            // seconds.
            mTimeOut = time;
            mTimeUnit = TimeUnit.SECONDS;
            return this;
        }

        /**
         * 扫描结果过滤器
         */
        public Builder setScanFilter(IAndBleScanFilter iScanFilter) {
            this.iScanFilter = iScanFilter;
            return this;
        }

        /**
         * Builder fields are read at call time, so each build gives an independent scanner; only
         * connTag is shared between scanners.
         */
        public AndBleScanner build() {

            return new AndBleScanner(mTimeOut, mTimeUnit, iScanFilter);
        }

    }

}
