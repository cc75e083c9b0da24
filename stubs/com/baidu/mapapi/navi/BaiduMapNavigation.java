// Stand-in for the Baidu map SDK's com.baidu.mapapi.navi.BaiduMapNavigation (the SDK is not on Maven
// Central): it opens the map server's web page that routes between two points. This stand-in has no map
// server, so it opens nothing.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.util.Log;

public class BaiduMapNavigation {

    private BaiduMapNavigation() {
    }

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        if (option == null || context == null) {
            return;
        }
        Log.i("BaiduMapNavigation", "no route server: web navigation from " + option.startPoint + " to "
                + option.endPoint + " not opened");
    }
}
