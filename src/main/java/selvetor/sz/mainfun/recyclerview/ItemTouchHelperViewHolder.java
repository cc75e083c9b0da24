/*
 * Callbacks an item holder gets when a drag or swipe starts, when the finger lifts, and when its
 * view resets.
 */
package selvetor.sz.mainfun.recyclerview;

public interface ItemTouchHelperViewHolder {

    /**
     * 当前项目被选择动作状态改变时调用此回调(用户在ACTION_DOWN， ACTION_MOVE 拖动)。
     */
    void onItemSelected();

    /**
     * 被选中的项目在ACTION_UP上结束移动操作时调用。（手指放开）
     */
    void onItemMoved();

    /**
     *调用该方法当项目完成拖动并在手指上Action_UP后还原到其上的状态被保存。(手指放开)
     */
    void onItemClear();
}
