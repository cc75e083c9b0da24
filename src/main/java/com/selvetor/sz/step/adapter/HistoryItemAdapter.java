/*
 * Shows a fixed row of seven cells, each with a text label and a progress bar, filled in order
 * from a list of HistoryItemModel entries. Each cell's width is set to one seventh of the screen
 * width at bind time. When the list has fewer than seven entries, the cells past its end get an
 * empty label and zero progress. When the list is null, the cells keep whatever the inflated
 * layout or an earlier bind left in them.
 */
package com.selvetor.sz.step.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvetor.sz.step.R;
import com.selvetor.sz.step.model.HistoryItemModel;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class HistoryItemAdapter extends RecyclerView.Adapter<HistoryItemAdapter.ViewHolder> {
    /**
     * Held by reference as passed in, so changes made to the caller's list appear on the next
     * bind.
     */
    private List<HistoryItemModel> listData ;
    protected LayoutInflater inflater;
    private Context mContext;
    public HistoryItemAdapter(Context context, List<HistoryItemModel> list) {
        mContext = context;
        listData = list;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public HistoryItemAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= inflater.inflate(R.layout.item_step_history, viewGroup,false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(HistoryItemAdapter.ViewHolder viewHolder, int i) {
        // one column per day of the week
        viewHolder.itemView.getLayoutParams().width= DensityUtil.getScreenWidth()/7;
        if (listData != null) {
            // With seven or more entries, position i is at most 6, so get(i) stays in range and
            // entries after the seventh are never shown.
            if(listData.size()>=7){
                viewHolder.timeHistoryStep.setText(listData.get(i).getStepTime());
                // The percentage is rounded to the nearest whole number before it becomes the
                // bar's progress, for example 62.5 becomes 63.
                viewHolder.progressHistoryStep.setProgress((int)Math.round((listData.get(i).getStepPercentage())));
            }else {
                // Same test as i < size: with 4 entries, positions 0 to 3 show data and positions
                // 4 to 6 are cleared.
                if (i - listData.size() < 0) {
                    viewHolder.timeHistoryStep.setText(listData.get(i).getStepTime());
                    viewHolder.progressHistoryStep.setProgress((int) Math.round((listData.get(i).getStepPercentage())));
                } else {
                    // Clearing both views matters because a recycled holder may still show an
                    // earlier entry's values.
                    viewHolder.timeHistoryStep.setText("");
                    viewHolder.progressHistoryStep.setProgress(0);
                }
            }
        }
    }
    @Override
    public int getItemCount() {
        // Always seven cells, whatever the list size; the checks in onBindViewHolder keep list
        // indexes in range.
        return 7;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeHistoryStep;
        ProgressBar progressHistoryStep;
        public ViewHolder(View itemView) {
            super(itemView);
            timeHistoryStep=(TextView)itemView.findViewById(R.id.time_history_step);
            progressHistoryStep=(ProgressBar)itemView.findViewById(R.id.progress_history_step);
        }
    }
}
