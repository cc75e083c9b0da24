package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.db.SingleLedShoePairBean;
import com.selvetor.sz.common.view.CircleImageView;

import java.util.ArrayList;

/**
 * Lists single LED shoe records in a RecyclerView, with an avatar, a name, a side label with the
 * MAC, and an associate button. setData keeps the caller's list without notifying. The button
 * reports the row's bound position to the listener set by setonAssociateBtnClick, and taps are
 * ignored while no listener is set.
 */
public class SingleShoesAdapter extends RecyclerView.Adapter {
   private ArrayList<SingleLedShoePairBean> data;
   private Context context;

    public SingleShoesAdapter(Context context){
        this.context = context;
    }

    public interface AssociateBtnClick{
        public void onAssociateBtnClick(int position);
    }

    private AssociateBtnClick mAssociateBtnClick;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.sing_shoes_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // A null or empty head picture falls back to the led_tx drawable.
        if (data.get(position).getHeadPic() ==null || TextUtils.isEmpty(data.get(position).getHeadPic())){
            viewHolder.mDevicePortrait .setImageResource(R.drawable.led_tx);
        } else  {
            Glide.with(context).load(data.get(position).getHeadPic()).into(viewHolder.mDevicePortrait);
        }
        viewHolder.deviceName.setText(data.get(position).getDeviceName());
        // Type 0 is labelled str_zj and any other type str_yj, giving text such as str_zj + ":" +
        // MAC.
        if (data.get(position).getMacType() == 0){
            viewHolder.deviceSerialNumber.setText(context.getString(R.string.str_zj) + ":"+ data.get(position).getMac());
        } else {
            viewHolder.deviceSerialNumber.setText(context.getString(R.string.str_yj) + ":"+ data.get(position).getMac());
        }
        // The position is captured at bind time and passed as is to the listener.
        viewHolder.mAssociateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAssociateBtnClick != null){
                    mAssociateBtnClick.onAssociateBtnClick(position);
                }
            }
        });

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
     * Only the reference is stored. Rows update when the caller notifies the adapter.
     */
    public void setData(ArrayList<SingleLedShoePairBean> data) {
        this.data = data;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView mAssociateBtn;
        private TextView deviceName;
        private TextView deviceSerialNumber;
        private CircleImageView mDevicePortrait;
        public ViewHolder(View view){
            super(view);
            mAssociateBtn = (TextView)view.findViewById(R.id.associateBtn);
            deviceName = (TextView)view.findViewById(R.id.deviceName);
            deviceSerialNumber = (TextView)view.findViewById(R.id.deviceSerialNumber);
            mDevicePortrait= (CircleImageView) view.findViewById(R.id.devicePortrait);
        }
    }
    public void setonAssociateBtnClick(AssociateBtnClick onAssociateBtnClick){
        mAssociateBtnClick = onAssociateBtnClick;
    }
}
