/*
 * Binds the rows of an order page (address, goods, delivery, price lines, order state and extra
 * info) into one list, using the quick-adapter library's multi-type support. The constructor maps
 * each view-type constant to a layout. convert then switches on the holder's view type, casts the
 * item to that row's bean and fills its views. Rows get child click listeners only when their bean
 * allows clicks. The order-state row may start a one-second payment countdown kept in
 * mPayCountDown, which each rebind of that row and cancelPayCountDown stop.
 */
package com.selvetor.shop.rental.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.AddressBean;
import com.selvetor.shop.bean.GoodsDeliverInfoBean;
import com.selvetor.shop.bean.GoodsInfoBean;
import com.selvetor.shop.bean.GoodssettlementBean;
import com.selvetor.shop.bean.OrderOtherInfoBean;
import com.selvetor.shop.bean.OrderStateBean;
import com.selvetor.shop.bean.ProductBean;
import com.selvetor.shop.utils.Utils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.TimeUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CommitOrderAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Each item's getItemType must return one of these ids to get a layout, and convert casts the
     * item by this id, so an item whose class does not match its id fails with ClassCastException.
     * The two line types only inflate a layout and have no case in convert.
     */
    public static final int MAPTYPE = 1, GOODSYPE = 2, DELIVERYTYPE = 3, SETTLEMENTTYPE = 4, VIEW_LINE_TYPE = 5
            , ORDER_STATE = 6, OTHER_INFO_TYPE = 7, VIEW_LINE_TYPE1 = 8, OTHER_PRICE_TYPE = 9;

    /**
     * The payment countdown of the order state row, stopped on every rebind of that row and by
     * cancelPayCountDown.
     */
    private Disposable mPayCountDown;

    public CommitOrderAdapter() {
        super(null);
        addItemType(ORDER_STATE, R.layout.item_order_state);
        addItemType(MAPTYPE, R.layout.commit_order_map_item);
        addItemType(GOODSYPE, R.layout.commit_order_goods_item);
        addItemType(DELIVERYTYPE, R.layout.commit_order_delivery_item);
        addItemType(SETTLEMENTTYPE, R.layout.commit_order_settlement_item);
        addItemType(VIEW_LINE_TYPE, R.layout.view_line8);
        addItemType(OTHER_INFO_TYPE, R.layout.item_other_info);
        addItemType(VIEW_LINE_TYPE1, R.layout.view_line1);
        addItemType(OTHER_PRICE_TYPE, R.layout.item_other_price);
    }

    @Override
    @SuppressLint({"StringFormatMatches", "CheckResult"})
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The library took the view type from the item's getItemType; types with no case here keep
        // their inflated layout unchanged.
        switch (helper.getItemViewType()) {
            case MAPTYPE:
                AddressBean mapBean = (AddressBean) item;
                // setGone shows a view on true and removes it from layout on false, so an empty
                // address shows only the add-address prompt and any other address shows only the
                // filled block.
                helper.setGone(R.id.layout_address1, !TextUtils.isEmpty(mapBean.getAddress()));
                helper.setGone(R.id.tv_add_address, TextUtils.isEmpty(mapBean.getAddress()));
                helper.setText(R.id.tv_add_address, "+" + mContext.getString(R.string.add_receive_address));
                helper.setText(R.id.tv_name, mapBean.getUserName());
                helper.setText(R.id.tv_phone, mapBean.getPhoneNumber());
                helper.setText(R.id.tv_address, mapBean.getAddress());
                // setVisible hides the arrow but keeps its space; the row becomes clickable only
                // when the bean enables it.
                helper.setVisible(R.id.iv_right, mapBean.isEnableClick());
                if (mapBean.isEnableClick()) {
                    helper.addOnClickListener(R.id.layout_address);
                }
                break;
            case GOODSYPE:
                GoodsInfoBean goodsBean = (GoodsInfoBean) item;
                ProductBean productBean = goodsBean.getProductBean();
                ImageView imageView = helper.getView(R.id.iv_image);
                Glide.with(mContext).load(productBean.getProductImage()).into(imageView);
                helper.setGone(R.id.tv_title, goodsBean.isShowTitle());
                helper.setText(R.id.tv_name, productBean.getProductName());
                helper.setText(R.id.tv_type, String.format(mContext.getString(R.string.goods_num2), productBean.getNum()) + "  " + productBean.getSkuText());
                // Rent per day is shown only for a primary product whose goods bean is not marked
                // as buy; every other case shows the plain price.
                String rentStr = (productBean.isPrimaryGoods() && !goodsBean.isBuy()) ? String.format(mContext.getString(R.string.rent_a_day), productBean.getRent()) :
                        String.format(mContext.getString(R.string.price_rmb), productBean.getPrice());
                helper.setText(R.id.tv_price, StringUtils.rmbToSpa(rentStr));
                // The deposit line appears only for primary products, though its text is filled
                // either way.
                helper.setGone(R.id.tv_deposit, productBean.isPrimaryGoods());
                helper.setText(R.id.tv_deposit, String.format(mContext.getString(R.string.rent_deposit), StringUtils.priceToFloat(productBean.getDeposit())));
                break;
            case DELIVERYTYPE:
                GoodsDeliverInfoBean goodsDeliverInfoBean = (GoodsDeliverInfoBean) item;
                // An empty left string leaves the label's current text in place instead of
                // blanking it.
                if (!TextUtils.isEmpty(goodsDeliverInfoBean.getLeftStr())) {
                    helper.setText(R.id.tv_send_type, goodsDeliverInfoBean.getLeftStr());
                }
                // A type that is blank after trimming shows the add-address prompt instead.
                if (TextUtils.isEmpty(goodsDeliverInfoBean.getType().trim())) {
                    helper.setText(R.id.tv_type, "+" + mContext.getString(R.string.add_receive_address));
                } else {
                    helper.setText(R.id.tv_type, goodsDeliverInfoBean.getType());
                }
                helper.setText(R.id.tv_hint, goodsDeliverInfoBean.getHint());
                helper.setVisible(R.id.iv_right, goodsDeliverInfoBean.isEnableClick());
                helper.setGone(R.id.tv_hint, !TextUtils.isEmpty(goodsDeliverInfoBean.getHint()));

                if (goodsDeliverInfoBean.isEnableClick()) {
                    helper.addOnClickListener(R.id.layout_send_type);
                }
                break;
            case SETTLEMENTTYPE:
                GoodssettlementBean goodssettlementBean = (GoodssettlementBean) item;
                helper.setVisible(R.id.view_line, goodssettlementBean.isShowLine());
                helper.setText(R.id.tv_type, goodssettlementBean.getName());
                // The bean's left string is put directly in front of the formatted price.
                helper.setText(R.id.tv_price, goodssettlementBean.getLeftStr() + String.format(mContext.getString(R.string.price_rmb), goodssettlementBean.getPrice()));
                helper.setTextColor(R.id.tv_price, goodssettlementBean.isMainColor() ? mContext.getResources().getColor(R.color.main_color) : mContext.getResources().getColor(R.color.gray));
                break;
            case OTHER_PRICE_TYPE:
                // Same binding as the settlement row, without touching the divider.
                GoodssettlementBean goodssettlementBean1 = (GoodssettlementBean) item;
                helper.setText(R.id.tv_type, goodssettlementBean1.getName());
                helper.setText(R.id.tv_price, goodssettlementBean1.getLeftStr() + String.format(mContext.getString(R.string.price_rmb), goodssettlementBean1.getPrice()));
                helper.setTextColor(R.id.tv_price, goodssettlementBean1.isMainColor() ? mContext.getResources().getColor(R.color.main_color) : mContext.getResources().getColor(R.color.gray));
                break;
            case ORDER_STATE:
                OrderStateBean stateBean = (OrderStateBean) item;
                // Stops any countdown from an earlier bind first. Otherwise an old interval would
                // keep writing into this recycled row while a new one runs alongside it.
                cancelPayCountDown();
                helper.setText(R.id.tv_state, mContext.getString(Utils.getOrderStateStr(stateBean.getState())));
                switch (stateBean.getState()) {
                    case 1:
                        if (!stateBean.isExpressType()) {
                            helper.setText(R.id.tv_state, mContext.getString(R.string.wait_extract_goods));
                            helper.setText(R.id.tv_hint, mContext.getString(R.string.pick_up_store_hint));
                        }

                        break;
                    case 0:
                        if (stateBean.isStoreType()) {
                            helper.setText(R.id.tv_hint, mContext.getString(R.string.please_go_store_pay));
                        } else {
                            final long paySurplusSecond = stateBean.getPaySurplusSecond();
                            // intervalRange emits 0 up to paySurplusSecond minus 1, the first at
                            // once and then one per second. The hint shows paySurplusSecond minus
                            // that value: for 90 it shows 90, 89, down to 1, then completes. A
                            // value of 0 emits nothing and leaves the hint unchanged. Ticks arrive
                            // off the main thread, so observeOn moves them there before views are
                            // touched.
                            mPayCountDown = Flowable.intervalRange(0, paySurplusSecond, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) {
                                            // The label and remaining time are joined as HTML so
                                            // the time renders in an enlarged red font.
                                            helper.setText(R.id.tv_hint, Html.fromHtml(mContext.getString(R.string.long_countdown) + " <big><big><font color=#E60012>" +
                                                    TimeUtils.secToTime((int) (paySurplusSecond - aLong)) + "</font></big></big>"));
                                        }
                                    });
                        }
                        break;
                    case 2:
                    case 3:
                        // States 2 and 3 show the hint in the main color; for express orders the
                        // hint becomes the carrier name and the tracking number.
                        helper.setTextColor(R.id.tv_hint, mContext.getResources().getColor(R.color.main_color));
                        if (stateBean.isExpressType()) {
                            helper.setText(R.id.tv_hint, stateBean.getExpressName() + "  " + stateBean.getExpressNo());
                        }
                        break;
                }
                break;
            case OTHER_INFO_TYPE:
                OrderOtherInfoBean infoBean = (OrderOtherInfoBean) item;
                helper.setText(R.id.tv_type, infoBean.getName());
                helper.setText(R.id.tv_hint, infoBean.getValue());
                break;
        }
    }

    /**
     * Stops the payment countdown; the page calls it when it is closed.
     */
    public void cancelPayCountDown() {
        // The field is null until the first countdown starts and is not cleared after dispose;
        // disposing an already disposed subscription again does nothing.
        if (mPayCountDown != null) {
            mPayCountDown.dispose();
        }
    }
}
