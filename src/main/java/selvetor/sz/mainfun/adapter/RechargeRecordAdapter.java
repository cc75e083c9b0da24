/*
 * Shows recharge records as date sections. Each outer row shows a date key and hosts an inner
 * RecyclerView that lists that date's records through RechargeRecordItemAdapter. Sections are
 * appended in batches by addRecordVos and removed with clearRecordVos.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.RechargeRecordVo;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.HeaderViewHolder> {

    private Context context;
    /**
     * Null until the first addRecordVos call; getItemCount treats null as empty.
     */
    private List<RechargeRecordVo> recordVos;

    public RechargeRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Before any list exists this does nothing, so no refresh is posted.
     */
    public void clearRecordVos() {
        if (recordVos != null) {
            recordVos.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The list is created even when the batch is null or empty, but only a non-empty batch
     * triggers notifyDataSetChanged. New sections are appended after the existing ones.
     */
    public void addRecordVos(List<RechargeRecordVo> list) {
        if (recordVos == null) {
            recordVos = new ArrayList<>();
        }

        if (list == null || list.size() == 0) {
            return;
        }
        recordVos.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_recharge_record_header, null, false));
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        holder.tv.setText(recordVos.get(position).getDateKey());

        // A new layout manager and item adapter are made on each bind, so a recycled row shows
        // this section's records.
        holder.item_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        holder.item_recycler_view.setAdapter(new RechargeRecordItemAdapter(recordVos.get(position).getGroupList()));

        // With nested scrolling off, the inner list does not pass scroll gestures up, and
        // scrolling is left to the outer list.
        holder.item_recycler_view.setNestedScrollingEnabled(false);
        holder.item_recycler_view.setFocusableInTouchMode(false);
        holder.item_recycler_view.requestFocus();
    }

    @Override
    public int getItemCount() {
        return recordVos == null ? 0 : recordVos.size();
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;
        private RecyclerView item_recycler_view;

        public HeaderViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv_title);
            item_recycler_view = view.findViewById(R.id.item_recycler_view);
        }
    }
}
