/*
 * Shows the progress of one return or exchange request and lets the user resend it, enter an
 * express number, cancel it, or open the store on a map. It is opened either with a rental order
 * or with an order id string, plus a type where 0 means return and anything else means exchange.
 * Each onResume creates a new presenter and a new adapter and requests the change detail.
 * getLeaseOrderChangeDetailSuccess then fills the list, the address block and the header, and
 * rebuilds mRentalInfoBean from the response. Later clicks read their order number and id from
 * that rebuilt bean. Two presenters share this view: mPresenter loads details and cancels, and
 * mReturnOrExchangDevicesPresenter resends the request, whose success triggers a reload.
 */
package com.selvetor.shop.returndevices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.ChangeListBean;
import com.selvetor.shop.bean.OrderChangeDetailBean;
import com.selvetor.shop.bean.ReasonBean;
import com.selvetor.shop.bean.RentalOrderDetailBean;
import com.selvetor.shop.bean.StoreInfoBean;
import com.selvetor.shop.rental.activty.InputExpressActivity;
import com.selvetor.shop.rental.activty.ShopAddressMapActivity;
import com.selvetor.shop.returndevices.adapter.LogisticsAdapter;
import com.selvetor.shop.returndevices.mvp.ReturnDevicesContract;
import com.selvetor.shop.returndevices.mvp.ReturnOrExchangDevicesPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnDeviceDetailActivity extends BaseActivity implements ReturnDevicesContract.View {

    private RecyclerView mRecyclerView;
    private LogisticsAdapter mAdapter;
    private TextView tv_address;
    private RentalOrderDetailBean mRentalInfoBean;
    private ReturnOrExchangDevicesPresenter mPresenter;
    private String mOderId;
    private TextView mReturnOrExchangeAddress;
    private TextView mGoodsName;
    private TextView mGoodsDesc;
    private TextView mtvRent;
    private TextView mTvShopName;
    private ImageView mGoodsIcon;
    /**
     * 0 shows this as a return and sends OrderType "2". Any other value, including the -1 used
     * when the extra is missing, is treated as an exchange and sends "1".
     */
    private int returnOrExchangeType = 0;
    /**
     * Stays null until the first detail response, and the address click does nothing until then.
     */
    private OrderChangeDetailBean mOrderChangeDetailBean;
    private TitleBarView title_bar;
    /**
     * Used only to resend the request. Its success arrives in returnOrExchangDeviceSuccess, which
     * reloads through mPresenter.
     */
    private ReturnOrExchangDevicesPresenter mReturnOrExchangDevicesPresenter;
    /**
     * Set just before a cancel request so that cancelReturnOrExchangeDeviceSuccess can put the id
     * in its event.
     */
    private int returnOrExchangeOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_return_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mReturnOrExchangeAddress = findViewById(R.id.returnOrExchangeAddress);
        mGoodsName = findViewById(R.id.goodsName);
        mGoodsDesc = findViewById(R.id.goodsDesc);
        mtvRent = findViewById(R.id.rent);
        mTvShopName = findViewById(R.id.tvShopName);
        tv_address = findViewById(R.id.tv_address);
        mGoodsIcon = findViewById(R.id.goodsIcon);
        title_bar = findViewById(R.id.title_bar);
        findViewById(R.id.addressItem).setOnClickListener(this);

    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void initData() {
        mRentalInfoBean = (RentalOrderDetailBean) getIntent().getSerializableExtra("rental_info_bean");
        mOderId = getIntent().getStringExtra("order_id");
        // Falls back to -1 when the launcher gave no type, and initTop then uses the exchange
        // title.
        returnOrExchangeType = getIntent().getIntExtra("return_or_exchange_type", -1);
        mReturnOrExchangDevicesPresenter = new ReturnOrExchangDevicesPresenter();
        mReturnOrExchangDevicesPresenter.attachView(this);
    }

    /**
     * Called only after a detail response, so the header always shows the bean rebuilt from that
     * response rather than the one in the intent.
     */
    private void initTop() {
        if (mRentalInfoBean != null) {
            mGoodsName.setText(mRentalInfoBean.getProductName());
            mGoodsDesc.setText(mRentalInfoBean.getSkuText());
            Glide.with(this).load(mRentalInfoBean.getProductImage()).into(mGoodsIcon);
            String fomart = String.format(getString(R.string.rent_a_day), mRentalInfoBean.getRent());
            mtvRent.setText(StringUtils.rmbToSpa(fomart));
            if (returnOrExchangeType == 0) {
                title_bar.setTitle(getString(R.string.return_device_detail));
            } else {
                title_bar.setTitle(getString(R.string.exchange_detail));
            }
        }

    }

    @SuppressLint("CheckResult")
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LogisticsAdapter();
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        mPresenter = new ReturnOrExchangDevicesPresenter();
        mPresenter.attachView(this);
        // A non-empty order id from the intent wins; otherwise the order's numeric id is sent as a
        // string. For example, with no "order_id" extra and an id of 42, the request uses "42".
        mPresenter.GetLeaseOrderChangeDetail(TextUtils.isEmpty(mOderId) ? mRentalInfoBean.getId() + "" : mOderId);
        // Each resume replaces the adapter with an empty one, which the detail response then
        // fills.
        initRecyclerView();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releasing the adapter stops the countdowns of its rows.
        mRecyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addressItem) {
            // The map opens only for requests of type 0. Its store data is copied from the loaded
            // detail, not from the order.
            if (mOrderChangeDetailBean != null && mOrderChangeDetailBean.getType() == 0) {
                StoreInfoBean info = new StoreInfoBean();
                info.setAddress(mOrderChangeDetailBean.getAddress());
                info.setName(mOrderChangeDetailBean.getCompanyName());
                info.setDistance(mOrderChangeDetailBean.getDistance());
                info.setTel(mOrderChangeDetailBean.getTel());
                info.setServiceTime(mOrderChangeDetailBean.getServiceTime());
                info.setLat(mOrderChangeDetailBean.getLat());
                info.setLng(mOrderChangeDetailBean.getLng());
                ShopAddressMapActivity.startAct(this, info);
            }
        }
    }

    @Override
    public void returnOrExchangDeviceSuccess() {
        // Reloads with the same id rule as onResume so the list shows the request that was just
        // resent.
        mPresenter.GetLeaseOrderChangeDetail(TextUtils.isEmpty(mOderId) ? mRentalInfoBean.getId() + "" : mOderId);
    }

    @Override
    public void cancelReturnOrExchangeDeviceSuccess() {
        // The second event carries the cancelled order's id as its message, then the screen
        // closes.
        EventBusUtils.post(new ViewEvent<>(2054));
        EventBusUtils.post(new ViewEvent<>(2065).setMessage(returnOrExchangeOrderId + ""));
        finish();
    }

    @Override
    public void getLeaseOrderChangeDetailSuccess(OrderChangeDetailBean orderChangeDetailBean) {
        // Posts this event on every detail load, including the reload that follows a resend.
        EventBusUtils.post(new ViewEvent<>(2053));

        mOrderChangeDetailBean = orderChangeDetailBean;
        // Details can load many times on one adapter (after a resend), so old footers are removed
        // before the list is refilled.
        mAdapter.removeAllFooterView();
        int returnType = mOrderChangeDetailBean.getReturnType();
        int changeType = mOrderChangeDetailBean.getChangeType();

        List<ChangeListBean> changeList = orderChangeDetailBean.getChangeList();

        // Expects at least one entry. The order-level flags are copied onto the first entry only,
        // where the adapter reads them.
        changeList.get(0).setReturnOrExchangeType(returnOrExchangeType);
        changeList.get(0).setWriteExpress(orderChangeDetailBean.getIsWriteExpress());
        changeList.get(0).setRentType(orderChangeDetailBean.getRentType());
        changeList.get(0).setType(orderChangeDetailBean.getType());
        changeList.get(0).setTips(orderChangeDetailBean.getTips());
        mAdapter.setNewData(changeList);

        // For a return, a returnType of 1 selects the shop label and anything else the address
        // label. Exchanges use changeType in the same way.
        if (returnOrExchangeType == 0) {
            if (returnType == 1) {
                mReturnOrExchangeAddress.setText(getString(R.string.return_shop));
            } else {
                mReturnOrExchangeAddress.setText(getString(R.string.return_address));
            }
        } else {
            if (changeType == 1) {
                mReturnOrExchangeAddress.setText(getString(R.string.exchange_shop));
            } else {
                mReturnOrExchangeAddress.setText(getString(R.string.exchange_address));
            }
        }

        tv_address.setText(mOrderChangeDetailBean.getAddress());
        // Joins the company name and phone number with three spaces, for example "Store A   123".
        mTvShopName.setText(mOrderChangeDetailBean.getCompanyName() + "   " + mOrderChangeDetailBean.getTel());

        // Replaces the order with one built from the first product and the detail's fields,
        // passing 0.0 in one slot. Order numbers and ids used by later clicks come from this bean.
        mRentalInfoBean = new RentalOrderDetailBean(orderChangeDetailBean.getProductList().get(0), orderChangeDetailBean.getId(), orderChangeDetailBean.getExpressType(), orderChangeDetailBean.getState(), 0.0, orderChangeDetailBean.getCompanyName(), orderChangeDetailBean.getRentType());

        initTop();

        // Attached again on every response. Each time it replaces the previous listener and reads
        // the latest detail fields.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.exchange_again) {
                    // The row view's Integer tag picks the action: 1 resends the request and 0
                    // opens express-number entry. Other values do nothing.
                    Integer index = (Integer) view.getTag();
                    if (index == 1) {

                        Map<String, String> vals = new HashMap<>();
                        vals.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
                        // Resends the stored reason, express type and type from the last detail,
                        // so nothing is asked of the user again.
                        vals.put("OrderNo", mRentalInfoBean.getOrderNo());
                        vals.put("ReasonType", mOrderChangeDetailBean.getReasonType());
                        vals.put("Reason", mOrderChangeDetailBean.getReason());
                        vals.put("ExpressType", mOrderChangeDetailBean.getExpressType() + "");
                        if (returnOrExchangeType == 0) {
                            vals.put("OrderType", "2");
                        } else {
                            vals.put("OrderType", "1");
                        }

                        vals.put("Type", mOrderChangeDetailBean.getType() + "");
                        vals.put("Token", "");
                        vals.put("AppTimeZoneV2", TimeUtils.getTimeZone());
                        mReturnOrExchangDevicesPresenter.returnOrExchangeDevice(vals);

                    } else if (index == 0) {
                        // Passes the order number to the express entry screen. The list refreshes
                        // through onResume when the user comes back.
                        startActivity(new Intent(ReturnDeviceDetailActivity.this, InputExpressActivity.class).putExtra("OrderNo",
                                mRentalInfoBean.getOrderNo()));
                    }
                } else if (view.getId() == R.id.cancel_exchange) {
                    returnOrExchangeOrderId = mRentalInfoBean.getId();
                    // Uses the same OrderType mapping as the resend: "2" for a return, "1" for an
                    // exchange.
                    mPresenter.cancelReturnOrExchangeDevice(mRentalInfoBean.getOrderNo(), returnOrExchangeType == 0 ? "2" : "1");
                }
            }
        });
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
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void processMessage(Message msg) {

    }

    /**
     * Opens the screen for an order already in hand. The request is then found by the order's
     * numeric id.
     */
    public static void startAct(Context context, RentalOrderDetailBean rentalInfoBean, int returnOrExchangeType) {

        Intent intent = new Intent(context, ReturnDeviceDetailActivity.class);
        intent.putExtra("rental_info_bean", rentalInfoBean);
        intent.putExtra("return_or_exchange_type", returnOrExchangeType);
        context.startActivity(intent);
    }

    /**
     * Opens the screen from an order id string alone. That id is used for every detail request,
     * and the header waits for the first response.
     */
    public static void startAct(Context context, String oderId, int returnOrExchangeType) {

        Intent intent = new Intent(context, ReturnDeviceDetailActivity.class);
        intent.putExtra("order_id", oderId);
        intent.putExtra("return_or_exchange_type", returnOrExchangeType);
        context.startActivity(intent);

    }

    @Override
    public void getReasonSuccess(ArrayList<ReasonBean> rentalOrderDetailBean) {

    }
}
