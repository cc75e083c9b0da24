/*
 * Runs CallRemindActivity.openCallRemind only while READ_PHONE_STATE is held. If the permission is
 * already present it calls it at once; otherwise it requests the permission with code 0.
 */
package com.example.handringlibrary.db.view;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CallRemindActivityPermissionsDispatcher {
  private static final int REQUEST_OPENCALLREMIND = 0;

  private static final String[] PERMISSION_OPENCALLREMIND = new String[]{"android.permission.READ_PHONE_STATE"};

  private CallRemindActivityPermissionsDispatcher() {
  }

  static void openCallRemindWithPermissionCheck(CallRemindActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCALLREMIND)) {
      target.openCallRemind();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENCALLREMIND, REQUEST_OPENCALLREMIND);
    }
  }

  static void onRequestPermissionsResult(CallRemindActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENCALLREMIND:
        // Calls openCallRemind only when every result is a grant. A denial does nothing.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openCallRemind();
        }
        break;
      default:
        break;
    }
  }
}
