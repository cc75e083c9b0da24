// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiDetailResult (the SDK is not on Maven
// Central): the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    PoiDetailResult(ERRORNO error) {
        super(error);
    }
}
