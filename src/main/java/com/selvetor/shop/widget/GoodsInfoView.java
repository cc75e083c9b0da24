/*
 * Shows a rental product's name, prices, chosen spec and delivery mode in a Tangram cell, and
 * keeps them in step with other screens through EventBus. init inflates the layout, registers this
 * view for events and wires the two clickable rows. postBindView fills the fields from the cell's
 * business parameters, but only on the first bind after creation or after a 2069 event. Clicks
 * post event 2040 or open store selection, while onEventMainThread handles spec choices (2041,
 * answered with 2042), a picked store (2047, answered with 2069) and 2069 itself; the fields hold
 * the id, remark, store and mode these paths share.
 */
package com.selvetor.shop.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.shop.R;
import com.selvetor.shop.bean.DetailStoreInfoBean;
import com.selvetor.shop.bean.SelectedTypeBean;
import com.selvetor.shop.bean.StoreInfoBean;
import com.selvetor.shop.rental.activty.SelectShopActivity;
import com.selvetor.shop.utils.Utils;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.DialogUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsInfoView extends FrameLayout implements ITangramViewLifeCycle, View.OnClickListener {
    private TextView mTvProductName;
    private TextView mTvRent;
    private TextView mTvDeposit;
    private TextView mTvPrice;
    private TextView mTvOldPrice;
    private TextView mTvSelected;
    private TextView mTvType;
    private RelativeLayout mLayoutBottom;
    /**
     * Product id from the bind; 2041 events apply only when their id matches it, and 2042 replies
     * carry it.
     */
    private int mId;
    private String remark;
    /**
     * Guards postBindView so the fields are filled once; only a 2069 event sets it back.
     */
    private boolean isFirst = true;
    private TextView mTvSendHint, mTvSendType, mTvAddress;
    private DetailStoreInfoBean storeInfoBean;
    private boolean isExpressType;
    private Context mContext;
    private RelativeLayout mLayoutSendType;
    private boolean isStoreRent;

    public GoodsInfoView(Context context) {
        super(context);
        init(context);
    }

    public GoodsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        EventBusUtils.register(this);
        LayoutInflater.from(context).inflate(R.layout.item_goods_info, this, true);
        mTvProductName = findViewById(R.id.tv_product_name);
        mTvRent = findViewById(R.id.tv_rent);
        mTvDeposit = findViewById(R.id.tv_deposit);
        mTvPrice = findViewById(R.id.tv_price);
        mTvOldPrice = findViewById(R.id.tv_old_price);
        mTvSelected = findViewById(R.id.tv_selected);
        mTvType = findViewById(R.id.tv_type);
        mLayoutBottom = findViewById(R.id.layout_bottom);
        mLayoutSendType = findViewById(R.id.layout_send_type);
        mTvSendHint = findViewById(R.id.tv_send_hint);
        mTvSendType = findViewById(R.id.tv_send_type);
        mTvAddress = findViewById(R.id.tv_address);

        // setFlags replaces the paint's flags, so the old price keeps only strike-through and
        // anti-aliasing.
        mTvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mLayoutBottom.setOnClickListener(this);
        mLayoutSendType.setOnClickListener(this);
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.setOnClickListener(cell);
    }

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    @Override
    public void postBindView(BaseCell cell) {
        // Later binds of the same view are ignored, so text changed by the event handlers is not
        // overwritten by the cell's original parameters.
        if (!isFirst) {
            return;
        }
        isFirst = false;
        Map<String, Object> bizParams = cell.getAllBizParams();
        String productName = (String) bizParams.get("ProductName");
        String skuText = (String) bizParams.get("SkuText");
        // These casts unbox directly, so each key must hold an Integer, Double or Boolean; a
        // missing key throws NullPointerException and any other numeric type throws
        // ClassCastException.
        mId = (int) bizParams.get("Id");
        remark = (String) bizParams.get("Remark");
        int ProductType = (int) bizParams.get("ProductType");
        double rent = (double) bizParams.get("Rent");
        double deposit = (double) bizParams.get("Deposit");
        double price = (double) bizParams.get("Price");
        double oldPrice = (double) bizParams.get("OldPrice");
        storeInfoBean = (DetailStoreInfoBean) bizParams.get("StoreInfo");

        this.isExpressType = (boolean) bizParams.get("isExpressType");
        isStoreRent = (boolean) bizParams.get("isStoreRent");
        mTvSendType.setText(isExpressType ? R.string.express_send : R.string.store_pick_up);

        // In store pickup mode the address row shows the store name, so StoreInfo must be non-null
        // whenever isExpressType is false.
        if (isExpressType) {
            mTvAddress.setVisibility(View.GONE);
        } else {
            mTvAddress.setVisibility(View.VISIBLE);
            mTvAddress.setText(storeInfoBean.getName());
        }

        if (TextUtils.isEmpty(skuText)) {
            mTvSelected.setText(R.string.choose_type);
            mTvType.setText("");
        } else {
            mTvSelected.setText(mContext.getString(R.string.selected));
            mTvType.setText(skuText + mContext.getString(R.string.letter));
        }

        mTvProductName.setText(productName);
        // ProductType 1 hides the rent and deposit rows; their text is still set below but not
        // shown.
        if (ProductType == 1) {
            mTvRent.setVisibility(GONE);
            mTvDeposit.setVisibility(GONE);
        }
        // Rent is formatted from the raw double, while deposit, price and old price go through
        // priceToFloat first; the deposit and price strings are parsed as HTML.
        String rentStr = String.format(mContext.getString(R.string.rent), rent);
        mTvRent.setText(StringUtils.rmbToSpa(rentStr));
        mTvDeposit.setText(Html.fromHtml(String.format(mContext.getString(R.string.deposit),
                StringUtils.priceToFloat(deposit))));
        mTvPrice.setText(Html.fromHtml(String.format(mContext.getString(R.string.website_price),
                StringUtils.priceToFloat(price))));
        mTvOldPrice.setText(String.format(mContext.getString(R.string.price_rmb),
                StringUtils.priceToFloat(oldPrice)));
    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Released when its screen goes; a cell only scrolled off still hears the store picked below.
        if (mContext instanceof Activity && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed())) {
            EventBusUtils.unRegister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_bottom) {
            // Only a product without a remark opens the spec chooser; with a remark the tap does
            // nothing.
            if (TextUtils.isEmpty(remark)) {
                //弹出可选择属性区
                EventBusUtils.post(new ViewEvent<Void>(2040)
                        .setWhat(-1));
            }
        } else if (v.getId() == R.id.layout_send_type) {
            // Store rentals always go to the store picker screen; otherwise a bottom dialog built
            // from the current mode and store lets the user choose delivery.
            if (isStoreRent){
                SelectShopActivity.startAct(mContext);
            }else {
                DialogUtils.showBottomDialog(mContext, Utils.getChooseSendView(mContext, isStoreRent,
                        isExpressType, storeInfoBean));
            }
        }
    }

    /**
     * Because the subscription is sticky, a ViewEvent posted as sticky before registration is
     * delivered when init registers. Handlers run on the main thread, so they can touch the views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ViewEvent event) {
        switch (event.getEvent()) {
            case 2041:
                SelectedTypeBean selectedTypeBean = (SelectedTypeBean) event.getData();
                // Each goods view registers on its own, so the id check keeps every view to its
                // own product.
                if (selectedTypeBean.getId() == mId) {
                    // A type containing the choose-types string counts as no full selection: the
                    // view goes back to the prompt and reports 0 for this id, while a real choice
                    // reports 1.
                    if (selectedTypeBean.getType().contains(mContext.getString(R.string.choose_types))) {
                        mTvSelected.setText(R.string.choose_type);
                        mTvType.setText("");
                        EventBusUtils.post(new ViewEvent<Void>(2042)
                                .setWhat(mId).setMessage("0"));
                    } else {
                        String typeText = selectedTypeBean.getType() + " "
                                + selectedTypeBean.getNum() + mContext.getString(R.string.letter);
                        StringBuilder bud = new StringBuilder(typeText);
                        // Drops the "selected" label and its space from the type text. For example,
                        // type "Selected Red" with count 2 becomes "Red 2" followed by the letter string.
                        bud.delete(0, bud.indexOf(" ") + 1);
                        mTvSelected.setText(mContext.getString(R.string.selected));
                        mTvType.setText(bud.toString());
                        EventBusUtils.post(new ViewEvent<Void>(2042)
                                .setWhat(mId).setMessage("1"));
                    }
                }
                break;
            case 2069:
                // Lets the next bind refill every field from the cell's parameters.
                isFirst = true;
                break;

            case 2047:
                DialogUtils.dismiss();
                // Choosing a store always switches to pickup, so the 2069 posted below always
                // carries message 0 and the new store's id.
                this.isExpressType = false;
                StoreInfoBean data = (StoreInfoBean) event.getData();
                // Builds the detail bean from the picked store's distance, id, address and name;
                // the send dialog opened from onClick then uses it.
                storeInfoBean = new DetailStoreInfoBean(data.getsDistance(), data.getsId(),
                        data.getAddress(), data.getName());
                EventBusUtils.post(new ViewEvent<Void>(2069)
                        .setMessage(isExpressType?"1":"0")
                        .setMessage_Content(isExpressType?"":storeInfoBean.getId()));
                break;
        }
    }
}
