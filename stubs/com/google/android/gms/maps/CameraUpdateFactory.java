// Stand-in for Google Play services maps' com.google.android.gms.maps.CameraUpdateFactory
// (play-services-maps is not on Maven Central): makes the camera moves that GoogleMap.animateCamera applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
