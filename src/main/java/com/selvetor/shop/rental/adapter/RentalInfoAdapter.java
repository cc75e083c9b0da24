/*
 * Binds each RentalOrderDetailBean to an item_rental_info row of the order list. convert fills the
 * image, name and price text, then uses rentType, orderRent, expressType and state to pick the
 * express-type label, the status label and which of the three action buttons show. Besides the
 * listener, the only adapter state is the page index from setCurrentPagePos, and it decides
 * whether the selection checkbox can appear. Each button click goes out through
 * OnItemChildViewClick with a view code (1000, 1001 or 1002) and the button's label, stored as its
 * tag, so the listener chooses the action by text.
 */
package com.selvetor.shop.rental.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.RentalOrderDetailBean;
import com.selvetor.shop.rental.activty.CommitOrderActivity;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.StringUtils;

/**
 * Rows are recycled, so each bind sets visibility, text and listeners again on the views it
 * reuses. Each listener captures the item bound at that moment.
 */
public class RentalInfoAdapter extends BaseQuickAdapter<RentalOrderDetailBean, BaseViewHolder> {

    /**
     * Receives button and selection clicks. Each forwarding click checks it for null, so clicks
     * before setOnItemChildViewClick are dropped.
     */
    private  OnItemChildViewClick mOnItemChildViewClick;
    /**
     * Index of the tab this adapter serves. Only the value 1 changes binding.
     */
    private int mPos;

    public RentalInfoAdapter() {
        super(R.layout.item_rental_info);
    }

    /**
     * convert reads this on every bind, so it must be set before data arrives. RentalInfoFragment
     * sets it right after constructing the adapter.
     */
    public void setCurrentPagePos(int pos){
        mPos = pos;
    }


