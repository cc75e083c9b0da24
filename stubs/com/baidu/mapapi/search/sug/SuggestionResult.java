// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.sug.SuggestionResult (the SDK is not on Maven
// Central): the places suggested for a typed keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

    private List<SuggestionInfo> allSuggestions;

    SuggestionResult(ERRORNO error) {
        super(error);
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }

    public static class SuggestionInfo {

        public String key;
        public String city;
        public String district;

        public SuggestionInfo() {
        }
    }
}
