/*
 * Binds one section's recharge records, with each row showing the phone, date string and amount
 * from a RecordVo. The list is held exactly as passed in, and a null list yields no rows.
 */
package selvetor.sz.mainfun.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.RecordVo;

public class RechargeRecordItemAdapter extends RecyclerView.Adapter<RechargeRecordItemAdapter.ViewHolder> {
    private List<RecordVo> recordVos;

    /**
     * The list is not copied, so changes by the caller appear once the adapter is notified.
     */
    public RechargeRecordItemAdapter(List<RecordVo> list) {
        this.recordVos = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_recharge_record_item, null, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each value goes straight to setText, so getMoney's result is shown exactly as returned.
        holder.tv_phone.setText(recordVos.get(position).getPhone());
        holder.tv_time.setText(recordVos.get(position).getDateStr());
        holder.tv_price.setText(recordVos.get(position).getMoney());
    }

    @Override
    public int getItemCount() {
        return recordVos == null ? 0 : recordVos.size();
    }

    /**
     * Looks up the three text views once per created row, and binding then only sets their text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_phone;
        private TextView tv_time;
        private TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }
}
