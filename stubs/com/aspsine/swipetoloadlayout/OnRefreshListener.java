/*
 * Stand-in for SwipeToLoadLayout's OnRefreshListener (com.aspsine.swipetoloadlayout), which Maven Central does not
 * serve: told to refresh (pulled down, or setRefreshing(true)).
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
