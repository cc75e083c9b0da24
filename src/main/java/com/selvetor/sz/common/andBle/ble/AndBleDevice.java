/*
 * Manages one Bluetooth LE peripheral by its address: connect() scans for it, may run a hand-bond
 * check, opens a GATT connection and turns the GATT callbacks into a Flowable of ConnectionResult
 * items carrying state changes, RSSI readings and notification data. The field mBleState is shared
 * between that stream and the synchronous write, writeNoResponse, read and printAllUUID calls,
 * which act only while it is CONNECTED. After services are discovered, notifications for the
 * configured characteristics are enabled by writing descriptors one at a time from a queue, each
 * next write started from onDescriptorWrite, and an RSSI read follows the last. Instances come
 * only from Builder.
 */
package com.selvetor.sz.common.andBle.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.selvetor.sz.common.andBle.ble.bean.AndBleConfig;
import com.selvetor.sz.common.andBle.ble.bean.ConnectionResult;
import com.selvetor.sz.common.andBle.ble.bean.NotifyCharacteristic;
import com.selvetor.sz.common.andBle.ble.bean.NotifyData;
import com.selvetor.sz.common.andBle.ble.bean.ScanInfo;
import com.selvetor.sz.common.andBle.ble.even.BleBondErrorEvent;
import com.selvetor.sz.common.andBle.ble.even.BleConnectionStateEvent;
import com.selvetor.sz.common.andBle.ble.exception.Con133Exception;
import com.selvetor.sz.common.andBle.ble.exception.RetryWithDelay;
import com.selvetor.sz.common.andBle.ble.exception.ScanTimeOutException;
import com.selvetor.sz.common.andBle.ble.handbond.HandBondPresenter;
import com.selvetor.sz.common.andBle.ble.handbond.IHandBondResult;
import com.selvetor.sz.common.andBle.utils.JLogEx;
import com.selvetor.sz.common.andBle.utils.QTimer;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

