/*
 * Static helpers around the default SharedPreferences plus package-manager lookups; the
 * getPrefString and setPrefString overloads pick the stored type from the value or default
 * argument, and the named getters read fixed keys through them.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences, and a few facts about the app and
 * the phone.
 */
public class AppSettings {

    private static SharedPreferences getPrefs(Context context) {
        // Going through the application context means any activity or service reaches the same
        // preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        // Reading a key that holds a value of another type throws ClassCastException, so each key
        // must stay with one overload.
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following read
        // already sees the value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefString(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getPrefString(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void removePreference(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * The phone number the user is logged in with (with its country code), "" when none.
     */
    public static String getLoginPhone(Context context) {
        return getPrefString(context, "PhoneNum", "");
    }

    /**
     * The seconds the count-down before a run starts from.
     */
    public static String getDjsMsg(Context context) {
        // Stored as text, so callers parse it; the default applies when nothing was saved.
        return getPrefString(context, "djs_msg", "3");
    }

    /**
     * The app's version code, 0 when it can't be read.
     */
    public static int getAppVersionNumber(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The app's version name, "" when it can't be read.
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isWeixinAvilible(Context context) {
        // Only checks that a package of that name is installed, not that it can be launched.
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Shared by both version getters; null makes them fall back to 0 and empty text.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which the catch
            // turns into false; flags 0 requests no extra detail.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
