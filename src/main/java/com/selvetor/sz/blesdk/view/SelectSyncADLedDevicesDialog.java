/*
 * Shows LED sync devices in a DialogFragment list with OK and Cancel in its title bar.
 * setContextAndData() must run before the fragment's view is created, since initView() builds the
 * adapter from the stored context and data and shows an empty-state text when there is no data.
 * Row toggles are forwarded by position to ItemToggleBtnStateChange, and OK calls onOKClick and
 * then dismisses. Both listeners are invoked without null checks, so they must be set before the
 * user can interact.
 */
package com.selvetor.sz.blesdk.view;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.SelectSyncADLedDeviceAdapter;
import com.selvetor.sz.blesdk.entity.bean.LedSyncDeviceBean;

import java.util.ArrayList;

public class SelectSyncADLedDevicesDialog extends DialogFragment implements View.OnClickListener, SelectSyncADLedDeviceAdapter.ToggleCheckedChanged {
    /**
     * Read only while the view is built; assigning a new list afterwards does not reach the
     * adapter.
     */
    private ArrayList<LedSyncDeviceBean> data;
    private SelectSyncADLedDeviceAdapter mSelectSyncADLedDeviceAdapter;
    private Context context;
    private ItemToggleBtnStateChange mItemToggleBtnStateChange;
    private onOKClick mOnOKClick;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    @NonNull
    private View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View v = inflater.inflate(R.layout.dialog_select_sync_led_devices, container);
        RecyclerView ledDeviceRv = v.findViewById(R.id.ledDeviceRv);
        TextView titleCancel = v.findViewById(R.id.titleCancel);
        TextView titleOK = v.findViewById(R.id.titleOK);
        TextView default_tv=v.findViewById(R.id.default_tv);


        titleOK.setOnClickListener(this);
        titleCancel.setOnClickListener(this);

        mSelectSyncADLedDeviceAdapter = new SelectSyncADLedDeviceAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter gets the same list object, possibly null, that setContextAndData() stored.
        mSelectSyncADLedDeviceAdapter.setData(data);
        mSelectSyncADLedDeviceAdapter.setonToggleCheckedChangedListener(this);
        ledDeviceRv.setLayoutManager(manager);
        ledDeviceRv.setAdapter(mSelectSyncADLedDeviceAdapter);
        // Null or empty data shows the default hint instead of an empty list.
        if (data==null||data.size()==0){
            default_tv.setVisibility(View.VISIBLE);
        }else {
            default_tv.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by view id.
        if (v.getId()==R.id.titleCancel){
            dismiss();
        }else if (v.getId()==R.id.titleOK){
            // The OK callback runs before dismissal, while the fragment is still attached.
            mOnOKClick.okClick();
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must be called before the fragment is shown; the context is used to build the adapter and
     * layout manager.
     */
    public void setContextAndData(Context context, ArrayList<LedSyncDeviceBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void onToggleCheckedChanged(int pos, boolean ischeck) {
        // The position and state are passed on unchanged to the registered listener.
        mItemToggleBtnStateChange.onItemToggleBtnStateChange(pos, ischeck);
    }

    public void setOnItemToggleBtnStateChange(ItemToggleBtnStateChange mItemToggleBtnStateChange) {
        this.mItemToggleBtnStateChange = mItemToggleBtnStateChange;
    }

    public interface ItemToggleBtnStateChange {
        void onItemToggleBtnStateChange(int pos, boolean ischeck);
    }

    public void setonOKClickListener(onOKClick listener) {
        this.mOnOKClick = listener;
    }

    public interface onOKClick {
        void okClick();
    }
}
