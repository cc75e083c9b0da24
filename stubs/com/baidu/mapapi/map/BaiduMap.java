// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (the SDK is not on Maven Central):
// the map controller of a MapView. It draws no tiles; it keeps the overlays, the info window, the map
// type and the camera (MapStatus) that the code sets, tells the listeners of camera changes and of the
// map being laid out, and snapshots the view.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final double EARTH_RADIUS_M = 6378137.0;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(null, 12f);
    private InfoWindow infoWindow;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean loaded;

    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapLoadedCallback loadedCallback;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        changed();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        changed();
    }

    void changed() {
        mapView.invalidate();
    }

    public final void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
        changed();
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * This applies the change at once, as setMapStatus does, where the SDK moves the camera
     * gradually; the listener still gets start, change and finish, all in one posted run.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus before = status;
        final MapStatus after = update.applyTo(before);
        status = after;
        changed();
        final OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapStatusChangeStart(before);
                    listener.onMapStatusChange(after);
                    listener.onMapStatusChangeFinish(after);
                }
            });
        }
    }

    public final void showInfoWindow(InfoWindow window) {
        if (window == null) {
            return;
        }
        hideInfoWindow();
        infoWindow = window;
        mapView.showInfoWindowView(window.view);
    }

    public final void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.hideInfoWindowView(infoWindow.view);
            infoWindow = null;
        }
    }

    /**
     * Only the value is kept, and draw paints the same plain overlays for either type, where the
     * SDK switches between street and satellite imagery.
     */
    public final void setMapType(int mapType) {
        this.mapType = mapType;
        changed();
    }

    /**
     * Only the flag is kept; nothing here draws the location layer that the SDK shows when this is
     * enabled.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /** Adds a listener; a tapped marker goes to each in turn until one takes it (returns true). */
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    public final void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.loadedCallback = callback;
        if (loaded && callback != null) {
            postLoaded(callback);
        }
    }

    /** Called by the MapView once it has been laid out. */
    void onViewLaidOut() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (loadedCallback != null) {
            postLoaded(loadedCallback);
        }
    }

    private void postLoaded(final OnMapLoadedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /** Where a point lies on a view of this size, or null while the map has no centre. */
    PointF toScreen(LatLng point, int width, int height) {
        if (status.target == null || point == null) {
            return null;
        }
        double metresPerPixel = Math.pow(2, 18 - status.zoom);
        float x = (float) (width / 2.0 + (mercatorX(point.longitude) - mercatorX(status.target.longitude)) / metresPerPixel);
        float y = (float) (height / 2.0 - (mercatorY(point.latitude) - mercatorY(status.target.latitude)) / metresPerPixel);
        return new PointF(x, y);
    }

    /** The point under a place of a view of this size, or null while the map has no centre. */
    LatLng fromScreen(float x, float y, int width, int height) {
        if (status.target == null) {
            return null;
        }
        double metresPerPixel = Math.pow(2, 18 - status.zoom);
        double mx = mercatorX(status.target.longitude) + (x - width / 2.0) * metresPerPixel;
        double my = mercatorY(status.target.latitude) - (y - height / 2.0) * metresPerPixel;
        double longitude = Math.toDegrees(mx / EARTH_RADIUS_M);
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(my / EARTH_RADIUS_M)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }

    private static double mercatorX(double longitude) {
        return EARTH_RADIUS_M * Math.toRadians(longitude);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.0511, Math.min(85.0511, latitude));
        return EARTH_RADIUS_M * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private List<Overlay> byZIndex() {
        List<Overlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return sorted;
    }

    /** Draws the overlays plainly: circles, lines, then marker icons at their anchors. */
    void draw(Canvas canvas, int width, int height) {
        if (status.target == null) {
            return;
        }
        double metresPerPixel = Math.pow(2, 18 - status.zoom);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Overlay overlay : byZIndex()) {
            if (overlay instanceof Circle) {
                Circle circle = (Circle) overlay;
                PointF c = toScreen(circle.center, width, height);
                if (c == null) {
                    continue;
                }
                float r = (float) (circle.radius / Math.cos(Math.toRadians(circle.center.latitude)) / metresPerPixel);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.fillColor);
                canvas.drawCircle(c.x, c.y, r, paint);
                if (circle.stroke != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(circle.stroke.strokeWidth);
                    paint.setColor(circle.stroke.color);
                    canvas.drawCircle(c.x, c.y, r, paint);
                }
            } else if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                if (line.points == null || line.points.size() < 2) {
                    continue;
                }
                Path path = new Path();
                for (int i = 0; i < line.points.size(); i++) {
                    PointF p = toScreen(line.points.get(i), width, height);
                    if (i == 0) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.width);
                paint.setColor(line.color);
                canvas.drawPath(path, paint);
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                RectF box = iconBox(marker, width, height);
                if (box != null) {
                    canvas.drawBitmap(marker.icon.getBitmap(), null, box, null);
                }
            }
        }
    }

    /** The place of a marker's icon on a view of this size, or null where it has none. */
    private RectF iconBox(Marker marker, int width, int height) {
        PointF p = toScreen(marker.position, width, height);
        Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap();
        if (p == null || icon == null) {
            return null;
        }
        float left = p.x - marker.anchorX * icon.getWidth();
        float top = p.y - marker.anchorY * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    /** A tap on the surface: the top marker under it is clicked, else the map is. */
    void tap(float x, float y, int width, int height) {
        List<Overlay> sorted = byZIndex();
        Collections.reverse(sorted);
        for (Overlay overlay : sorted) {
            if (overlay instanceof Marker) {
                RectF box = iconBox((Marker) overlay, width, height);
                if (box != null && box.contains(x, y)) {
                    for (OnMarkerClickListener listener : new ArrayList<>(markerClickListeners)) {
                        if (listener.onMarkerClick((Marker) overlay)) {
                            break;
                        }
                    }
                    return;
                }
            }
        }
        LatLng point = fromScreen(x, y, width, height);
        if (point != null && mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** Draws the map view into a bitmap, the part in scope or all of it when scope is null. */
    public final void snapshotScope(Rect scope, final SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        Bitmap whole = Bitmap.createBitmap(Math.max(1, mapView.getWidth()), Math.max(1, mapView.getHeight()),
                Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(whole));
        Rect part = new Rect(0, 0, whole.getWidth(), whole.getHeight());
        if (scope != null && !part.intersect(scope)) {
            part.setEmpty();
        }
        final Bitmap bitmap = part.isEmpty() ? null
                : part.width() == whole.getWidth() && part.height() == whole.getHeight() ? whole
                : Bitmap.createBitmap(whole, part.left, part.top, part.width(), part.height());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
