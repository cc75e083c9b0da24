/*
 * Wraps GridLayoutManager with auto-measure on, so the RecyclerView is measured to its content,
 * and with vertical scrolling refused, so vertical drags fall through to the enclosing scrolling
 * parent.
 */
package selvetor.sz.mainfun.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid layout manager for a RecyclerView inside a scrolling parent: it lays out all of its rows,
 * so that the list takes the height of its content and the parent does the scrolling.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
