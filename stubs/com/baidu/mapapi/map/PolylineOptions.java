// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PolylineOptions (the SDK is not on Maven Central):
// the description of a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the points list, keeps the width at 5 for a width of zero or less, and builds a Polyline
 * in newOverlay.
 */
public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;
    private int color = 0xff000000;
    private int width = 5;

    public PolylineOptions() {
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points == null ? null : new ArrayList<>(points);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        if (width > 0) {
            this.width = width;
        }
        return this;
    }

    @Override
    Overlay newOverlay() {
        Polyline line = new Polyline();
        line.points = points;
        line.color = color;
        line.width = width;
        return fill(line);
    }
}
