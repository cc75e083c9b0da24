/*
 * Callback that passes the position of the map item that was clicked.
 */
package com.selvetor.shop.listener;

public interface OnMapItemClickListener {
    void onMapItemClickListener(int position);
}
