/*
 * Stand-in for SwipeToLoadLayout's SwipeTrigger (com.aspsine.swipetoloadlayout), which Maven Central does
 * not serve: a header or footer view that follows the drag of its SwipeToLoadLayout.
 */
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    /** A drag starts. */
    void onPrepare();

    /** The drag moved to y pixels; automatic when setRefreshing started it. */
    void onMove(int y, boolean isComplete, boolean automatic);

    /** The drag was let go far enough to start. */
    void onRelease();

    /** The refresh or load ended. */
    void onComplete();

    /** The view is back at rest. */
    void onReset();
}
