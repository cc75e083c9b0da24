/*
 * Feeds a grid of per-level receive counts inside an expanded detail row, one cell per entry. Each
 * cell shows the level, its count, and "/" followed by the total. The owning row's adapter passes
 * a record's list to addAppend, which replaces the held items and triggers a redraw. getView then
 * builds or reuses a cell and binds it from the held list.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.ReceiveDetailsModel;

import java.util.ArrayList;

class ReceiveGridViewAdapter extends BaseAdapter {
    private ArrayList<ReceiveDetailsModel.ReceiveList> gridViewList;
    private Context mContext;

    public ReceiveGridViewAdapter(Context context) {
        // The field has no initializer, so this check always passes and every instance starts with
        // an empty list. getCount stays at 0 until addAppend is called.
        if (gridViewList == null) {
            this.gridViewList = new ArrayList<>();
        }
        this.mContext = context;
    }

    public void addAppend(ArrayList<ReceiveDetailsModel.ReceiveList> itemList) {
        // Replaces the current items with the given list
        if (gridViewList != null) {
            gridViewList.clear();
        }
        // A null itemList makes addAll throw; an empty one leaves the grid empty.
        gridViewList.addAll(itemList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gridViewList.size();
    }

    @Override
    public ReceiveDetailsModel.ReceiveList getItem(int i) {
        return gridViewList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Each cell is inflated once and its text views are cached in the tag, so a reused cell
        // only rebinds its text.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_receive_dateils_child, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ReceiveDetailsModel.ReceiveList receiveList = gridViewList.get(position);
        holder.receive_details_level.setText(receiveList.getLevel());
        // Concatenation turns the count into text. For example, a count of 4 with a total of 9
        // shows as "4" beside "/9", which reads as 4/9.
        holder.receive_details_level_count.setText(receiveList.getLevelCount()+"");
        holder.receive_details_total_count.setText("/" + receiveList.getTotalCount());
        return view;
    }

    class ViewHolder {
        TextView receive_details_level;
        TextView receive_details_level_count;
        TextView receive_details_total_count;

        public ViewHolder(View holder) {
            receive_details_level = holder.findViewById(R.id.receive_details_level);
            receive_details_level_count = holder.findViewById(R.id.receive_details_level_count);
            receive_details_total_count = holder.findViewById(R.id.receive_details_total_count);
        }
    }
}
