// Stand-in for Google Play services maps' com.google.android.gms.maps.MapFragment (play-services-maps is not
// on Maven Central): a fragment whose view is a plain FrameLayout holding its GoogleMap (no tiles).
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private GoogleMap map;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapLayout layout = new MapLayout(inflater.getContext(), getMap());
        getMap().attach(layout);
        return layout;
    }

    /**
     * The map is made on the first call, even before any view, so this never returns null here;
     * Play services' getMap may return null until the map is ready.
     */
    public final GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    @SuppressLint("ViewConstructor")
    private static final class MapLayout extends FrameLayout {

        private final GoogleMap map;

        MapLayout(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(Color.rgb(0xe8, 0xe8, 0xe8));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                map.tap(event.getX(), event.getY(), getWidth(), getHeight());
            }
            return true;
        }
    }
}
