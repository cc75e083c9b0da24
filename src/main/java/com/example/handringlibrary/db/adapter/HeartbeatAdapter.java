/*
 * Shows grouped heart rate data: each HeartRateModel becomes a row with a date header and a nested
 * list of its readings. Every holder owns one HeartRateAdapter bound to its ListViewNesting, and
 * onBindViewHolder hands that adapter the group's child list. startData replaces the groups and
 * AddData appends to them. A tap on a nested reading goes to an optional listener with the
 * reading, the group position and the child index.
 */
package com.example.handringlibrary.db.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.HeartRateModel;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.view.ListViewNesting;

import java.util.ArrayList;
import java.util.List;

public class HeartbeatAdapter extends RecyclerView.Adapter<HeartbeatAdapter.HeartbeatHolder>{


    private Context mContext;
    private List<HeartRateModel> mData = null;
    public HeartbeatAdapter(Context context){
        this.mContext = context;
        // The field is always null here, so the adapter starts with an empty list.
        if(mData == null){
            mData = new ArrayList<>();
        }
    }
    public void startData(List<HeartRateModel> mData){
        if(this.mData != null){
            // The old list is cleared only if it is a different object; the caller's list is then
            // kept by reference.
            if(this.mData != mData){
                this.mData.clear();
            }
            this.mData = mData;
            notifyDataSetChanged();
        }
    }
    public void AddData(List<HeartRateModel> mData){
        if(this.mData != null){
            // Since startData keeps the caller's list, this appends into that same list object;
            // the argument must not be null, because addAll rejects null.
            this.mData.addAll(mData);
            notifyDataSetChanged();
        }
    }

    @Override
    public HeartbeatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new HeartbeatHolder(inflater.inflate(R.layout.item_heartbeat, parent, false));
    }

    @Override
    public void onBindViewHolder(final HeartbeatHolder holder, final int position) {
        // A null or empty date hides the header; otherwise the date is formatted by
        // TimeUtils.TransformationDate with argument 1.
        if(!TextUtils.isEmpty(mData.get(position).getHeartRateDate())){
            holder.ll_heartbeat.setVisibility(View.VISIBLE);
            holder.time_heart.setText(TimeUtils.TransformationDate(mData.get(position).getHeartRateDate(),1));
        }
        else{
            holder.ll_heartbeat.setVisibility(View.GONE);
        }
        // A null child list hides the nested list, so a previous bind's readings are not shown.
        if(mData.get(position).getHeartRateDate_List() != null){
            holder.lv_heartbeat.setVisibility(View.VISIBLE);
            holder.mAdapter.CreateData(mData.get(position).getHeartRateDate_List());
        }
        else{
            holder.lv_heartbeat.setVisibility(View.GONE);
        }
        // The listener is set on each bind, so a tap reads this group's child list through the
        // captured position.
        holder.lv_heartbeat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(heartBeatListener != null){
                    heartBeatListener.onHeartClick(mData.get(position).getHeartRateDate_List().get(i),position,i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(mData == null){
            return 0;
        }else{
            return mData.size();
        }
    }
    /**
     * The holder is an inner class so it can use the outer mContext to build its nested adapter.
     */
    class HeartbeatHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_heartbeat;
        TextView time_heart;
        HeartRateAdapter mAdapter;
        ListViewNesting lv_heartbeat;
        public HeartbeatHolder(View view){
            super(view);
            ll_heartbeat = (LinearLayout)view.findViewById(R.id.ll_heartbeat);
            lv_heartbeat = (ListViewNesting)view.findViewById(R.id.heartRate_lv);
            time_heart = (TextView)view.findViewById(R.id.time_heart);
            // mAdapter is always null in a new holder, so each holder creates and attaches its own
            // nested adapter once, and binding only replaces its data.
            if(mAdapter == null){
                mAdapter = new HeartRateAdapter(mContext);
                lv_heartbeat.setAdapter(mAdapter);
            }
        }
    }

    private OnHeartBeatListener heartBeatListener;

    public void setOnHeartClick(OnHeartBeatListener heartBeatListener){
        this.heartBeatListener = heartBeatListener;
    }

    public interface OnHeartBeatListener{
        void onHeartClick(HeartRateModel.HeartRateDate heartRateDate, int position, int position_child);
    }
}
