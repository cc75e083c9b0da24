/*
 * Sends an advert to one or two LED devices over BLE and tracks its playback with a server.
 * receive checks the advert's text and queues one entry per chosen device in macQueue.
 * startReceiveAdvert takes these entries one at a time: it asks the device whether an advert is
 * already playing, checks with the server on a worker thread, and then writeData sends the
 * settings and the first text packet. Replies fed into setBleData drive the rest: they send
 * further packets on each acknowledgement, and after the last packet they confirm with the server
 * and start a 10 second polling timer whose remaining-time replies are reported upstream.
 * deviceAdvInfoVoMap, keyed by formatted MAC, holds per-device state shared by all these steps,
 * and a single watchdog timer covers the send phase.
 */
package com.selvetor.sz.blesdk.activity.jtled;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.DeviceAdvInfoVo;
import com.selvetor.sz.blesdk.entity.ReturnVo;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.blesdk.view.SelectDevicesDialog;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.led1248.FontUtils;
import com.selvetor.sz.common.utils.led1248.Light1248Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

public class ReceiveAdvert {

    /**
     * Watchdog delay of 10 000 ms used by startTimer; if the send phase has not finished by then,
     * the device state is dropped and a failure is reported.
     */
    private final long GET_ADV_TIME = 10 * 1000;

    private Context context;
    private AdvertHttp mAdvertHttp;
    private ReceiverCallback callback;

    /**
     * Status strings passed to DeviceStatusCallback.onStatus: STATUS_ADVERT when the device
     * reports a non-zero remaining time, STATUS_NORMAL when it reports zero or the status query
     * could not be written.
     */
    public final static String STATUS_ADVERT = "status_advert";
    public final static String STATUS_NORMAL = "status_normal";
    /**
     * Passed to getAdvertTextStrings when the text packets are built, and reported as the
     * remaining time once the server accepts the advert.
     */
    public final static int ADVERT_TIME = 60;

    /**
     * A single send-phase watchdog shared by every device, so starting one for a new device
     * cancels any still running for another.
     */
    private Disposable timerDisposable;
    /**
     * Per-device state keyed by FastBleUtils.formatMac output: the pending status query and its
     * callback, the packet list and next index, the advert, the revId and the last reported
     * remaining time.
     */
    private Map<String, DeviceAdvInfoVo> deviceAdvInfoVoMap = new HashMap<>();
    /**
     * Polling subscriptions from startAdvertTimer, one per formatted MAC, so a device never has
     * two polls running.
     */
    private Map<String, Disposable> dispMap = new HashMap<>();
    /**
     * Devices still waiting to be served, with a capacity of 5; offer returns false and drops the
     * entry when the queue is full, and each startReceiveAdvert call takes only one entry.
     */
    private BlockingQueue<DeviceAdvInfoVo> macQueue = new LinkedBlockingDeque<>(5);
    /**
     * One parser reused for every notification, which is why setBleData is synchronized.
     */
    private BleDataVo bleDataVo = new BleDataVo();


    /**
     * mAdvertHttp may be null; uploadTime, getMakingAdvert and updateRemainTime then return early
     * without a server call.
     */
    public ReceiveAdvert(Context context, AdvertHttp mAdvertHttp, ReceiverCallback callback) {
        this.context = context;
        this.mAdvertHttp = mAdvertHttp;
        this.callback = callback;
    }

    public void setAdvertHttp(AdvertHttp mAdvertHttp) {
        this.mAdvertHttp = mAdvertHttp;
    }

    public void setCallback(ReceiverCallback callback) {
        this.callback = callback;
    }

    /**
     * Entry point that proceeds only when IsErrorData returns true, meaning the content encodes to
     * a first packet; otherwise onErrorAdvData is raised. With both MACs present the user picks
     * devices in a dialog; with one MAC, that device is queued directly and processing starts. If
     * both MACs are empty, the queued entry has no address set.
     */
    public void receive(AdvertisingBean advertisingBean, String leftMac, String rightMac) {
        if (IsErrorData(advertisingBean)) {
            if (!TextUtils.isEmpty(leftMac) && !TextUtils.isEmpty(rightMac)) {
                selectorSendDevice(advertisingBean, leftMac, rightMac);
            } else {
                DeviceAdvInfoVo advInfoVo = new DeviceAdvInfoVo();
                if (!TextUtils.isEmpty(rightMac)) {
                    advInfoVo.setAddress(rightMac);
                }
                if (!TextUtils.isEmpty(leftMac)) {
                    advInfoVo.setAddress(leftMac);
                }
                advInfoVo.setAdvBean(advertisingBean);
                // offer is used rather than put, so a full queue drops this entry instead of
                // blocking the caller.
                macQueue.offer(advInfoVo);
                startReceiveAdvert();
            }
        } else {
            if (callback != null) {
                callback.onErrorAdvData();
            }
        }
    }


