/*
 * List adapter that shows heart rate entries, one row per entry with its reading and its time
 * text. Data arrives through CreateData, and rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.example.handringlibrary.db.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.HeartRateModel;

import java.util.ArrayList;
import java.util.List;

public class HeartRateAdapter extends BaseAdapter {
    private Context mContext;
    private List<HeartRateModel.HeartRateDate> heartRateDate_List = null;

    /**
     * The field starts as null, so the adapter always begins with an empty list and a count of 0.
     */
    public HeartRateAdapter(Context mContext) {
        this.mContext = mContext;
        if (heartRateDate_List == null) {
            heartRateDate_List = new ArrayList<>();
        }
    }

    /**
     * Clears the old list and keeps a copy of the given one. After a null argument the field is
     * null, so later calls do nothing.
     */
    public  void CreateData(List<HeartRateModel.HeartRateDate> heartRateDate_List) {
        if(this.heartRateDate_List != null){
        this.heartRateDate_List.clear();
        // Because of the copy, later changes to the caller's list are not seen here until
        // CreateData is called again.
        this.heartRateDate_List = heartRateDate_List == null ? null : new ArrayList<>(heartRateDate_List);
        notifyDataSetChanged();}
    }

    @Override
    public int getCount() {
        return heartRateDate_List.size();
    }

    @Override
    public HeartRateModel.HeartRateDate getItem(int i) {
        return heartRateDate_List.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder clickHolder = null;
        if(view == null){
            // The view is inflated without a parent, and the holder is stored in the tag so a
            // recycled view skips the id lookups.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_heartrate_data, null);
            clickHolder = new ViewHolder(view);
            view.setTag(clickHolder);
        }else{
            clickHolder = (ViewHolder)view.getTag();
        }
        // Both texts are set on every call, so a recycled row never keeps the previous entry's
        // values.
        clickHolder.item_number_heart.setText(heartRateDate_List.get(i).getHeartRate());
        clickHolder.time_hour_heart.setText(heartRateDate_List.get(i).getHeartRateTimeStr());
        return view;
    }

    public class ViewHolder{
        TextView item_number_heart;
        TextView time_hour_heart;
        public ViewHolder(View v){
            item_number_heart = (TextView) v.findViewById(R.id.item_number_heart);
            time_hour_heart = (TextView) v.findViewById(R.id.time_hour_heart);
        }
    }
}
