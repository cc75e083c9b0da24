// Stand-in for Google Play services maps' com.google.android.gms.maps.model.BitmapDescriptorFactory
// (play-services-maps is not on Maven Central): makes marker pictures from drawable resources.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
