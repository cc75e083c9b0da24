// Stand-in for Google Play services maps' com.google.android.gms.maps.UiSettings (play-services-maps is not
// on Maven Central): which controls a GoogleMap shows; kept, as this map draws no controls.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean compassEnabled = true;
    /**
     * Starts false here, while the Maps API enables zoom controls by default.
     */
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
