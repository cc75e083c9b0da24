/*
 * Lists LED devices that are already synced, one row per LedSyncDeviceBean inflated from
 * already_sync_led_devices_item. The device name gets a str_zj suffix for MacType 0, a str_yj
 * suffix for MacType 1, and no suffix for any other value. A tap on a row's cancel area reports
 * its bind-time position to OnAlreadySyncItemCancelClickListener. setData swaps in the caller's
 * list without notifying the RecyclerView, so the caller has to trigger the refresh.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.bean.LedSyncDeviceBean;

import java.util.ArrayList;

public class AlreadySycnLedAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null until setData is called; getItemCount then reports 0, so no bind reads it.
     */
    private ArrayList<LedSyncDeviceBean> mLedDeviceBeans;

    public AlreadySycnLedAdapter(Context ct) {
        context = ct;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View.inflate with a null root gives a row that has no layout params from the
        // RecyclerView.
        return new AlreadySycnLedAdapter.ViewHolder(View.inflate(context, R.layout.already_sync_led_devices_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The suffix is wrapped in full-width parentheses after the name.
        if (mLedDeviceBeans.get(position).getMacType()  == 0) {
            ((ViewHolder)holder).deviceName.setText(mLedDeviceBeans.get(position).getName()+"（"+ context.getString(R.string.str_zj)+"）");
        } else if (mLedDeviceBeans.get(position).getMacType() == 1) {
            ((ViewHolder)holder).deviceName.setText(mLedDeviceBeans.get(position).getName()+"（"+ context.getString(R.string.str_yj)+ "）");
        } else {
            ((ViewHolder)holder).deviceName.setText(mLedDeviceBeans.get(position).getName());
        }

        ((ViewHolder)holder).cancelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at this bind, and calls the listener without a
                // null check, so it must be set before a cancel tap.
                onAlreadySyncItemCancelClickListener.onAlreadySyncItemCancelClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        if (null != mLedDeviceBeans) {
            return mLedDeviceBeans.size();
        } else {
            return 0;
        }
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it appear after the next
     * notify.
     */
    public void setData(ArrayList<LedSyncDeviceBean> deviceBeans) {
        this.mLedDeviceBeans = deviceBeans;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView deviceName;
        LinearLayout cancelContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.deviceName);
            cancelContainer = itemView.findViewById(R.id.cancelContainer);
        }
    }

    private OnAlreadySyncItemCancelClickListener onAlreadySyncItemCancelClickListener;

    public interface OnAlreadySyncItemCancelClickListener {
        void onAlreadySyncItemCancelClick(int position);
    }

    public void setOnAlreadySyncItemCancelClickListener(OnAlreadySyncItemCancelClickListener onAlreadySyncItemCancelClickListener) {
        this.onAlreadySyncItemCancelClickListener = onAlreadySyncItemCancelClickListener;
    }
}
