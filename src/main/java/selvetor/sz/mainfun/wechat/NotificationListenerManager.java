/*
 * Listens to the device's posted notifications and phone call state, and turns each into a
 * ViewEvent with code 1036 posted on the default EventBus, carrying a source package name as
 * message and a text as content. A notification passes through getNotificationInfo, which reads
 * extras on API 19 and later or RemoteViews actions by reflection below that, then through
 * sendNotificationMessage. The phone state listener registered in onCreate posts call start and
 * end events itself. It shares the mIsSendCall flag with sendNotificationMessage, so a call
 * notification is forwarded only after a ringing state that arrived without a number. onDestroy
 * removes the listener.
 */
package selvetor.sz.mainfun.wechat;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import selvetor.sz.mainfun.utils.Utils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationListenerManager extends NotificationListenerService {
    public static final String TAG = "NotificationListenerManager";
    public static final String QQ = "com.tencent.mobileqq";
    public static final String TIM = "com.tencent.tim";
    public static final String WX = "com.tencent.mm";
    public static final String WEI_BO = "com.sina.weibo";
    public static final String CALL = "com.android.incallui";
    public static final String CALL2 = "dialer";
    public static final String CALL3 = "call";
    public static final String MMS = "mms";
    public static final String MMS2 = "messaging";
    public static final String CALL_MESSAGE_REMOVED = "com.android.incallui.remove";

    private TelephonyManager mTelephonyManager;
    private MyPhoneStateListener myPhoneStateListener;


    @Override
    public void onCreate() {
        super.onCreate();
        myPhoneStateListener = new MyPhoneStateListener();

        // 监听来电
        mTelephonyManager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        // Registered here and matched by LISTEN_NONE in onDestroy, so the listener lives exactly
        // as long as the service.
        mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String[] notificationInfo = getNotificationInfo(sbn);
        // Null means the notification had no usable title, text or view text, so nothing is logged
        // or posted.
        if (notificationInfo == null) return;
        Log.e(TAG, "new通知:" + notificationInfo[0] + "|" + notificationInfo[1]);
        sendNotificationMessage(notificationInfo[0], notificationInfo[1]);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        String[] notificationInfo = getNotificationInfo(sbn);
        // Removal is only logged; nothing is posted to EventBus when a notification goes away.
        if (notificationInfo == null) return;
        Log.e(TAG, "remove通知:" + notificationInfo[0] + "|" + notificationInfo[1]);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Logger.d(TAG, "onListenerConnected");
    }

    /**
     * Returns {packageName, text} or null. On API 19 and later, all spaces and newlines are
     * stripped from title and text, then joined with a full-width colon. For example, title "Jane
     * Doe" and text "Hi\nthere" give "JaneDoe：Hithere". Call packages return the title alone, even
     * when it is empty. Below API 19, the first non-empty string from getText is used.
     */
    private String[] getNotificationInfo(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (notification == null) return null;
        if (Build.VERSION.SDK_INT >= 19) {
            Bundle extras = notification.extras;
            if (extras != null) {
                // The "" default keeps toString from being called on a missing title or text.
                String title = extras.getCharSequence(Notification.EXTRA_TITLE, "").toString().replace(" ", "").replace("\n", "");
                String text = extras.getCharSequence(Notification.EXTRA_TEXT, "").toString().replace(" ", "").replace("\n", "");
                String packageName = sbn.getPackageName();
                // Checked before the empty test, so a call notification is never dropped for
                // having no title or text.
                if (isCall(packageName)) {
                    return new String[]{packageName, title};
                }
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
                    return null;
                }
                return new String[]{packageName, title + "：" + text};
            }
        } else {
            List<String> textList = getText(notification);
            if (textList != null && textList.size() > 0) {
                for (String text : textList) {
                    if (!TextUtils.isEmpty(text)) {
                        return new String[]{sbn.getPackageName(), text};
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches the in-call UI package exactly, or any package whose name contains "dialer" or
     * "call". For example, "com.android.dialer" counts. packageName must not be null.
     */
    private boolean isCall(String packageName) {
        return CALL.equals(packageName) || packageName.contains(CALL2) || packageName.contains(CALL3);
    }

    private boolean isSMS(String packageName) {
        // Substring match, so both "com.android.mms" and any package containing "messaging" count
        // as SMS.
        return packageName.contains(MMS) || packageName.contains(MMS2);
    }

    /**
     * description：发送通知信息
     *
     * @param packageName 通知来源包名
     * @param message     通知内容
     */
    private void sendNotificationMessage(String packageName, String message) {
        // SMS sources post event 2097 first and then still fall through to the general 1036 post
        // below.
        if (isSMS(packageName)) {
            EventBusUtils.post(new ViewEvent(2097));
        }
        if (isCall(packageName)) {
            // mIsSendCall is set only by MyPhoneStateListener when ringing arrives without a
            // number. Clearing it here lets just one call notification through per such ring and
            // drops later updates of the same notification.
            if (!mIsSendCall) return;
            mIsSendCall = false;
            // Every matching dialer package is reported under the single CALL name, the same one
            // the ringing event uses.
            packageName = CALL;
        }
        EventBus.getDefault().post(new ViewEvent<>(1036).setMessage(packageName).setMessage_Content(message));
    }

    /**
     * 解析notification中的textView文字内容
     *
     * @param notification
     * @return
     */
    public List<String> getText(Notification notification) {
        // Returns null when there is no notification or no views, otherwise the texts found so
        // far. The list may be empty if reflection or parcel reading throws. bigContentView is
        // preferred over contentView.
        if (notification == null) {
            return null;
        }
        RemoteViews views = notification.bigContentView;
        if (views == null) views = notification.contentView;
        if (views == null) {
            return null;
        }
        List<String> text = new ArrayList<>();
        try {
            // getDeclaredField looks only at the runtime class itself, so this reads mActions only
            // when that exact class declares it.
            Field field = views.getClass().getDeclaredField("mActions");
            field.setAccessible(true);

            @SuppressWarnings("unchecked")
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) field.get(views);

            for (Parcelable p : actions) {
                // Each action is written to its own parcel and read back from position 0 to get
                // its serialized fields in order.
                Parcel parcel = Parcel.obtain();
                p.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);

                int tag = parcel.readInt();
                // Only actions whose leading tag int is 2 are read further. After the tag, the
                // code expects a view id int, a method name, a parameter type int and then the
                // value.
                if (tag != 2) continue;


                //viewId
                parcel.readInt();

                String methodName = parcel.readString();
                if (null == methodName) {
                    continue;
                } else if (methodName.equals("setText")) {
                    // Parameter type
                    parcel.readInt();
                    //String
                    String t = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim();
                    text.add(t);
                }
                parcel.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    // 拨打电话广播接收者
    public class InnerOutCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }


    /**
     * Inner class, so it can set the service's mIsSendCall and use the service as the Context for
     * the contact lookup.
     */
    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // Both hang-up and answer post CALL_MESSAGE_REMOVED with empty content, signalling
                // that the ringing call display should be cleared.
                case TelephonyManager.CALL_STATE_IDLE: // 挂断
                    Log.e(TAG, "挂断:" + incomingNumber);
                    EventBus.getDefault().post(new ViewEvent(1036)
                            .setMessage(CALL_MESSAGE_REMOVED).setMessage_Content(""));
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 响铃
                    Log.e(TAG, "响铃:" + incomingNumber);
                    // With a number, the contact name from Utils.getPhoneName is posted, falling
                    // back to the number itself, and mIsSendCall stays unchanged. Without a
                    // number, mIsSendCall is raised so the next call notification supplies the
                    // caller text instead.
                    if (!TextUtils.isEmpty(incomingNumber)) {
                        String phoneName = Utils.getPhoneName(NotificationListenerManager.this, incomingNumber);
                        if (TextUtils.isEmpty(phoneName)) phoneName = incomingNumber;
                        EventBus.getDefault().post(new ViewEvent(1036).setMessage(CALL).setMessage_Content(phoneName));
                        break;
                    }
                    mIsSendCall = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接通
                    Log.e(TAG, "接通:" + incomingNumber);
                    EventBus.getDefault().post(new ViewEvent(1036)
                            .setMessage(CALL_MESSAGE_REMOVED).setMessage_Content(""));
                    break;
            }
        }

    }

    /**
     * Written by MyPhoneStateListener on ringing and cleared by sendNotificationMessage after one
     * call notification is forwarded.
     */
    private boolean mIsSendCall;
    private boolean mIsSendSMS;

    @Override
    public void onDestroy() {
        // Stops call state callbacks before the service is torn down.
        if (mTelephonyManager != null && myPhoneStateListener != null)
            mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }
}
