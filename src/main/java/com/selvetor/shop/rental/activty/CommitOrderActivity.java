/*
 * Shows one rental or purchase order screen in one of four modes. It can be the detail of an
 * existing order (or its buyout view), a repeat order rebuilt from an order number, a checkout
 * built from shopping-cart ids, or a new order from a passed UpOrderBean, and refreshCommitOrder
 * picks the mode from the Intent extras. Each mode asks CommitOrderPresenter for data, and the
 * success callbacks turn the reply into a flat row list for CommitOrderAdapter and set up the
 * bottom bar. Clicks go back to the presenter, which answers through the other View callbacks,
 * while EventBus events refresh the screen, start payment, or swap in a chosen store or address.
 * Fields such as mIsBeingOrder, mOrderDetail and mAddressBean are set by the callbacks and read by
 * the click handlers, so data must have loaded before the buttons act on it.
 */
package com.selvetor.shop.rental.activty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selvetor.shop.R;
import com.selvetor.shop.address.AddressListActivity;
import com.selvetor.shop.bean.AddressBean;
import com.selvetor.shop.bean.AddressBean2;
import com.selvetor.shop.bean.AddressBean3;
import com.selvetor.shop.bean.CartsToBuyBean;
import com.selvetor.shop.bean.GoodsDeliverInfoBean;
import com.selvetor.shop.bean.GoodsInfoBean;
import com.selvetor.shop.bean.GoodssettlementBean;
import com.selvetor.shop.bean.GroupListBean;
import com.selvetor.shop.bean.OrderDetail;
import com.selvetor.shop.bean.OrderOtherInfoBean;
import com.selvetor.shop.bean.OrderStateBean;
import com.selvetor.shop.bean.ProductBean;
import com.selvetor.shop.bean.ReasonBean;
import com.selvetor.shop.bean.RentalOrderDetailBean;
import com.selvetor.shop.bean.StoreInfoBean;
import com.selvetor.shop.bean.UpOrderBean;
import com.selvetor.shop.bean.UpOrderBean2;
import com.selvetor.shop.bean.ViewLineBean;
import com.selvetor.shop.cart.CartActivity;
import com.selvetor.shop.listener.OnConfirmListener;
import com.selvetor.shop.listener.OnNtSetPayPwListener;
import com.selvetor.shop.rental.adapter.CommitOrderAdapter;
import com.selvetor.shop.rental.mvp.CommitOrderContract;
import com.selvetor.shop.rental.mvp.CommitOrderPresenter;
import com.selvetor.shop.returndevices.ReturnDeviceDetailActivity;
import com.selvetor.shop.returndevices.ReturnOrExchangeActivity;
import com.selvetor.shop.utils.Utils;
import com.selvetor.sz.common.activity.MyX5WebViewActivity;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.ActivityCollector;
import com.selvetor.sz.common.utils.DialogUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单/提交订单/我的租赁/再次租赁/购买
 */
