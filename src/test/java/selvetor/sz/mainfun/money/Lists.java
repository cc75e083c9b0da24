/*
 * Test helper that gives a RecyclerView an exact 480 by 4000 pixel size, runs layout so rows get
 * view holders, and clicks one row.
 */
package selvetor.sz.mainfun.money;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Lays a list out (as the screen would) and taps one of its rows. */
final class Lists {
    private Lists() {
    }

    static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Only rows that were laid out have holders, so a position below the 4000-pixel area fails
        // here.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (row == null) throw new AssertionError("no row " + position);
        row.itemView.performClick();
    }
}
