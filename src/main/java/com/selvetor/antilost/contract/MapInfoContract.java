/*
 * Declares a map-info presenter that loads data by MAC and count and returns offline
 * MapModel.MapInfo entries; the View's generic callbacks let each implementation choose the
 * payload type.
 */
package com.selvetor.antilost.contract;

import com.selvetor.antilost.model.MapModel;

import java.util.ArrayList;

public interface MapInfoContract {
    interface View {
        <T> void OnSuccess(T jsonMapInfo);

       <T> void OnError(T errorInfo);

    }

    interface Presenter {
        void getMapInfo(String mac, int count);

        ArrayList<MapModel.MapInfo> getOfflineMapInfo();
    }

    int MAP_SUCCESS = 1;
    int MAP_FAIL = 2;
    int MAP_DEFAULT = 3;
}
