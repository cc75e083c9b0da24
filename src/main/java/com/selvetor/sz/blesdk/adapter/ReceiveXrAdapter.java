/*
 * Shows received advertisements in a RecyclerView. Each row has text or an image, a side label
 * found by matching the ad's device address against the two addresses given at construction, a
 * grade, a date range, and a price whose unit and premium icon depend on any added price. setData
 * replaces the held list and addData appends to it, and both redraw every row; remove drops one
 * item by index. A row click passes that row's advertisement to the item listener, which must be
 * set before any row is tapped.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiveXrAdapter extends RecyclerView.Adapter<ReceiveXrAdapter.AdvierHoler> {


    private Context context;
    /**
     * The list is initialized here so that getItemCount works before any data arrives. setData
     * copies items into this list rather than keeping the caller's list.
     */
    private List<AdvertisingBean> list = new ArrayList<>();
    private String LeftMac;
    private String RightMac;
    private OnItemClickLitener Onitem;
    private OnReceiveClickLitener OnReceive;


    /**
     * Both addresses are compared with equals during binding, so they must be non-null whenever an
     * ad carries a non-empty address.
     */
    public ReceiveXrAdapter(Context context, String LeftMac, String RightMac) {
        this.context = context;
        this.LeftMac = LeftMac;
        this.RightMac = RightMac;
    }

    public void setData(List<AdvertisingBean> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * New items go after the existing ones and every row is rebound, so earlier items keep their
     * positions.
     */
    public void addData(List<AdvertisingBean> list){
        if (this.list == null){
            this.list = new ArrayList<>();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ReceiveXrAdapter.AdvierHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.receive_adapter, null, false);
        ReceiveXrAdapter.AdvierHoler holer = new ReceiveXrAdapter.AdvierHoler(view);
        return holer;
    }

    @Override
    public void onBindViewHolder(ReceiveXrAdapter.AdvierHoler holer, final int position) {
        final AdvertisingBean netBean = list.get(position);
        // Type 0 is text only and types 1 and 2 load an image. Any other value changes neither
        // view's visibility.
        if (netBean.getMsgType() == 0){
            holer.receive_adapter_image.setVisibility(View.GONE);
            holer.receive_adapter_name.setVisibility(View.VISIBLE);
            holer.receive_adapter_name.setText(netBean.getContent());
        }else if (netBean.getMsgType() == 1 || netBean.getMsgType() == 2){
            holer.receive_adapter_name.setVisibility(View.GONE);
            holer.receive_adapter_image.setVisibility(View.VISIBLE);
            // Glide loads the image asynchronously into the view and falls back to the bundled
            // icon drawable if the load fails.
            Glide.with(context).load(netBean.getImage())
                    .error(Glide.with(context).asDrawable().load(R.drawable.icon))
                    .into(holer.receive_adapter_image);
        }
        // The left address field is checked first, and the right one is used only when the left is
        // empty. Either value is matched against both stored addresses, so a left-field value
        // equal to RightMac gets the str_yj text. If the value matches neither address, the type
        // text is not set in this bind.
        if (!TextUtils.isEmpty(netBean.getLeftMac())) {
            if (LeftMac.equals(netBean.getLeftMac())){
                holer.receive_adapter_type.setText(context.getString(R.string.str_zj));
            }else if (RightMac.equals(netBean.getLeftMac())){
                holer.receive_adapter_type.setText(context.getString(R.string.str_yj));
            }
        }else if (!TextUtils.isEmpty(netBean.getRightMac())){
            if (LeftMac.equals(netBean.getRightMac())){
                holer.receive_adapter_type.setText(context.getString(R.string.str_zj));
            }else if (RightMac.equals(netBean.getRightMac())){
                holer.receive_adapter_type.setText(context.getString(R.string.str_yj));
            }
        }
        holer.receive_adapter_dengji.setText(netBean.getGradeList());
        // Both ends go through newdatesb, so each must be a "/Date(millis)/" string or the number
        // parse inside it throws.
        holer.receive_adapter_time.setText(newdatesb(netBean.getStartTime()) + " - " +  newdatesb(netBean.getEndTime()));

        holer.receive_adapter_jieshou.setText(context.getResources().getString(R.string.makeing_money));
        // Any added price above zero switches to the price_unit_new suffix and shows the premium
        // icon. Zero or a negative value uses price_unit and hides the icon.
        if (netBean.getAddPrice() > 0 ){
            holer.receive_price.setText(netBean.getMoney() + context.getString(R.string.price_unit_new));
            holer.iv_premium.setVisibility(View.VISIBLE);
        }else {
            holer.receive_price.setText(netBean.getMoney() + context.getString(R.string.price_unit));
            holer.iv_premium.setVisibility(View.GONE);
        }
        // The tag and the click listener both hold the position from this bind. remove calls
        // notifyDataSetChanged, so after a deletion every row is rebound with its new position.
        holer.itemView.setTag(position);
        holer.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onitem.onItemClick(list.get(position));
            }
        });
    }

    // Converts a "/Date(millis)/" string to yyyy-MM-dd
    public String newdatesb(String jason) {
        // Example: "/Date(86400000)/" loses its prefix and suffix, leaving "86400000", which is
        // one day after the epoch. That formats as 1970-01-02 when the default time zone is UTC;
        // other zones can shift the day. Any remainder that is not a plain number makes parseLong
        // throw, and a null input throws at the first replace.
        String datet = jason.replace("/Date(", "");
        String date = datet.replace(")/", "");
        Date dates = new Date(Long.parseLong(date));
        // The formatter uses the device's default locale and time zone.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = format1.format(dates);
        return dateStr;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener Litener) {
        Onitem = Litener;
    }

    public void setOnReceiveClickLitener(OnReceiveClickLitener Litener) {
        OnReceive = Litener;
    }

    /**
     * Removing an item shifts later items down by one, and an index out of range throws.
     */
    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public interface OnItemClickLitener {
        void onItemClick(AdvertisingBean advertisingBean);
    }

    public interface OnReceiveClickLitener {
        void onReceiveClick(AdvertisingBean advertisingBean, int position);
    }

    public class AdvierHoler extends RecyclerView.ViewHolder {

        private TextView receive_adapter_name;
        private TextView receive_adapter_type;
        private TextView receive_adapter_dengji;
        private TextView receive_adapter_time;
        private TextView receive_countdown;
        private TextView receive_price;
        private TextView receive_adapter_jieshou;
        private ImageView receive_adapter_image;
        private ImageView iv_premium;


        public AdvierHoler(View view) {
            super(view);
            receive_adapter_name = view.findViewById(R.id.receive_adapter_name);
            receive_adapter_type = view.findViewById(R.id.receive_adapter_type);
            receive_adapter_dengji = view.findViewById(R.id.receive_adapter_dengji);
            receive_adapter_time = view.findViewById(R.id.receive_adapter_time);
            receive_countdown = view.findViewById(R.id.receive_countdown);
            receive_price = view.findViewById(R.id.receive_price);
            receive_adapter_jieshou = view.findViewById(R.id.receive_adapter_jieshou);
            receive_adapter_image =  view.findViewById(R.id.receive_adapter_image);
            iv_premium = view.findViewById(R.id.iv_premium);
        }


    }
}
