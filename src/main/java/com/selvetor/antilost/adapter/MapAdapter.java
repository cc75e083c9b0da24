/*
 * Lists MapModel.MapInfo entries in a RecyclerView, one row per entry showing its address and its
 * lost time formatted by TimeUtils. setData replaces the backing list and addData appends to it,
 * and both notify a full data change. A row tap is passed to the OnItemClickListener with the
 * bound position and the entry stored in the row's tag.
 */
package com.selvetor.antilost.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.antilost.R;
import com.selvetor.antilost.model.MapModel;
import com.selvetor.sz.common.utils.TimeUtils;

import java.util.ArrayList;

public class MapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * After setData this holds the caller's own list object, not a copy.
     */
    private ArrayList<MapModel.MapInfo> DetailedBean_List = null;
    protected LayoutInflater inflater;

    public MapAdapter(Context context){
        this.mContext=context;
        if (DetailedBean_List == null) {
            DetailedBean_List = new ArrayList<MapModel.MapInfo>();
        }
        inflater = LayoutInflater.from(context);

    }

    public void setData(ArrayList<MapModel.MapInfo> List) {
        // 传入的是当前列表本身时不能清空
        if (DetailedBean_List != null && DetailedBean_List != List) {
            DetailedBean_List.clear();
        }
        // A null argument is accepted: getItemCount then reports 0, and addData starts a new list.
        this.DetailedBean_List = List;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<MapModel.MapInfo> List) {
        if (DetailedBean_List == null) {
            DetailedBean_List = new ArrayList<MapModel.MapInfo>();
        }
        // This appends into whatever list setData last stored, so that caller's list grows as
        // well.
        DetailedBean_List.addAll(List);
        notifyDataSetChanged();
    }



    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_map, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Binding is skipped entirely when the list is null or empty.
        if (DetailedBean_List != null && DetailedBean_List.size() > 0) {

            MapModel.MapInfo map_info = DetailedBean_List.get(position);
            // The item is kept as the view's tag, so a click reports the entry this row was bound
            // to.
            holder.itemView.setTag(DetailedBean_List.get(position));
            ((ItemViewHolder) holder).map_adress.setText(map_info.getAddr());
            ((ItemViewHolder) holder).map_time.setText(TimeUtils.ChangeTime(map_info.getLostTime()));

            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no listener is set.
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(position, (MapModel.MapInfo) v.getTag());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 items.
        return (null == DetailedBean_List ? 0 : DetailedBean_List.size());
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder   {
        TextView map_adress,map_time;
        public ItemViewHolder(View itemView) {
            super(itemView);
            map_adress = (TextView) itemView.findViewById(R.id.map_adress);
            map_time = (TextView) itemView.findViewById(R.id.map_time);
        }
    }


    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position, MapModel.MapInfo info);

    }

}
