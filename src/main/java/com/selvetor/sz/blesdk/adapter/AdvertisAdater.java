/*
 * Shows a scrolling list of AdvertisingBean entries, one card per item inflated from
 * advertsing_adapter. Each bind chooses text or a Glide-loaded image from the message type. It
 * fills in the area, the grade and a date range. The receive button is enabled only when CanRev is
 * 1. A row tap goes to OnItemClickLitener and a button tap goes to IMyGroupOperationListener, each
 * receiving the bean at the bound position. Both listeners are called without a null check, so
 * both must be set before rows can be tapped. setData replaces the list and addData appends to it,
 * each followed by a full refresh.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdvertisAdater extends RecyclerView.Adapter<AdvertisAdater.AdvierHoler> {

    private Context context;
    /**
     * Receives the bean when a row's receive button is tapped; it is read inside the click
     * handlers built in onBindViewHolder.
     */
    private IMyGroupOperationListener mListener;
    /**
     * Rows shown by the adapter. It starts empty, so getItemCount returns 0 before any setData
     * call.
     */
    private List<AdvertisingBean> list;

    public void setMyGroupOperationListener(IMyGroupOperationListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback for the receive button; onRemind gets the bean of the row whose button was pressed.
     */
    public interface IMyGroupOperationListener {
        void onRemind(AdvertisingBean item);
    }

    /**
     * Receives the bean when anywhere on a row is tapped.
     */
    private AdvertisAdater.OnItemClickLitener Onitem;

    public void setOnItemClickLitener(AdvertisAdater.OnItemClickLitener Onitem) {
        this.Onitem = Onitem;
    }

    public interface OnItemClickLitener {
        void onItemClick(AdvertisingBean item);
    }

    public AdvertisAdater(Context context) {
        this.context = context;
        // The field has no initialiser, so this check always passes and the adapter starts with an
        // empty list.
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    public void setData(List<AdvertisingBean> table) {
        // A previous list other than the one passed in is emptied in place before the reference is
        // swapped. The table passed in is kept as is, not copied, so later addData calls append
        // into the caller's list.
        if (this.list != table) {
            this.list.clear();
        }
        this.list = table;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is held, which after setData is the caller's own list; addAll
     * throws if table is null.
     */
    public void addData(List<AdvertisingBean> table) {
        this.list.addAll(table);
        notifyDataSetChanged();
    }

    @Override
    public AdvierHoler onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the root layout params of advertsing_adapter are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.advertsing_adapter, null, false);
        AdvierHoler holer = new AdvierHoler(view);
        return holer;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(AdvierHoler holer, final int position) {


        // Every call sets all of the card's fields again, because holders are recycled between
        // items.
        AdvertisingBean item = list.get(position);
        // Type 0 shows the text content and hides the image. Types 1 and 2 show the image and hide
        // the text. Any other type changes neither view's visibility here.
        if(item.getMsgType() == 0) {
            holer.advier_adapter_image.setVisibility(View.GONE);
            holer.advier_adapter_name.setVisibility(View.VISIBLE);
            holer.advier_adapter_name.setText(item.getContent());
        } else if ((item.getMsgType() == 1) || (item.getMsgType() == 2)) {
            holer.advier_adapter_name.setVisibility(View.GONE);
            holer.advier_adapter_image.setVisibility(View.VISIBLE);
            //加载网络图片
            Glide.with(context)
                    .load(item.getImage())
                    .error(Glide.with(context).asDrawable().load(R.drawable.icon))
                    .into(holer.advier_adapter_image);
        }

        holer.advier_adapter_city.setText(item.getArea());
        holer.advier_adapter_dengji.setText(item.getGradeList());
        // Both ends go through newdatesb. For example, "/Date(86400000)/" is parsed as 86400000
        // ms, one day after the epoch, and printed as 1970-01-02 in a UTC time zone.
        holer.advier_adapter_time.setText(newdatesb(item.getStartTime()) + " - " + newdatesb(item.getEndTime()));


        // CanRev 1 gives the button the earn_money label, the main style and enabled state. Any
        // other value disables it with level_is_not_enough, so onRemind fires only for receivable
        // items.
        if (item.getCanRev() == 1) {
            holer.advier_adapter_jieshou.setText(context.getString(R.string.earn_money));
            holer.advier_adapter_jieshou.setBackgroundResource(R.drawable.shape_bg_main_activity_button);
            holer.advier_adapter_jieshou.setEnabled(true);
        } else {
            holer.advier_adapter_jieshou.setText(context.getString(R.string.level_is_not_enough));
            holer.advier_adapter_jieshou.setBackgroundResource(R.drawable.shape_bg_main_activity_button_no);
            holer.advier_adapter_jieshou.setEnabled(false);
        }
        // A positive AddPrice uses the price_unit_new suffix and shows the premium badge. Zero or
        // less uses price_unit and hides the badge.
        if (item.getAddPrice() > 0) {
            holer.advier_adapter_jine.setText(item.getMoney() + context.getString(R.string.price_unit_new));
            holer.iv_premium.setVisibility(View.VISIBLE);
        } else {
            holer.advier_adapter_jine.setText(item.getMoney() + context.getString(R.string.price_unit));
            holer.iv_premium.setVisibility(View.GONE);
        }


        // Both handlers below capture this bind-time position and read the bean from list again
        // when tapped.
        holer.itemView.setTag(position);
        holer.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Onitem.onItemClick(list.get(position));
            }
        });

        //接收按钮
        holer.advier_adapter_jieshou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRemind(list.get(position));
            }
        });
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse the references.
     */
    public class AdvierHoler extends RecyclerView.ViewHolder {
        private TextView advier_adapter_name;
        private TextView advier_adapter_city;
        private TextView advier_adapter_dengji;
        private TextView advier_adapter_time;
        private ImageView advier_adapter_image;
        private TextView advier_adapter_jine;
        private Button advier_adapter_jieshou;
        private ImageView iv_premium;

        public AdvierHoler(View view) {
            super(view);
            advier_adapter_name = view.findViewById(R.id.advier_adapter_name);
            advier_adapter_city = view.findViewById(R.id.advier_adapter_city);
            advier_adapter_dengji = view.findViewById(R.id.advier_adapter_dengji);
            advier_adapter_time = view.findViewById(R.id.advier_adapter_time);
            advier_adapter_jine = view.findViewById(R.id.advier_adapter_jine);
            advier_adapter_jieshou = view.findViewById(R.id.advier_adapter_jieshou);
            iv_premium = view.findViewById(R.id.iv_premium);
            advier_adapter_image = view.findViewById(R.id.advier_adapter_image);
        }
    }

    //将时间格式的时间
    public String newdatesb(String datesb) {
        // Strips the "/Date(" prefix and the ")/" suffix, leaving a millisecond count. For
        // example, "/Date(1500000000000)/" becomes 1500000000000. A null string, or leftover text
        // that is not a plain long, throws.
        datesb = datesb.replace("/Date(", "");
        datesb = datesb.replace(")/", "");
        Date datelong = new Date(Long.parseLong(datesb));
        // A new formatter is built on each call; the output is yyyy-MM-dd in the default time
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(datelong);
    }

    public void Grade(String grade){

    }
}
