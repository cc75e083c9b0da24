// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.offline.MKOfflineMapListener (the SDK is not on
// Maven Central): told of offline map downloads (type is an MKOfflineMap.TYPE_ constant).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

    void onGetOfflineMapState(int type, int state);
}
