// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.offline.MKOfflineMap (the SDK is not on Maven
// Central): the offline map manager. Its city lists come from the map server, which this stand-in has not:
// the lists are the cities the server is known to offer (none, unless a test puts some in CITIES and
// HOT_CITIES), and a city's data never arrives. Starting a city's download records it at 0 percent and
// tells the listener, as the SDK does when a download starts; pausing keeps it, removing drops it.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_VER_UPDATE = 4;
    public static final int TYPE_NEW_OFFLINE = 6;

    /** The provinces and cities the map server offers, and its hot cities (among them). */
    private static final ArrayList<MKOLSearchRecord> CITIES = new ArrayList<>();
    private static final ArrayList<MKOLSearchRecord> HOT_CITIES = new ArrayList<>();
    /** The download state of the cities started on this phone, by city id. */
    private static final Map<Integer, MKOLUpdateElement> DOWNLOADS = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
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
        synchronized (CITIES) {
            return new ArrayList<>(CITIES);
        }
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        synchronized (CITIES) {
            return new ArrayList<>(HOT_CITIES);
        }
    }

    /** The cities (and provinces) of the server's list with that name. */
    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        ArrayList<MKOLSearchRecord> found = new ArrayList<>();
        for (MKOLSearchRecord record : allCities()) {
            if (record.cityName != null && record.cityName.equals(cityName)) {
                found.add(record);
            }
        }
        return found;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        synchronized (DOWNLOADS) {
            return new ArrayList<>(DOWNLOADS.values());
        }
    }

    /** The download state of a city, or null when its download was never started. */
    public MKOLUpdateElement getUpdateInfo(int cityID) {
        synchronized (DOWNLOADS) {
            return DOWNLOADS.get(cityID);
        }
    }

    /** Starts a city's download: false for a city the server's list lacks. */
    public boolean start(final int cityID) {
        MKOLSearchRecord city = null;
        for (MKOLSearchRecord record : allCities()) {
            if (record.cityID == cityID) {
                city = record;
            }
        }
        if (city == null) {
            return false;
        }
        synchronized (DOWNLOADS) {
            if (!DOWNLOADS.containsKey(cityID)) {
                MKOLUpdateElement element = new MKOLUpdateElement();
                element.cityID = city.cityID;
                element.cityName = city.cityName;
                element.size = city.size;
                element.ratio = 0;
                DOWNLOADS.put(cityID, element);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
                }
            }
        });
        return true;
    }

    public boolean pause(int cityID) {
        return getUpdateInfo(cityID) != null;
    }

    public boolean remove(int cityID) {
        synchronized (DOWNLOADS) {
            return DOWNLOADS.remove(cityID) != null;
        }
    }

    private static ArrayList<MKOLSearchRecord> allCities() {
        ArrayList<MKOLSearchRecord> all = new ArrayList<>();
        synchronized (CITIES) {
            for (MKOLSearchRecord record : CITIES) {
                all.add(record);
                if (record.childCities != null) {
                    all.addAll(record.childCities);
                }
            }
        }
        return all;
    }
}
