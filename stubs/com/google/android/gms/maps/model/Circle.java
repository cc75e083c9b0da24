// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Circle (play-services-maps is
// not on Maven Central): a circle on a GoogleMap. Like the library's, its constructor takes what links it
// to its map: here what removing it does.
package com.google.android.gms.maps.model;

public final class Circle {

    private final Runnable onRemove;
    private final LatLng center;
    private final double radius;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public Circle(CircleOptions options, Runnable onRemove) {
        this.onRemove = onRemove;
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
    }

    public void remove() {
        onRemove.run();
    }
}
