/*
 * Turns system connectivity broadcasts into event-bus events. It posts event 2034 when a Wi-Fi or
 * mobile network is connected and available, and 2035 when the reported network is not both; each
 * case also writes a log line naming the network type.
 */
package selvetor.sz.mainfun.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.Logger;

/**
 * 网络变化接收器
 */
public class NetworkReceiver extends BroadcastReceiver {
    public static final String TAG = "NetworkReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(
                    ConnectivityManager.EXTRA_NETWORK_INFO);
            // Broadcasts without network info are ignored.
            if (networkInfo != null) {
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    // A connected network of any other type, such as Ethernet, posts neither
                    // event.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Logger.i(TAG,getConnectionType(networkInfo.getType()) + "连上");
                        EventBusUtils.post(new ViewEvent<String>(2034));
                    }

                } else {
                    // Any network type reaches this branch, so other networks dropping also post
                    // 2035.
                    Logger.i(TAG,getConnectionType(networkInfo.getType()) + "断开");
                    EventBusUtils.post(new ViewEvent<String>(2035));
                }
            }
        }
    }


    // 获取网络类型名称.
    private String getConnectionType(int type) {
        // Other types get an empty name, so their log line shows only the connected or
        // disconnected suffix.
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }

}
