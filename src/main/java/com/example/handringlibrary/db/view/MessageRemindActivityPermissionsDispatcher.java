/*
 * Runs openMessageRemind behind a runtime check for RECEIVE_SMS and READ_SMS. If both are held the
 * call happens at once; otherwise they are requested with code 1, and onRequestPermissionsResult
 * handles that code alone.
 */
package com.example.handringlibrary.db.view;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MessageRemindActivityPermissionsDispatcher {
    private static final int REQUEST_OPENMESSAGEREMIND = 1;
    private static final String[] PERMISSION_OPENMESSAGEREMIND = new String[]{"android.permission.RECEIVE_SMS", "android.permission.READ_SMS"};

    private MessageRemindActivityPermissionsDispatcher() {
    }

    static void openMessageRemindWithPermissionCheck(MessageRemindActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENMESSAGEREMIND)) {
            target.openMessageRemind();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENMESSAGEREMIND, REQUEST_OPENMESSAGEREMIND);
        }
    }

    static void onRequestPermissionsResult(MessageRemindActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENMESSAGEREMIND:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openMessageRemind();
                } else {
                    // After a denial, a false rationale flag means the user chose not to be asked
                    // again, so neverNoPresenter runs; otherwise noMessagePresenter does.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENMESSAGEREMIND)) {
                        target.neverNoPresenter();
                    } else {
                        target.noMessagePresenter();
                    }
                }
                break;
            default:
                break;
        }
    }
}
