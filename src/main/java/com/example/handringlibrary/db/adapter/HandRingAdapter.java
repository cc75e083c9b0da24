/*
 * Shows rows of two kinds from a HandRingBean list: beans with type 1 get a name and a toggle, and
 * all other beans get a name and a data text. getItemViewType picks the kind from the bean's type,
 * and onCreateViewHolder inflates the matching layout. onBindViewHolder then fills the row
 * according to the holder's class. Every row forwards clicks on its whole view to one optional
 * listener, passing its position.
 */
package com.example.handringlibrary.db.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.HandRingBean;

import java.util.ArrayList;
import java.util.List;

public class HandRingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<HandRingBean> list_HandRing;

    /**
     * The list is kept by reference: the empty list created first is replaced at once by the
     * argument, and a null argument is stored as null.
     */
    public HandRingAdapter(Context context, List<HandRingBean> list_HandRing) {
        this.context = context;
        if (this.list_HandRing == null) {
            this.list_HandRing = new ArrayList<>();
        }
        this.list_HandRing = list_HandRing;
    }

    private OnItemClickListener clickListener;

    public void addOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * View type codes returned by getItemViewType; any other bean type falls through to the base
     * class's default code.
     */
    private final int TYPE_ONE = 1;
    private final int TYPE_TWO = 2;

    @Override
    public int getItemViewType(int position) {
        if (list_HandRing.get(position).getType() == 1) {
            return TYPE_ONE;
        } else if (list_HandRing.get(position).getType() == 2) {
            return TYPE_TWO;
        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ONE) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.handring_one_item, parent, false);
            return new HandRingAdapter.ToggleButtonViewHolder(inflate);
        } else if (viewType == TYPE_TWO) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.handring_two_item, parent, false);
            return new HandRingAdapter.TextViewImageViewHolder(inflate);
        }
        // Fallback for any other view type code: it uses the same layout and holder as TYPE_TWO,
        // so such rows bind as name and data rows.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.handring_two_item, parent, false);
        return new HandRingAdapter.TextViewImageViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The listener is replaced on every bind, so a recycled view reports the position it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });

        // The branch follows the holder class, which onCreateViewHolder chose from the view type,
        // so a type 1 row gets the toggle binding.
        if (holder instanceof HandRingAdapter.ToggleButtonViewHolder) {
            ToggleButtonViewHolder toggleButtonViewHolder = (ToggleButtonViewHolder) holder;
            toggleButtonViewHolder.hand_ring_one_name.setText(list_HandRing.get(position).getName());
            // The toggle only mirrors isOpen; no change listener is attached to it here.
            if (list_HandRing.get(position).isOpen()) {
                toggleButtonViewHolder.hand_ring_one_isswitch.setChecked(true);
            } else {
                toggleButtonViewHolder.hand_ring_one_isswitch.setChecked(false);
            }
        } else if (holder instanceof HandRingAdapter.TextViewImageViewHolder) {
            TextViewImageViewHolder textViewImageViewHolder = (TextViewImageViewHolder) holder;
            textViewImageViewHolder.hand_ring_two_name.setText(list_HandRing.get(position).getName());
            textViewImageViewHolder.hand_ring_two_data.setText(list_HandRing.get(position).getData());
        }

    }

    @Override
    public int getItemCount() {
        return list_HandRing.size();
    }

    /**
     * Holds the views of a type 1 row, looked up once per created view.
     */
    class ToggleButtonViewHolder extends RecyclerView.ViewHolder {

        TextView hand_ring_one_name;
        ToggleButton hand_ring_one_isswitch;
        View interval_handring;

        public ToggleButtonViewHolder(View itemView) {
            super(itemView);
            hand_ring_one_name = itemView.findViewById(R.id.hand_ring_one_name);
            hand_ring_one_isswitch = itemView.findViewById(R.id.hand_ring_one_isswitch);
            interval_handring = itemView.findViewById(R.id.interval_handring);
        }
    }

    class TextViewImageViewHolder extends RecyclerView.ViewHolder {

        TextView hand_ring_two_name;
        TextView hand_ring_two_data;
        View interval_handring;

        public TextViewImageViewHolder(View itemView) {
            super(itemView);
            hand_ring_two_name = itemView.findViewById(R.id.hand_ring_two_name);
            hand_ring_two_data = itemView.findViewById(R.id.hand_ring_two_data);
            interval_handring = itemView.findViewById(R.id.interval_handring);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
