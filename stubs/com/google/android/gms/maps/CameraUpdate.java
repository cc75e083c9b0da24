// Stand-in for Google Play services maps' com.google.android.gms.maps.CameraUpdate (play-services-maps is
// not on Maven Central): a move of a GoogleMap's camera, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
