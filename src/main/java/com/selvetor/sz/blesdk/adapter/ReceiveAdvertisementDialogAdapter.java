/*
 * Shows received-device rows in a RecyclerView, each with a label chosen by device type, the
 * device name and a toggle holding its selection. Tapping the row's container flips the toggle.
 * The toggle's change listener writes the new state back into the shared list and forwards the
 * index and state to the registered callback. setData must be called before the list is laid out,
 * because getItemCount reads the list without a null check. The callback must be set before any
 * toggle changes.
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

import java.util.ArrayList;

public class ReceiveAdvertisementDialogAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ReceiveDeviceBean> data;
    private ToggleCheckedChanged mToggleCheckedChanged;

    public ReceiveAdvertisementDialogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.receive_advertisment_item, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        // A click anywhere in the container inverts the toggle, which then runs the change
        // listener below, so both paths update the selection the same way.
        holder1.btnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewHolder)holder).selectToggleBtn.setChecked(!((ViewHolder)holder).selectToggleBtn.isChecked());

            }
        });
        // This listener is attached before the stored state is applied at the end of binding. If a
        // recycled toggle's state differs from the stored one, applying it fires this listener for
        // this position with the stored value.
        holder1.selectToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean select) {
                data.get(position).setSelected(select);
                mToggleCheckedChanged.onToggleCheckedChanged(position, select);
            }
        });
        // Device type 1 gets the str_zj text; every other value, including unexpected ones, gets
        // str_yj.
        if (data.get(position).getDeviceType() == 1) {
            holder1.deviceName.setText(context.getString(R.string.str_zj));
        } else {
            holder1.deviceName.setText(context.getString(R.string.str_yj));
        }
        holder1.deviceMac.setText(data.get(position).getDeviceNmae());
        holder1.selectToggleBtn.setChecked(data.get(position).getSelected());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView deviceName;
        TextView deviceMac;
        ToggleButton selectToggleBtn;
        View btnContainer;

        public ViewHolder(View view) {
            super(view);
            deviceName = (TextView) view.findViewById(R.id.deviceName);
            deviceMac = (TextView) view.findViewById(R.id.deviceMac);
            selectToggleBtn = (ToggleButton) view.findViewById(R.id.selectToggleBtn);
            btnContainer = view.findViewById(R.id.btnContainer);
        }
    }

    /**
     * The list is kept by reference, not copied, so selection changes made by the toggle listener
     * are visible to the caller. This method does not notify the RecyclerView, so the caller must
     * do that after replacing the list.
     */
    public void setData(ArrayList<ReceiveDeviceBean> data) {
        this.data = data;
    }

    /**
     * Called with the row index and the new checked state after the stored item has already been
     * updated.
     */
    public interface ToggleCheckedChanged{
        void onToggleCheckedChanged(int index, boolean select);
    }

    public void setonToggleCheckedChangedListener(ToggleCheckedChanged toggleCheckedChanged) {
        mToggleCheckedChanged = toggleCheckedChanged;
    }
}
