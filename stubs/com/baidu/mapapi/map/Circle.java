// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Circle (the SDK is not on Maven Central):
// a circle of a radius in metres around a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's Circle, this one has no setters, so a placed circle cannot change.
 */
public final class Circle extends Overlay {

    LatLng center;
    int radius;
    int fillColor;
    Stroke stroke;

    Circle() {
    }
}
