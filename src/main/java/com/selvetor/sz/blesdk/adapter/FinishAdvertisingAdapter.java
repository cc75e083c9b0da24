/*
 * Shows advertising entries in a RecyclerView, one row per AdvertisingBean. Each row has text or
 * an image, a date range, a price, a label chosen by matching MAC addresses, and an accept button.
 * Callers change the rows with setData, addData or remove, and each ends in notifyDataSetChanged
 * so every visible row is rebound. Row taps go to the OnItemClickLitener and accept taps to the
 * OnReceiveClickLitener. LeftMac and RightMac are fixed at construction and compared against each
 * bean's MACs during binding.
 */
package com.selvetor.sz.blesdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class FinishAdvertisingAdapter extends RecyclerView.Adapter<FinishAdvertisingAdapter.AdvierHoler> {
    /**
     * Backing rows in display order. It is created here and only cleared or appended to, so the
     * adapter never keeps the caller's list object.
     */
    private List<AdvertisingBean> list = new ArrayList<>();
    private Context context;

    /**
     * LeftMac and RightMac are compared with equals during binding, so both must be non-null
     * whenever a bean carries a non-empty MAC.
     */
    public FinishAdvertisingAdapter(Context context, String LeftMac, String RightMac) {
        this.context = context;
        this.LeftMac = LeftMac;
        this.RightMac = RightMac;
    }

    /**
     * Replaces the rows by copying into the adapter's own list, so later changes to the passed
     * list do not change what is shown.
     */
    public void setData(List<AdvertisingBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows. Every row is rebound because notifyDataSetChanged is used
     * rather than a range insert.
     */
    public void addData(List<AdvertisingBean> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public AdvierHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.finishadvertising_adapter, null, false);
        return new AdvierHoler(view);
    }

    private String LeftMac;
    private String RightMac;

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(AdvierHoler holer, final int position) {
        // The message type picks the content view. Type 0 shows the text content and hides the
        // image. Type 1 or 2 hides the text and loads the bean's image with Glide, falling back to
        // R.drawable.icon if loading fails.
        final AdvertisingBean bean = list.get(position);
        if (bean.getMsgType() == 0) {
            holer.finish_adapter_image.setVisibility(View.GONE);
            holer.receive_adapter_name.setVisibility(View.VISIBLE);
            holer.receive_adapter_name.setText(bean.getContent());
        } else if (bean.getMsgType() == 1 || bean.getMsgType() == 2) {

            holer.receive_adapter_name.setVisibility(View.GONE);
            holer.finish_adapter_image.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(bean.getImage())
                    .error(Glide.with(context).asDrawable().load(R.drawable.icon))
                    .into(holer.finish_adapter_image);

        }
        // The label is cleared first so a recycled row does not keep the previous bean's label
        // when no MAC matches. The bean's left MAC is checked first, and its right MAC only when
        // the left one is empty. Either one is labelled str_zj if it equals LeftMac and str_yj if
        // it equals RightMac.
        holer.receive_adapter_city.setText("");
        if (!TextUtils.isEmpty(bean.getLeftMac())) {
            if (LeftMac.equals(bean.getLeftMac())) {
                holer.receive_adapter_city.setText(context.getString(R.string.str_zj));
            } else if (RightMac.equals(bean.getLeftMac())) {
                holer.receive_adapter_city.setText(context.getString(R.string.str_yj));
            }
        } else if (!TextUtils.isEmpty(bean.getRightMac())) {
            if (LeftMac.equals(bean.getRightMac())) {
                holer.receive_adapter_city.setText(context.getString(R.string.str_zj));
            } else if (RightMac.equals(bean.getRightMac())) {
                holer.receive_adapter_city.setText(context.getString(R.string.str_yj));
            }
        }
        holer.receive_adapter_dengji.setText(bean.getGradeList());
        // Both timestamps go through newdatesb, so each must be in the form it parses or binding
        // throws.
        holer.receive_adapter_time.setText(newdatesb(bean.getStartTime())
                + " - " + newdatesb(bean.getEndTime()));

        holer.receive_adapter_jine.setVisibility(View.GONE);


        // A positive addPrice uses the price_unit_new suffix and shows the premium icon. Zero or
        // negative uses price_unit and hides the icon, which also resets an icon left visible on a
        // recycled row.
        if (bean.getAddPrice() > 0) {
            holer.receive_adapter_price.setText(bean.getMoney() + context.getString(R.string.price_unit_new));
            holer.iv_premium.setVisibility(View.VISIBLE);
        } else {
            holer.receive_adapter_price.setText(bean.getMoney() + context.getString(R.string.price_unit));
            holer.iv_premium.setVisibility(View.GONE);
        }
        holer.itemView.setTag(position);
        // The handler captures the bind-time position and looks the bean up again when tapped. The
        // full refreshes in setData, addData and remove rebind rows so the captured position
        // follows the list.
        holer.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Onitem.onItemClick(list.get(position));
            }
        });
        // RevState 2 enables the accept button and passes the bean and its position to OnReceive.
        // RevState 3 disables it and shows the finished label. Any other state has no accept
        // action, so the button is disabled and cleared of a recycled row's label and listener.
        if (bean.getRevState() == 2) {
            holer.receive_adapter_jieshou.setEnabled(true);
            holer.receive_adapter_jieshou.setText(context.getString(R.string.str_admit));
            holer.receive_adapter_jieshou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnReceive.onReceiveClick(list.get(position), position);
                }
            });

        } else if (bean.getRevState() == 3) {
            holer.receive_adapter_jieshou.setEnabled(false);
            holer.receive_adapter_jieshou.setText(context.getString(R.string.str_finish_admit));

        } else {
            holer.receive_adapter_jieshou.setEnabled(false);
            holer.receive_adapter_jieshou.setText("");
            holer.receive_adapter_jieshou.setOnClickListener(null);
        }
    }

    /**
     * Turns a string such as /Date(86400000)/ into a yyyy-MM-dd date. Both wrapper pieces are
     * removed, the rest is parsed as epoch milliseconds and formatted in the default time zone,
     * giving 1970-01-02 in UTC. The input must be non-null and leave only an optional sign and
     * digits, or Long.parseLong throws NumberFormatException.
     */
    public String newdatesb(String time) {
        String st = time.replace("/Date(", "");
        String st2 = st.replace(")/", "");
        long lt = Long.parseLong(st2);
        Date date = new Date(lt);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the row's views, looked up by id once when the row view is created.
     */
    public class AdvierHoler extends RecyclerView.ViewHolder {
        private TextView receive_adapter_name, receive_adapter_city, receive_adapter_dengji, receive_adapter_time, receive_adapter_jine, receive_adapter_price;
        private Button receive_adapter_jieshou;
        private ImageView finish_adapter_image, iv_premium;


        public AdvierHoler(View itemView) {
            super(itemView);

            receive_adapter_name = itemView.findViewById(R.id.receive_adapter_name);
            receive_adapter_city = itemView.findViewById(R.id.receive_adapter_city);
            receive_adapter_dengji = itemView.findViewById(R.id.receive_adapter_dengji);
            receive_adapter_time = itemView.findViewById(R.id.receive_adapter_time);
            receive_adapter_jine = itemView.findViewById(R.id.receive_adapter_jine);
            receive_adapter_price = itemView.findViewById(R.id.receive_adapter_price);
            receive_adapter_jieshou = itemView.findViewById(R.id.receive_adapter_jieshou);
            finish_adapter_image = itemView.findViewById(R.id.finish_adapter_image);
            iv_premium = itemView.findViewById(R.id.iv_premium);
        }
    }

    /**
     * Both listeners are read only inside click handlers, so setting them after rows are bound
     * still takes effect for those rows.
     */
    private OnItemClickLitener Onitem;
    private OnReceiveClickLitener OnReceive;

    public interface OnItemClickLitener {
        void onItemClick(AdvertisingBean bean);
    }

    public void setOnItemClickLitener(OnItemClickLitener Onitem) {
        this.Onitem = Onitem;
    }

    public interface OnReceiveClickLitener {
        void onReceiveClick(AdvertisingBean bean, int position);
    }

    public void setOnReceiveClickLitener(OnReceiveClickLitener OnReceive) {
        this.OnReceive = OnReceive;
    }

    /**
     * Removes the row at position, which must lie in 0 to getItemCount() - 1. It then rebinds
     * every row so click handlers pick up the shifted positions.
     */
    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }
}
