// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Marker (play-services-maps is
// not on Maven Central): a marker on a GoogleMap. Like the library's, its constructor takes what links it
// to its map: here what removing it and showing its info window do.
package com.google.android.gms.maps.model;

public final class Marker {

    private final Runnable onRemove;
    private final Runnable onShowInfoWindow;
    private LatLng position;
    private final BitmapDescriptor icon;
    private String title;
    private String snippet;
    private boolean visible;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;

    public Marker(MarkerOptions options, Runnable onRemove, Runnable onShowInfoWindow) {
        this.onRemove = onRemove;
        this.onShowInfoWindow = onShowInfoWindow;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
        this.visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void showInfoWindow() {
        onShowInfoWindow.run();
    }

    public void remove() {
        onRemove.run();
    }
}
