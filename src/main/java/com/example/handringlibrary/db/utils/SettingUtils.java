/*
 * Tries up to three settings screens in turn, from the most specific to the most general, and
 * stops at the first one the system can open. start reports success by whether startActivity threw
 * ActivityNotFoundException.
 */
package com.example.handringlibrary.db.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Opens the system settings that let the app keep running in the background.
 */
public class SettingUtils {

    /**
     * Asks the system to leave this app out of battery optimisation (the "white list"), so the
     * ring's connection survives while the app is in the background. Where the app is already on
     * the list, or the system has no such request, the list of optimised apps opens instead; where
     * that is missing too, the app's own details page.
     */
    public static void enterWhiteListSetting(Context context) {
        String packageName = context.getPackageName();
        // The battery-optimisation request and list exist only from API 23 (M); older systems go
        // straight to the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A missing PowerManager counts as not ignoring, so the request screen is still tried
            // first.
            boolean ignoring = powerManager != null && powerManager.isIgnoringBatteryOptimizations(packageName);
            // The && short-circuits: when the app is already ignored, no request is started and
            // control falls to the list screen.
            if (!ignoring && start(context, new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + packageName)))) {
                return;
            }
            if (start(context, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))) {
                return;
            }
        }
        // Last resort, and its result is not checked; if this screen is missing too, nothing opens
        // and the call returns quietly.
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)));
    }

    private static boolean start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application or a service,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
