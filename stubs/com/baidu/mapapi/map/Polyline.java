// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Polyline (the SDK is not on Maven Central):
// a line through points of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    List<LatLng> points;
    int color;
    int width;

    Polyline() {
    }
}
