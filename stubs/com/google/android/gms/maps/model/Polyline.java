// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Polyline (play-services-maps is
// not on Maven Central): a line through points of a GoogleMap, made by GoogleMap.addPolyline.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private int color = 0xff000000;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
