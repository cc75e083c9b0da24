/*
 * Drives one connected bracelet over BLE: it sends setup commands, syncs the clock with retries,
 * reads the step count and sleep records the bracelet reports, and forwards phone notifications to
 * it. All inbound traffic arrives as EventBus ViewEvents in onEventMainThread. Those events go to
 * bleNotify for device frames, to sendAppNotification for app alerts, or straight to the time-sync
 * writes. Writes go through the shared BleOperateManage, and a successful 0x04 write arms the
 * time-sync retry timer. Sleep frames are assembled across packets into a shared buffer, and
 * finished records are gathered in one list that is uploaded as JSON when the bracelet sends its
 * end marker.
 */
package selvetor.sz.mainfun.newhome;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;
import com.example.handringlibrary.db.view.sleep.SleepData;
import com.google.gson.Gson;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.ActivityCollector;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.MLog;
import com.selvetor.sz.common.utils.RxUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.utils.ble.BleOperateManage;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscription;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.newhome.bean.SleepItemInfoBean;
import selvetor.sz.mainfun.newhome.bean.SleepUploadItemBean;
import selvetor.sz.mainfun.newhome.bean.UploadSleepStatV2Bean;
import selvetor.sz.mainfun.utils.Utils;

public class BraceletManager {

    private BleDevice bleDevice;
    private String phone;
    //-------------------------------
    private BleOperateManage operateManage;
    /**
     * Number of time-sync resends already made by the retry timer. It is reset to 0 only by events
     * 2088 and 2087.
     */
    private int count;
    private WaitingDialogV2 waitingDialogV2;
    /**
     * Handle of the pending 3-second retry timer, kept so that a reply or a new sync can cancel
     * it.
     */
    private Subscription syncTimeSubs; //同步线程取消
    //-------------------------------------
    public final static String TAG = "BraceletManager";
    private int stepNum; //步数
    private boolean isEnableStepNotify; //是否允许步数上传
    /**
     * SharedPreferences key that scopes the stored step count to this device's MAC and the
     * signed-in phone number.
     */
    private String stepKey;
    //-----------------------------------
    private byte[] sleepBytes; //断包组合完成的睡眠集合
    /**
     * Next free index in sleepBytes, which is also the number of bytes assembled so far.
     */
    private int destPos; //替换位置
    private boolean isSleepStart; //是否重启组包睡眠
    private UploadSleepStatV2Bean uploadSleepStatV2Bean;
    private List<SleepUploadItemBean> sleepUploadItemList; //上传睡眠数据实体类
    /**
     * Header record for the current sleep block, built from a 0x17, 0x1F or 0x24 frame; the detail
     * items assembled later are attached to it.
     */
    private SleepUploadItemBean sleepInfoBean;
    private static BraceletManager manager;
    private Subscription subSleepUp;

