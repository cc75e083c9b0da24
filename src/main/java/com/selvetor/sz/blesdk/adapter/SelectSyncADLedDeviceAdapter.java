package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.bean.LedSyncDeviceBean;

import java.util.ArrayList;

/**
 * Lists LED devices for ad sync as rows with a name and a selection toggle in a RecyclerView.
 * setData keeps the caller's list without notifying. onBindViewHolder builds the label from the
 * name and macType and mirrors the toggle into the bean's selected flag. Each toggle change also
 * goes to the listener set by setonToggleCheckedChangedListener, which must be set before any
 * toggle changes because it is called directly.
 */
public class SelectSyncADLedDeviceAdapter extends RecyclerView.Adapter {
    private ArrayList<LedSyncDeviceBean> data;
    private Context context;

    public SelectSyncADLedDeviceAdapter(Context context){
        this.context = context;
    }
    public interface ToggleCheckedChanged{
        public void onToggleCheckedChanged(int position, boolean isChecked);
    }

    private ToggleCheckedChanged mToggleCheckedChanged;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.sync_led_devices_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;
        // A container tap flips the toggle, so the selection still passes through the checked
        // listener.
        viewHolder.btnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.selectToggleBtn.setChecked(!viewHolder.selectToggleBtn.isChecked());
            }
        });
        // This is attached before the setChecked at the end of binding. A recycled toggle whose
        // state differs therefore fires the callback during bind with this bean's value.
        viewHolder.selectToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.get(position).setSelected(isChecked);
                mToggleCheckedChanged.onToggleCheckedChanged(position,isChecked);
            }
        });
        // Type 0 turns name "A" into "A(" + str_zj + ")", type 1 uses str_yj, and any other type
        // shows the bare name.
        if (data.get(position).getMacType() == 0) {
            viewHolder.deviceName.setText(data.get(position).getName()+"("+context.getString(R.string.str_zj)+")");
        }else if(data.get(position).getMacType() == 1) {
            viewHolder.deviceName.setText(data.get(position).getName()+"("+context.getString(R.string.str_yj)+")");
        }else {
            viewHolder.deviceName.setText(data.get(position).getName());
        }

        viewHolder.selectToggleBtn.setChecked(data.get(position).getSelected());

    }

    @Override
    public int getItemCount() {
        if (data != null){
            return data.size();
        }else {
            return 0;
        }
    }

    /**
     * Only the reference is stored. The caller must call notifyDataSetChanged for rows to update.
     */
    public void setData(ArrayList<LedSyncDeviceBean> data) {
        this.data = data;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView deviceName;
        ToggleButton selectToggleBtn;
        View btnContainer;

        public ViewHolder(View view){
            super(view);
            deviceName = (TextView)view.findViewById(R.id.deviceName);
            selectToggleBtn = (ToggleButton)view.findViewById(R.id.selectToggleBtn);
            btnContainer = view.findViewById(R.id.btnContainer);
        }
    }
    public void setonToggleCheckedChangedListener(ToggleCheckedChanged tcc){
        mToggleCheckedChanged=tcc;
    }
}
