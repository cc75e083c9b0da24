/*
 * Caches child views by id in a SparseArray stored as the row view's tag, so rebinding a recycled
 * row skips findViewById; the tag is taken over for this.
 */
package selvetor.sz.mainfun.view.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            // An id that is not found caches null and is searched for again on the next call.
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }
}
