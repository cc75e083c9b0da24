/*
 * The single callback through which code asks for a given item holder's drag to start.
 */
package selvetor.sz.mainfun.recyclerview;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    /**
     * 当一个{@link RecyclerView.ViewHolder}应该开始拖动的时候让其拖动
     * @param viewHolder 正在拖动项的视图项持有者。
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
