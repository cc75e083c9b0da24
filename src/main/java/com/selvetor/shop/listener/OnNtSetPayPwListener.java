/*
 * Callback fired when no pay password has been set.
 */
package com.selvetor.shop.listener;

public interface OnNtSetPayPwListener {
    void onNoSetPw();
}
