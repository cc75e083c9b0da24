/*
 * Drives DragActivity under Robolectric and checks the layout margins that a drag leaves on the
 * dragText view inside the container view. The drag helper feeds the view one down, move and up
 * sequence. The test asserts a plain offset first, then the clamp at the far corner.
 */
package com.selvetor.sz.blesdk.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvetor.sz.blesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dragging the text and the picture about the LED area (a screen nothing in the program opens). */
@RunWith(RobolectricTestRunner.class)
public class DragActivityTest {

    /**
     * Sends three events that share one down time t, 20 ms apart, so the view sees a single
     * gesture; the move's offset from the down point is what the margins shift by.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void theTextFollowsTheFingerButStaysInsideTheArea() {
        DragActivity screen = Robolectric.buildActivity(DragActivity.class).setup().get();
        View text = screen.findViewById(R.id.dragText);
        View area = screen.findViewById(R.id.container);
        // From (5, 5) to (45, 35) is a shift of 40 by 30, so margins that start at 0 end at 40 and
        // 30.
        drag(text, 5, 5, 45, 35);
        RelativeLayout.LayoutParams moved = (RelativeLayout.LayoutParams) text.getLayoutParams();
        assertEquals(40, moved.leftMargin);
        assertEquals(30, moved.topMargin);

        // a pull far beyond the area's corner leaves the text at its edge
        drag(text, 50, 40, 5000, 5000);
        RelativeLayout.LayoutParams edge = (RelativeLayout.LayoutParams) text.getLayoutParams();
        // The far bound is the area's laid-out width less the text's own width, so the text's
        // right edge meets the area's edge.
        assertEquals(area.getLayoutParams().width - text.getWidth(), edge.leftMargin);
        assertEquals(area.getLayoutParams().height - text.getHeight(), edge.topMargin);
    }
}
