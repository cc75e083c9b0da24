/*
 * Feeds a RecyclerView with one row per UnusualMessageModel. Each row shows the date as year,
 * month and day, and below it a PayListview that a new ItemAbnormalAdapter fills with that entry's
 * messages. The nested list is hidden when the entry has no messages.
 */
package com.selvetor.sz.monitorshoes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.view.PayListview;
import com.selvetor.sz.monitorshoes.R;
import com.selvetor.sz.monitorshoes.model.UnusualMessageModel;

import java.util.ArrayList;
import java.util.List;

public class ShoesAbnormalAdapter extends RecyclerView.Adapter<ShoesAbnormalAdapter.ViewHolder> {
    protected LayoutInflater inflater; // 视图容器
    private List<UnusualMessageModel> listData = new ArrayList<>();
    private Context mContext;


    public ShoesAbnormalAdapter(Context mContext, List<UnusualMessageModel> list) {
        this.mContext = mContext;
        this.listData = list;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The parent is passed with attachToRoot false so the row layout's params apply while
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.shoes_abnormal, parent, false);//绑定布局
        holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (listData != null && listData.size() > 0) {
            //日期
            if (listData.get(position).getDate() != null) {
                // The pattern places the Chinese year, month and day characters after each number.
                holder.tv_time.setText(TimeUtils.formattingTime2(listData.get(position).getDate(),
                        "yyyy年MM月dd日"));
            }

            //listview
            if (listData.get(position).getList() != null && listData.get(position).getList().size() > 0) {
                // A new ItemAbnormalAdapter is built on every bind, so a recycled holder shows its
                // current position's messages. The list is made visible again because an earlier
                // bind may have hidden it.
                holder.py_listView.setVisibility(View.VISIBLE);
                ItemAbnormalAdapter adapter = new ItemAbnormalAdapter(mContext, listData.get(position).getList());
                holder.py_listView.setAdapter(adapter);

            } else {
                // GONE rather than INVISIBLE, so a day without messages takes no space.
                holder.py_listView.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the constructor's list, which must be non-null.
        return listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_time;

        PayListview py_listView;


        public ViewHolder(View view) {
            super(view);
            tv_time = (TextView) view.findViewById(R.id.tv_time);

            py_listView = (PayListview) view.findViewById(R.id.py_listView);

        }
    }

}