    /**
     * Shows a device chooser on the current activity. Each selected address is queued with the
     * same advert and processing starts once; the later devices are served as each earlier one is
     * accepted by the server. Confirming with nothing selected reports an error instead.
     */
    private void selectorSendDevice(final AdvertisingBean advertisingBean, String leftMac, String rightMac) {
        SelectDevicesDialog devicesDialog = new SelectDevicesDialog(BaseActivity.sActivity, this);
        devicesDialog.builder().setData(leftMac, rightMac).setCancelable(true).setTitle(context.getString(R.string.please_selector_device))
                .setSureButton(context.getString(R.string.str_yes), new SelectDevicesDialog.SureButtonListener() {
                    @Override
                    public void onClick(List<String> selectDevicesList) {
                        if (selectDevicesList != null && selectDevicesList.size() > 0) {
                            for (String address : selectDevicesList) {
                                DeviceAdvInfoVo advInfoVo = new DeviceAdvInfoVo();
                                advInfoVo.setAddress(address);
                                advInfoVo.setAdvBean(advertisingBean);
                                macQueue.offer(advInfoVo);
                            }
                            startReceiveAdvert();
                        } else {
                            if (callback != null) {
                                callback.onError(context.getString(R.string.please_selector_device));
                            }
                        }

                    }
                }).show();
    }

    /**
     * Serves the head of macQueue and does nothing if it is empty. A disconnected device raises
     * onNoConnect and its entry is discarded. Otherwise the device is asked whether an advert is
     * already playing: if one is, the send is refused, else sendDataToDevice continues. The next
     * queued device is taken only from receiveAdvert, after the server accepts this one.
     */
    private void startReceiveAdvert() {
        final DeviceAdvInfoVo infoVo = macQueue.poll();
        if (infoVo == null) return;
        if (!FastBleUtils.create().isConnected(infoVo.getAddress())) {
            if (callback != null) {
                callback.onNoConnect();
            }
            return;
        }
        isDeviceAdvertPlay(infoVo.getAddress(), new DeviceStatusCallback() {
            @Override
            public void onStatus(String mac, String advertStatus) {
                // Compares formatted MACs, so a reply whose address differs only in format still
                // matches, while a reply for another device is ignored.
                boolean equals = TextUtils.equals(FastBleUtils.create().formatMac(mac), FastBleUtils.create().formatMac(infoVo.getAddress()));
                if (!equals) return;
                if (advertStatus.equals(STATUS_ADVERT)) {
                    if (callback != null) {
                        callback.onError(context.getString(R.string.str_device_receive_fail));
                    }
                } else {
                    sendDataToDevice(mac, infoVo.getAdvBean());
                }
            }
        });
    }

