/*
 * A linear layout manager whose smooth scrolls align the target item with the start edge of the
 * list, moving at a fixed pace per inch of screen.
 */
package selvetor.sz.mainfun.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class TopSmoothScroller extends LinearSmoothScroller {

        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
            // Returns milliseconds per pixel, which is 100 ms per inch. At 480 dpi one pixel takes
            // about 0.21 ms, so a 1000-pixel scroll takes about 208 ms.
            return 100f / displayMetrics.densityDpi;
        }

        // 这里很重要
        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_ANY: 终点位于视图容器的任何一个位置
            // SNAP_TO_START：从上向下滑动时，使得视图容器的顶部与item的顶部对齐
            // SNAP_TO_END：和上面对应
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Horizontal lists likewise align the target item's leading edge with the container's
            // leading edge.
            return SNAP_TO_START;
        }
    }

}
