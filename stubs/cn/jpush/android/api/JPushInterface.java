/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api), the push service, which Maven Central does
 * not serve. A plain stand-in: tags and alias are kept locally (in the app's preferences) and the calls
 * succeed; no push service is reached, so no message or notification ever arrives.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String PREFS = "jpush_standin";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_ALIAS = "alias";

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Replaces the device's tags (null clears them) and reports success to the callback, if any. */
    public static void setTags(Context context, Set<String> tags, final TagAliasCallback callback) {
        final Set<String> kept = tags == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(tags);
        prefs(context).edit().putStringSet(KEY_TAGS, kept).apply();
        if (callback != null) {
            final String alias = prefs(context).getString(KEY_ALIAS, null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, Collections.unmodifiableSet(kept));
                }
            });
        }
    }

    /**
     * The sequence argument is ignored and no result is delivered; JPush's own cleanTags works
     * through the push service and reports the outcome, under that sequence, to the app's
     * JPushMessageReceiver.
     */
    public static void cleanTags(Context context, int sequence) {
        prefs(context).edit().remove(KEY_TAGS).apply();
    }

    /**
     * As with cleanTags, the sequence is ignored and no result follows, whereas JPush reports
     * alias operations to the JPushMessageReceiver under that sequence.
     */
    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
    }

    /** Push notifications are the only ones this clears; none arrive here, so there are none to clear. */
    public static void clearAllNotifications(Context context) {
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notificationId);
        }
    }
}
