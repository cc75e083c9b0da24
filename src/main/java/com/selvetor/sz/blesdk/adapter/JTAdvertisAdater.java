/*
 * Shows advertising entries in a RecyclerView whose row layout depends on a tab index. Tab 0 lists
 * offers with an earn button, tab 1 shows entries in progress, and tab 2 shows finished ones with
 * an accept state. setTabIndex clears the rows before the new tab's data arrives through setData
 * or addData. Row taps go to OnItemClickListener and button taps to OnItemBtnClickListener, and
 * each is skipped while unset.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JTAdvertisAdater extends RecyclerView.Adapter<JTAdvertisAdater.AdvierHolder> {

    private OnItemClickListener onItemClick;
    private List<AdvertisingBean> list;
    private Context context;
    private String leftMac;
    private String rightMac;
    /**
     * Read on every bind. Rows already bound keep their layout until the next refresh, which
     * setTabIndex triggers itself.
     */
    private int tabIndex = 0;

    public JTAdvertisAdater(Context context, String leftMac, String rightMac) {
        this.context = context;
        this.leftMac = leftMac;
        this.rightMac = rightMac;
        list = new ArrayList<>();
    }

    /**
     * Clears the list object in place, so if setData stored a caller's list, that list is emptied
     * as well.
     */
    public void setTabIndex(int index) {
        this.tabIndex = index;
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears the current list, then keeps lists itself by reference, so later addData and
     * setTabIndex calls change the caller's list. When lists is null, getItemCount reports zero.
     */
    public void setData(List<AdvertisingBean> lists) {
        list.clear();
        this.list = lists;
        notifyDataSetChanged();
    }

    public void addData(List<AdvertisingBean> list) {
        // An empty batch returns early, so no refresh is triggered.
        if (list.size() == 0) {
            return;
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public AdvierHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.advert_adapter_item, null, false);
        return new AdvierHolder(view);
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }

    }

    @Override
    public void onBindViewHolder(AdvierHolder holder, final int position) {
        // Content and level are set on every tab. The premium icon on the right of the name is
        // added when addPrice is positive and removed otherwise, so a recycled row does not keep
        // it.
        final AdvertisingBean bean = list.get(position);

        holder.name.setVisibility(View.VISIBLE);
        holder.name.setText(bean.getContent());
        if (bean.getAddPrice() > 0) {
            Drawable drawableRight = context.getResources().getDrawable(R.drawable.premium_icon);
            holder.name.setCompoundDrawablePadding(20);
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        holder.level.setText(bean.getGradeList());
        // There is no default case: only tabs 0, 1 and 2 set the city, time, price and button.
        switch (tabIndex) {
            case 0:
                // Tab 0 shows the area, a date range with the jsgg_sj drawable on its left, and
                // the price. canRev equal to 1 enables the earn button. Any other value disables
                // it with the level_is_not_enough text and the finished background.
                holder.city.setText(bean.getArea());
                Drawable drawable = context.getResources().getDrawable(R.drawable.jsgg_sj);
                holder.time.setCompoundDrawablePadding(8);
                holder.time.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                holder.time.setText(formatTime(bean.getStartTime())
                        + " - " + formatTime(bean.getEndTime()));

                holder.price.setText(bean.getMoney() + context.getString(R.string.price_unit_new));
                holder.price.setVisibility(View.VISIBLE);
                holder.btn.setVisibility(View.VISIBLE);
                if (bean.getCanRev() == 1) {
                    holder.btn.setText(context.getString(R.string.earn_money));
                    holder.btn.setBackgroundResource(R.drawable.shape_bg_main_activity_button);
                    holder.btn.setEnabled(true);
                } else {
                    holder.btn.setText(context.getString(R.string.level_is_not_enough));
                    holder.btn.setBackgroundResource(R.drawable.shape_finish_btn);
                    holder.btn.setEnabled(false);
                }
                break;
            // Tab 1 uses the time field for the amount, through setRevAdvInfoView, and the price
            // field for the makeing_money text, and hides the button.
            case 1:
                //接单中
                setRevAdvInfoView(bean, holder);
                holder.price.setText(context.getResources().getString(R.string.makeing_money));
                //接单的基本信息，
                holder.price.setVisibility(View.VISIBLE);
                holder.btn.setVisibility(View.GONE);
                break;
            // Tab 2 hides the price and shows the button with the finished background. The accept
            // state below sets the button's label and whether it can be pressed.
            case 2:
                //已完成接单
                setRevAdvInfoView(bean, holder);
                holder.btn.setBackgroundResource(R.drawable.shape_finish_btn);
                holder.price.setVisibility(View.GONE);
                holder.btn.setVisibility(View.VISIBLE);
                // RevState 2 enables the accept button. RevState 3 disables it with the finished
                // label. Any other state has no accept action, so a recycled row's label is cleared
                // and the button disabled.
                if (bean.getRevState() == 2) {
                    holder.btn.setEnabled(true);
                    holder.btn.setText(context.getString(R.string.str_admit));
                } else if (bean.getRevState() == 3) {
                    holder.btn.setEnabled(false);
                    holder.btn.setText(context.getString(R.string.str_finish_admit));
                } else {
                    holder.btn.setEnabled(false);
                    holder.btn.setText("");
                }
                break;
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onItemClick(list.get(position));
                }
            }
        });
        // The button listener is set on every tab but fires only while the button is visible and
        // enabled. It passes the bean at the bind-time position.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemBtnClick != null) {
                    onItemBtnClick.onBtnClick(list.get(position));
                }
            }
        });
    }

    /**
     * Labels the city field str_zj or str_yj by matching the bean's left MAC against leftMac and
     * rightMac, or its right MAC when the left one is empty. It then clears the drawable that tab
     * 0 may have put on the time field and shows the money with price_unit_new there.
     */
    private void setRevAdvInfoView(AdvertisingBean bean, AdvierHolder holder) {
        if (!TextUtils.isEmpty(bean.getLeftMac())) {
            if (leftMac.equals(bean.getLeftMac())) {
                holder.city.setText(context.getString(R.string.str_zj));
            } else if (rightMac.equals(bean.getLeftMac())) {
                holder.city.setText(context.getString(R.string.str_yj));
            }
        } else if (!TextUtils.isEmpty(bean.getRightMac())) {
            if (leftMac.equals(bean.getRightMac())) {
                holder.city.setText(context.getString(R.string.str_zj));
            } else if (rightMac.equals(bean.getRightMac())) {
                holder.city.setText(context.getString(R.string.str_yj));
            }
        }
        holder.time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.time.setText(bean.getMoney() + context.getString(R.string.price_unit_new));
    }

    /**
     * Parses strings such as /Date(86400000)/ by removing the wrapper and reading epoch
     * milliseconds, which gives 1970-01-02 when the default time zone is UTC. Anything left
     * besides a sign and digits makes Long.parseLong throw NumberFormatException.
     */
    private String formatTime(String time) {
        String st = time.replace("/Date(", "");
        String st2 = st.replace(")/", "");
        long lt = Long.parseLong(st2);
        Date date = new Date(lt);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    public class AdvierHolder extends RecyclerView.ViewHolder {
        private TextView name, city, level, time, price;
        private Button btn;

        public AdvierHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.advier_adapter_name);
            city = itemView.findViewById(R.id.advier_adapter_city);
            level = itemView.findViewById(R.id.advier_adapter_dengji);
            time = itemView.findViewById(R.id.advier_adapter_time);
            price = itemView.findViewById(R.id.advier_adapter_jine);
            btn = itemView.findViewById(R.id.advier_adapter_jieshou);
        }
    }

    private OnItemBtnClickListener onItemBtnClick;

    public interface OnItemBtnClickListener {
        void onBtnClick(AdvertisingBean bean);
    }

    public void setOnItemBtnClickListener(OnItemBtnClickListener Onitem) {
        this.onItemBtnClick = Onitem;
    }


    public interface OnItemClickListener {
        void onItemClick(AdvertisingBean bean);
    }

    public void setOnItemClickListener(OnItemClickListener Onitem) {
        this.onItemClick = Onitem;
    }
}