/**
 * Holds at most one BluetoothGatt at a time in mBleGatt; each connection attempt in
 * connectionHandler replaces it, and the GATT callbacks of that attempt report through the emitter
 * of the subscription that made it.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AndBleDevice {

    /**
     * State codes kept in mBleState and sent as CHANGE_TYPE_CONNECT_STATE results. BLE_STATE_133,
     * BLE_STATE_TIME_OUT and BLE_STATE_TERMINAL_REJECT are also compared directly with the GATT
     * status in onConnectionStateChange, so their values must stay equal to the status codes they
     * are matched against.
     */
    public static final int BLE_STATE_READY = 0x01;
    public static final int BLE_STATE_CONNECING = 0x02;
    public static final int BLE_STATE_CONNECTED = 0x03;
    public static final int BLE_STATE_DISCONNECTED = 0x04;
    public static final int BLE_STATE_NO_FINED = 0x05;
    public static final int BLE_STATE_RE_CONNECING = 0x06;
    public static final int BLE_STATE_INVALID_MAC = 0x07;
    public static final int BLE_STATE_TIME_OUT = 0x08;
    public static final int BLE_STATE_133                       = 0x85;
    public static final int BLE_STATE_UNBOND_FAILURE = 99;// 手环解绑失败
    public static final int BLE_STATE_NEED_RECONN                = 100;
    public static final int BLE_STATE_TERMINAL_REJECT           = 0x16;

    private static final String TAG = AndBleDevice.class.getName();

    /**
     * Changed only by setConnectStateChange, createInvalidAddressFlowable, the error handler in
     * connect() and the constructor; write, read and printAllUUID gate on it.
     */
    private int mBleState;

    /**
     * Null until the first connectGatt call in connectionHandler; the null checks in the public
     * methods only guard that first case.
     */
    private BluetoothGatt mBleGatt;
    private AndBleScanner mScanner;
    private Context mContext;
    /**
     * Armed with the boolean result of BluetoothGatt.connect() and switched off in
     * onServicesDiscovered once services are found.
     */
    private QTimer mConnectTimer;

    private String mDeviceAddress;

    /**
     * A copy of the builder's list, so later changes to that Builder do not alter which
     * characteristics get notifications.
     */
    private List<NotifyCharacteristic> mNotifyUUIDList = null;

    private int mRemoteRssi;

    /**
     * Descriptors still to be written after service discovery. Filled by registeredNotification
     * and drained head first by writeNextDescriptor, so only one descriptor write is outstanding
     * at a time.
     */
    private final List<BluetoothGattDescriptor> mPendingDescriptors = new ArrayList<>();

    /**
     * read waits on this for onCharacteristicRead, at most READ_TIME_OUT seconds, and then returns
     * the value that callback took (null when the read failed).
     */
    private static final int READ_TIME_OUT = 2;
    /**
     * Starts with a count of zero, so a countDown from an onCharacteristicRead that no read is
     * waiting for does nothing; read replaces it with a fresh latch of one before each request.
     * Both fields are volatile because read sets and reads them on the caller's thread while the
     * GATT callback writes them on another.
     */
    private volatile CountDownLatch mReadLatch = new CountDownLatch(0);
    private volatile byte[] mReadValue;

    /**
     * mRetryScan is built for ScanTimeOutException and wraps the whole scan-and-connect chain;
     * mRetryConnect is built for Con133Exception and wraps one connection attempt. connect()
     * resets both counters, so each call gets its full retry budget.
     */
    private RetryWithDelay mRetryScan;
    private RetryWithDelay mRetryConnect;

    /**
     * Reached only through Builder.build. The scan timeout is given to the scanner in seconds; the
     * connect timeout goes to QTimer as a plain number.
     */
    private AndBleDevice(Context context, String address, List<NotifyCharacteristic> notifyCharacteristics,
                         int connectTimeOut, int scanTimeOut, int reScanNum,int reConnectNum) {

        mContext = context;
        mDeviceAddress = address;
        mNotifyUUIDList = new ArrayList<>(notifyCharacteristics);
        mBleGatt = null;
        mBleState = BLE_STATE_READY;
        mScanner = new AndBleScanner.Builder().setScanTimeOut(scanTimeOut, TimeUnit.SECONDS).build();
        mConnectTimer = new QTimer().setTime(connectTimeOut).setTimeOutCallBack(new QTimer.ITimeOutCallBack() {
            @Override
            public void onTimeOut(int requestCode, Object data) {
            }
        });

        mRetryScan = new RetryWithDelay(reScanNum, 1000, ScanTimeOutException.class);
        mRetryConnect = new RetryWithDelay(reConnectNum, 1000, Con133Exception.class);
    }


    /**
     * Called from onDescriptorRead on the GATT callback thread; it may be null, in which case
     * descriptor reads are dropped.
     */
    private IOnDescriptorReadListener readListener;

    public IOnDescriptorReadListener getReadListener() {
        return readListener;
    }

    public void setReadListener(IOnDescriptorReadListener readListener) {
        this.readListener = readListener;
    }

    public interface IOnDescriptorReadListener {
        void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);
    }

    public BluetoothGatt getBleGatt() {
        return mBleGatt;
    }

    public int getConnectState() {
        return mBleState;
    }

    /**
     * True for every state except CONNECING, CONNECTED and RE_CONNECING, and for any value not in
     * the list, so a caller can use it to avoid starting a second connect while one is running.
     */
    public boolean hasCanConnect() {
        return (mBleState == BLE_STATE_READY ||
                mBleState == BLE_STATE_DISCONNECTED ||
                mBleState == BLE_STATE_NO_FINED ||
                mBleState == BLE_STATE_INVALID_MAC ||
                mBleState == BLE_STATE_TERMINAL_REJECT ||
                mBleState == BLE_STATE_TIME_OUT ||
                mBleState == BLE_STATE_133 ||
                mBleState == BLE_STATE_UNBOND_FAILURE ||
                mBleState == BLE_STATE_NEED_RECONN);
    }

    /**
     * The last value from onReadRemoteRssi; zero until the first reading arrives.
     */
    public int getRemoteRssi() {
        return mRemoteRssi;
    }

    /**
     * Only starts the request; the value arrives in onReadRemoteRssi, which stores it and emits it
     * on the connection stream.
     */
    public void requstRemoteRssi() {
        if (mBleGatt != null) {
            mBleGatt.readRemoteRssi();
        }
    }

    /**
     * Only asks the stack to disconnect; closing the GATT and setting DISCONNECTED happen later in
     * onConnectionStateChange. It is also what cancelling the connection subscription runs.
     */
    public void disconnBle() {
        if (mBleGatt != null) {
            mBleGatt.disconnect();
        }
    }

    public String getAddress() {
        return mDeviceAddress;
    }

    /**
     * Returns whether the stack accepted the write request, not whether the device acknowledged
     * it. Returns false when not connected, when either UUID is null, or when the service or
     * characteristic is absent; UUID.fromString throws IllegalArgumentException for a malformed
     * UUID string. Null data is written as an empty array.
     */
    public boolean write(String serviceUUID, String charaUUID, byte[] data) {
        boolean bRet = false;
        BluetoothGattCharacteristic charac;
        BluetoothGattService service;

        if ((mBleGatt == null) || (getConnectState() != BLE_STATE_CONNECTED)) {
            return bRet;
        }

        if ((serviceUUID == null) || (charaUUID == null)) {
            return bRet;
        }

        service = mBleGatt.getService(UUID.fromString(serviceUUID));

        JLogEx.d("service=%s", service);

        if (service != null) {

            charac = service.getCharacteristic(UUID.fromString(charaUUID));
            if (charac == null) {
                return bRet;
            }

            charac.setValue((data == null) ? (new byte[0]) : (data));

            bRet = mBleGatt.writeCharacteristic(charac);
            JLogEx.d("Characteristic=%s 写入数据=%s 写入结果=%s", charac, Arrays.toString(charac.getValue()), bRet);
        }

        return bRet;
    }

    /**
     * Same checks and result as write, but the characteristic is switched to
     * WRITE_TYPE_NO_RESPONSE before the request, so the device sends no write response.
     */
    public boolean writeNoResponse(String serviceUUID, String charaUUID, byte[] data) {
        boolean bRet = false;
        BluetoothGattCharacteristic charac;
        BluetoothGattService service;

        if ((mBleGatt == null) || (getConnectState() != BLE_STATE_CONNECTED)) {
            return bRet;
        }

        if ((serviceUUID == null) || (charaUUID == null)) {
            return bRet;
        }

        service = mBleGatt.getService(UUID.fromString(serviceUUID));

        JLogEx.d("service= %s", service);

        if (service != null) {

            charac = service.getCharacteristic(UUID.fromString(charaUUID));
            if (charac == null) {
                return bRet;
            }

            charac.setValue((data == null) ? (new byte[0]) : (data));
            charac.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            bRet = mBleGatt.writeCharacteristic(charac);
            JLogEx.d("Characteristic %s bRet = %s", charac, bRet);
        }

        return bRet;
    }

    /**
     * Blocking read: starts the request and waits on mReadLatch for up to READ_TIME_OUT seconds
     * for onCharacteristicRead. Returns a copy of the value, or null when not connected, when a
     * UUID is null, when the service or characteristic is missing, when the stack refuses the
     * read, on timeout, on a failed status or on interrupt.
     */
    public byte[] read(String serviceUUID, String charaUUID) {
        byte[] readBuff = null;
        BluetoothGattCharacteristic charac;
        BluetoothGattService service;

        if ((mBleGatt == null) || (getConnectState() != BLE_STATE_CONNECTED)) {
            return readBuff;
        }

        if ((serviceUUID == null) || (charaUUID == null)) {
            return readBuff;
        }

        service = mBleGatt.getService(UUID.fromString(serviceUUID));

        if (service != null) {

            charac = service.getCharacteristic(UUID.fromString(charaUUID));
            // Cleared and re-armed before the request is issued, so a value left from an earlier
            // read cannot be returned for this one.
            mReadValue = null;
            mReadLatch = new CountDownLatch(1);
            // readCharacteristic only starts the read; its value arrives in onCharacteristicRead.
            if ((charac != null) && mBleGatt.readCharacteristic(charac)) {
                try {
                    // await returns false on timeout; a failed read still counts the latch down
                    // but leaves mReadValue null, so both cases give null.
                    if (mReadLatch.await(READ_TIME_OUT, TimeUnit.SECONDS) && (mReadValue != null)) {
                        readBuff = Arrays.copyOf(mReadValue, mReadValue.length);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return readBuff;
    }

    /**
     * Flow: validate the address, reset retry counters, scan for the device, then connect to the
     * single scan result. singleOrError raises NoSuchElementException when the scan ends with
     * nothing and IllegalArgumentException when it yields more than one item; both end as an
     * INVALID_MAC result. Any other error that is left after retrying sets NO_FINED and emits it
     * as one final item instead of an error, so subscribers never see onError from this chain.
     */
    public Flowable<ConnectionResult> connect() {
        JLogEx.d("connect() mDeviceAddress=" + mDeviceAddress);
        if (checkBluetoothAddressValid(mDeviceAddress)) {

            mRetryScan.resetCount();
            mRetryConnect.resetCount();

            // Recorded without an emitter, so it is not emitted here; connectionHandler emits
            // CONNECING again once subscribed.
            setConnectStateChange(null, BLE_STATE_CONNECING);
            return mScanner.searchBle(mDeviceAddress)
                    .singleOrError()
                    .toFlowable()
                    .flatMap(new Function<ScanInfo, Publisher<ConnectionResult>>() {
                        @Override
                        public Publisher<ConnectionResult> apply(ScanInfo scanInfo) throws Exception {
                            return connectionHandler(scanInfo);
                        }
                    })
                    .retryWhen(mRetryScan)
                    .onErrorResumeNext(new Function<Throwable, Publisher<? extends ConnectionResult>>() {
                        @Override
                        public Publisher<? extends ConnectionResult> apply(Throwable throwable) throws Exception {
                            JLogEx.w("RxError: " + throwable.toString());
                            if ((throwable instanceof NoSuchElementException) || (throwable instanceof IllegalArgumentException)) {
                                return createInvalidAddressFlowable();
                            }
                            mBleState = BLE_STATE_NO_FINED;
                            return Flowable.just(new ConnectionResult(ConnectionResult.CHANGE_TYPE_CONNECT_STATE, mBleState));
                        }
                    });
        }
        // An address that fails the pattern check sets INVALID_MAC right away, while connect()
        // runs, not when the result is subscribed to.
        return createInvalidAddressFlowable();
    }

    /**
     * Builds a Flowable whose subscription starts one connection attempt; cancelling it calls
     * disconnBle. BUFFER backpressure keeps every state, RSSI and notification item until the
     * subscriber takes it. A null scan result gives the INVALID_MAC result.
     */
    private Flowable<ConnectionResult> connectionHandler(ScanInfo scanInfo) {
        if (scanInfo != null) {
            JLogEx.d("开始连接 - gatt.create() " + scanInfo.getScanDevice().getAddress());
            return Flowable.create(new FlowableOnSubscribe<ConnectionResult>() {
                @Override
                public void subscribe(final FlowableEmitter<ConnectionResult> emitter) throws Exception {
                    emitter.setCancellable(new Cancellable() {
                        @Override
                        public void cancel() throws Exception {
                            disconnBle();
                        }
                    });
                    setConnectStateChange(emitter, BLE_STATE_CONNECING);
                    JLogEx.d("手环绑定调试 开始绑定- " + this + " - " + emitter);
                    // When checkHandBond returns false, the device is connected at once in the
                    // branch below; when it returns true, any connection comes from onBondResult,
                    // where code 0 connects, code 1 reports UNBOND_FAILURE and posts a
                    // BleBondErrorEvent, and other codes report NEED_RECONN.
                    if (!HandBondPresenter.checkHandBond(scanInfo.getScanDevice(), new IHandBondResult() {
                        @Override
                        public void onBondResult(BluetoothDevice device, int errorCode) {
                            JLogEx.d("error = " + errorCode);
                            switch (errorCode) {
                                case 0:
                                    // 绑定成功
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        mBleGatt = device.connectGatt(mContext, false,
                                                createConnectGattCallBack(emitter), BluetoothDevice.TRANSPORT_LE);
                                    } else {
                                        mBleGatt = device.connectGatt(mContext, false,
                                                createConnectGattCallBack(emitter));
                                    }
                                    // The connect timer is armed only when BluetoothGatt.connect()
                                    // returns true.
                                    mConnectTimer.enabledTime(mBleGatt.connect());
                                    break;
                                case 1:
                                    // 绑定失败
                                    setConnectStateChange(emitter, BLE_STATE_UNBOND_FAILURE);
                                    EventBus.getDefault().post(new BleBondErrorEvent(1, HandBondPresenter.bondCodeParse(1), device.getAddress()));
                                    mConnectTimer.enabledTime(mBleGatt.connect());
                                    break;
                                case 2:
                                    setConnectStateChange(emitter, BLE_STATE_NEED_RECONN);
                                default:
                                    setConnectStateChange(emitter, BLE_STATE_NEED_RECONN);
                                    break;
                            }
                        }
                    })) {

                        // The transport argument asks for an LE link where the API level checked
                        // here allows it; older versions use the overload without it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mBleGatt = scanInfo.getScanDevice().connectGatt(mContext, false,
                                    createConnectGattCallBack(emitter), BluetoothDevice.TRANSPORT_LE);
                        } else {
                            mBleGatt = scanInfo.getScanDevice().connectGatt(mContext, false,
                                    createConnectGattCallBack(emitter));
                        }

                        mConnectTimer.enabledTime(mBleGatt.connect());
                    }
                }
            }, BackpressureStrategy.BUFFER).retryWhen(mRetryConnect);
        }
        return createInvalidAddressFlowable();
    }

    /**
     * Each callback is bound to the emitter of one subscription, so items from one GATT connection
     * go only to the subscriber that started it.
     */
    private BluetoothGattCallback createConnectGattCallBack(final FlowableEmitter<ConnectionResult> emitter) {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);

                JLogEx.d("status=%d newState=%d", status, newState);
                // On success, CONNECTED leads to service discovery; CONNECTED state itself is
                // published later in onServicesDiscovered. DISCONNECTED completes the stream
                // first, and an emitter ignores onNext after onComplete, so the DISCONNECTED state
                // is recorded in mBleState and posted on the event bus but not emitted as an item.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        emitter.onComplete();
                        mBleGatt.close();
                        setConnectStateChange(emitter, BLE_STATE_DISCONNECTED);
                        EventBus.getDefault().post(new BleConnectionStateEvent(mDeviceAddress,false));
                    }
                } else {

                    HandBondPresenter.checkHandDisconnection(mDeviceAddress);
                    EventBus.getDefault().post(new BleConnectionStateEvent(mDeviceAddress,false));

                    if (HandBondPresenter.isHand(mDeviceAddress)) {
                        gatt.close();

                        // The raw status picks the state; for example status 0x85 gives
                        // BLE_STATE_133, and a status with no matching case gives NEED_RECONN.
                        switch (status) {
                            case BLE_STATE_133:
                                setConnectStateChange(emitter, BLE_STATE_133);
                                JLogEx.w("原本应new 133Error，为了防止崩溃，现在只是Log.w");
                                break;
                            case BLE_STATE_TIME_OUT:
                                setConnectStateChange(emitter, BLE_STATE_TIME_OUT);
                                break;
                            case BLE_STATE_TERMINAL_REJECT :
                                setConnectStateChange(emitter, BLE_STATE_TERMINAL_REJECT);
                                break;
                            default:
                                setConnectStateChange(emitter, BLE_STATE_NEED_RECONN);
                                break;
                        }


                    } else {
                        gatt.close();
                        setConnectStateChange(emitter, BLE_STATE_RE_CONNECING);
                        JLogEx.w("原本应new 133Error，为了防止崩溃，现在只是Log.w");
                    }

                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                JLogEx.d("status=" + status);

                // Notification setup starts before CONNECTED is published; its descriptor writes
                // and the RSSI request then run one at a time. CONNECTED is set only here, which
                // is what write, read and printAllUUID check.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The connect timer is stopped here because service discovery ends the
                    // connection phase.
                    mConnectTimer.enabledTime(false);
                    registeredNotification();
                    setConnectStateChange(emitter, BLE_STATE_CONNECTED);
                    EventBus.getDefault().post(new BleConnectionStateEvent(mDeviceAddress,true));
                }
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                super.onReadRemoteRssi(gatt, rssi, status);
                // Stored and emitted whatever the status, so a failed RSSI read also yields an
                // item carrying the value passed in.
                mRemoteRssi = rssi;
                emitter.onNext(new ConnectionResult(ConnectionResult.CHANGE_TYPE_REMOTE_RSSI, mRemoteRssi));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                // Moves the queue on whatever the status, so one failed descriptor write does not
                // stop the rest; once the queue is empty this leads to the RSSI read.
                writeNextDescriptor();
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                // Only a successful read keeps its value; counting down wakes the thread waiting
                // in read.
                mReadValue = (status == BluetoothGatt.GATT_SUCCESS) ? characteristic.getValue() : null;
                mReadLatch.countDown();
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorRead(gatt, descriptor, status);

                if (readListener != null) {
                    readListener.onDescriptorRead(gatt, descriptor, status);
                }
            }

            // Each notification becomes a NotifyData with the service and characteristic UUID
            // strings, the value and the descriptor list, emitted as CHANGE_TYPE_NOTIFY_DATA.
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                NotifyData notifyData = new NotifyData(
                        characteristic.getService().getUuid().toString(),
                        characteristic.getUuid().toString(),
                        characteristic.getValue(),
                        characteristic.getDescriptors()
                );
                JLogEx.i("onCharacteristicChanged() 新建 notifyData = %s", notifyData);
                emitter.onNext(new ConnectionResult(ConnectionResult.CHANGE_TYPE_NOTIFY_DATA, notifyData));
            }


        };
    }

    /**
     * Sets INVALID_MAC as a side effect when this method is called and returns a stream of that
     * one state item.
     */
    private Flowable<ConnectionResult> createInvalidAddressFlowable() {
        mBleState = BLE_STATE_INVALID_MAC;
        return Flowable.just(new ConnectionResult(ConnectionResult.CHANGE_TYPE_CONNECT_STATE, mBleState));
    }

    /**
     * A null emitter only records the state; otherwise the new state is also emitted as a
     * CHANGE_TYPE_CONNECT_STATE item.
     */
    private void setConnectStateChange(FlowableEmitter<ConnectionResult> emitter, int newState) {
        JLogEx.i("setConnectStateChange - " + this.mDeviceAddress + "-" + newState);
        mBleState = newState;
        if (emitter == null){
            return;
        }
        emitter.onNext(new ConnectionResult(ConnectionResult.CHANGE_TYPE_CONNECT_STATE, mBleState));
    }

    /**
     * For each configured pair that has both UUIDs and exists on the device, enables local
     * notifications and, when that succeeds, queues every descriptor of the characteristic with
     * ENABLE_NOTIFICATION_VALUE. Pairs with a missing service or characteristic are skipped
     * without a report. The queue is then started.
     */
    private void registeredNotification() {
        BluetoothGattCharacteristic charac;
        BluetoothGattService service;

        JLogEx.d("%s, %s", mBleGatt, mNotifyUUIDList);
        if ((mBleGatt == null) || (mNotifyUUIDList == null)) {
            return;
        }
        // Cleared first so descriptors left over from an earlier connection are not written
        // through the new GATT.
        mPendingDescriptors.clear();
        for (NotifyCharacteristic notify : mNotifyUUIDList) {
            if ((notify.getService() == null) || (notify.getCharac() == null)) {
                continue;
            }

            service = mBleGatt.getService(notify.getService());

            JLogEx.d("service =" + service);
            if (service != null) {

                charac = service.getCharacteristic(notify.getCharac());
                JLogEx.d("charac =" + charac);

                if (charac == null)
                    continue;
                boolean bRet;
                bRet = mBleGatt.setCharacteristicNotification(charac, true);
                JLogEx.d("bRet=" + bRet);

                if (bRet) {
                    for (BluetoothGattDescriptor descriptor : charac.getDescriptors()) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mPendingDescriptors.add(descriptor);
                    }

                }
                mBleGatt.setCharacteristicNotification(charac, true);
            }
        }
        writeNextDescriptor();
    }

    /**
     * Writes the head of the queue; the next write starts from onDescriptorWrite. If
     * writeDescriptor returns false, no callback will come, so the next entry is tried at once.
     * Example with descriptors A and B: write A, its onDescriptorWrite writes B, B's callback
     * finds the queue empty and requests the RSSI.
     */
    private void writeNextDescriptor() {
        if (mBleGatt == null) {
            return;
        }
        if (mPendingDescriptors.isEmpty()) {
            requstRemoteRssi();
            return;
        }
        BluetoothGattDescriptor descriptor = mPendingDescriptors.remove(0);
        if (!mBleGatt.writeDescriptor(descriptor)) {
            writeNextDescriptor();
        }
    }

    /**
     * Logs every service UUID and its characteristic UUIDs; it only logs, and only while
     * CONNECTED.
     */
    public void printAllUUID() {
        if ((mBleGatt == null) || (getConnectState() != BLE_STATE_CONNECTED)) {
            return;
        }

        List<BluetoothGattService> lstService = mBleGatt.getServices();

        JLogEx.d(" lstService=" + lstService);

        if (lstService == null) {
            return;
        }

        for (BluetoothGattService service : lstService) {
            JLogEx.d("service=" + service.getUuid().toString());

            List<BluetoothGattCharacteristic> lstCharac = service.getCharacteristics();

            if (lstCharac == null) {
                continue;
            }

            for (BluetoothGattCharacteristic charac1 : lstCharac) {
                JLogEx.d("charac=" + charac1.getUuid().toString());
            }
        }
    }

    /**
     * Accepts 12 to 17 characters drawn from hex digits, colon and hyphen, so both
     * "AA:BB:CC:DD:EE:FF" (17) and "AABBCCDDEEFF" (12) pass. Only the character set and length are
     * checked, not where separators sit. Null or empty gives false.
     */
    public static boolean checkBluetoothAddressValid(String address) {
        if ((address != null) && (address.length() > 0)) {
            String patternStr = "^[A-Fa-f0-9:\\-]{12,17}+$";
            Pattern p = Pattern.compile(patternStr);
            Matcher m = p.matcher(address);
            if (m.matches()) {
                //如果符合上面的正则表达式，则返回true
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

    /**
     * Defaults: 5 second scan timeout, connect timeout 30, 2 scan retries and 4 connect retries;
     * the constructor sets the same values as the field initializers.
     */
    public static final class Builder {

        private String mAddress = "";
        private List<NotifyCharacteristic> NotifyUUID = new ArrayList<>();
        private int scanTimeOut = 5;
        private int connectTimeOut = 30;

        private int reScanNum = 2;
        private int reConnectNum = 4;

        public Builder() {
            mAddress = "";
            NotifyUUID = new ArrayList<>();
            scanTimeOut = 5;
            connectTimeOut = 30;

            reScanNum = 2;
            reConnectNum = 4;
        }

        /**
         * Only positive numbers override the current values, so zero or negative settings in
         * config keep the defaults. A non-null UUID list replaces any pairs added before, so call
         * addNotificationUUID after setConfig to append to it.
         */
        public Builder setConfig(AndBleConfig config) {
            if (config.getScanTimeOut() > 0)
                this.scanTimeOut = config.getScanTimeOut();
            if (config.getConnectTimeOut() > 0)
                this.connectTimeOut = config.getConnectTimeOut();
            if(config.getReScanNum() > 0)
                this.reScanNum = config.getReScanNum();
            if(config.getReConnectNum() > 0)
                this.reConnectNum = config.getReConnectNum();
            if (config.getUUIDList() != null) {
                this.NotifyUUID.clear();
                this.NotifyUUID.addAll(config.getUUIDList());
            }
            return this;
        }

        public Builder setDeviceAddress(String address) {
            this.mAddress = address;
            return this;
        }

        public Builder addNotificationUUID(String serviceUUID, String characUUID) {
            this.NotifyUUID.add(new NotifyCharacteristic(serviceUUID, characUUID));
            return this;
        }

        public Builder setScanTimeOut(int timeOut) {
            this.scanTimeOut = timeOut;
            return this;
        }

        public Builder setConnectTimeOut(int timeOut) {
            this.connectTimeOut = timeOut;
            return this;
        }

        /**
         * Unlike the other setters, these two return nothing and cannot be chained.
         */
        public void setReScanNum(int reScanNum) {
            this.reScanNum = reScanNum;
        }

        public void setReConnectNum(int reConnectNum) {
            this.reConnectNum = reConnectNum;
        }

        /**
         * The address is not checked here; connect() checks it and reports INVALID_MAC.
         */
        public AndBleDevice build(Context context) {
            return new AndBleDevice(context, mAddress, NotifyUUID, connectTimeOut, scanTimeOut,reScanNum,reConnectNum);
        }
    }

}
