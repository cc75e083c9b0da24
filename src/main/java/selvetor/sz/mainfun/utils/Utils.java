/*
 * Groups unrelated helpers. They cover bracelet support (a shared wake lock while connected,
 * building the notification packet, clearing stored steps), notification-listener access and GPS
 * checks. Others handle a version number saved in its own preferences file, the app's version
 * lookup, image loading through Glide and contact-name lookup. sWakeLock is the only shared state,
 * and keepLive is synchronized around it.
 */
package selvetor.sz.mainfun.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvetor.sz.common.base.IGeneralCallBack;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import java.nio.charset.Charset;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.wechat.NotificationListenerManager;

/**
 * 主模块的工具方法
 */
public class Utils {

    /**
     * The preferences file and key for the version number that setShKeySaveVerNumber writes and
     * getShKeySaveVerNumber reads.
     */
    private static final String SP_VERSION = "app_version_save";
    private static final String KEY_VERSION = "ShKeySaveVerNumber";
    /**
     * 没有保存过版本号时读到的值
     */
    private static final int NO_SAVED_VERSION = 100;
    /**
     * 手环消息提醒命令
     */
    private static final byte CMD_NOTIFICATION = 0X07;
    /**
     * 一包蓝牙数据的长度
     */
    private static final int BLE_PACKET_SIZE = 20;

    /**
     * Created on the first keepLive(true) and kept for reuse; it is not reference-counted, so one
     * release frees it however many acquires came before.
     */
    private static PowerManager.WakeLock sWakeLock;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 手环连着时保持 CPU 运行 (keep 为 true 时持有唤醒锁，false 时放开)
     */
    public static synchronized void keepLive(Context context, boolean keep) {
        if (keep) {
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm == null) return;
                // A partial wake lock keeps the CPU running while the screen may turn off.
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mainfun:bracelet");
                sWakeLock.setReferenceCounted(false);
            }
            if (!sWakeLock.isHeld()) {
                // acquire has no timeout, so the lock stays held until keepLive(false).
                sWakeLock.acquire();
            }
        } else if (sWakeLock != null && sWakeLock.isHeld()) {
            sWakeLock.release();
        }
    }

    /**
     * 手环消息提醒命令：0x07、消息类型、提示文字 (UTF-8，截到一包 20 字节以内，不截断半个字)
     */
    public static byte[] getACKCommand(int type, String strTip) {
        byte[] tip = strTip == null ? new byte[0] : strTip.getBytes(Charset.forName("UTF-8"));
        // The two header bytes leave room for 18 bytes of text in a 20-byte packet.
        int len = Math.min(tip.length, BLE_PACKET_SIZE - 2);
        // 不截在多字节字符的中间 (续字节为 10xxxxxx)
        while (len > 0 && len < tip.length && (tip[len] & 0xC0) == 0x80) {
            len--;
        }
        byte[] buffer = new byte[2 + len];
        buffer[0] = CMD_NOTIFICATION;
        // The cast keeps only the low 8 bits of type.
        buffer[1] = (byte) type;
        System.arraycopy(tip, 0, buffer, 2, len);
        return buffer;
    }

    /**
     * 本应用是否有读取通知的权限
     */
    public static boolean isNotificationEnabled(Context context) {
        // The set lists the packages granted notification access in system settings, so this stays
        // false until the user enables it there.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * 启动通知监听 (NotificationListenerManager)：先停用再启用组件，让系统重新绑定
     */
    public static void startNotification(Context context) {
        ComponentName component = new ComponentName(context, NotificationListenerManager.class);
        PackageManager pm = context.getPackageManager();
        // Disabling and then enabling the listener component makes the system unbind it and bind
        // it again; DONT_KILL_APP keeps the running process alive.
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // requestRebind exists from API 24 and asks the system to bind the listener again.
            NotificationListenerService.requestRebind(component);
        }
    }

    /**
     * 清空手环在本机记下的步数 (与 BraceletManager 同一个键)
     */
    public static void clearStepData(TerminalBean terminalBean) {
        String phone = AppSettings.getPrefString(selvetor.sz.mainfun.baseactivity.BaseApplication.getAppContext(), "PhoneNum", "");
        // The key uses the MAC with colons, so AA-BB-CC-DD-EE-FF becomes AA:BB:CC:DD:EE:FF,
        // followed by the phone number from the PhoneNum preference.
        String mac = terminalBean.getMac().replaceAll("-", ":");
        SharedPreferencesUtils.putInt("bracelet_step" + mac + phone, 0);
    }

    public static boolean checkGPSIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        // Only the GPS provider counts; location from the network provider alone still returns
        // false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 请去打开 GPS 的提示视图，点"去设置"调 onClickListener
     */
    public static View getApplyPerView(Context context, View.OnClickListener onClickListener) {
        // Inflated with no parent, so the caller must add the view to a dialog or layout.
        View inflate = View.inflate(context, R.layout.dialog_apply_gps, null);
        TextView tvGo = inflate.findViewById(R.id.tv_go);
        tvGo.setOnClickListener(onClickListener);
        return inflate;
    }

    public static int getShKeySaveVerNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_VERSION, Context.MODE_PRIVATE);
        return sp.getInt(KEY_VERSION, NO_SAVED_VERSION);
    }

    public static void setShKeySaveVerNumber(Context context, int version) {
        SharedPreferences sp = context.getSharedPreferences(SP_VERSION, Context.MODE_PRIVATE);
        // apply writes in the background; a read right after it already sees the new number.
        sp.edit().putInt(KEY_VERSION, version).apply();
    }

    /**
     * 本应用的版本号 (versionCode)
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 加载网络图片为 Drawable，结果 (失败时为 null) 交给 callBack，第二个值为地址
     */
    public static void loadDrawable(Context context, final String url, final IGeneralCallBack callBack) {
        // Glide delivers both callbacks on the main thread; with an Activity context the request
        // is cleared when that screen is destroyed, and callBack may then never be called.
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                callBack.OnResult(resource, url);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callBack.OnResult(null, url);
            }
        });
    }

    /**
     * 通讯录中号码对应的名字，查不到时为 null
     */
    public static String getPhoneName(Context context, String number) {
        // Uri.encode escapes characters such as + and # so the number stays one path segment;
        // PhoneLookup matches numbers loosely, ignoring their formatting.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // When several contacts match, the name from the first row is returned.
                return cursor.getString(0);
            }
        } catch (SecurityException e) {
            // 没有读通讯录的权限
        } finally {
            // The finally block also runs on the early return above, so the cursor is always
            // closed.
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
