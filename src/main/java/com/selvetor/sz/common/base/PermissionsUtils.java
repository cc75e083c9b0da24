/*
 * Wraps one activity's runtime-permission checks: checkRuntimePermissions filters to the denied
 * ones and requests only those, while authorizeRuntimePermissions just re-checks without asking.
 */
package com.selvetor.sz.common.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of one screen: asks for those not granted yet and tells whether all are
 * granted.
 */
public class PermissionsUtils {

    /**
     * The answer to the request comes back to the activity's onRequestPermissionsResult tagged
     * with this code.
     */
    private static final int REQUEST_CODE = 0x2001;
    private final Activity activity;

    public PermissionsUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the user for the permissions that are not granted yet; nothing happens when all are.
     */
    public void checkRuntimePermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Requesting only the missing ones keeps granted permissions out of the prompt; an empty
        // input array asks nothing.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    /**
     * Whether every one of the permissions is granted.
     */
    public boolean authorizeRuntimePermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first denied one; an empty array counts as all granted.
                return false;
            }
        }
        return true;
    }
}
