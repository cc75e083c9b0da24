// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.offline.MKOLSearchRecord (the SDK is not on Maven
// Central): a city (or province with its cities) that offline map data exists for.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {

    public int cityID;
    public String cityName;
    /** Size of the city's data in bytes. */
    public int size;
    /** 0 country, 1 province, 2 city. */
    public int cityType;
    public ArrayList<MKOLSearchRecord> childCities;

    public MKOLSearchRecord() {
    }
}
