/*
 * Shows a list of SportModel.SportHistoryItem entries in a RecyclerView, one row per item inflated
 * from item_outdoor. startData replaces the whole list and AddData appends to it, and each then
 * redraws every row. Binding copies four item values into the row's text views and sends a row
 * click to the listener registered through setOnOutDoorClick.
 */
package com.example.handringlibrary.db.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.SportModel;

import java.util.ArrayList;
import java.util.List;

public class OutDoorAdapter extends RecyclerView.Adapter<OutDoorAdapter.OutDoorHolder>{

    /**
     * The constructor sets this to an empty list and nothing reassigns it, so the null checks
     * below always pass; callers' elements are copied into it.
     */
    private List<SportModel.SportHistoryItem> mData=null;
    private Context mContext;


    public OutDoorAdapter(Context context) {
        this.mContext = context;
        if (mData==null){
            mData=new ArrayList<>();
        }
    }

    /**
     * Clears before copying, so the rows match the argument; a null argument throws after the
     * clear, leaving the list empty and the view not yet told.
     */
    public void startData(List<SportModel.SportHistoryItem> mData){
        if (this.mData!=null){
            this.mData.clear();
            this.mData.addAll(mData);
            notifyDataSetChanged();
        }
    }
    /**
     * Appends without checking for duplicates, so passing the same list twice shows its items
     * twice.
     */
    public void AddData(List<SportModel.SportHistoryItem> mData){
        if (this.mData!=null){
            this.mData.addAll(mData);
            notifyDataSetChanged();
        }
    }


    @Override
    public OutDoorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OutDoorHolder(LayoutInflater.from(mContext).inflate(R.layout.item_outdoor,parent,false));
    }

    @Override
    public void onBindViewHolder(OutDoorHolder holder, final int position) {
        SportModel.SportHistoryItem data=mData.get(position);
        //千米详细
        holder.kilometre_details_tv.setText(data.getMileage());
        //户外运动
        holder.outdoor_time_tv.setText(data.getSportMin());
        //平均速度
        holder.outdoor_average_velocity_tv.setText(data.getSpeed());
        //结束时间
        holder.end_time_outdoor.setText(data.getStepTime());


        holder.itemView.setTag(position);
        // A fresh listener is set on every bind, so a recycled row stops reporting the item it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener is registered.
                if (outdoorListener != null) {
                    outdoorListener.onHeartClick(mData.get(position),position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class OutDoorHolder extends RecyclerView.ViewHolder{

        LinearLayout time_outdoor_ll;
        TextView time_outdoor;
        TextView kilometre_details_tv;
        TextView outdoor_time_tv;
        TextView outdoor_average_velocity_tv;
        TextView end_time_outdoor;

        public OutDoorHolder(View itemView) {
            super(itemView);
           time_outdoor_ll=itemView.findViewById(R.id.time_outdoor_ll);
           time_outdoor=itemView.findViewById(R.id.time_outdoor);
           kilometre_details_tv=itemView.findViewById(R.id.kilometre_details_tv);
           outdoor_time_tv=itemView.findViewById(R.id.outdoor_time_tv);
           outdoor_average_velocity_tv=itemView.findViewById(R.id.outdoor_average_velocity_tv);
           end_time_outdoor=itemView.findViewById(R.id.end_time_outdoor);

        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns row clicks off.
     */
    private OnOutDoorListener outdoorListener;
    public void setOnOutDoorClick(OnOutDoorListener outdoorListener) {
        this.outdoorListener = outdoorListener;
    }
    public interface OnOutDoorListener {
        void onHeartClick(SportModel.SportHistoryItem data, int position);
    }
}
