// Stand-in for Google Play services maps' com.google.android.gms.maps.model.BitmapDescriptor
// (play-services-maps is not on Maven Central): the picture of a marker, kept as the drawable resource it
// was made from (this map draws no markers).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
