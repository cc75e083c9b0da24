// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiResult (the SDK is not on Maven Central):
// the places a search found; with no result it holds none.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private List<PoiInfo> allPoi;
    private List<PoiInfo> allAddr;

    PoiResult(ERRORNO error) {
        super(error);
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public List<PoiInfo> getAllAddr() {
        return allAddr;
    }

    public boolean isHasAddrInfo() {
        return allAddr != null && !allAddr.isEmpty();
    }
}
