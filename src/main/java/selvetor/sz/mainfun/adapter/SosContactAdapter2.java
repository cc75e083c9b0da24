/*
 * Binds SOS contact entries into RecyclerView rows and lets the user reorder them by dragging.
 * Each row shows the contact name, the country code joined to the phone number, and an icon and
 * badge chosen by the row's position. Reordering runs through ItemTouchHelperAdapter. onItemMove
 * swaps entries in the caller's own list, records the move in the static fromPosition and
 * toPosition fields, and raises SosContactActivity.isHuaDong. The holder's onItemMoved later reads
 * those statics and reports them to the static moveItemOnClickListener. Because these three
 * members are static, every adapter instance shares them, and the most recently registered move
 * listener receives all moves.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.SosContactActivity;
import selvetor.sz.mainfun.entity.SosListEntity;
import selvetor.sz.mainfun.recyclerview.ItemTouchHelperAdapter;
import selvetor.sz.mainfun.recyclerview.ItemTouchHelperViewHolder;
import selvetor.sz.mainfun.recyclerview.OnStartDragListener;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;

public class SosContactAdapter2 extends RecyclerView.Adapter<SosContactAdapter2.ItemViewHolder> implements ItemTouchHelperAdapter {


    private Context context;
    /**
     * The constructor replaces this initial ArrayList with the caller's list. Swaps made while
     * dragging therefore reorder that same list object.
     */
    private List<SosListEntity.SosEntity> listData = new ArrayList<SosListEntity.SosEntity>();

    RemoveItemOnClickListener removeItemOnClickListener;
    EditOrRemoveItemOnClickListener editOrRemoveItemOnClickListener;
    /**
     * Static so that the static ItemViewHolder can reach it. It is shared by all adapter
     * instances, and each call to setMoveItemOnClickListener replaces it for all of them.
     */
    static MoveItemOnClickListener moveItemOnClickListener;
    private MyAlertDialog dialog;
    private MyDialog myd;
    /**
     * Holds the last move recorded by onItemMove, which ItemViewHolder.onItemMoved reads. Only the
     * most recent pair is kept, and both fields are 0 before any move happens.
     */
    private static int fromPosition;
    private static int toPosition;

    /**
     * Receives the holder from each row's touch listener. It is final, so it stays fixed for the
     * adapter's lifetime.
     */
    private final OnStartDragListener mDragStartListener;

    /**
     * Swipe dismissal does nothing: the list and the displayed rows stay unchanged.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * listData must be non-null, because getItemCount and binding use it without a check.
     */
    public SosContactAdapter2(Context context, OnStartDragListener dragListener, List<SosListEntity.SosEntity> listData) {
        mDragStartListener = dragListener;
        this.context = context;
        this.listData = listData;
        dialog = new MyAlertDialog(context);
        myd = new MyDialog(context, R.style.add_dialog);
    }

    /**
     * All binding happens in this payload overload, and the two-argument onBindViewHolder below is
     * left empty. Payloads are ignored, so every bind redraws the whole row.
     */
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position, final List<Object> payloads) {
        setImage(holder, position);
        holder.sos_nameTv.setText(listData.get(position).getSOSName());
        // The country code and number are joined with no separator. For example, a code "+1" and a
        // number "5550100" display as "+15550100".
        holder.sos_phoneTv.setText(listData.get(position).getCountryCode() + listData.get(position).getSOSPhone());
        // While the activity's Isinvite flag is set, the delete area is hidden with INVISIBLE.
        // This keeps its space in the layout while it shows nothing and takes no taps.
        if (SosContactActivity.Isinvite) {
            holder.sos_deleteLl.setVisibility(View.INVISIBLE);
        } else {
            holder.sos_deleteLl.setVisibility(View.VISIBLE);
        }

        // Reports the row's current adapter position at the time of the tap.
        holder.sos_deleteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setEditOrRemoveItemOnClickListener has registered a
                // listener.
                if (editOrRemoveItemOnClickListener != null) {
                    editOrRemoveItemOnClickListener.editOrRemoveItem(holder.getAdapterPosition());
                }
            }
        });

        holder.rl_item.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag is requested when the finger lifts (ACTION_UP), not when it first
                // touches down. Returning false leaves the event unconsumed, so the row's other
                // touch and click handling still runs.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    /**
     * Picks the icon and badge purely from position. Positions 0 to 4 get sos_xh1 to sos_xh5 with
     * the yuyin badge, and 5 to 19 get sos_xh6 to sos_xh20 with the xinxi badge. Any other value,
     * such as 20, gets sos_xh with yuyin; position 7, for example, shows sos_xh8 with xinxi.
     * Because the choice follows the slot rather than the entry, a dragged contact shows the icon
     * of its new slot once its row is bound again.
     */
    public void setImage(ItemViewHolder holder, final int position) {
        switch (position) {
            case 0:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh1);
                holder.iv_biaozhi.setImageResource(R.drawable.yuyin);
                break;
            case 1:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh2);
                holder.iv_biaozhi.setImageResource(R.drawable.yuyin);
                break;
            case 2:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh3);
                holder.iv_biaozhi.setImageResource(R.drawable.yuyin);
                break;
            case 3:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh4);
                holder.iv_biaozhi.setImageResource(R.drawable.yuyin);
                break;
            case 4:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh5);
                holder.iv_biaozhi.setImageResource(R.drawable.yuyin);
                break;
            case 5:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh6);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 6:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh7);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 7:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh8);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 8:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh9);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 9:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh10);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 10:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh11);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 11:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh12);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 12:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh13);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 13:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh14);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 14:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh15);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 15:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh16);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 16:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh17);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 17:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh18);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 18:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh19);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            case 19:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh20);
                holder.iv_biaozhi.setImageResource(R.drawable.xinxi);
                break;
            default:
                holder.sos_imageIv.setImageResource(R.drawable.sos_xh);
                holder.iv_biaozhi.setImageResource(R.drawable.yuyin);
                break;

        }
    }

    /**
     * These three overrides only delegate to RecyclerView.Adapter, so view types, stable ids and
     * item ids keep the base behavior.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sos_contact_lv_item, viewGroup, false);
        return new ItemViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override

    public boolean onItemMove(int fromPosition, int toPosition) {
        // These assignments write the static fields, so the positions reach
        // ItemViewHolder.onItemMoved and every other adapter instance.
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
        // Raises the activity flag on every move; nothing in this adapter clears it.
        SosContactActivity.isHuaDong = true;

        // Swaps only the two entries rather than shifting the range between them. Moving from 1 to
        // 3 in [A, B, C, D] gives [A, D, C, B]. notifyItemMoved then animates the row to its new
        // slot.
        Collections.swap(listData, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

    }

    public void setMoveItemOnClickListener(MoveItemOnClickListener moveItemOnClickListener) {
        this.moveItemOnClickListener = moveItemOnClickListener;
    }

    public void setRemoveItemOnClickListener(RemoveItemOnClickListener removeItemOnClickListener) {
        this.removeItemOnClickListener = removeItemOnClickListener;
    }

    public void setEditOrRemoveItemOnClickListener(EditOrRemoveItemOnClickListener removeItemOnClickListener) {
        this.editOrRemoveItemOnClickListener = removeItemOnClickListener;
    }

    public interface RemoveItemOnClickListener {
        void removeItem(int position);
    }

    public interface EditOrRemoveItemOnClickListener {
        void editOrRemoveItem(int position);
    }

    public interface MoveItemOnClickListener {
        void moveItem(int fromPosition, int toPosition);
    }

    /**
     * Holds the row's views and gives drag feedback. The row turns light gray while selected and
     * goes back to a transparent background (color 0) when cleared.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView sos_nameTv;
        public final TextView sos_editTv;
        public final TextView sos_delTv;
        public final TextView sos_phoneTv;
        public final LinearLayout sos_deleteLl;
        public final ImageView sos_imageIv;
        public final ImageView iv_gengduo;
        public final ImageView iv_biaozhi;
        public final RelativeLayout rl_item;
        public final LinearLayout ll_shuoming;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            sos_nameTv = (TextView) itemView.findViewById(R.id.sos_contact_lv_name_tv);
            sos_phoneTv = (TextView) itemView.findViewById(R.id.sos_contact_lv_phone_tv);
            sos_editTv = (TextView) itemView.findViewById(R.id.sos_contact_lv_edit_tv);
            sos_delTv = (TextView) itemView.findViewById(R.id.sos_contact_lv_delete_tv);
            sos_deleteLl = (LinearLayout) itemView.findViewById(R.id.sos_contact_lv_delete_ll);
            sos_imageIv = (ImageView) itemView.findViewById(R.id.sos_contact_lv_image_iv);
            iv_gengduo = (ImageView) itemView.findViewById(R.id.iv_gengduo);
            iv_biaozhi = (ImageView) itemView.findViewById(R.id.iv_biaozhi);
            ll_shuoming = (LinearLayout) itemView.findViewById(R.id.ll_shuoming);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }

        @Override
        public void onItemMoved() {
            // Reports the last move stored by onItemMove. setMoveItemOnClickListener must have
            // been called beforehand, since there is no null check here. Moves on any adapter
            // instance share these stored positions.
            moveItemOnClickListener.moveItem(fromPosition, toPosition);
        }

    }
}
