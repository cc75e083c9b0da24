/*
 * Binds one month's daily step entries to the nested list that StepHistoryAdapter creates. getView
 * inflates item_history only when it has no view to reuse. It caches the four TextViews in a
 * ViewHolder stored as the view's tag, so reused views skip the lookups. It then fills in the step
 * count with the bu string appended, the calorie value, the target rate, and the date, formatted
 * with a pattern chosen from Config.language.
 */
package com.selvetor.sz.step.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.step.R;
import com.selvetor.sz.step.model.HistoryStepItemModel;

import java.util.ArrayList;
import java.util.List;

public class StepHistoryItemAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    private Context mContext;
    private List<HistoryStepItemModel> listData = new ArrayList<>() ;
    public StepHistoryItemAdapter(Context context, List<HistoryStepItemModel> list) {
        mContext = context;
        listData = list;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and do not identify an entry
        // once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The tag set here is how later calls for a reused view get their holder back without
        // searching the view tree again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_history, null);
            holder.tv_step = (TextView) convertView.findViewById(R.id.tv_step);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_step_percentage =  (TextView) convertView.findViewById(R.id.tv_step_percentage);
            holder.tv_calorie = (TextView) convertView.findViewById(R.id.tv_calorie);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        if(listData != null && listData.size() > 0){
            // The step count is joined to the bu string resource, for example 8000 followed by
            // that resource's text.
            holder.tv_step.setText(listData.get(position).getStepNum()+mContext.getResources().getString(R.string.bu));
            // String concatenation turns the Double into text through its toString, for example
            // 123.5 becomes "123.5".
            holder.tv_calorie.setText(""+listData.get(position).getCalorie());
            holder.tv_step_percentage.setText(listData.get(position).getTargetRate());
            // The date is only formatted when it is non-empty; a zh setting selects "MM月dd日", and
            // any other value selects "MMM dd".
            if(!TextUtils.isEmpty(listData.get(position).getStepDate())){
                if(Config.language.equals("zh")){
                    holder.tv_time.setText(TimeUtils.formattingTime2(listData.get(position).getStepDate(),"MM月dd日"));
                }else {
                    holder.tv_time.setText(TimeUtils.formattingTime2(listData.get(position).getStepDate(),"MMM dd"));
                }
            }
        }
        return convertView;
    }


    class ViewHolder {
        /**
         * These are filled once per inflated view and reused for every later position shown in
         * that view.
         */
        TextView tv_step,tv_step_percentage,tv_time,tv_calorie;
    }
}