    /**
     * Marks a status query as pending for this device and writes the advert-time request. The
     * answer arrives later through setBleData, whose type 10 branch sees queryStatus and calls
     * back with STATUS_ADVERT or STATUS_NORMAL. The stored callback replaces any earlier one for
     * the same device.
     */
    public void isDeviceAdvertPlay(final String address, final DeviceStatusCallback callback) {
        DeviceAdvInfoVo advInfoVo = deviceAdvInfoVoMap.get(FastBleUtils.create().formatMac(address));
        if (advInfoVo == null) {
            advInfoVo = new DeviceAdvInfoVo();
            deviceAdvInfoVoMap.put(FastBleUtils.create().formatMac(address), advInfoVo);
        }
        advInfoVo.setQueryStatus(true);
        advInfoVo.setStatusCallback(callback);
        final byte[] sendData = Light1248Utils.fromListStringToByteArray(Light1248Utils.getAdsTimeDataString());
        final DeviceAdvInfoVo finalAdvInfoVo = advInfoVo;
        FastBleUtils.create().getCoolLedInstance().write(address, sendData, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {

            }

            @Override
            public void onWriteFailure() {
                // If the request cannot be written, the device is treated as idle so the send can
                // still go ahead. The callback is cleared so a late reply cannot fire it a second
                // time, and the request is then written once more without a listener.
                if (finalAdvInfoVo.getStatusCallback() != null) {
                    finalAdvInfoVo.getStatusCallback().onStatus(address, STATUS_NORMAL);
                    finalAdvInfoVo.setStatusCallback(null);
                    FastBleUtils.create().getCoolLedInstance().write(address, sendData, null);
                }
            }
        });
    }


    /**
     * Starts the watchdog and asks the server whether this device may take the advert, on a new
     * thread because checkLedAdvCount blocks. CanRev true leads to writeData; a refusal or a
     * server error cancels the watchdog and calls onError. Callbacks here run on that worker
     * thread, not the main thread. An empty reply leaves the watchdog running, so it later reports
     * led_send_fail_tip.
     */
    private void sendDataToDevice(final String mac, final AdvertisingBean group) {
        if (callback != null) {
            callback.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    startTimer(mac);
                    // Cancels any earlier check still in flight under the same tag before issuing
                    // a new one.
                    OkHttpUtils.getInstance().cancelTag("checkLedAdvCount");
                    String jsonStr = checkLedAdvCount(mac, group.getId());
                    if (!TextUtils.isEmpty(jsonStr)) {
                        ReturnVo userResponse = JSON.parseObject(jsonStr, ReturnVo.class);
                        if (userResponse.getrType() == 0) {
                            JSONObject jsonObject = JSONObject.parseObject(userResponse.getrData());
                            // fastjson's getBoolean returns a Boolean that is unboxed here, so a
                            // missing CanRev key throws; the exception is caught below and the
                            // watchdog is left to report the failure.
                            boolean chargeRev = jsonObject.getBoolean("CanRev");
                            if (chargeRev) {
                                writeData(mac, group);
                            } else {
                                cancelTimer();
                                if (callback != null) {
                                    callback.onError(context.getString(R.string.str_again_selector));
                                }
                            }
                        } else {
                            cancelTimer();
                            if (callback != null) {
                                callback.onError(userResponse.getrMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Synchronous form POST to Led/CheckLedAdsCount carrying the phone number from preferences,
     * the advert id, the device MAC and the time zone. It returns the body for a 2xx response and
     * null otherwise. An IOException also cancels the watchdog and reports a network failure,
     * while a non-2xx status reports nothing here.
     */
    private String checkLedAdvCount(String macs, int advId) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(BaseActivity.sActivity, "PhoneNum", ""));
        map.put("AdsId", String.valueOf(advId));
        map.put("Macs", macs);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        try {
            Response response = OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL + "Led/CheckLedAdsCount").tag("checkLedAdvCount").params(map).build().execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                return body;
            }
        } catch (IOException e) {
            e.printStackTrace();
            cancelTimer();
            if (callback != null) {
                callback.onError(context.getString(R.string.str_netil_fail));
            }
        }
        return null;
    }

    /**
     * Powers the device on, reports its status to the server, then writes mode, speed, brightness
     * and the first text packet, without waiting for any acknowledgement. It then records the full
     * packet list with index 1, so setBleData's type 2 branch sends packet 1 onward as each
     * earlier packet is acknowledged. Because this method and setBleData are synchronized on the
     * same object, an acknowledgement that arrives meanwhile is handled only after this state is
     * stored.
     */
    private synchronized void writeData(String mac, AdvertisingBean group) {
        byte[] powerOnByte = Light1248Utils.fromListStringToByteArray(Light1248Utils.getSwitchDataString(true));
        FastBleUtils.create().getCoolLedInstance().write(mac, powerOnByte, null);
        updateDeviceStatus(mac);
        // Maps the advert's move direction to the device display mode
        int direct = 2;
        // For example, moveDirection 2 selects mode 8 and moveDirection 5 selects mode 1; any
        // value outside 1 to 5 keeps mode 2.
        switch (group.getMoveDirection()) {
            case 1:
                direct = 3;
                break;
            case 2:
                direct = 8;
                break;
            case 3:
                direct = 4;
                break;
            case 4:
                direct = 5;
                break;
            case 5:
                direct = 1;
                break;
        }
        byte[] directByte = Light1248Utils.fromListStringToByteArray(Light1248Utils.getModeDataString(direct));
        FastBleUtils.create().getCoolLedInstance().write(mac, directByte, null);
        int tSpeed = 0;
        try {
            // Each unit is worth 31.875: moveSpeed 8 gives 8*255*12.5/100 = 255, and 4 gives
            // 127.5, truncated to 127. If the expression throws, tSpeed keeps its earlier value of
            // 0.
            tSpeed = (int) (group.getMoveSpeed() * 255 * 12.5 / 100f);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        byte[] speedByte = Light1248Utils.fromListStringToByteArray(Light1248Utils.getSpeedDataString(tSpeed));
        FastBleUtils.create().getCoolLedInstance().write(mac, speedByte, null);
        try {
            // Applies the same scaling to brightness and reuses tSpeed, so a throw here leaves the
            // speed value in place as the brightness.
            tSpeed = (int) (group.getBrightness() * 255 * 12.5 / 100f);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        byte[] brightByte = Light1248Utils.fromListStringToByteArray(Light1248Utils.getBrightDataString(tSpeed));
        FastBleUtils.create().getCoolLedInstance().write(mac, brightByte, null);
        // Element 0 is sent now; the rest go out one per acknowledgement from setBleData.
        List<List<String>> advertTextStrings = Light1248Utils.getAdvertTextStrings(ADVERT_TIME, group.getContent(), new FontUtils(context));
        byte[] nameByte = Light1248Utils.fromListStringToByteArray(advertTextStrings.get(0));
        FastBleUtils.create().getCoolLedInstance().write(mac, nameByte, null);
        // The state is created if absent and keyed by the formatted MAC, the same key that the
        // watchdog and finishAdvert remove.
        DeviceAdvInfoVo advInfoVo = deviceAdvInfoVoMap.get(FastBleUtils.create().formatMac(mac));
        if (advInfoVo == null) {
            advInfoVo = new DeviceAdvInfoVo();
            deviceAdvInfoVoMap.put(FastBleUtils.create().formatMac(mac), advInfoVo);
        }
        advInfoVo.setAddress(FastBleUtils.create().formatMac(mac));
        advInfoVo.setIndex(1);
        advInfoVo.setAdvBean(group);
        advInfoVo.setDataList(advertTextStrings);
    }


    /**
     * Feeds one BLE notification through bleDataVo and acts only on frames it recognises, reading
     * the result from the last byte of the payload. Type 10 answers an advert-time request and
     * type 2 acknowledges a text packet; other types are ignored.
     */
    public synchronized void setBleData(String mac, byte[] value) {
        bleDataVo.setSrcData(value);
        if (bleDataVo.isCoolLedData()) {
            final byte[] data = bleDataVo.getData();
            if (data == null) return;
            switch (bleDataVo.getType()) {
                // advert remaining time reply
                case 10:
                    // control is a signed byte, so remaining times above 127 come out negative
                    // when widened to int.
                    byte control = data[bleDataVo.getLength() - 1];
                    switch (control) {
                        // A zero remaining time answers a pending status query with STATUS_NORMAL.
                        // Otherwise it means a playing advert has ended, so polling stops and the
                        // server record is closed through getMakingAdvert.
                        case 0:
                            DeviceAdvInfoVo advInfoVo = deviceAdvInfoVoMap.get(mac);
                            if (advInfoVo != null && advInfoVo.isQueryStatus()) {
                                advInfoVo.setQueryStatus(false);
                                if (advInfoVo.getStatusCallback() != null) {
                                    advInfoVo.getStatusCallback().onStatus(mac, STATUS_NORMAL);
                                }
                            } else {
                                disposeAdvertTimer(mac);
                                getMakingAdvert(mac);
                            }
                            Log.e("info", "广告结束" + mac);
                            break;
                        default:
                            // A non-zero value answers a pending query with STATUS_ADVERT;
                            // otherwise it is a polling reply, so the time is uploaded and passed
                            // to onRemainTime.
                            advInfoVo = deviceAdvInfoVoMap.get(mac);
                            if (advInfoVo != null && advInfoVo.isQueryStatus()) {
                                advInfoVo.setQueryStatus(false);
                                if (advInfoVo.getStatusCallback() != null) {
                                    advInfoVo.getStatusCallback().onStatus(mac, STATUS_ADVERT);
                                }
                            } else {
                                uploadTime(mac, control);
                                if (callback != null) {
                                    callback.onRemainTime(mac, control);
                                }
                            }
                            Log.e("info", "剩余广告时间：" + mac + "---" + (int) control);
                            break;
                    }
                    break;
                // text packet reply, sends the next packet when acknowledged
                case 2:
                    byte requestId = data[bleDataVo.getLength() - 1];
                    // Zero acknowledges the previous packet. With 3 packets, writeData sent packet
                    // 0 and set index 1; the next two acks send packets 1 and 2 and raise the
                    // index to 3, and the following ack, with index equal to size, finishes the
                    // transfer.
                    if (requestId == 0) {
                        DeviceAdvInfoVo advInfoVo = deviceAdvInfoVoMap.get(FastBleUtils.create().formatMac(mac));
                        if (advInfoVo == null || advInfoVo.getDataList() == null) return;
                        int index = advInfoVo.getIndex();
                        if (index < advInfoVo.getDataList().size()) {
                            byte[] data1 = Light1248Utils.fromListStringToByteArray(advInfoVo.getDataList().get(index));
                            FastBleUtils.create().getCoolLedInstance().write(mac, data1, null);
                            ++index;
                            advInfoVo.setIndex(index);
                        } else {
                            // On finishing, the server is told the device took the advert (MAC
                            // written with dashes), polling starts, and the watchdog is cancelled
                            // so it no longer reports failure.
                            receiveAdvert(advInfoVo.getAddress().replaceAll(":", "-"), advInfoVo.getAdvBean().getId());
                            startAdvertTimer(advInfoVo.getAddress());
                            cancelTimer();
                            Log.e("info", "数据发送完成：" + mac);
                            if (callback != null) {
                                callback.onWriteSuccess(advInfoVo.getAddress());
                            }
                        }
                    } else {
                        // A non-zero reply rejects the packet: the transfer stops with
                        // device_send_fail and the stored index is left unchanged.
                        cancelTimer();
                        if (callback != null) {
                            callback.onError(context.getString(R.string.device_send_fail));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Confirms with the server that the device received the advert. On a network error or a
     * non-zero rType, the cancel command is written to the device and onError fires. On success
     * the initial time is reported, the next queued device is started and onReceiveSuccess fires.
     */
    private void receiveAdvert(final String mac, int advId) {
        mAdvertHttp.receiveAdvert(mac, advId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                byte[] bytes = Light1248Utils.fromListStringToByteArray(Light1248Utils.cancelAdsDataString());
                FastBleUtils.create().getCoolLedInstance().write(mac, bytes, null);
                if (callback != null) {
                    callback.onError(context.getString(R.string.str_netil_fail));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                ReturnVo userResponse = JSON.parseObject(response, ReturnVo.class);
                if (userResponse.getrType() == 0) {
                    uploadTime(mac, ADVERT_TIME);
                    startReceiveAdvert();
                    if (callback != null) {
                        callback.onReceiveSuccess();
                    }
                } else {
                    byte[] bytes = Light1248Utils.fromListStringToByteArray(Light1248Utils.cancelAdsDataString());
                    FastBleUtils.create().getCoolLedInstance().write(mac, bytes, null);
                    if (callback != null) {
                        callback.onError(userResponse.getrMessage());
                    }
                }
            }
        });
    }


    /**
     * Reports a remaining time only for devices with stored state. Without a known revId it
     * fetches the server's list, takes the first entry not waiting to be received whose left or
     * right MAC matches, stores its revId and then reports; if no entry matches, nothing is sent.
     * Network errors are ignored.
     */
    private void uploadTime(String mac, final int remainTime) {
        final DeviceAdvInfoVo infoVo = deviceAdvInfoVoMap.get(FastBleUtils.create().formatMac(mac));
        if (infoVo != null) {
            // Server records hold MACs with dashes instead of colons, so AA:BB becomes AA-BB for
            // the comparison below.
            final String macs = mac.replaceAll(":", "-");
            if (infoVo.getRevId() <= 0) {
                if (mAdvertHttp == null) return;
                mAdvertHttp.getMakingRevLedListNew(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReturnVo userResponse = JSON.parseObject(response, ReturnVo.class);
                        if (userResponse.getrType() == 0) {
                            JSONObject jsonObject = JSONObject.parseObject(userResponse.getrData());
                            String adList = jsonObject.getString("AdList");
                            List<AdvertisingBean> advertisingBeans = JSON.parseArray(adList, AdvertisingBean.class);
                            for (AdvertisingBean advertisingBean : advertisingBeans) {
                                if (advertisingBean.getIsWaitRev() == 0) {
                                    boolean equalsL = TextUtils.equals(advertisingBean.getLeftMac(), macs);
                                    boolean equalsR = TextUtils.equals(advertisingBean.getRightMac(), macs);
                                    if (equalsL || equalsR) {
                                        infoVo.setRevId(advertisingBean.getRevId());
                                        updateRemainTime(macs, remainTime);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                updateRemainTime(macs, remainTime);
            }
        }
    }


    /**
     * Returns true when the advert is usable, that is when its content is non-empty and the first
     * packet built from it encodes to non-null bytes; receive continues only on true.
     */
    private boolean IsErrorData(AdvertisingBean advertisingBean) {
        String content = advertisingBean.getContent();
        if (TextUtils.isEmpty(content)) return false;
        FontUtils fontUtils = new FontUtils(context);
        List<List<String>> list = Light1248Utils.getTextDataStrings(content, fontUtils);
        byte[] bytes = Light1248Utils.fromListStringToByteArray(list.get(0));
        if (bytes == null) {
            return false;
        }
        return true;
    }

    /**
     * Called when polling sees a zero remaining time. It fetches the list and closes every entry
     * not waiting to be received whose left or right MAC matches, unlike uploadTime, which stops
     * at the first match.
     */
    private void getMakingAdvert(final String mac) {
        if (mAdvertHttp == null) return;
        mAdvertHttp.getMakingRevLedListNew(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null) {
                    callback.onError(context.getString(R.string.str_netil_fail));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                final String macs = mac.replaceAll(":", "-");
                ReturnVo userResponse = JSON.parseObject(response, ReturnVo.class);
                if (userResponse.getrType() == 0) {
                    JSONObject jsonObject = JSONObject.parseObject(userResponse.getrData());
                    String adList = jsonObject.getString("AdList");
                    List<AdvertisingBean> advertisingBeans = JSON.parseArray(adList, AdvertisingBean.class);
                    for (AdvertisingBean advertisingBean : advertisingBeans) {
                        if (advertisingBean.getIsWaitRev() == 0) {
                            boolean equalsL = TextUtils.equals(advertisingBean.getLeftMac(), macs);
                            boolean equalsR = TextUtils.equals(advertisingBean.getRightMac(), macs);
                            if (equalsL || equalsR) {
                                finishAdvert(advertisingBean.getRevId(), mac);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(userResponse.getrMessage());
                    }
                }
            }
        });
    }

    /**
     * Closes a server record; on success the device's state is removed and onAdvertEnd fires with
     * the MAC as it was received.
     */
    private void finishAdvert(int revId, final String mac) {
        mAdvertHttp.setFinishAdvertis(revId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null) {
                    callback.onError(context.getString(R.string.str_netil_fail));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                ReturnVo vo = JSON.parseObject(response, ReturnVo.class);
                if (vo.getrType() == 0) {
                    deviceAdvInfoVoMap.remove(FastBleUtils.create().formatMac(mac));
                    if (callback != null) {
                        callback.onAdvertEnd(mac);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(vo.getrMessage());
                    }
                }
            }
        });
    }

    /**
     * Sends a remaining time only when it differs from the last value the server accepted. The
     * stored value changes only on a response, so a failed upload is retried by the next poll with
     * the same value. For example, two polls that both report 45 send once if the first succeeded.
     */
    private void updateRemainTime(String macs, final int remainTime) {
        final DeviceAdvInfoVo infoVo = deviceAdvInfoVoMap.get(FastBleUtils.create().formatMac(macs));
        if (infoVo != null && infoVo.getRemainTime() != remainTime) {
            if (mAdvertHttp == null) return;
            final String mac = macs;
            mAdvertHttp.setRemainingTime(infoVo.getRevId(), remainTime, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    infoVo.setRemainTime(remainTime);
                    Log.d("info", mac + ",,,," + infoVo.getRevId() + ",,," + remainTime + ",,上报剩余时间：" + response);
                }
            });
        }
    }

    /**
     * Reports the device's MAC, in dash form, to the server; on response a ViewEvent 2032 carrying
     * message 0 and the formatted MAC is posted over the event bus. Errors are ignored.
     */
    private void updateDeviceStatus(String macs) {
        final String mac = macs;
        mAdvertHttp.setLedStatus(macs.replaceAll(":", "-"), new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                EventBusUtils.post(new ViewEvent<>(2032)
                        .setMessage("0").setMessage_Content(FastBleUtils.create().formatMac(mac)));
            }
        });
    }


    /**
     * Writes the cancel command to a connected device. Only once the write succeeds are its
     * polling timer and state removed and onAdvertCancel raised; a failed write changes nothing
     * and reports nothing.
     */
    public void cancelDeviceAdvert(String mac) {
        if (!FastBleUtils.create().isConnected(mac)) {
            if (callback != null) {
                callback.onNoConnect();
            }
            return;
        }
        final String macs = mac;
        byte[] bytes = Light1248Utils.fromListStringToByteArray(Light1248Utils.cancelAdsDataString());
        FastBleUtils.create().getCoolLedInstance().write(macs, bytes, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {
                Log.e("info", "广告取消成功：" + macs);
                disposeAdvertTimer(macs);
                deviceAdvInfoVoMap.remove(FastBleUtils.create().formatMac(macs));
                if (callback != null) {
                    callback.onAdvertCancel(macs);
                }
            }

            @Override
            public void onWriteFailure() {

            }
        });
    }


    /**
     * Does nothing when no watchdog is running; clearing the field lets the next startTimer begin
     * fresh.
     */
    private void cancelTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Arms the send-phase watchdog for GET_ADV_TIME and replaces any running one. onSubscribe
     * stores the handle during subscribe, so cancelTimer can stop it straight away. When it fires
     * on the main thread, it removes this device's state and reports led_send_fail_tip.
     */
    private void startTimer(final String mac) {
        cancelTimer();
        Observable.timer(GET_ADV_TIME, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                timerDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                deviceAdvInfoVoMap.remove(FastBleUtils.create().formatMac(mac));
                if (callback != null) {
                    callback.onError(context.getString(R.string.led_send_fail_tip));
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Answer to isDeviceAdvertPlay, carrying the MAC as reported plus STATUS_ADVERT or
     * STATUS_NORMAL.
     */
    public interface DeviceStatusCallback {
        void onStatus(String mac, String status);
    }

    /**
     * Stops and forgets the polling subscription for a device, looked up by formatted MAC; does
     * nothing when there is none.
     */
    private void disposeAdvertTimer(String devMac) {
        String address = FastBleUtils.create().formatMac(devMac);
        Disposable disposable = dispMap.get(address);
        if (disposable != null) {
            disposable.dispose();
            dispMap.remove(address);
        }
    }

    /**
     * Polls a device for its remaining advert time every 10 seconds, starting immediately, while
     * it is connected; a tick while disconnected is skipped without stopping the poll. Any running
     * poll for the same device is disposed first. Replies arrive at setBleData type 10 and, with
     * no status query pending, are uploaded and passed to onRemainTime.
     */
    public void startAdvertTimer(String mac) {
        final String address = FastBleUtils.create().formatMac(mac);
        if (dispMap.containsKey(address)) {
            Disposable disposable = dispMap.get(address);
            if (disposable != null) {
                disposable.dispose();
                dispMap.remove(address);
            }
        }
        final String macs = mac;
        Observable.interval(0, 10 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        dispMap.put(address, d);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (FastBleUtils.create().isConnected(macs)) {
                            byte[] timeByte = Light1248Utils.fromListStringToByteArray(Light1248Utils.getAdsTimeDataString());
                            FastBleUtils.create().getCoolLedInstance().write(macs, timeByte, null);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Outcomes reported to the caller. Some are raised from the worker thread in sendDataToDevice
     * and others from BLE or HTTP callbacks, so implementations cannot rely on being called on the
     * main thread.
     */
    public interface ReceiverCallback {

        /**
         * Raised by receive when the advert content is empty or does not encode.
         */
        void onErrorAdvData();

        void onError(String msg);

        /**
         * Raised by startReceiveAdvert and cancelDeviceAdvert when the target device is not
         * connected.
         */
        void onNoConnect();

        void onStart();

        void onConnectSuccess();

        /**
         * Receives the formatted MAC once every text packet has been acknowledged.
         */
        void onWriteSuccess(String mac);

        void onReceiveSuccess();

        /**
         * remainTime is the device's reply byte widened to int.
         */
        void onRemainTime(String mac, int remainTime);

        /**
         * Raised after the server record is closed for an advert the device reported as finished.
         */
        void onAdvertEnd(String mac);

        void onAdvertCancel(String mac);

    }
}
