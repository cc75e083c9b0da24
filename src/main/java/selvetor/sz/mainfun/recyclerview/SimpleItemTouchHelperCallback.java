/*
 * Connects ItemTouchHelper gestures to an ItemTouchHelperAdapter and to holders that implement
 * ItemTouchHelperViewHolder. A long press starts a drag whose moves go to onItemMove, and a swipe
 * calls onItemDismiss; the allowed directions depend on whether the list uses a grid. During a
 * swipe the item fades with distance, and clearView restores full opacity. Selection changes are
 * reported to the holder, and the last selected holder is remembered so it also hears when the
 * gesture returns to idle.
 */
package selvetor.sz.mainfun.recyclerview;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Opacity set back in clearView after a swipe has faded the item.
     */
    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;
    /**
     * Holder from the latest non-idle selection; the idle branch of onSelectedChanged notifies
     * this one, not the holder passed in with the idle state.
     */
    private RecyclerView.ViewHolder viewHolder;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {//支持长按拖动效果-true
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {//支持项目视图左右滑动删除效果-true
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids drag in all four directions with swipe off, so swipe-to-dismiss applies only to
        // linear lists, which drag only up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    //类似于Scrolled，代表滚动事件，
    // 移动事件OnMove，代表的是手指托动一个item从一个位置挪到另一个位置的事件
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false rejects the move, so items only trade places with items of the same view
        // type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // 通知适配器项目移动
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // The adapter's boolean result is ignored; returning true tells ItemTouchHelper the move
        // took place.
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Dismisses at the holder's current adapter position, which already reflects any earlier
        // moves.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with horizontal travel: dX of -270 on a 1080-wide item gives 1
            // - 270/1080 = 0.75, and it reaches 0 at the item's full width.
            float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drags keep the default drawing with no fading.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Action state 0 is idle, which is reached when the finger lifts.
        if(actionState!=0){
            if (viewHolder instanceof ItemTouchHelperViewHolder) {

                this.viewHolder = viewHolder;
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }else if(actionState==0){
            if (this.viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) this.viewHolder;
                itemViewHolder.onItemMoved();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Needed because onChildDraw lowered the alpha during the swipe; without this the view
        // would keep its faded alpha.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
