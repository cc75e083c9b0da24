// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.sug.SuggestionSearch (the SDK is not on Maven
// Central): keyword suggestions, which the map server answers. The code only registers and releases it;
// with no server it suggests nothing.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
