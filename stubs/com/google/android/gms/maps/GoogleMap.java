// Stand-in for Google Play services maps' com.google.android.gms.maps.GoogleMap (play-services-maps is not
// on Maven Central): the map of a MapFragment. It loads no tiles; it keeps the markers, circles, lines, map
// type, UI settings and camera that the code sets, shows a marker's info window in the map's view (the
// adapter's view, else its title and snippet), tells the camera listener of camera moves, and turns a tap
// on the view into a map click at the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2f).build();
    private int mapType = MAP_TYPE_NORMAL;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private FrameLayout view;
    private View infoWindowView;

    GoogleMap() {
    }

    void attach(FrameLayout view) {
        this.view = view;
    }

    public final Marker addMarker(MarkerOptions options) {
        final Marker[] made = new Marker[1];
        made[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                markers.remove(made[0]);
                changed();
            }
        }, new Runnable() {
            @Override
            public void run() {
                showInfoWindow(made[0]);
            }
        });
        markers.add(made[0]);
        changed();
        return made[0];
    }

    public final Circle addCircle(CircleOptions options) {
        final Circle[] made = new Circle[1];
        made[0] = new Circle(options, new Runnable() {
            @Override
            public void run() {
                circles.remove(made[0]);
                changed();
            }
        });
        circles.add(made[0]);
        changed();
        return made[0];
    }

    /**
     * Unlike addMarker and addCircle, no remover is passed; only clear ever takes a line out of
     * polylines.
     */
    public final Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        changed();
        return line;
    }

    public final void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        hideInfoWindow();
        changed();
    }

    private void changed() {
        if (view != null) {
            view.invalidate();
        }
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMapType(int mapType) {
        this.mapType = mapType;
        changed();
    }

    /**
     * The camera jumps with no animation; the listener set at this call gets the position later on
     * the main looper, not when an animation ends.
     */
    public final void animateCamera(CameraUpdate update) {
        if (update == null || update.position == null) {
            return;
        }
        final CameraPosition moved = update.position;
        camera = moved;
        changed();
        final OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCameraChange(moved);
                }
            });
        }
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /**
     * Stored only: nothing here calls this listener, and a tap on a marker becomes a map click.
     */
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    private void showInfoWindow(Marker marker) {
        if (view == null || !markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            window = titleAndSnippet(view.getContext(), marker);
        }
        hideInfoWindow();
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        infoWindowView = window;
        // The window is centred in the map's view, not drawn above the marker's position as on a
        // real map.
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static View titleAndSnippet(Context context, Marker marker) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(marker.getTitle());
        box.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(context);
            snippet.setText(marker.getSnippet());
            box.addView(snippet);
        }
        return box;
    }

    private void hideInfoWindow() {
        if (infoWindowView != null && view != null) {
            view.removeView(infoWindowView);
        }
        infoWindowView = null;
    }

    /** A tap on the map's view at x, y: a map click at the point under it (Web Mercator at the camera). */
    void tap(float x, float y, int width, int height) {
        if (infoWindowView != null) {
            hideInfoWindow();
        }
        if (mapClickListener == null || camera.target == null) {
            return;
        }
        // Only target and zoom count, with 256 dp tiles; bearing and tilt are ignored. E.g. target
        // 0,0, zoom 0, density 1, a 256-pixel view tapped at 192,128: worldSize 256, px 192, py
        // 128, so longitude 90, latitude 0.
        double worldSize = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        double cx = (camera.target.longitude + 180) / 360 * worldSize;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double cy = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        double px = cx + (x - width / 2.0);
        double py = cy + (y - height / 2.0);
        double longitude = px / worldSize * 360 - 180;
        double n = Math.PI - 2 * Math.PI * py / worldSize;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        mapClickListener.onMapClick(new LatLng(latitude, longitude));
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }
}