    @Override
    @SuppressLint("StringFormatMatches")
    protected void convert(BaseViewHolder helper, RentalOrderDetailBean item) {
        ImageView goodsIcon = helper.getView(R.id.goodsIcon);
        TextView tvExpressType = helper.getView(R.id.tvExpressType);//快递类型
        TextView tvPayState = helper.getView(R.id.tvPayState);//支付状态
        TextView rentalDeatial = helper.getView(R.id.rentalDeatial);//租赁详情
        final TextView cancelRentalBtn = helper.getView(R.id.cancelRentalBtn);
        final TextView immediatelyPayBtn = helper.getView(R.id.immediatelyPayBtn);
        final RelativeLayout itemPayLayout = helper.getView(R.id.itemPay);
        final CheckBox itemCheckbox = helper.getView(R.id.itemCheckbox);
        final TextView rent = helper.getView(R.id.rent);

        Glide.with(mContext).load(item.getProductImage()).into(goodsIcon);
        helper.setText(R.id.goodsName, item.getProductName());
        helper.setText(R.id.goodsNumber, item.getSkuText());
        int rentType = item.getRentType();
        int expressType = item.getExpressType();
        // rentType 0 and 1 pick the in-store and online labels. Only the rentType 1 branch on the
        // tab with index 1 shows the checkbox.
        if (rentType == 0) {

            // setGone with false hides the view as GONE; true makes it VISIBLE.
            helper.setGone(R.id.itemCheckbox, false);
            tvExpressType.setText(mContext.getString(R.string.deposit_rental_0));
        } else if (rentType == 1) {
            if (mPos == 1) {
                helper.setGone(R.id.itemCheckbox, true);

            } else {
                helper.setGone(R.id.itemCheckbox, false);
            }
            tvExpressType.setText(mContext.getString(R.string.online_rental));

        }


        // The label's left margin follows the checkbox visibility just set: 5dp beside a visible
        // checkbox, 20dp when it is gone, converted to pixels by DensityUtils.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvExpressType.getLayoutParams();
        if(itemCheckbox.getVisibility() == View.VISIBLE){
            params.setMargins(DensityUtils.dp2px(mContext,5),0,0,0);
        }else{
            params.setMargins(DensityUtils.dp2px(mContext,20),0,0,0);
        }
        // Restores the checked state from the bean so a recycled row does not show another order's
        // selection.
        itemCheckbox.setChecked(item.isItemSelect());
        tvExpressType.setLayoutParams(params);

        int state = item.getState();


        int orderRent = item.getOrderRent();//0-是租赁 1才是买的
        String string;
        // Rental orders show the daily rent through rent_a_day and purchases show the price
        // through price_rmb. Both pass through StringUtils.rmbToSpa before display.
        if (orderRent == 0) {
            // buy_list stays only in state 4 or in a state the switch below does not handle. Every
            // other handled state sets its own status.
            tvPayState.setText(mContext.getString(R.string.buy_list));
            string = String.format(mContext.getString(R.string.rent_a_day), item.getRent());
        } else {
            string = String.format(mContext.getString(R.string.price_rmb), item.getPrice());
        }
        rent.setText(StringUtils.rmbToSpa(string));
        // For purchases, the express-type label set above is replaced by the online or in-store
        // purchase text.
        if (orderRent == 1) {
            if (rentType == 1) {
                tvExpressType.setText(mContext.getString(R.string.onlin_buy));
            } else if (rentType == 0) {
                tvExpressType.setText(mContext.getString(R.string.buy_at_shop));
            }
        }


        // Each handled state sets the status text, decides which of cancelRentalBtn,
        // immediatelyPayBtn and rentalDeatial are visible, and sets the label that later becomes
        // the button's tag. For example, state 0 with rentType 1 shows only immediatelyPayBtn
        // labelled immediately_pay, which the fragment routes to payment.
        switch (state) {
            case 0: //待支付
                tvPayState.setText(mContext.getString(R.string.wait_pay));
                rentalDeatial.setVisibility(View.GONE);
                immediatelyPayBtn.setVisibility(View.VISIBLE);
                cancelRentalBtn.setVisibility(View.GONE);
                if (rentType == 0) {//店内
                    immediatelyPayBtn.setText(mContext.getString(R.string.shop_info));
                } else if (rentType == 1) {
                    immediatelyPayBtn.setText(mContext.getString(R.string.immediately_pay));
                }
                break;
            case 1://已支付
                if (expressType == 0) {//取货状态
                    tvPayState.setText(mContext.getString(R.string.wait_extract_goods));//待取货
                    cancelRentalBtn.setText(mContext.getString(R.string.shop_info));
                } else {
                    tvPayState.setText(mContext.getString(R.string.wait_send_goods));//待发货
                    cancelRentalBtn.setText(mContext.getString(R.string.remind_deliver));
                    // canRemind 1 draws the remind button orange and any other value draws it
                    // gray. The click handler below swallows taps when canRemind is 0.
                    if (item.getCanRemind() == 1) {
                        cancelRentalBtn.setBackgroundResource(R.drawable.shape_orange_border2);
                        cancelRentalBtn.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    } else {
                        cancelRentalBtn.setBackgroundResource(R.drawable.shape_gray_border);
                        cancelRentalBtn.setTextColor(Color.parseColor("#c6c6c6"));
                    }
                }
                immediatelyPayBtn.setVisibility(View.GONE);
                rentalDeatial.setVisibility(View.GONE);
                cancelRentalBtn.setVisibility(View.VISIBLE);
                break;
            case 2:  //已取货
                tvPayState.setText(mContext.getString(R.string.wait_accept_goods));//待收货
                cancelRentalBtn.setVisibility(View.GONE);
                immediatelyPayBtn.setVisibility(View.VISIBLE);
                rentalDeatial.setVisibility(View.GONE);
                immediatelyPayBtn.setText(mContext.getString(R.string.confirm_accept));
                break;
            case 3: //已完成
                tvPayState.setText(mContext.getString(R.string.str_ywc));
                // These labels are the rental defaults. The purchase branch replaces the pay label
                // with buy_again and hides the other two buttons.
                cancelRentalBtn.setText(mContext.getString(R.string.return_exchange));
                immediatelyPayBtn.setText(mContext.getString(R.string.buy));
                if (orderRent == 1) {
                    cancelRentalBtn.setVisibility(View.GONE);
                    rentalDeatial.setVisibility(View.GONE);
                    tvPayState.setText(mContext.getString(R.string.str_ywc));
                    immediatelyPayBtn.setText(mContext.getString(R.string.buy_again));
                    immediatelyPayBtn.setVisibility(View.VISIBLE);
                } else {
                    cancelRentalBtn.setVisibility(View.VISIBLE);
                    rentalDeatial.setVisibility(View.VISIBLE);
                    immediatelyPayBtn.setVisibility(View.VISIBLE);
                    cancelRentalBtn.setBackgroundResource(R.drawable.shape_orange_border2);
                    cancelRentalBtn.setTextColor(mContext.getResources().getColor(R.color.main_color));
                }
                break;
            case 4:
                // For rentals, state 4 relabels the express type, the status and the pay button.
                // In every case only the pay button stays visible.
                if (orderRent == 0) {
                    tvExpressType.setText(mContext.getResources().getString(R.string.lease_to_buy));
                    tvPayState.setText(mContext.getString(R.string.buy_list));
                    immediatelyPayBtn.setText(mContext.getString(R.string.buyout_detail));
                }
                rentalDeatial.setVisibility(View.GONE);
                cancelRentalBtn.setVisibility(View.GONE);
                immediatelyPayBtn.setVisibility(View.VISIBLE);
                break;
            case 5:
                tvPayState.setText(mContext.getString(R.string.exchanging_goods));
                rentalDeatial.setVisibility(View.GONE);
                cancelRentalBtn.setVisibility(View.GONE);
                immediatelyPayBtn.setVisibility(View.VISIBLE);
                immediatelyPayBtn.setText(mContext.getString(R.string.exchange_detail));
                break;
            case 7:
                tvPayState.setText(mContext.getString(R.string.alread_exchanged_goods));
                rentalDeatial.setVisibility(View.GONE);
                cancelRentalBtn.setVisibility(View.GONE);
                immediatelyPayBtn.setVisibility(View.VISIBLE);
                immediatelyPayBtn.setText(mContext.getString(R.string.exchange_detail));
                break;
            case 8://退货中
                tvPayState.setText(mContext.getString(R.string.goods_return));
                rentalDeatial.setVisibility(View.GONE);
                cancelRentalBtn.setVisibility(View.GONE);
                immediatelyPayBtn.setVisibility(View.VISIBLE);
                immediatelyPayBtn.setText(mContext.getString(R.string.return_detail));
                break;
            case 10:
                tvPayState.setText(mContext.getString(R.string.alread_return));
                rentalDeatial.setVisibility(View.GONE);
                cancelRentalBtn.setVisibility(View.GONE);
                immediatelyPayBtn.setVisibility(View.VISIBLE);
                immediatelyPayBtn.setText(mContext.getString(R.string.return_detail));
                break;
            case 11:
                tvPayState.setText(mContext.getString(R.string.alread_colse));
                rentalDeatial.setVisibility(View.GONE);
                cancelRentalBtn.setVisibility(View.GONE);
                immediatelyPayBtn.setVisibility(View.VISIBLE);
                if (orderRent == 1) {
                    immediatelyPayBtn.setText(mContext.getString(R.string.buy_again));
                } else {
                    immediatelyPayBtn.setText(mContext.getString(R.string.agin_rental));
                }
                break;
        }

        // getAdapterPosition is read at click time, so the position reflects shifts since binding.
        // Code 1001 marks the pay button.
        immediatelyPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemChildViewClick != null){
                    mOnItemChildViewClick.itemChildViewClick(item,helper.getAdapterPosition(),1001, (String) v.getTag());
                }
            }
        });

        // The whole pay area toggles selection like the checkbox, but in-store rentals are
        // ignored.
        itemPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rentType == 0){//店内租赁不能选中
                    return;
                }
                if(mOnItemChildViewClick != null){
                    mOnItemChildViewClick.itemPayClick(item,helper.getAdapterPosition());
                }
            }
        });

        // Only the rentType 1 branch above shows the checkbox, so it has no rentType check of its
        // own.
        itemCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemChildViewClick != null){
                    mOnItemChildViewClick.itemPayClick(item,helper.getAdapterPosition());
                }
            }
        });

        cancelRentalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remind button is recognised by its label, not by state. With canRemind 0 the
                // tap is swallowed, so no repeat reminder reaches the fragment.
                if(cancelRentalBtn.getText().equals(mContext.getString(R.string.remind_deliver))){
                        if(item.getCanRemind() == 0){
                            return;
                        }
                }

                if(mOnItemChildViewClick != null){
                    mOnItemChildViewClick.itemChildViewClick(item,helper.getAdapterPosition(),1000, (String) v.getTag());

                }
            }
        });

        rentalDeatial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemChildViewClick != null){
                    mOnItemChildViewClick.itemChildViewClick(item,helper.getAdapterPosition(),1002, (String) v.getTag());

                }
            }
        });


        // Tags are set after the switch so each one carries this state's label. The listeners read
        // the tag when clicked and pass it as the action key.
        immediatelyPayBtn.setTag(immediatelyPayBtn.getText().toString());
        cancelRentalBtn.setTag(cancelRentalBtn.getText().toString());

        // Opens the order details with the bean's numeric id as a string, without going through
        // the listener.
        helper.setOnClickListener(R.id.layout_content, new View.OnClickListener() {//跳转详情
            @Override
            public void onClick(View v) {
                CommitOrderActivity.startAct(mContext, String.valueOf(item.getId()));
            }
        });
    }


    /**
     * item下面按钮的点击事件回调
     */
    public interface OnItemChildViewClick{
        /**
         * view is 1000, 1001 or 1002 for the cancel, pay and detail buttons. tag is the label the
         * button had when it was bound.
         */
        void itemChildViewClick(RentalOrderDetailBean bean, int pos, int view, String tag);

        /**
         * Called by both the checkbox and the pay area to toggle the order's selection.
         */
        void itemPayClick(RentalOrderDetailBean bean, int pos);
    }

    public void setOnItemChildViewClick(OnItemChildViewClick OnItemChildViewClick){
        this.mOnItemChildViewClick = OnItemChildViewClick;
    }
}
