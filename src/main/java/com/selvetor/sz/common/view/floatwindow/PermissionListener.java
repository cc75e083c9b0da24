/*
 * The callback pair that FloatWindow.show() calls after its overlay permission check.
 */
package com.selvetor.sz.common.view.floatwindow;

/**
 * Result of a float window's overlay permission check when it is shown.
 */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
