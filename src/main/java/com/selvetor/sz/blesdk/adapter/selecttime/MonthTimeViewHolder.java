/*
 * Holds one month item: a title TextView and a nested RecyclerView that shows that month's entries
 * as a grid, using the passed Context to build the grid's layout manager.
 */
package com.selvetor.sz.blesdk.adapter.selecttime;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;

public class MonthTimeViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView plan_time_recycler_content;
    public Context context;
    public TextView plan_time_txt_month;

    public MonthTimeViewHolder(View itemView, Context mContext) {
        super(itemView);
        this.context = mContext;
        plan_time_recycler_content = (RecyclerView) itemView.findViewById(R.id.plan_time_recycler_content);
        plan_time_txt_month = (TextView) itemView.findViewById(R.id.plan_time_txt_month);
        // Seven spans in vertical, non-reversed order fill the grid seven items per row, top to
        // bottom.
        GridLayoutManager mainManager = new GridLayoutManager(context, 7, GridLayoutManager.VERTICAL, false);
        plan_time_recycler_content.setLayoutManager(mainManager);
    }
}
