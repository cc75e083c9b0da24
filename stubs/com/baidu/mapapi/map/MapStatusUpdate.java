// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate (the SDK is not on Maven Central):
// a change of the map's camera, made by MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private static final double EARTH_RADIUS_M = 6378137.0;

    /** New centre, or null to keep the centre. */
    private final LatLng target;
    /** New zoom, or NaN to keep the zoom. */
    private final float zoom;
    /** Zoom change added to the current zoom. */
    private final float zoomBy;
    /** Box to fit into a width and height in pixels, or null. */
    private final LatLngBounds bounds;
    private final int width;
    private final int height;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        if (bounds != null) {
            newTarget = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
            newZoom = fitZoom(bounds, width, height);
        }
        if (target != null) {
            newTarget = target;
        }
        if (!Float.isNaN(zoom)) {
            newZoom = zoom;
        }
        newZoom = MapStatus.clampZoom(newZoom + zoomBy);
        return new MapStatus(newTarget, newZoom);
    }

    /**
     * The largest zoom at which the box fits into width x height pixels, where a pixel at zoom z
     * covers 2^(18 - z) Mercator metres.
     */
    private static float fitZoom(LatLngBounds b, int width, int height) {
        double dx = EARTH_RADIUS_M * Math.toRadians(Math.abs(b.northeast.longitude - b.southwest.longitude));
        double dy = EARTH_RADIUS_M * Math.abs(mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude));
        double metresPerPixel = Math.max(dx / Math.max(1, width), dy / Math.max(1, height));
        if (metresPerPixel <= 0) {
            return MapStatus.MAX_ZOOM;
        }
        return (float) (18 - Math.log(metresPerPixel) / Math.log(2));
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.0511, Math.min(85.0511, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }
}
