// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi (the SDK is not on Maven Central):
// a named place of the map's own base layer that was tapped. This map has no base layer, so it makes none.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {

    private final String name;
    private final LatLng position;

    MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
