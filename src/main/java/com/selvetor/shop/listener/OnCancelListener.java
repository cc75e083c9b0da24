/*
 * Callback with no arguments, fired when the user cancels.
 */
package com.selvetor.shop.listener;

public interface OnCancelListener {
    void onCancel();
}
