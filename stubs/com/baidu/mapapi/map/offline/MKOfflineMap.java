// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.offline.MKOfflineMap (the SDK is not on Maven
// Central): the offline map manager. Its city lists come from the map server, which this stand-in has not:
// every list is empty, no city is found, and no download starts.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_VER_UPDATE = 4;
    public static final int TYPE_NEW_OFFLINE = 6;

    private MKOfflineMapListener listener;

    public MKOfflineMap() {
    }

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public void destroy() {
        listener = null;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<>();
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        return new ArrayList<>();
    }

    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        return new ArrayList<>();
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<>();
    }

    /** The download state of a city, or null: no city has been downloaded. */
    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return null;
    }

    /** Starts a city's download; false, as no city of the server's list is known here. */
    public boolean start(int cityID) {
        return false;
    }

    public boolean pause(int cityID) {
        return false;
    }

    public boolean remove(int cityID) {
        return false;
    }
}
