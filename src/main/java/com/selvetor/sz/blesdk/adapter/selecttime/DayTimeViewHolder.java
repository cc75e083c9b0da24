/*
 * Holds the views of one day item: a LinearLayout and two TextViews, found once by id in the
 * inflated view so binding skips repeated lookups; an id missing from the layout leaves its field
 * null.
 */
package com.selvetor.sz.blesdk.adapter.selecttime;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;

public class DayTimeViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout select_ly_day;
    public TextView select_txt_day;
    public TextView select_day_status;
    public DayTimeViewHolder(View itemView) {
        super(itemView);
        select_ly_day= (LinearLayout) itemView.findViewById(R.id.select_ly_day);
        select_txt_day=(TextView) itemView.findViewById(R.id.select_txt_day);
        select_day_status= (TextView) itemView.findViewById(R.id.select_day_status);
    }
}
