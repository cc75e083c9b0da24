// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiIndoorResult (the SDK is not on Maven
// Central): the places found inside a building.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiIndoorResult extends SearchResult {

    private List<PoiInfo> arrayPoiInfo;

    PoiIndoorResult(ERRORNO error) {
        super(error);
    }

    public List<PoiInfo> getmArrayPoiInfo() {
        return arrayPoiInfo;
    }
}