public class CommitOrderActivity extends BaseActivity implements CommitOrderContract.View, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Set from the loaded order or cart data. When true, delivery rows are built from the store
     * info, no consignee address is required, and a created order goes straight to
     * PaySuccessActivity.
     */
    private boolean mIsStoreType;
    private TitleBarView mTitleBarView;
    private RecyclerView mRecyclerView;
    private TextView tvTotalPrice;
    private TextView tvConfirm;
    private LinearLayout mLayoutOrderBtn;
    private TextView mTvBtn1;
    private TextView mTvBtn2;
    private TextView mTvBtn3;
    private TextView mTvTips;
    private RelativeLayout mLayoutBottom;
    private CommitOrderPresenter mPresenter;
    private CommitOrderAdapter mAdapter;
    /**
     * Id of an existing order. The value "0" makes refreshCommitOrder leave for
     * MyRentalInfoActivity, and addLeaseOrderSuccess overwrites the field with the new order's id.
     */
    private String mOrderId;
    /**
     * The buyout view is selected only when this equals "1"; any other value, including null,
     * gives the normal order detail.
     */
    private String mGetType;
    private String mOrderNo;
    /**
     * A non-empty value switches on cart checkout mode through mIsCart.
     */
    private String mCartIds;
    private boolean mIsCart;
    /**
     * True only between onResume and onPause, so a pay event that arrives while another screen is
     * in front is not acted on here.
     */
    private boolean mIsReceiveEvent = true;
    private UpOrderBean mUpOrderBean;
    private OrderDetail mOrderDetail;
    private CartsToBuyBean mCartsToBuyBean;
    private String mRentType;
    /**
     * Adapter position of the last child click, reused when the chosen-address event arrives so
     * that same row is updated.
     */
    private int mCurClickPos;
    /**
     * True while an order is still being placed (cart checkout, or a detail the server reports as
     * being ordered). It switches the list between checkout and read-only layouts and decides what
     * refreshes and payment callbacks do.
     */
    private boolean mIsBeingOrder;
    /**
     * Address sent with a single non-cart order. It starts as a fresh AddressBean3 and is replaced
     * when the detail loads or an address is chosen.
     */
    private AddressBean3 mAddressBean;
    /**
     * Agreement checkbox inside the list footer. It is only assigned when a footer is built, so it
     * stays null otherwise.
     */
    private CheckBox mCheckBox;
    /**
     * Count of product rows added by the success callbacks. When it is greater than one, a failed
     * payment on an order being placed leaves for MyRentalInfoActivity instead of reloading this
     * screen.
     */
    private int mProductNum;
    /**
     * True when the order is not express delivery. It is also set to true when a store is chosen,
     * which makes onClick send the store id.
     */
    private boolean mIsStoreDeliveryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs; the findViewById calls in initView need
        // this layout to be in place.
        setContentView(R.layout.activity_commit_order);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        mTitleBarView = findViewById(R.id.title_bar);
        mRecyclerView = findViewById(R.id.commitOrderRV);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        tvConfirm = findViewById(R.id.tv_confirm);
        mLayoutOrderBtn = findViewById(R.id.layout_order_btn);
        mTvBtn1 = findViewById(R.id.tv_btn1);
        mTvBtn2 = findViewById(R.id.tv_btn2);
        mTvBtn3 = findViewById(R.id.tv_btn3);
        mTvTips = findViewById(R.id.tv_tips);
        mLayoutBottom = findViewById(R.id.layout_bottom);

        // The activity handles all four clicks itself; onClick dispatches on the view id, and for
        // the three order buttons also on their current label.
        tvConfirm.setOnClickListener(this);
        mTvBtn1.setOnClickListener(this);
        mTvBtn2.setOnClickListener(this);
        mTvBtn3.setOnClickListener(this);

        // Runs after mRecyclerView has been looked up, since the adapter is attached to it.
        initRecycleView();
    }

    @Override
    public void initData() {
        // Which extra is present picks the mode. Each startAct overload puts only the extras for
        // its own mode.
        mOrderId = getIntent().getStringExtra("order_id");
        mRentType = getIntent().getStringExtra("rent_type");
        mOrderNo = getIntent().getStringExtra("order_no");
        mGetType = getIntent().getStringExtra("get_type");
        mCartIds = getIntent().getStringExtra("id_s");
        mIsCart = !TextUtils.isEmpty(mCartIds);
        mUpOrderBean = (UpOrderBean) getIntent().getSerializableExtra("up_order_bean");

        mAddressBean = new AddressBean3();

        mPresenter = new CommitOrderPresenter();
        // The view is attached before the first request so the presenter's callbacks can reach
        // this activity.
        mPresenter.attachView(this);
        refreshCommitOrder();
    }

    /**
     * Chooses the data source in priority order: order id, then order number, then cart ids, then
     * the passed UpOrderBean. For example, an intent carrying both order_id "12" and id_s loads
     * order 12 and ignores the cart. It is also reused to reload after events and failed payments.
     */
    private void refreshCommitOrder() {
        // If MyRentalInfoActivity is already in the stack, this screen returns without loading
        // anything and stays open.
        if (TextUtils.equals(mOrderId, "0")) {
            if (!ActivityCollector.isExist(MyRentalInfoActivity.class)) {
                startActivity(new Intent(this, MyRentalInfoActivity.class));
                finish();
            }
            return;
        }
        // The list and order buttons are hidden until a success callback fills them, so rows from
        // an earlier load are not shown meanwhile.
        mRecyclerView.setVisibility(View.INVISIBLE);
        mLayoutOrderBtn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mOrderId)) {
            mPresenter.getLeaseOrderDetail(mOrderId, mGetType);
            if (TextUtils.equals(mGetType, "1")) {//买断详情
                mTitleBarView.setTitle(getString(R.string.buyout_detail));
                // The buyout detail has no bottom bar at all.
                mLayoutBottom.setVisibility(View.GONE);
            } else {
                mTitleBarView.setTitle(getString(R.string.order_detail));
            }
        } else if (!TextUtils.isEmpty(mOrderNo)) {
            mPresenter.getBuyLeaseOrderAgain(mOrderNo);
            mTitleBarView.setTitle(getString(R.string.order_detail));
        } else if (mIsCart) {
            mPresenter.cartsToBuy(mCartIds, mRentType);
            mTitleBarView.setTitle(getString(R.string.commit_order));
        } else {
            mPresenter.getOrderDetail(mUpOrderBean);
            mTitleBarView.setTitle(getString(R.string.commit_order));
        }
    }

    private void initRecycleView() {
        mAdapter = new CommitOrderAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Builds rows from top to bottom: state header, products, delivery block, price rows, then
     * order info. The adapter shows them in list order, so the sequence of add calls is the screen
     * layout. The mode flags are refreshed from the data before any row is built.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public void getOrderDetailSuccess(OrderDetail data) {
        boolean isGetType = TextUtils.equals(mGetType, "1");
        mRentType = String.valueOf(data.getRentType());
        mOrderDetail = data;
        mIsStoreType = mOrderDetail.isStoreType();//是否到店
        mIsStoreDeliveryType = !mOrderDetail.isExpressType();//是否到店自取
        mIsBeingOrder = mOrderDetail.isBeingOrder();
        List<MultiItemEntity> list = new ArrayList<>();
        //订单状态
        if (!isGetType && !mIsBeingOrder) {
            list.add(new OrderStateBean(mOrderDetail.getState(), mOrderDetail.getPaySurplusSecond(),
                    mOrderDetail.isExpressType(), mOrderDetail.getExpressName(), mOrderDetail.getExpressNo(),
                    mOrderDetail.isStoreType()));
            list.add(new ViewLineBean());
        }
        //商品列表
        boolean isBuyDevice = false;
        boolean isCombo = false;
        // Only the first non-primary product of an order being placed is flagged as combo through
        // the three-argument GoodsInfoBean, and a separator goes before it only if it is at index
        // 1. For example, products [primary, accessory, accessory] give the rows primary, line,
        // accessory (combo), accessory.
        for (int i = 0; i < data.getProductList().size(); i++) {
            mProductNum++;
            ProductBean productBean = data.getProductList().get(i);
            // Once any product is primary, the flag stays true for the rest of the loop.
            if (!isBuyDevice) {
                isBuyDevice = productBean.isPrimaryGoods();
            }
            if ((mIsBeingOrder) && !productBean.isPrimaryGoods() && !isCombo) {
                if (i == 1) {
                    list.add(new ViewLineBean());
                }
                isCombo = true;
                list.add(new GoodsInfoBean(productBean, true, isGetType));
            } else {
                list.add(new GoodsInfoBean(productBean, isGetType));
            }
        }
        // While ordering, the delivery block is built from the store info for store or pick-up
        // orders, and from the consignee fields otherwise. It is kept in mAddressBean, which
        // onClick submits.
        if (mIsBeingOrder) {
            list.add(new ViewLineBean());
            if (mIsStoreDeliveryType || mIsStoreType) {
                mAddressBean = new AddressBean3(mOrderDetail.getStoreInfo());
            } else {
                mAddressBean = new AddressBean3(mOrderDetail.getConsigneeName(),
                        mOrderDetail.getConsigneePhone(), mOrderDetail.getAddrId(), mOrderDetail.getReceivingAddress());
            }
            list.add(new GoodsDeliverInfoBean(getString(mAddressBean.isExpressType()
                    ? R.string.express : R.string.store_pick_up), mAddressBean));
            list.add(new ViewLineBean());
        } else {
            list.add(new ViewLineBean(8));
        }

        // The buyout view lists old price, site price, the deposit shown with a minus sign and the
        // price difference shown with a plus sign.
        if (isGetType) {
            list.add(new GoodssettlementBean(getString(R.string.old_price), data.getOldPriceStr(), mIsBeingOrder));
            list.add(new GoodssettlementBean(getString(R.string.website_price1), data.getTotalMoneyStr(), mIsBeingOrder));
            list.add(new GoodssettlementBean(getString(R.string.deposit_is_worth), "-", data.getDepositStr(), mIsBeingOrder));
            list.add(new GoodssettlementBean(getString(R.string.price_difference), "+", data.getPriceDiffStr(), mIsBeingOrder));
            list.add(new ViewLineBean());
        } else if (isBuyDevice) {
            list.add(new GoodssettlementBean(getString(R.string.deposit2), data.getDepositStr(), mIsBeingOrder));
        }
        //附加项目
        if (!Utils.isDouble0(data.getPjMoney())) {
            list.add(new GoodssettlementBean(getString(R.string.accessories), data.getPjMoneyStr(), mIsBeingOrder));
        }
        if (!isGetType) {
            list.add(new GoodssettlementBean(getString(R.string.freight), data.getExpressMoneyStr(),
                    false, mIsBeingOrder, false));
        }
        // For a placed order, this adds a total row, a read-only delivery block built into a local
        // variable so mAddressBean is left alone, and order info rows. The bottom bar then
        // switches from the confirm button to the state buttons.
        if (!mIsBeingOrder) {
            if (!isGetType) {
                list.add(new GoodssettlementBean(getString(R.string.total_price), data.getTotalMoneyStr(),
                        false, true, true));
                list.add(new ViewLineBean());
                AddressBean3 addressBean;
                if (mIsStoreDeliveryType || mIsStoreType) {
                    addressBean = new AddressBean3(mOrderDetail.getStoreInfo());
                } else {
                    addressBean = new AddressBean3(mOrderDetail.getConsigneeName(),
                            mOrderDetail.getConsigneePhone(), mOrderDetail.getAddrId(), mOrderDetail.getReceivingAddress());
                }
                list.add(new GoodsDeliverInfoBean(getString(addressBean.isExpressType()
                        ? R.string.express : R.string.store_pick_up), addressBean, mIsStoreDeliveryType || mIsStoreType));
                list.add(new ViewLineBean());
            }
            //订单信息
            list.add(new OrderOtherInfoBean(getString(R.string.order_no), data.getOrderNo()));
            list.add(new OrderOtherInfoBean(getString(R.string.order_time), data.getCreateDateStr()));
            if (!TextUtils.isEmpty(mOrderDetail.getCancelTimeStr())) {
                list.add(new OrderOtherInfoBean(getString(R.string.cancel_time), data.getCancelTimeStr()));
            }
            if (!TextUtils.isEmpty(mOrderDetail.getPayTypeStr())) {
                list.add(new OrderOtherInfoBean(getString(R.string.pay_style), mOrderDetail.getPayTypeStr()));
            }
            // The pay-finish time is hidden in states 0 and 11 even when a time string is present.
            if (mOrderDetail.getState() != 0 && mOrderDetail.getState() != 11
                    && !TextUtils.isEmpty(mOrderDetail.getPayTimeStr())) {
                list.add(new OrderOtherInfoBean(getString(R.string.pay_finish_time), mOrderDetail.getPayTimeStr()));
            }

            tvConfirm.setVisibility(View.GONE);
            mLayoutOrderBtn.setVisibility(View.VISIBLE);
            initOrderBtn();
            tvTotalPrice.setText("");
        } else {
            // While ordering, the total goes into the bottom bar next to the visible confirm
            // button.
            tvTotalPrice.setText(String.format(getString(R.string.total_rmb), data.getTotalMoneyStr()));
            tvConfirm.setVisibility(View.VISIBLE);
            mLayoutOrderBtn.setVisibility(View.GONE);
        }
        // The tip line is shown only when the order carries a store tip.
        if (TextUtils.isEmpty(mOrderDetail.getStoreTip())) {
            mTvTips.setVisibility(View.GONE);
        } else {
            mTvTips.setText(mOrderDetail.getStoreTip());
            mTvTips.setVisibility(View.VISIBLE);
        }
        mAdapter.setNewData(list);
        // The agreement footer is only for an order being placed that contains a primary product.
        // Clearing footers first keeps a reload from stacking a second one, and onClick requires
        // the checkbox whenever a footer exists.
        if (mIsBeingOrder && isBuyDevice) {
            mAdapter.removeAllFooterView();
            View footView = LinearLayout.inflate(this, R.layout.item_order_agreement, null);
            mCheckBox = footView.findViewById(R.id.checkbox);
            TextView mTvAgreement = footView.findViewById(R.id.tv_agreement);
            mTvAgreement.setText(Html.fromHtml(getString(R.string.order_agreement)));
            mTvAgreement.setOnClickListener(this);
            mAdapter.addFooterView(footView);
        } else {
            mAdapter.removeAllFooterView();
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the cart checkout. Each group gets its product rows followed by its own delivery
     * block, whose address carries that group's joined cart ids so onClick can submit one
     * BuyItemBean per group.
     */
    @Override
    public void cartsToBuySuccess(CartsToBuyBean data) {
        mIsBeingOrder = true;
        mCartsToBuyBean = data;
        mIsStoreType = mCartsToBuyBean.isStoreType();
        List<GroupListBean> listBeans = mCartsToBuyBean.getGroupList();
        List<MultiItemEntity> list = new ArrayList<>();
        //商品列表
        boolean buyDevice = false;
        for (GroupListBean groupListBean : listBeans) {
            StringBuilder cartIds = new StringBuilder();
            for (ProductBean productBean : groupListBean.getProductList()) {
                mProductNum++;
                if (!buyDevice) {
                    buyDevice = productBean.isPrimaryGoods();
                }
                list.add(new GoodsInfoBean(productBean, false));
                // Each id is appended with a trailing comma and the last comma is removed below;
                // for example, ids 7 and 9 give "7,9".
                cartIds.append(productBean.getShoppingCartId() + ",");
            }
            cartIds.deleteCharAt(cartIds.length() - 1);
            AddressBean3 addressBean = groupListBean.getAddress();
            addressBean.setShoppingCartId(cartIds.toString());
            list.add(new GoodsDeliverInfoBean(addressBean.isExpressType()
                    ? getString(R.string.express) : getString(R.string.store_pick_up), addressBean));
            list.add(new ViewLineBean());
        }
        // A deposit row appears only if some cart item is primary goods.
        if (buyDevice) {
            list.add(new GoodssettlementBean(getString(R.string.deposit2), mCartsToBuyBean.getDepositStr(), mIsBeingOrder));
        }
        //附加项目
        if (!Utils.isDouble0(mCartsToBuyBean.getPjMoney())) {
            list.add(new GoodssettlementBean(getString(R.string.accessories), mCartsToBuyBean.getPjMoneyStr(), mIsBeingOrder));
        }
        list.add(new GoodssettlementBean(getString(R.string.freight), mCartsToBuyBean.getExpressMoneyStr(),
                false, mIsBeingOrder, false));

        tvTotalPrice.setText(String.format(getString(R.string.total_rmb), mCartsToBuyBean.getTotalMoney()));
        tvConfirm.setVisibility(View.VISIBLE);
        mLayoutOrderBtn.setVisibility(View.GONE);
        // Store orders always show the fixed store commit tip.
        if (mIsStoreType) {
            mTvTips.setText(R.string.store_commit_tip);
            mTvTips.setVisibility(View.VISIBLE);
        } else {
            mTvTips.setVisibility(View.GONE);
        }
        mAdapter.setNewData(list);
        // The agreement footer is added only when a primary product is in the cart.
        if (buyDevice) {
            View footView = LinearLayout.inflate(this, R.layout.item_order_agreement, null);
            mCheckBox = footView.findViewById(R.id.checkbox);
            TextView mTvAgreement = footView.findViewById(R.id.tv_agreement);
            mTvAgreement.setText(Html.fromHtml(getString(R.string.order_agreement)));
            mTvAgreement.setOnClickListener(this);
            mAdapter.addFooterView(footView);
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the three buttons, then labels them by order state. A button is shown only if it
     * received a label, so a state such as -1 hides all three, and states outside the listed cases
     * also hide the whole bottom bar. onClick matches these exact label strings to choose an
     * action, so any new label needs a matching branch there.
     */
    private void initOrderBtn() {
        mTvBtn1.setText("");
        mTvBtn2.setText("");
        mTvBtn3.setText("");
        //按订单状态设置底部按钮
        switch (mOrderDetail.getState()) {
            case -1:
                break;
            case 0:
                if (mOrderDetail.isStoreType()) {
                    mTvBtn1.setText(R.string.shop_info);
                } else {
                    mTvBtn1.setText(R.string.immediately_pay);
                }
                String text = mOrderDetail.isOrderRent() ? getString(R.string.cancel_rental)
                        : getString(R.string.cancel_order);
                mTvBtn2.setText(text);
                break;
            case 1:
                if (!mOrderDetail.isExpressType()) {
                    mTvBtn1.setText(R.string.shop_info);
                } else {
                    mTvBtn1.setText(R.string.remind_deliver);
                    // If reminding is already used up, the remind button is greyed out as soon as
                    // it is labeled.
                    remindDeliverSuccess(mOrderDetail.isCanRemind());
                }
                text = mOrderDetail.isOrderRent() ? getString(R.string.cancel_rental)
                        : getString(R.string.cancel_order);
                mTvBtn2.setText(text);
                break;
            case 2:
                mTvBtn1.setText(R.string.confirm_accept);
                break;
            case 3:
                if (mOrderDetail.isOrderRent()) {
                    mTvBtn1.setText(R.string.buy);
                    mTvBtn2.setText(R.string.return_exchange);
                    mTvBtn3.setText(R.string.rental_detail);
                } else {
                    mTvBtn1.setText(R.string.buy_again);
                }
                break;
            case 4:
                if (mOrderDetail.isOrderRent()) {
                    mTvBtn1.setText(R.string.buyout_detail);
                }
                break;
            case 5:
            case 7:
                if (mOrderDetail.isOrderRent()) {
                    mTvBtn1.setText(R.string.exchange_detail);
                }
                break;
            case 8:
            case 10:
                if (mOrderDetail.isOrderRent()) {
                    mTvBtn1.setText(R.string.return_device_detail);
                }
                break;
            case 11:
                if (mOrderDetail.isOrderRent()) {
                    mTvBtn1.setText(R.string.agin_rental);
                } else {
                    mTvBtn1.setText(R.string.buy_again);
                }
                break;
            default:
                mLayoutBottom.setVisibility(View.GONE);
                break;
        }
        // Visibility follows the label: an empty label means the button is gone.
        mTvBtn1.setVisibility(TextUtils.isEmpty(mTvBtn1.getText().toString()) ? View.GONE : View.VISIBLE);
        mTvBtn2.setVisibility(TextUtils.isEmpty(mTvBtn2.getText().toString()) ? View.GONE : View.VISIBLE);
        mTvBtn3.setVisibility(TextUtils.isEmpty(mTvBtn3.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoading() {
        progressDialog.showDialog(true);
    }

    @Override
    public void hideLoading() {
        progressDialog.showDialog(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            //提交订单
            if (mAdapter.getFooterLayoutCount() > 0) {
                if (mCheckBox == null) {
                    return;
                }
                if (!mCheckBox.isChecked()) {
                    showToast(getString(R.string.read_agreed_selvetor_agreement));
                    return;
                }
            }
            // Walks every adapter row and treats type-3 rows as delivery blocks. Any block without
            // an address id stops the submit with a prompt, so nothing is sent until every group
            // has an address.
            if (mIsCart) {
                List<UpOrderBean2.BuyItemBean> list = new ArrayList<>();
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    if (mAdapter.getItemViewType(i) != 3) {
                        continue;
                    }
                    AddressBean3 addressBean3 = ((GoodsDeliverInfoBean) mAdapter.getItem(i)).getAddressBean3();
                    if (TextUtils.isEmpty(addressBean3.getId())) {
                        showToast(getString(R.string.please_input_address));
                        return;
                    }
                    list.add(new UpOrderBean2.BuyItemBean(addressBean3.getShoppingCartId(),
                            addressBean3.getExpressType(), addressBean3.getId()));
                }
                mPresenter.addLeaseOrder2(list, mRentType);
            } else {
                // Store and store pick-up orders need no address and send the store id. Express
                // orders send "0" as the store id together with the chosen address.
                if (!mIsStoreDeliveryType && !mIsStoreType && TextUtils.isEmpty(mAddressBean.getId())) {
                    showToast(getString(R.string.please_input_address));
                    return;
                }
                mPresenter.addLeaseOrder(mOrderDetail.getOrderNo(), (mIsStoreDeliveryType || mIsStoreType)
                                ? String.valueOf(mOrderDetail.getStoreInfo().getId()) : "0",
                        mRentType, mAddressBean);
            }
        } else if (v.getId() == R.id.tv_agreement) {
            // The agreement URL comes from the cart data in cart mode and from the order detail
            // otherwise.
            MyX5WebViewActivity.startAct(
                    this, (mIsCart
                            ? mCartsToBuyBean.getRentalAgreementUrl()
                            : mOrderDetail.getRentalAgreementUrl()),
                    getString(R.string.rental_agreement));
        } else if (v.getId() == R.id.tv_btn1 || v.getId() == R.id.tv_btn2 || v.getId() == R.id.tv_btn3) {
            // The clicked button's label decides the action, so each branch compares against the
            // same string resources that initOrderBtn set.
            TextView textView = findViewById(v.getId());
            String btnName = textView.getText().toString();
            if (btnName.equals(getString(R.string.cancel_rental)) || btnName.equals(getString(R.string.cancel_order))) {//取消租赁/取消订单
                // Cancel reasons are requested for the first product's type; the dialog opens in
                // getReasonListSuccess.
                mPresenter.getReasonList(mOrderDetail.getProductList().get(0).getProductType());
            } else if (btnName.equals(getString(R.string.immediately_pay))) {
                // Pays the existing order for its total money through the same keyboard used after
                // creating an order.
                verifyPassWord(mOrderDetail.getOrderNo(), mOrderDetail.getTotalMoney());
            } else if (btnName.equals(getString(R.string.watch_delete_number))) {
                mPresenter.deleteOrder(mOrderDetail.getOrderNo());
            } else if (btnName.equals(getString(R.string.agin_rental)) || btnName.equals(getString(R.string.buy_again))) {
                mPresenter.buyLeaseOrderAgainV2(mOrderDetail.getOrderNo());
            } else if (btnName.equals(getString(R.string.confirm_accept))) {
                // Confirming receipt goes through a confirmation dialog before the request is
                // sent.
                Utils.isConfirm(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.confirmAccept(mOrderDetail.getOrderNo());
                    }
                });
            } else if (btnName.equals(getString(R.string.rental_detail))) {
                startActivity(new Intent(this, RentalDetailActivity.class)
                        .putExtra("OrderNo", mOrderDetail.getOrderNo()));
            } else if (btnName.equals(getString(R.string.return_exchange))) {
                startActivity(new Intent(this, ReturnOrExchangeActivity.class)
                        .putExtra("rental_info_bean", getRentalOrderDetailBean()));
            } else if (btnName.equals(getString(R.string.buy))) {
                startActivity(new Intent(this, BuyDeviceActivity.class)
                        .putExtra("OrderNo", mOrderDetail.getOrderNo()));
            } else if (btnName.equals(getString(R.string.return_device_detail))) {
                ReturnDeviceDetailActivity.startAct(this, getRentalOrderDetailBean(), 0);
            } else if (btnName.equals(getString(R.string.exchange_detail))) {
                ReturnDeviceDetailActivity.startAct(this, getRentalOrderDetailBean(), 1);
            } else if (btnName.equals(getString(R.string.buyout_detail))) {
                // Closes this screen and opens a new one for the same order id with get type "1",
                // which refreshCommitOrder shows as the buyout detail.
                finish();
                CommitOrderActivity.startAct(this, String.valueOf(mOrderDetail.getId()), "1");
            } else if (btnName.equals(getString(R.string.shop_info))) {
                ShopAddressMapActivity.startAct(this, mOrderDetail.getStoreInfo());
            } else if (btnName.equals(getString(R.string.remind_deliver))) {
                mPresenter.remindDeliver(mOrderDetail.getOrderNo());
            }
        }
    }

    @Override
    public void buyLeaseOrderAgainV2Success(String productIds) {
        CartActivity.startAct(this, productIds);
        finish();
    }

    @Override
    public void remindDeliverSuccess(boolean canRemind) {
        if (!canRemind) {//不能再提醒时按钮置灰
            EventBusUtils.post(new ViewEvent(canRemind, 2061));
            mTvBtn1.setBackgroundResource(R.drawable.shape_gray_border);
            mTvBtn1.setTextColor(Color.parseColor("#c6c6c6"));
            mTvBtn1.setEnabled(false);
        }
    }

    /**
     * Packs the first product and order fields, including the store's distance and name, into the
     * bean given to the return, exchange and device-detail screens. It reads the store info, so
     * the order detail must carry one.
     */
    private RentalOrderDetailBean getRentalOrderDetailBean() {
        return new RentalOrderDetailBean(mOrderDetail.getProductList().get(0),
                mOrderDetail.getId(), mOrderDetail.getExpressType(), mOrderDetail.getState(),
                mOrderDetail.getStoreInfo().getDistance(), mOrderDetail.getStoreInfo().getName(),
                mOrderDetail.getRentType());
    }

    @Override
    public void addLeaseOrderSuccess(int id, String orderNo, double payMoney) {
        EventBusUtils.post(new ViewEvent(2063));
        EventBusUtils.post(new ViewEvent(2073));
        mOrderId = String.valueOf(id);
        if (mIsStoreType) {
            finish();
            PaySuccessActivity.startAct(this, mOrderId, 100);
        } else {
            verifyPassWord(orderNo, payMoney);
        }
    }

    /**
     * Opens the pay keyboard for the given order and amount. If no pay password is set, the screen
     * reloads, but only while an order is being placed.
     */
    private void verifyPassWord(String orderNo, double payMoney) {
        Utils.payKeyboard(this, orderNo, String.valueOf(payMoney), new OnNtSetPayPwListener() {
            @Override
            public void onNoSetPw() {
                if (mIsBeingOrder) {
                    refreshCommitOrder();
                }
            }
        });
    }

    @Override
    public void payLeaseOrderSuccess(String orderNo, double payMoney) {
        EventBusUtils.post(new ViewEvent(2053));
        SharedPreferencesUtils.putString("balance_id", payMoney + "");
        PaySuccessActivity.startAct(this, orderNo);
        finish();
    }

    @Override
    public void payLeaseOrderFail(int payPwRetry, String message, String orderNo) {
        SharedPreferencesUtils.putBoolean("is_recharge_back", payPwRetry == 9);
        if (!mIsBeingOrder) {
            if (TextUtils.isEmpty(orderNo)) {
                PayFailActivity.startAct(this, payPwRetry, message);
            } else if (Integer.parseInt(orderNo) >= 1) {
                Utils.forgetPwDialog(this);
            } else {
                PayFailActivity.startAct(this, payPwRetry, message);
            }
        } else {
            if (mProductNum > 1) {
                finish();
                startActivity(new Intent(this, MyRentalInfoActivity.class));
            } else {
                refreshCommitOrder();
            }
            PayFailActivity.startAct(this, payPwRetry, message);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void getReasonListSuccess(List<ReasonBean> list, boolean isRenTal) {
        DialogUtils.showBottomDialog(this,
                Utils.getCancelOrderReasonView(this, R.layout.dialog_reason_list, list,
                        getString(isRenTal ? R.string.cancel_rental : R.string.cancel_order),
                        getString(isRenTal ? R.string.please_select_cancel_reason
                                : R.string.please_select_cancel_reason1),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm(int viewId) {
                                mPresenter.cancelOrder(mOrderDetail.getOrderNo(), list.get(viewId).getReason());
                            }
                        }));
    }

    @Override
    public void cancelOrderSuccess() {
        showToast(getString(R.string.cancel_order_success));
        EventBusUtils.post(new ViewEvent(2053));
        finish();
    }

    @Override
    public void deleteOrderSuccess() {
        showToast(getString(R.string.del_order_success));
        EventBusUtils.post(new ViewEvent(2053));
        finish();
    }

    @Override
    public void confirmAcceptSuccess() {
        showToast(getString(R.string.confirm_accept_success));
        EventBusUtils.post(new ViewEvent(2053));
        finish();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        mCurClickPos = position;
        if (adapter.getItemViewType(position) == 3) {
            if (view.getId() == R.id.layout_send_type) {
                GoodsDeliverInfoBean goodsDeliverInfoBean = (GoodsDeliverInfoBean) adapter.getItem(position);
                if (goodsDeliverInfoBean == null) return;
                if (goodsDeliverInfoBean.isExpressType()) {
                    AddressListActivity.startAct(this, new AddressBean(goodsDeliverInfoBean.getAddressBean3()));
                } else {
                    ShopAddressMapActivity.startAct(this, goodsDeliverInfoBean.getAddressBean3().getId());
                }
            }
        }
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        switch (event.getEvent()) {
            // This event always reloads the screen, while the next one reloads only while an order
            // is being placed.
            case 2054:
                refreshCommitOrder();
                break;
            case 2056:
                if (mIsBeingOrder) {
                    refreshCommitOrder();
                }
                break;
            case 2050://支付订单
                // Ignored unless this activity is resumed. The first argument tells the presenter
                // whether this is a new order or a cart checkout.
                if (mIsReceiveEvent) {
                    mPresenter.payLeaseOrder(mIsBeingOrder || mIsCart,
                            event.getMessage_Content(), event.getMessage());
                }
                break;
            case 2047://选择门店
                StoreInfoBean storeInfoBean = (StoreInfoBean) event.getData();
                // Stores the chosen store on the order. For rent type 0 it also replaces every
                // delivery row with a store pick-up row showing the name and distance, and marks
                // the order as pick-up.
                mOrderDetail.setStoreInfo(storeInfoBean);
                String name = storeInfoBean.getName() + " " +
                        storeInfoBean.getsDistance();
                if (mOrderDetail.getRentType() == 0) {
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        if (mAdapter.getItemViewType(i) != 3) {
                            continue;
                        }
                        mIsStoreDeliveryType = true;
                        mAdapter.setData(i, new GoodsDeliverInfoBean(getString(R.string.store_pick_up), name));
                    }
                }
                break;
            case 2045://选择收货地址
                AddressBean2 addressBean2 = (AddressBean2) event.getData();
                // Updates the row at mCurClickPos, the last clicked delivery row, with name, phone
                // and formatted address. mAddressBean then points at that row's bean, so the
                // single-order submit sends the new address.
                GoodsDeliverInfoBean goodsDeliverInfoBean = (GoodsDeliverInfoBean) mAdapter.getItem(mCurClickPos);
                if (goodsDeliverInfoBean == null) return;
                goodsDeliverInfoBean.setType(addressBean2.getName() + "  " + addressBean2.getMobile());
                goodsDeliverInfoBean.setHint(addressBean2.getFormatAddres());
                mAddressBean = goodsDeliverInfoBean.getAddressBean3();
                mAddressBean.setAddressBean3(addressBean2);
                goodsDeliverInfoBean.setAddressBean3(mAddressBean);
                mAdapter.setData(mCurClickPos, goodsDeliverInfoBean);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Payment events are accepted again once this screen is in front.
        mIsReceiveEvent = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsReceiveEvent = false;
    }

    @Override
    protected void onDestroy() {
        // Stops the adapter's pay countdown before the activity is torn down.
        mAdapter.cancelPayCountDown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // For a placed order, back also opens MyRentalInfoActivity unless it is already in the
        // stack; while ordering, back only closes this screen.
        if (!mIsBeingOrder && !ActivityCollector.isExist(MyRentalInfoActivity.class)) {
            startActivity(new Intent(this, MyRentalInfoActivity.class));
        }
    }

    /**
     * Opens a new order from an UpOrderBean; with no other extras set, refreshCommitOrder falls
     * through to getOrderDetail.
     */
    public static void startAct(Context context, UpOrderBean orderBean) {
        Intent intent = new Intent(context, CommitOrderActivity.class);
        intent.putExtra("up_order_bean", orderBean);
        context.startActivity(intent);
    }

    /**
     * Cart checkout. Only the ids and rent type go into the Intent, and initData treats non-empty
     * ids as cart mode.
     */
    public static void startAct(Context context, boolean isCart, String cartIds, String rentType) {
        Intent intent = new Intent(context, CommitOrderActivity.class);
        intent.putExtra("id_s", cartIds);
        intent.putExtra("rent_type", rentType);
        context.startActivity(intent);
    }

    /**
     * Opens an existing order's normal detail, using get type "0".
     */
    public static void startAct(Context context, String orderId) {
        CommitOrderActivity.startAct(context, orderId, "0");
    }

    /**
     * A get type of "1" opens the buyout detail, and any other value opens the normal detail.
     */
    public static void startAct(Context context, String orderId, String getType) {
        Intent intent = new Intent(context, CommitOrderActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("get_type", getType);
        context.startActivity(intent);
    }

    /**
     * Repeat order by order number; only the number goes into the Intent, and it is used only when
     * no order id is present.
     */
    public static void startAct(Context context, String orderNo, boolean isCart) {
        Intent intent = new Intent(context, CommitOrderActivity.class);
        intent.putExtra("order_no", orderNo);
        context.startActivity(intent);
    }
}
