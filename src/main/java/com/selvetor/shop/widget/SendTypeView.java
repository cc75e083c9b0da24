/*
 * Shows an order cell's delivery choice, express or store pick-up, and lets the user change it.
 * postBindView reads the store and the two mode flags from the cell's params. A tap opens
 * SelectShopActivity for store rentals and otherwise shows a bottom dialog built from the current
 * mode and store. A sticky 2047 event carrying a chosen StoreInfoBean switches to pick-up at that
 * store, closes the dialog and announces the change with 2069, which TabView answers by rebuilding
 * its tabs on its next bind.
 */
package com.selvetor.shop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.shop.R;
import com.selvetor.shop.bean.DetailStoreInfoBean;
import com.selvetor.shop.bean.StoreInfoBean;
import com.selvetor.shop.rental.activty.SelectShopActivity;
import com.selvetor.shop.utils.Utils;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.DialogUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendTypeView extends FrameLayout implements ITangramViewLifeCycle, View.OnClickListener {

    private RelativeLayout mLayoutSendType;
    private TextView mTvType;
    private TextView mTvHint;
    private DetailStoreInfoBean storeInfoBean;

    private Context mContext;

    /**
     * isStoreRent decides what a tap opens, and isExpressType picks the label and whether the
     * store hint shows. Every bind resets both from the params, and 2047 clears isExpressType.
     */
    private boolean isStoreRent;
    private boolean isExpressType;

    public SendTypeView(Context context) {
        super(context);
        init(context);
    }

    public SendTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SendTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.mContext = context;

        // Registers at construction; attach and detach check registration on the default bus
        // before changing it, so a reattached view registers again.
        EventBusUtils.register(this);
        LayoutInflater.from(context)
                .inflate(R.layout.item_send_type, this, true);

        mLayoutSendType = findViewById(R.id.layout_send_type);
        mTvType = findViewById(R.id.tv_type);
        mTvHint = findViewById(R.id.tv_hint);

        mLayoutSendType.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void cellInited(BaseCell cell) {
        setOnClickListener(cell);
    }

    @Override
    @SuppressLint({"StringFormatMatches", "SetTextI18n"})
    public void postBindView(BaseCell cell) {

        Map<String, Object> map = cell.getAllBizParams();

        storeInfoBean = (DetailStoreInfoBean) map.get("StoreInfo");

        // isExpressType and isStoreRent must be in the params; a missing one throws when the null
        // is unboxed.
        isExpressType = (boolean) map.get("isExpressType");

        isStoreRent = (boolean) map.get("isStoreRent");

        mTvType.setText(isExpressType ? R.string.express_send : R.string.store_pick_up);
        if (isExpressType) {
            mTvHint.setVisibility(GONE);
        } else {
            // Pick-up mode needs a store: the hint joins its name and its distance text with
            // nothing between them.
            mTvHint.setVisibility(VISIBLE);
            mTvHint.setText(storeInfoBean.getName() + storeInfoBean.getDistancestr());
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_send_type) {
            if (isStoreRent) {
                SelectShopActivity.startAct(mContext);
            } else {
                show();
            }
        }
    }

    private void show() {
        // The dialog is built from the current flags and store, so it reflects the last bind or
        // the last 2047.
        DialogUtils.showBottomDialog(mContext, Utils.getChooseSendView(mContext, isStoreRent, isExpressType, storeInfoBean));
    }

    /**
     * Sticky, so a view that registers after a store was picked still receives that 2047.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent event) {
        switch (event.getEvent()) {
            case 2047:
                DialogUtils.dismiss();
                // Picking a store always leaves express mode, so the 2069 below always carries 0
                // and the new store's id. This view's labels change only when postBindView runs
                // again.
                isExpressType = false;
                StoreInfoBean infoBean = (StoreInfoBean) event.getData();
                storeInfoBean = new DetailStoreInfoBean(infoBean.getsDistance(), infoBean.getsId(), infoBean.getAddress(), infoBean.getName());

                EventBusUtils.post(new ViewEvent<>(2069)
                        .setMessage(isExpressType ? "1" : "0")
                        .setMessage_Content(isExpressType ? "" : storeInfoBean.getId()));
                break;
        }
    }
}
