/*
 * Lists received devices as toggleable rows in a RecyclerView for a device-selection dialog.
 * setData stores the caller's list without notifying, so the caller triggers any refresh.
 * onBindViewHolder labels each row by device type and shows the device name. It links the toggle
 * to the bean's selected flag and to the listener set by setonToggleCheckedChangedListener. A row
 * whose bean is making, or whose name FastBleUtils reports as not connected, hides its toggle,
 * shows a message and cannot be selected. The check handler calls the listener directly, so it
 * must be set before any toggle changes.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.ReceiveDeviceBean;
import com.selvetor.sz.common.utils.FastBleUtils;

import java.util.ArrayList;

public class SelectDevicesDialogAdapter extends RecyclerView.Adapter<SelectDevicesDialogAdapter.ViewHolder> {
    /**
     * This is the caller's own list, so toggles write straight into the caller's beans. It stays
     * null until setData runs, and meanwhile getItemCount reports 0.
     */
    private ArrayList<ReceiveDeviceBean> data;
    private Context context;

    public SelectDevicesDialogAdapter(Context context){
        this.context = context;
    }
    public interface ToggleCheckedChanged{
        public void onToggleCheckedChanged(int position,boolean isChecked);
    }

    private ToggleCheckedChanged mToggleCheckedChanged;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.receive_advertisment_item2, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Tapping anywhere in the container flips the toggle, which then passes through the
        // checked listener below.
        holder.btnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.selectToggleBtn.setChecked(!holder.selectToggleBtn.isChecked());
            }
        });
        // This listener is attached before setChecked further down. If the recycled toggle's
        // previous state differs from this bean's selected flag, binding itself fires this
        // callback with the bean's own value.
        holder.selectToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.get(position).setSelected(isChecked);
                mToggleCheckedChanged.onToggleCheckedChanged(position,isChecked);
            }
        });
        // Type 1 uses str_zj, and every other type uses str_yj.
        if (data.get(position).getDeviceType() == 1) {
            holder.deviceName.setText(context.getString(R.string.str_zj));
        }else {
            holder.deviceName.setText(context.getString(R.string.str_yj));
        }
        // The same device name also serves as the key for the connection check below.
        holder.deviceMac.setText(data.get(position).getDeviceNmae());
        holder.selectToggleBtn.setChecked(data.get(position).getSelected());
        // A making row hides its toggle and drops the container click, so it cannot be selected.
        // The else branch restores colors and visibility for recycled holders and leaves the
        // container click set above in place.
        if (data.get(position).isMaking()){
            holder.deviceName.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv5));
            holder.deviceMac.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv5));
            holder.making.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv5));

            holder.making.setText(data.get(position).getMsg());
            holder.making.setVisibility(View.VISIBLE);
            holder.selectToggleBtn.setVisibility(View.GONE);
            holder.btnContainer.setOnClickListener(null);

        } else {
            holder.deviceName.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv3));
            holder.deviceMac.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv3));
            holder.making.setVisibility(View.GONE);
            holder.selectToggleBtn.setVisibility(View.VISIBLE);
        }
        // Runs after the making branch, so a disconnected device overrides it and shows
        // str_sbwljcgf instead. Connection state is read only at bind time.
        if (!FastBleUtils.create().isConnected(data.get(position).getDeviceNmae())){
            holder.deviceName.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv5));
            holder.deviceMac.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv5));
            holder.making.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv5));

            holder.making.setText(R.string.str_sbwljcgf);
            holder.making.setVisibility(View.VISIBLE);
            holder.selectToggleBtn.setVisibility(View.GONE);
            holder.btnContainer.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0:data.size();
    }

    public void setData(ArrayList<ReceiveDeviceBean> data) {
        this.data = data;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView deviceName;
        TextView deviceMac;
        ToggleButton selectToggleBtn;
        TextView making;
        View btnContainer;

        public ViewHolder(View view){
            super(view);
            deviceName = view.findViewById(R.id.deviceName);
            deviceMac = view.findViewById(R.id.deviceMac);
            making = view.findViewById(R.id.tv_makeing_money);
            selectToggleBtn = view.findViewById(R.id.selectToggleBtn);
            btnContainer = view.findViewById(R.id.btnContainer);
        }
    }
    public void setonToggleCheckedChangedListener(ToggleCheckedChanged tcc){
        mToggleCheckedChanged=tcc;
    }
}
