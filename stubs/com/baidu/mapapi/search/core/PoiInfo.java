// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.PoiInfo (the SDK is not on Maven Central):
// a place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;

    public PoiInfo() {
    }
}
