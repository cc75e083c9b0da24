// Part of the Baidu map SDK stand-in (com.baidu.mapapi.map; the SDK is not on Maven Central): the plain
// surface of a MapView. It draws the map's overlays at the camera (no tiles) and turns a tap into a
// marker click or a map click.
package com.baidu.mapapi.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ViewConstructor")
final class MapSurface extends View {

    private final BaiduMap map;

    MapSurface(Context context, BaiduMap map) {
        super(context);
        this.map = map;
        setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map.draw(canvas, getWidth(), getHeight());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every lifted finger counts as a tap; there is no panning or pinch zoom, which the SDK's
        // map view handles.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.tap(event.getX(), event.getY(), getWidth(), getHeight());
        }
        return true;
    }
}
