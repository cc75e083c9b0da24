package selvetor.sz.mainfun.recyclerview;

/**
 * Receives drag and swipe events from SimpleItemTouchHelperCallback, given as adapter positions.
 */
public interface ItemTouchHelperAdapter {

    /**
     * 当从源位置拖动项目到目标位置
     * @param fromPosition
     * @param toPosition
     * @return
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * 当项目通过右或左滑动移除项目时
     * @param position
     */
    void onItemDismiss(int position);
}
