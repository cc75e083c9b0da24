// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (the SDK is not on Maven Central):
// a plain FrameLayout that holds a BaiduMap. It loads no tiles: its first child draws the overlays over a
// plain background at the map's camera and turns taps into marker and map clicks; the others are the scale
// bar, the zoom buttons and, while one is shown, the info window's view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private static final String KEY_LATITUDE = "com.baidu.mapapi.map.MapView.latitude";
    private static final String KEY_LONGITUDE = "com.baidu.mapapi.map.MapView.longitude";
    private static final String KEY_ZOOM = "com.baidu.mapapi.map.MapView.zoom";

    private final BaiduMap map;
    private final View scaleControl;
    private final ZoomControls zoomControls;
    private View infoWindowView;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The application context is taken here, so no SDKInitializer.initialize call is needed
        // first, unlike the SDK, which fails to make a MapView without one.
        if (BitmapDescriptorFactory.appContext == null) {
            BitmapDescriptorFactory.appContext = context.getApplicationContext();
        }
        map = new BaiduMap(this);
        addView(new MapSurface(context, map), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // This is a blank view that shows no scale bar, unlike the SDK's scale control.
        scaleControl = new View(context);
        addView(scaleControl, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        addView(zoomControls, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public final BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            MapStatus.Builder builder = new MapStatus.Builder().zoom(savedInstanceState.getFloat(KEY_ZOOM));
            if (savedInstanceState.containsKey(KEY_LATITUDE)) {
                builder.target(new LatLng(savedInstanceState.getDouble(KEY_LATITUDE),
                        savedInstanceState.getDouble(KEY_LONGITUDE)));
            }
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        MapStatus status = map.getMapStatus();
        outState.putFloat(KEY_ZOOM, status.zoom);
        if (status.target != null) {
            outState.putDouble(KEY_LATITUDE, status.target.latitude);
            outState.putDouble(KEY_LONGITUDE, status.target.longitude);
        }
    }

    /**
     * This does nothing here, where the SDK resumes and pauses map rendering with the activity.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    void showInfoWindowView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        infoWindowView = view;
        // The view is centred in the map, not placed at the window's position and yOffset as the
        // SDK does.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void hideInfoWindowView(View view) {
        if (infoWindowView == view) {
            removeView(view);
            infoWindowView = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onViewLaidOut();
    }
}
