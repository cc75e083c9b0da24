/*
 * Lists receive records by date in a RecyclerView as an accordion, where at most one row is
 * expanded to reveal a grid of per-level counts. The expanded index is held in CurrentPosition,
 * with -1 meaning none, and isOpen records whether any row is open. A row click updates both
 * fields, then rebinds every row with notifyDataSetChanged so the previously open row collapses.
 * Each holder owns its own ReceiveGridViewAdapter, which is filled from the record's list only
 * when that row is bound in the expanded state.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.ReceiveDetailsModel;
import com.selvetor.sz.blesdk.view.CustomGridView;

import java.util.ArrayList;

public class ReceiveDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ReceiveDetailsModel.Receive> dataBeanList;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * -1 means no row is expanded; any other value is the index of the only open row.
     */
    private int CurrentPosition = -1;
    private boolean isOpen = false;

    public ReceiveDetailsAdapter(Context context, ArrayList<ReceiveDetailsModel.Receive> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_receive_dateils_parent, null, false);
        return new ReceiveDetailsHoler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ReceiveDetailsHoler detailsHoler = (ReceiveDetailsHoler) viewHolder;
        ReceiveDetailsModel.Receive receive = dataBeanList.get(position);
        // Every slash in the date becomes a dot, so "a/b/c" shows as "a.b.c". A null date throws
        // here.
        detailsHoler.receive_details_time.setText(receive.getDate().replaceAll("/", "."));

        // Expanded rows show the detail layout and rotate the arrow icon upside down. Collapsed
        // rows hide the layout and reset the rotation, which matters because holders are recycled
        // between positions.
        if (CurrentPosition == position) {
            detailsHoler.receive_details_rl.setVisibility(View.VISIBLE);
            detailsHoler.parent_dashed_view.setVisibility(View.VISIBLE);
            detailsHoler.receive_icon.setRotation(180f);
            // Loading the items here replaces the grid's contents, so a recycled holder does not
            // show the previous record's levels.
            detailsHoler.pictureAdapter.addAppend(receive.getList());

        } else {
            detailsHoler.receive_details_rl.setVisibility(View.GONE);
            detailsHoler.parent_dashed_view.setVisibility(View.VISIBLE);
            detailsHoler.receive_icon.setRotation(0f);
        }
        // The listener keeps the position passed to this bind and compares it with CurrentPosition
        // when the row is clicked.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: with nothing open, clicking row 2 opens it; clicking row 5 then moves the
                // open row to 5; clicking row 5 again closes it and resets CurrentPosition to -1.
                if (CurrentPosition == -1 && !isOpen) {
                    CurrentPosition = position;
                    isOpen = true;
                    notifyDataSetChanged();
                } else if (CurrentPosition != position && isOpen) {
                    CurrentPosition = position;
                    isOpen = true;
                    notifyDataSetChanged();
                } else if (CurrentPosition == position && isOpen) {
                    CurrentPosition = -1;
                    isOpen = false;
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields an empty view rather than an exception.
        if (dataBeanList == null) {
            return 0;
        } else {
            return dataBeanList.size();
        }
    }

    public class ReceiveDetailsHoler extends RecyclerView.ViewHolder {
        private TextView receive_details_time;
        private ImageView receive_icon;
        private View parent_dashed_view;

        private RelativeLayout receive_details_rl;
        private CustomGridView receive_details_graidView;
        ReceiveGridViewAdapter pictureAdapter;

        public ReceiveDetailsHoler(View view) {
            super(view);
            receive_details_time = view.findViewById(R.id.receive_details_time);
            receive_icon = view.findViewById(R.id.receive_icon);
            parent_dashed_view = view.findViewById(R.id.parent_dashed_view);

            receive_details_rl = view.findViewById(R.id.receive_details_rl);
            receive_details_graidView = view.findViewById(R.id.receive_details_graidView);
            // Each row gets its own grid adapter, so expanded rows never share an item list.
            pictureAdapter = new ReceiveGridViewAdapter(context);
            receive_details_graidView.setAdapter(pictureAdapter);

        }
    }
}
