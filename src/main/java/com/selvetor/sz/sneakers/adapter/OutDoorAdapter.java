/*
 * Feeds a RecyclerView with a mixed list in which String entries are date headers and DayListBean
 * entries are workout rows. getItemViewType picks the row kind by instanceof, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder formats distance, duration, pace and end time
 * for workouts or a yyyy-MM-dd date for headers. Entries of any other type get a header holder but
 * bind no text. A click on any row passes its raw list entry and position to the registered
 * OnOutDoorListener.
 */
package com.selvetor.sz.sneakers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.model.GsonSportHistory2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OutDoorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list holding both entry kinds; startData adopts the caller's list object as it is, and
     * AddData appends to that same object.
     */
    private List mData = null;
    private Context mContext;
    public static final int TITLE_ITEM = 1;
    public static final int CONTENNT_ITEM = 2;


    public OutDoorAdapter(Context c) {
        mContext = c;
        // mData is still null here, so the adapter always starts with an empty list and
        // getItemCount returns 0 until data arrives.
        if (mData == null) {
            mData = new ArrayList();
        }
    }


    //请求初始化数据
    public void startData(List data) {
        mData = data;
        notifyDataSetChanged();
    }

    //添加数据
    public void AddData(ArrayList datas) {
        // If startData was given null, appended data is dropped silently.
        if (mData != null) {
            mData.addAll(datas);
            notifyDataSetChanged();


        }
    }


    @Override
    public int getItemViewType(int position) {
        if (mData.get(position) instanceof GsonSportHistory2.RDataBean.SportListBean.DayListBean) {
            return CONTENNT_ITEM;
        } else {
            return TITLE_ITEM;
        }
    }


    //通过不同的viewType，创建不同的ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == TITLE_ITEM) {
            return new OutDoorTitleHolder(LayoutInflater.from(mContext).inflate(R.layout.rv_item_outdoor_title, parent, false));
        } else if (viewType == CONTENNT_ITEM) {
            return new OutDoorHolder(LayoutInflater.from(mContext).inflate(R.layout.rv_item_outdoor, parent, false));
        }
        // Only reached for a viewType other than 1 or 2, which getItemViewType never returns.
        return null;
    }


    //绑定holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //item高度自适应内容
        viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mData.get(position) instanceof GsonSportHistory2.RDataBean.SportListBean.DayListBean) {
            GsonSportHistory2.RDataBean.SportListBean.DayListBean item = (GsonSportHistory2.RDataBean.SportListBean.DayListBean) mData.get(position);
            OutDoorHolder holder = (OutDoorHolder) viewHolder;

            String s2 = item.getMileage();

            // A mileage with a comma is not parsed, and this row's mileage text is cleared.
            if(s2.contains(",")){
                holder.kilometre_details_tv.setText("");
            } else {
            // Mileage is divided by 1000 and rounded half-up to two places; doubleValue drops
            // trailing zeros, so 1500 becomes "1.5" and the check below pads it to "1.50", and
            // 1000 becomes "1.0", padded to "1.00".
            double mileage1 = Double.parseDouble(s2);
                s2 = "" + new BigDecimal(mileage1 / 1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if(s2.split("\\.")[1].length()<2){
                    holder.kilometre_details_tv.setText(s2+"0"+mContext.getString(R.string.str_km));
                }else{
                    holder.kilometre_details_tv.setText(s2+mContext.getString(R.string.str_km));
                }
            }

            // The sport time is handed to TimeUtils with the "s" unit argument to produce an H:M:S
            // style text.
            String s4 = TimeUtils.getFormatedTimeHMS(Long.parseLong("" + item.getSportMin()), "s");
            holder.outdoor_time_tv.setText(s4);
            double speed = item.getSpeed();
            // Speed is rounded to one decimal, then the integer part is shown as minutes and the
            // tenths turned into seconds: 5.5 gives tenths 5, 5 / 10 * 60 = 30.0, shown as 5'30".
            String s = "" + new BigDecimal(speed).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String[] split = s.split("\\.");
            int tenths = Integer.parseInt(split[1]);
            Integer.parseInt(split[0]);
            String seconds = "" + tenths / 10f * 60;
            // Splitting on the dot keeps only the whole seconds and drops the float fraction.
            String[] split1 = seconds.split("\\.");

            holder.outdoor_average_velocity_tv.setText(split[0] + "'" + split1[0] + "\"");

            String end_time = TimeUtils.formattingTime2(item.getStepTime() + "", "HH:mm");
            holder.end_time_outdoor.setText(end_time);

        } else if (mData.get(position) instanceof String) {
            OutDoorTitleHolder holder = (OutDoorTitleHolder) viewHolder;
            String time = TimeUtils.formattingTime2(mData.get(position)+"", "yyyy-MM-dd");
            holder.time_outdoor.setText(time);
        }


        viewHolder.itemView.setTag(position);
        // The listener captures the position at bind time, so the entry it reports is the one at
        // that index in the list when clicked.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (outdoorListener != null) {
                    outdoorListener.onHeartClick(mData.get(position), position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    //创建ViewHolder

    class OutDoorHolder extends RecyclerView.ViewHolder {

        TextView kilometre_details_tv, outdoor_time_tv, outdoor_average_velocity_tv, end_time_outdoor;

        View line;
        public OutDoorHolder(View itemView) {
            super(itemView);
            kilometre_details_tv = (TextView) itemView.findViewById(R.id.kilometre_details_tv);
            outdoor_time_tv = (TextView) itemView.findViewById(R.id.outdoor_time_tv);
            outdoor_average_velocity_tv= (TextView) itemView.findViewById(R.id.outdoor_average_velocity_tv);
            end_time_outdoor = (TextView) itemView.findViewById(R.id.end_time_outdoor);
            line=itemView.findViewById(R.id.line);
        }
    }

    class OutDoorTitleHolder extends RecyclerView.ViewHolder {

        TextView time_outdoor;

        public OutDoorTitleHolder(View itemView) {
            super(itemView);
            time_outdoor = (TextView) itemView.findViewById(R.id.time_outdoor);

        }
    }

    //回调
    private OnOutDoorListener outdoorListener;

    public void setOnOutDoorClick(OnOutDoorListener outdoorListener) {
        this.outdoorListener = outdoorListener;
    }

    /**
     * data is the raw entry, either a DayListBean or a header String, so callers must check its
     * type.
     */
    public interface OnOutDoorListener {
        void onHeartClick(Object data, int position);
    }


}
