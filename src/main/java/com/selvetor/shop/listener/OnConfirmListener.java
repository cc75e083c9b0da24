/*
 * Callback that passes the position the user confirmed.
 */
package com.selvetor.shop.listener;

public interface OnConfirmListener {
    void onConfirm(int position);
}
