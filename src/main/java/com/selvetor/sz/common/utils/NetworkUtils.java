/*
 * Answers questions about the device's connection through the active network that
 * ConnectivityManager reports. Each public method reads that network afresh through
 * getActiveNetworkInfo, so the answers reflect the moment of the call. A missing service or a
 * missing network always counts as not connected.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The device's network state.
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The type of the connected network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), or -1
     * when there is none.
     */
    public static int getNetWorkInfo(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    /**
     * The MAC address (BSSID) of the WiFi access point the device is connected to, or null.
     */
    public static String getConnectWifiMAC(Context context) {
        // The access point address is only looked up while WiFi is the connected network, so it
        // never belongs to a network the device has left.
        if (!isWifiConnected(context)) {
            return null;
        }
        // The WiFi service is taken from the application context, not from the caller's context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo == null ? null : wifiInfo.getBSSID();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; the callers treat both as no
        // connection.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
