/*
 * Stand-in for PermissionHelper (com.fastaccess.permission.base), which Maven Central does not serve. A
 * small working replacement: request() asks Android for the permissions that the app does not hold yet,
 * or tells the activity (an OnPermissionCallback) that none was needed.
 */
package com.fastaccess.permission.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fastaccess.permission.base.callback.OnPermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private static final int REQUEST_PERMISSIONS = 1;

    private final Activity activity;
    private final OnPermissionCallback callback;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
        if (!(activity instanceof OnPermissionCallback)) {
            throw new IllegalArgumentException("Activity must implement OnPermissionCallback");
        }
        this.callback = (OnPermissionCallback) activity;
    }

    /** The activity must implement OnPermissionCallback. */
    public static PermissionHelper getInstance(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper request(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onNoPermissionNeeded();
            return this;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onNoPermissionNeeded();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
        return this;
    }
}
