/*
 * Stand-in for SwipeToLoadLayout's SwipeRefreshTrigger (com.aspsine.swipetoloadlayout), which Maven
 * Central does not serve: the header view of a SwipeToLoadLayout, told when a refresh starts.
 */
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
