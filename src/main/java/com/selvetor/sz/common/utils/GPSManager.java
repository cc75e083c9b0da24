/*
 * Keeps process-wide GPS state in static fields. initLocation registers one shared
 * LocationListener and one GnssStatus.Callback on the main looper. The listener turns each fix's
 * speed into m/s, mph and km/h for whichever SpeedGPSListener is set, and the callback keeps a 0
 * to 100 signal level that SignalValueGPS reads. Registration happens at most once per process,
 * because sLocationManager is set only after both requests succeed.
 */
package com.selvetor.sz.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.Locale;

/**
 * Listens to the phone's GPS: the strength of the satellite signal and the speed of the last
 * fix. initLocation starts listening (it needs the fine location permission).
 */
public class GPSManager {
    private static final String TAG = "GPSManager";

    /**
     * A satellite signal of this many dB-Hz or more counts as full strength.
     */
    private static final float FULL_SIGNAL_CN0 = 40f;

    /**
     * Set only after registration succeeds; non-null means listening has started.
     */
    private static LocationManager sLocationManager;
    private static SpeedGPSListener sSpeedListener;
    /**
     * Signal level from 0 to 100, from the satellites used in the last fix.
     */
    private static int sSignalLevel = 0;

    public interface SpeedGPSListener {
        /**
         * @param secondSpeed speed in metres per second
         * @param mphSpeed    the same in miles per hour, two decimals
         * @param kmhSpeed    the same in kilometres per hour, two decimals
         */
        void speedGPS(float secondSpeed, String mphSpeed, String kmhSpeed);
    }

    private static final LocationListener sLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null || !location.hasSpeed()) {
                return;
            }
            // Read once into a local, so a setSpeedGPSListener(null) between the check and the
            // call cannot lead to a call on null.
            SpeedGPSListener listener = sSpeedListener;
            if (listener != null) {
                // Example: 10 m/s gives "22.37" mph and "36.00" km/h; Locale.US keeps the dot as
                // decimal mark in every phone language.
                float speed = location.getSpeed();
                // 1 m/s is 3.6 km/h and 2.2369 mph.
                String mph = String.format(Locale.US, "%.2f", speed * 2.2369363f);
                String kmh = String.format(Locale.US, "%.2f", speed * 3.6f);
                listener.speedGPS(speed, mph, kmh);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // With GPS turned off there are no satellites, so the reported level drops to 0.
            sSignalLevel = 0;
        }
    };

    private static final GnssStatus.Callback sGnssCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            // The mean signal of the satellites used in the fix, scaled to 0..100.
            float sum = 0;
            int used = 0;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.usedInFix(i)) {
                    // getCn0DbHz is the carrier-to-noise density of satellite i, in dB-Hz.
                    sum += status.getCn0DbHz(i);
                    used++;
                }
            }
            if (used == 0) {
                sSignalLevel = 0;
            } else {
                // Example: three used satellites at 30, 36 and 42 dB-Hz average 36, and 36 * 100 /
                // 40 = 90; an average of 40 or above is capped at 100.
                sSignalLevel = Math.min(100, Math.round(sum / used * 100f / FULL_SIGNAL_CN0));
            }
        }

        @Override
        public void onStopped() {
            // Stopped GNSS means no fresh satellite data, so the level resets to 0.
            sSignalLevel = 0;
        }
    };

    /**
     * Starts listening to GPS fixes (one a second) and to the satellites. Without the fine
     * location permission nothing is started and the signal stays 0.
     */
    public static synchronized void initLocation(Context context) {
        // The application context is used because the LocationManager got from it is kept in a
        // static field for the life of the process.
        Context appContext = context.getApplicationContext();
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "no location permission");
            return;
        }
        // Already listening, so later calls return here and register nothing a second time.
        if (sLocationManager != null) {
            return;
        }
        LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            // GPS provider only, at most one update per 1000 ms and no minimum distance, delivered
            // on the main looper.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
                    sLocationListener, Looper.getMainLooper());
            locationManager.registerGnssStatusCallback(sGnssCallback, new Handler(Looper.getMainLooper()));
            sLocationManager = locationManager;
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "initLocation", e);
        }
    }

    /**
     * The GPS signal from 0 (none) to 100 (strong), for an image level.
     */
    public static int SignalValueGPS() {
        return sSignalLevel;
    }

    /**
     * The listener that gets the speed of each following GPS fix; replaces the one before.
     */
    public static void setSpeedGPSListener(SpeedGPSListener listener) {
        sSpeedListener = listener;
    }
}
