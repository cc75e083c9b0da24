// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (the SDK is not on Maven Central):
// something drawn on a BaiduMap (a marker, a line, a circle). The map keeps it until it is removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;
    Bundle extraInfo;

    Overlay() {
    }

    public void remove() {
        if (map != null) {
            BaiduMap owner = map;
            map = null;
            owner.removeOverlay(this);
        }
    }
}
