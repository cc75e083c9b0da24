/*
 * Lists step history grouped by month, with one row for each HistoryStepListModel. Each row shows
 * the month, formatted by TimeUtils with a pattern chosen from Config.language. Below it sits a
 * nested PayListview, filled by a new StepHistoryItemAdapter over that month's daily entries. The
 * row count comes straight from the list given to the constructor.
 */
package com.selvetor.sz.step.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.view.PayListview;
import com.selvetor.sz.step.R;
import com.selvetor.sz.step.model.HistoryStepListModel;

import java.util.ArrayList;
import java.util.List;

public class StepHistoryAdapter extends RecyclerView.Adapter<StepHistoryAdapter.ViewHolder> {
    protected LayoutInflater inflater;
    private Context mContext;
    /**
     * The empty default is replaced in the constructor by the caller's list, which is held by
     * reference rather than copied.
     */
    private List<HistoryStepListModel> listData = new ArrayList<>() ;

    public StepHistoryAdapter(Context context, List<HistoryStepListModel> list) {
        mContext = context;
        listData = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public StepHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.history_adapter_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StepHistoryAdapter.ViewHolder viewHolder, int i) {
        if (listData != null && listData.size() > 0) {
            // When the month is null, the label is left untouched.
            if (listData.get(i).getStepMonth() != null) {
                // The "zh" setting selects the pattern "yyyy年MM月"; any other value selects "yyyy
                // MMM".
                if(Config.language.equals("zh")){
                    viewHolder.tv_time.setText(TimeUtils.formattingTime2(listData.get(i).getStepMonth(),"yyyy年MM月"));
                }else {
                    viewHolder.tv_time.setText(TimeUtils.formattingTime2(listData.get(i).getStepMonth(),"yyyy MMM"));
                }
            }
            if(listData.get(i).getHistory()!= null && listData.get(i).getHistory().size() > 0){
                viewHolder.py_listView.setVisibility(View.VISIBLE);
                // A new inner adapter is built on every bind, so the nested list always shows the
                // days of the row now bound.
                StepHistoryItemAdapter adapter = new StepHistoryItemAdapter(mContext,listData.get(i).getHistory());
                viewHolder.py_listView.setAdapter(adapter);
            }else{
                // Hiding the nested list keeps a recycled row from showing the days of another
                // month.
                viewHolder.py_listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        PayListview py_listView;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            py_listView= itemView.findViewById(R.id.py_listView);
        }
    }

}
