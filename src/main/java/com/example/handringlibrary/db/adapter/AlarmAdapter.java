/*
 * Shows day names with check boxes and translates between a comma-separated day string and the
 * checked rows. The constructor fills selectMap with one position-to-checked entry per row.
 * getView draws the rows from that map and writes row clicks back into it. getSelectWeek encodes
 * the map again, and day 7 stands for row 0 in both directions.
 */
package com.example.handringlibrary.db.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.handringlibrary.R;

import java.util.HashMap;
import java.util.Map;

public class AlarmAdapter extends BaseAdapter {


    private String[] listData;
    private Context mContext;
    private Map<Integer,Boolean> selectMap = new HashMap<Integer,Boolean>();

    public AlarmAdapter(Context mContext,String[] listData, String s){
        this.listData = listData;
        this.mContext = mContext;
        if (!TextUtils.isEmpty(s)){
            // For example "1,3,7" becomes "1,3,0", so rows 0, 1 and 3 start checked; a null or
            // empty string leaves every row unchecked.
            s = s.replaceAll("7","0");
        }
        for(int i=0;i<listData.length;i++){
            if (!TextUtils.isEmpty(s)) {
                // This is a substring match: the row is checked if its index digit appears
                // anywhere in the string.
                if (s.contains(String.valueOf(i))) {
                    selectMap.put(i,true);
                } else {
                    selectMap.put(i,false);
                }
            }else {
                selectMap.put(i,false);
            }
        }
    }

    @Override
    public int getCount() {
        return listData.length;
    }

    @Override
    public String getItem(int position) {
        return listData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder clickHolder = null;
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_alarm_item,null);
                clickHolder = new ViewHolder(convertView);
                convertView.setTag(clickHolder);
            }else {
                clickHolder = (ViewHolder)convertView.getTag();
            }
            clickHolder.week_name.setText(listData[position]);
            if (selectMap.get(position)){
                clickHolder.week_alarm_ck.setChecked(true);
            }else {
                clickHolder.week_alarm_ck.setChecked(false);
            }

        final ViewHolder temp = clickHolder;
            // The listener is set again on each bind so it captures this position, and a recycled
            // row records its toggle under the row it now shows.
            clickHolder.week_rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    temp.week_alarm_ck.toggle();
                    selectMap.put(position,temp.week_alarm_ck.isChecked());
                }
            });
        return convertView;
    }

    public String getSelectWeek(){
        StringBuilder s = new StringBuilder();
        for (Integer key:selectMap.keySet()){
            if (selectMap.get(key)){
                // Row 0 is written back as 7, so rows 0 and 3 checked give 7 and 3 joined by
                // commas, in the map's key iteration order.
                s.append(key==0?7:key).append(",");
            }
        }
        // Removes the trailing comma; with nothing checked the result is an empty string.
        if (s.length() > 1) {
            s.deleteCharAt(s.length() - 1);
        }
        return s.toString();
    }


    private class ViewHolder{
        private CheckBox week_alarm_ck;
        private TextView week_name;
        private LinearLayout week_rl;
        public ViewHolder(View view){
            week_alarm_ck = (CheckBox)view.findViewById(R.id.week_alarm_ck);
            week_name = (TextView)view.findViewById(R.id.week_name);
            week_rl = (LinearLayout)view.findViewById(R.id.week_rl);
        }
    }
}
