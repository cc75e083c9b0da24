/*
 * A single static call does a reverse geocode. It asks android.location.Geocoder for at most one
 * Address at the position and joins that address's lines into one string, returning null on every
 * failure path instead of throwing.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Turns a position into a written address through the phone's geocoder. It may reach the
 * network, so call it off the main thread.
 */
public class GeocodeAddress {

    /**
     * The address lines of the place at the position, joined with spaces, in the phone's
     * language; null when the geocoder finds nothing or is not available.
     */
    public static String getGeocoder(Context context, double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Blocking call; any failure, such as no network, lands in the catch below and gives
            // null.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder sb = new StringBuilder();
            // getMaxAddressLineIndex is -1 when the address has no lines, so the loop does not run
            // and null is returned.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(address.getAddressLine(i));
            }
            return sb.length() > 0 ? sb.toString() : null;
        } catch (Exception e) {
            Log.e("GeocodeAddress", "getGeocoder", e);
            return null;
        }
    }
}
