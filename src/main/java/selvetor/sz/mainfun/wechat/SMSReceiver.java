/*
 * Handles the SMS-received broadcast by decoding the intent's PDUs into SmsMessage objects. For
 * each message it posts a ViewEvent with code 1036, labelled "mms", whose content is
 * "sender:body". Before posting, it asks BaseActivity for RECEIVE_SMS and READ_SMS. If both are
 * granted, the sender is shown as the contact name from Utils.getPhoneName; if not, the raw
 * display address is used.
 */
package selvetor.sz.mainfun.wechat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsMessage;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.selvetor.sz.common.utils.Logger;
import selvetor.sz.mainfun.utils.Utils;

public class SMSReceiver extends BroadcastReceiver {
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    public static final String TAG = "SMSReceiver";
    public String MMS = "mms"; // 彩信

    private Uri SMS_INBOX = Uri.parse("content://sms/");

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
            SmsMessage[] messages = getMessagesFromIntent(intent);
            // One event is posted per PDU, so a message that arrives in several PDUs produces
            // several events.
            for (final SmsMessage message : messages) {
                Logger.d(TAG, message.getOriginatingAddress() + " : "
                        + message.getDisplayOriginatingAddress() + " : "
                        + message.getDisplayMessageBody() + " : "
                        + message.getTimestampMillis());

                // The permission result decides whether the sender is looked up as a contact name
                // or left as the address.
                BaseActivity.requestRuntimePermission(new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS}, new PermissionListener() {

                    @Override
                    public void onGranted() {
                        // For example, sender "+100" saved as "Alice" with body "Hi" gives the
                        // content "Alice:Hi".
                        EventBus.getDefault().post(new ViewEvent(1036).setMessage("mms").setMessage_Content(Utils.getPhoneName(context, message.getDisplayOriginatingAddress()) + ":" + message.getDisplayMessageBody()));
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        EventBus.getDefault().post(new ViewEvent(1036).setMessage("mms").setMessage_Content(message.getDisplayOriginatingAddress() + ":" + message.getDisplayMessageBody()));
                    }
                });

            }

        }
    }

    /**
     * Reads the "pdus" extra as an Object array whose elements are byte arrays. It converts each
     * with SmsMessage.createFromPdu, so the result has one message per PDU, in intent order.
     */
    public final SmsMessage[] getMessagesFromIntent(Intent intent) {

        Object[] messages = (Object[]) intent.getSerializableExtra("pdus");// pdus为获取短信内容的KEY值

        byte[][] pduObjs = new byte[messages.length][];

        for (int i = 0; i < messages.length; i++) {
            pduObjs[i] = (byte[]) messages[i];
        }


        byte[][] pdus = new byte[pduObjs.length][];
        int pduCount = pdus.length;
        SmsMessage[] msgs = new SmsMessage[pduCount];
        for (int i = 0; i < pduCount; i++) {
            pdus[i] = pduObjs[i];
            msgs[i] = SmsMessage.createFromPdu(pdus[i]);
        }
        return msgs;
    }

}
