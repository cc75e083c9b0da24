// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.offline.MKOLUpdateElement (the SDK is not on Maven
// Central): the download state of one city's offline map data.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

    public int cityID;
    public String cityName;
    /** Percent downloaded. */
    public int ratio;
    /** Size of the city's data in bytes. */
    public int size;

    public MKOLUpdateElement() {
    }
}