    /**
     * Registers for EventBus before anything else so device frames can reach this instance. It
     * then fixes the MAC in dash form for uploads and turns on notifications for the device.
     */
    public BraceletManager(BleDevice bleDevice) {
        EventBusUtils.register(this);
        this.bleDevice = bleDevice;
        phone = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "");
        stepKey = "bracelet_step" + bleDevice.getMac() + phone;
        uploadSleepStatV2Bean = new UploadSleepStatV2Bean();
        uploadSleepStatV2Bean.setMac(bleDevice.getMac().replaceAll(":", "-"));
        uploadSleepStatV2Bean.setPhoneNum(phone);
        sleepUploadItemList = new ArrayList<>();
        operateManage = FastBleUtils.create().getBraceletInstance();
        operateManage.notify(bleDevice, null);
    }

    /**
     * Each call replaces the static instance. The previous instance stays registered on EventBus
     * until its onDestroy is called.
     */
    public static BraceletManager create(BleDevice device) {
        manager = new BraceletManager(device);
        return manager;
    }

    @SuppressLint("CheckResult")
    public void init() {
        Utils.keepLive(MyApplication.getInstance(), true);

        // Emits ticks 0 to 4, one second apart. Tick 0 sends nothing, so the first command goes
        // out about one second after init.
        Flowable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    @SuppressLint("")
                    public void accept(@NonNull Long aLong) {
                        if (aLong == 1) {
                            write(bleDevice, TimeUtils.getHnadRingByte(0x04, 0x02, 0x00));
                        } else if (aLong == 2) {
                            write(bleDevice, new byte[]{0x16});
                        } else if (aLong == 3) {
                            // The flag is set before the 0x01 request so that exactly one step
                            // reply is accepted and uploaded, in bleNotify.
                            isEnableStepNotify = true;
                            write(bleDevice,  new byte[]{0x01});
                        } else if (aLong == 4) {
                            if (Config.language.equals("")) {
                                write(bleDevice, new byte[]{});
                            } else {
                                write(bleDevice, new byte[]{});
                            }

                        }
                    }
                });
    }

    /**
     * 写入数据
     *
     * @param bleDevice
     * @param data
     */
    public void write(BleDevice bleDevice, byte[] data) {
        operateManage.write(bleDevice, data, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {
                // Only frames that start with 0x04, the time-sync frame, arm the retry timer. The
                // timer then runs until the bracelet's 116 reply cancels it.
                if (data[0] == 0x04) {
                    startSyncTime();
                }
            }

            @Override
            public void onWriteFailure() {
                // A failed write just closes the wait dialog; nothing is retried here.
                if (waitingDialogV2 != null) {
                    waitingDialogV2.showDialog(false);
                }
            }
        });
    }

    public void onDestroy() {
        EventBusUtils.unRegister(this);
    }

    /**
     * 开启同步时间线程
     */
    @SuppressLint("CheckResult")
    private void startSyncTime() {
        cancelSyncTime();
        // Each successful resend arms a fresh timer through write, so with no reply the frame is
        // resent 3 seconds after each success. The fifth resend raises count to 5, and the timer
        // after it closes the dialog instead.
        Flowable.just("").delay(3, TimeUnit.SECONDS) //3S后发
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        syncTimeSubs = subscription;
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        if (count < 5) {
                            write(bleDevice, TimeUtils.getHnadRingByte(0x04, 0x02, 0x00));
                            count++;
                        } else {
                            if (waitingDialogV2 != null) {
                                waitingDialogV2.showDialog(false);
                            }
                        }
                    }
                });
    }

    /**
     * 取消同步线程
     */
    private void cancelSyncTime() {
        if (syncTimeSubs != null) {
            syncTimeSubs.cancel();
            syncTimeSubs = null;
        }
    }

    /**
     * 是否为当前手环
     *
     * @param mac
     * @return
     */
    private boolean isCurDevice(String mac) {
        // Event payloads may carry the MAC with dashes, as in the upload format, so dashes are
        // turned back into colons before comparing.
        return TextUtils.equals(bleDevice.getMac(), mac.replaceAll("-", ":"));
    }

    /**
     * 上报服务器 当前手环步数
     */
    private void uploadStepData() {
        MLog.INSTANCE.d("手环上报步数:" + stepNum);
        Map<String, String> map = new HashMap<>();
        map.put("StepCount", String.valueOf(stepNum));
        map.put("StepType", "0");
        map.put("StepTime", TimeUtils.getSystemCurrentTime());
        map.put("LeftMac", bleDevice.getMac().replaceAll(":", "-"));
        map.put("RightMac", "");
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        // The server replies with its own StepNum. If that is higher than the bracelet's, for
        // example 1500 against 1200, it is written back to the bracelet and saved only once that
        // write succeeds.
        HttpUtils.post(Config.URL + "Bluetooth/UploadStepDataWithDateTimeV2", map, new MHttpCallBack(false) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int serverStep = jsonObject.getInt("StepNum");
                    MLog.INSTANCE.w("" + serverStep);
                    if (stepNum < serverStep) {
                        // The fully qualified name selects the common Utils class, not the mainfun
                        // Utils that is imported.
                        final byte[] stepByte = com.selvetor.sz.common.utils.Utils.stepParseIntToBLE(serverStep);
                        operateManage.write(bleDevice, stepByte, new FastBleUtils.OnBleWriteListener() {
                            @Override
                            public void onWriteSuccess() {
                                MLog.INSTANCE.w("手环同步步数成功:" + serverStep);
                                stepNum = serverStep;
                                SharedPreferencesUtils.putInt(stepKey, serverStep);

                            }

                            @Override
                            public void onWriteFailure() {
                                MLog.INSTANCE.w("手环同步步数失败stepNum:" + stepNum + "----serverStep:" + serverStep);
                            }
                        });
                    } else {  //大则将服务器步数 写入本地
                        SharedPreferencesUtils.putInt(stepKey, serverStep);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String traceid) {

            }
        });
    }

    /**
     * 将蓝牙步数转为int
     *
     * @param stepValues
     * @return
     */
    private int stepParseBLEToInt(byte[] stepValues) {
        StringBuilder stringBuilder = new StringBuilder();
        // Index 0 is the command byte and is skipped. Each later byte is appended as decimal text,
        // so {1, 2, 3, 4} gives "234" and returns 234.
        for (int i = 1; i < stepValues.length; i++) {
            stringBuilder.append(stepValues[i]);
        }
        return Integer.parseInt(stringBuilder.toString());
    }

    /**
     * 蓝牙数据解析
     */
    private void bleNotify(NotifyDataBean bean) {
        if (!isCurDevice(bean.getBleDevice().getMac())) {
            return;
        }
        byte[] data = bean.getData();
        // A first byte of 116 is the bracelet's reply to time sync. It stops the retry timer and
        // shows a success state for one second before the dialog closes.
        if (data[0] == 116) { //同步时间成功
            cancelSyncTime();
            if (waitingDialogV2 != null) {
                if (waitingDialogV2.isShowing()) {
                    waitingDialogV2.setWaitImage(R.drawable.sjtb_cg).setWaitText(ActivityCollector.getTopActivity().getString(R.string.sync_time_success));
                    RxUtils.delay(1000, new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            if (waitingDialogV2 != null)
                                waitingDialogV2.showDialog(false);
                        }
                    });

                }
            }
        } else if (data[0] == 1) {//上报步数
            // Steps are taken only when init has just requested them; clearing the flag makes
            // later 0x01 frames be ignored until the next init.
            if (isEnableStepNotify) {
                isEnableStepNotify = false;
                //上报服务器
                stepNum = stepParseBLEToInt(data);
                SharedPreferencesUtils.putInt(stepKey, stepNum);

                uploadStepData();
            }
        }if (data[0] == 0X26) {
            sleepAnalyze(data, bean.getBleDevice().getMac());
        }else if (data.length == 14 || data.length == 20){
            sleepAnalyze(data, bean.getBleDevice().getMac());
        }
    }


    private void subSleepUpCancel() {
        if (subSleepUp != null) {
            subSleepUp.cancel();
            subSleepUp = null;
        }
    }

    /**
     * 睡眠分析
     */
    @SuppressLint("CheckResult")
    private void sleepAnalyze(byte[] data, String mac) {
        // Header frames are read only between blocks, not during assembly. For 0x1F and 0x24, a
        // second byte of 0 marks an empty record and the frame is dropped.
        if (!isSleepStart && (data[0] == 0x17 || data[0] == 0x1F || data[0] == 0x24)) {
            if ((data[0] == 0x1F || data[0] == 0x24) && data[1] == 0) { //为无效字段
                return;
            }
            SleepData sleepData = SleepData.Companion.createByDeviceData(data);
            MLog.INSTANCE.w("手环单条睡眠数据:" + Arrays.toString(data) + " mac "+  mac);
            if (sleepData != null) {
                /* 创建数据bean*/
                Map<String, String> map = sleepData.parseToUrlParams(bleDevice.getMac().replaceAll(":", "-"));
                sleepInfoBean = new SleepUploadItemBean(map);
            }
        }
        // These frames open a detail block. For 0x23 and 0x25, a second byte of 0 or 0xFF means
        // there is no data. A new 1024-byte buffer is created only if none is in use.
        if (data[0] == 0x20 || data[0] == 0x23 || data[0] == 0x25) {
            if ((data[0] == 0x23 || data[0] == 0x25) && (data[1] == 0 || data[1] == (byte) 0xFF)) {
                return;
            }
            isSleepStart = true;
            if (sleepBytes == null) {
                sleepBytes = new byte[1024];
                destPos = 0;
            }
        }
        // If the buffer is missing or the packet would not fit, assembly is abandoned and the
        // partial block is discarded rather than overflowing arraycopy.
        if (isSleepStart && (sleepBytes == null || destPos < 0 || data.length > sleepBytes.length - destPos)) {
            isSleepStart = false;
            sleepBytes = null;
            destPos = 0;
        }
        if (isSleepStart) {
            MLog.INSTANCE.w("手环详情睡眠数据:" + Arrays.toString(data) + " mac "+  mac);
            System.arraycopy(data, 0, sleepBytes, destPos, data.length);
            destPos += data.length;
            // The block is complete once two adjacent 0xFF bytes appear anywhere in the buffer,
            // shown as "-1, -1" in the text form.
            isSleepStart = !Arrays.toString(sleepBytes).contains("-1, -1");
            if (!isSleepStart) {
                int length = 0;
                // Data length is the index of the first 0xFF byte; if none is found, length stays
                // 0 and an empty record results.
                for (int i = 0; i < sleepBytes.length; i++) {
                    if (sleepBytes[i] == (byte) 0xFF) {
                        length = i;
                        break;
                    }
                }
                byte[] sleep = new byte[length];
                System.arraycopy(sleepBytes, 0, sleep, 0, length);
                Object[] objects = com.selvetor.sz.common.utils.Utils.splitAry(sleep, 3);
                List<SleepItemInfoBean> list = new ArrayList<>();
                // Entry 0 is skipped and only full three-byte groups are kept. The second byte
                // counts sixties, so a group {s, 7, 30} gives the time 7*60+30 = 450.
                for (int i = 1; i < objects.length; i++) {
                    byte[] obj = (byte[]) objects[i];
                    if (obj.length == 3) {
                        int relTime = obj[1] * 60 + obj[2];
                        list.add(new SleepItemInfoBean(obj[0], relTime));
                    }
                }
                sleepInfoBean.setItemList(list);
                sleepUploadItemList.add(sleepInfoBean);
                // Dropping the buffer makes the next opening frame allocate a new one with destPos
                // back at 0.
                sleepBytes = null;
            }
        }
        if (data[0] == 0X26) {
            MLog.INSTANCE.w("睡眠多次数据结束:" + Arrays.toString(data) + " mac "+  mac);
            // 0x26 followed by 0xFE is the bracelet's end-of-transfer signal. All records gathered
            // so far are uploaded and the sleep list is then cleared.
            if (data.length > 1 && data[1] == (byte) 0xFE) { //上报

                uploadSleepStatV2();
                uploadSleepStatV2Bean.getSleepList().clear();
            }
        }
    }

    /**
     * 上报睡眠数据到服务器
     */
    private void uploadSleepStatV2() {
        uploadSleepStatV2Bean.setSleepList(sleepUploadItemList);
        String param = new Gson().toJson(uploadSleepStatV2Bean);
        String url = Config.URL + "Bluetooth/UploadSleepStatV2";
        // Snapshot taken before the caller clears the list, so it still holds the records that
        // were sent.
        final List<SleepUploadItemBean> sent = new ArrayList<>(sleepUploadItemList);
        HttpUtils.httpPostJson(url, param, new MHttpCallBack(false) {
            @Override
            public void onSuccess(String result) {
                // Event 2098 tells listeners that new sleep data reached the server.
                EventBusUtils.post(new ViewEvent(2098));
            }

            @Override
            public void onFailure(int code, String message, String traceid) {
                // The list was cleared when this was sent; the next upload takes these records again.
                sleepUploadItemList.addAll(0, sent);
            }
        });
    }


    private void sendAppNotification(String message, String strTip) {
        int type = 0;
        byte[] buffer = null;
        String hand_settings = "";
        // The notifying package name picks the bracelet message type and the prefix of the
        // per-device setting that enables it. An unknown package leaves type 0 and a key that is
        // only the MAC.
        switch (message) {
            case "com.tencent.mobileqq":
            case "com.tencent.tim":
                type = 0X01;
                hand_settings += "QQ_NOTIFICITION";
                break;
            case "com.tencent.mm":
                type = 0X02;
                hand_settings += "WEIXIN_NOTIFICITION";
                break;
            case "com.sina.weibo":
                type = 0X03;
                hand_settings += "WEIBO_NOTIFICITION";
                break;
            case "com.android.incallui":
                type = 0X04;
                hand_settings += "CALL_PHONE_NOTIFICITION";
                break;
            case "mms":
                type = 0X05;
                hand_settings += "MESSAGE_NOTIFICITION";
                break;
            case "com.android.incallui.remove": //去电
                type = 0X06; //自定义
                hand_settings += "CALL_PHONE_NOTIFICITION";
                buffer = new byte[]{0X07, 0X00};
                break;
        }
        //通知消息
        boolean qqNotification = AppSettings.getPrefString(MyApplication.getAppContext(), hand_settings + bleDevice.getMac(), false);
        // Every type but the outgoing-call case builds its frame from the type and tip text. The
        // outgoing-call case keeps its fixed {0x07, 0x00} frame.
        if (type != 0X06) { //为去电 直接指定为0
            buffer = Utils.getACKCommand(type, strTip);
        }
        // The frame is written only when the user enabled this notification type for this
        // bracelet.
        if (qqNotification) {
            FastBleUtils.create().getBraceletInstance().write(bleDevice, buffer, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent event) {
        // All events are dropped while this bracelet is disconnected, including device frames and
        // sync requests.
        if (event == null || !FastBleUtils.create().isConnected(bleDevice)) {
            return;
        }
        switch (event.getEvent()) {
            case 2030: //通知调
                bleNotify((NotifyDataBean) event.getData());
                break;
            case 1036:
                sendAppNotification(event.getMessage(), event.getMessage_Content());
                break;
            case 2088: //同步时间
                // This sync shows a wait dialog and runs only when the event names this bracelet;
                // the dialog is closed by the 116 reply, a write failure or the retry limit.
                if (isCurDevice(event.getMessage())) {
                    count = 0;
                    write(bleDevice, TimeUtils.getHnadRingByte(4, 2, 0));
                    waitingDialogV2 = new WaitingDialogV2(ActivityCollector.getTopActivity());
                    waitingDialogV2.setWaitText(ActivityCollector.getTopActivity().getString(R.string.sync_time_ing)).showDialog(true);
                }
                break;
            case 2087: //同步时间
                // This sync has no dialog or MAC check. The 0x03 command is sent one second after
                // the time frame.
                count = 0;
                write(bleDevice, TimeUtils.getHnadRingByte(4, 2, 0));
                RxUtils.delay(1000, new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        write(bleDevice, new byte[]{0x03});
                    }
                });
                break;
            default:

        }
    }
}
