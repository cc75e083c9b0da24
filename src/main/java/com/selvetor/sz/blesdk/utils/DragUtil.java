/*
 * Lets a view be dragged by touch inside a container of fixed size. setTouchListener attaches a
 * listener that records the pointer's raw screen position on press. On each move it shifts the
 * view by the pointer's change, clamps it to the container bounds, and applies the result as
 * RelativeLayout margins. The last pointer position is held in static fields, so every instance
 * shares it.
 */
package com.selvetor.sz.blesdk.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DragUtil {
    /**
     * Raw screen coordinates of the last press or move. They are updated after each move is
     * applied, so each delta covers only the step since the previous event.
     */
    private static int lastX, lastY;
    private int screenWidth;
    private int screenHeight;
    private int containerWidth;
    private int containerHeight;
    private View viwe;

    public DragUtil(int containerWidth, int containerHeight, int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
    }

    public void setTouchListener(View viwe) {
        this.viwe = viwe;
        viwe.setOnTouchListener(new TouchListener());
    }

    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw coordinates do not change as the view moves, so the delta stays true to
                    // the finger. Example: left 100, pointer from 300 to 320 gives left 120.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    int top = v.getTop() + dy;
                    int left = v.getLeft() + dx;
                    if (top <= 0) {
                        top = 0;
                    }
                    if (left <= 0) {
                        left = 0;
                    }
                    // The far-edge clamps run after the zero clamps. If the view is larger than
                    // the container, the far edge wins and the position goes negative.
                    if (top >= containerHeight - v.getHeight()) {
                        top = containerHeight - v.getHeight();
                    }
                    if (left >= containerWidth - v.getWidth()) {
                        left = containerWidth - v.getWidth();
                    }
                    // Fresh params keep the view's current size but replace any earlier params
                    // with only these two margins.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(v.getWidth(), v.getHeight());
                    layoutParams.leftMargin = left;
                    layoutParams.topMargin = top;
                    v.setLayoutParams(layoutParams);
                    v.postInvalidate();
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;

                default:
                    break;
            }
            // Returning true consumes every event, so the view keeps receiving the move sequence.
            return true;
        }
    }
}
