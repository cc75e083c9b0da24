// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus (the SDK is not on Maven Central):
// the camera of a map, its centre and its zoom level. A Builder leaves unset parts as they are on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    /**
     * Only the centre and the zoom are kept; the SDK's MapStatus also has rotate and overlook.
     */
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }

    public static final class Builder {

        private LatLng target;
        private float zoom = Float.NaN;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
