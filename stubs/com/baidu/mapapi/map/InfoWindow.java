// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.InfoWindow (the SDK is not on Maven Central):
// a view shown over the map at a point, raised by a number of pixels.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
