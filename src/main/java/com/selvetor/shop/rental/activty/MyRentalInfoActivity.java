/*
 * Hosts the user's rental orders as five tabbed RentalInfoFragment pages and links those pages to
 * MyRentalInfoPresenter. Pages send requests as ViewEvents, which onEventReceive turns into
 * presenter calls. The presenter's callbacks post results back as events, reload from page 1, or
 * open the pay result, commit or cart screens. The shared state is the page counter, the order ids
 * saved from events, and mIsReceiveEvent, which limits payment events to the time this screen is
 * resumed.
 */
package com.selvetor.shop.rental.activty;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.RentalInfoBean;
import com.selvetor.shop.cart.CartActivity;
import com.selvetor.shop.rental.fragment.RentalInfoFragment;
import com.selvetor.shop.rental.mvp.MyRentalInfoContract;
import com.selvetor.shop.rental.mvp.MyRentalInfoPresenter;
import com.selvetor.shop.utils.Utils;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：我的租赁信息
 */
public class MyRentalInfoActivity extends BaseActivity implements MyRentalInfoContract.View {
    private SmartTabLayout mSmartTabLayout;
    private ViewPager mViewPager;
    private MyRentalInfoPresenter mPresenter;
    /**
     * True only between onResume and onPause. Events 2050 and 2077 check it, so a payment starts
     * only while this screen is in front.
     */
    private boolean mIsReceiveEvent = true;
    /**
     * Page number for the next getData call. It is reset to 1 on each reload, raised by one on
     * event 2057, and sent out again with each result.
     */
    private int pageIndex = 1;
    private String orderNo;
    /**
     * Taken from the content of event 2051 and used by confirmAcceptSuccess to open the order
     * commit screen.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rental_info);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsReceiveEvent = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsReceiveEvent = false;
    }

    @Override
    public void initView() {
        mSmartTabLayout = findViewById(R.id.smart_tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {

        // Cleared on entry; it is set to true again when a payment starts or the balance is too
        // low.
        SharedPreferencesUtils.putBoolean("is_recharge_back", false);
        mPresenter = new MyRentalInfoPresenter();
        mPresenter.attachView(this);

        initViewPager();
    }

    @Override
    public void getDataSuccess(RentalInfoBean bean) {
        // The result is not shown here. It is posted as event 2052, and pageIndex travels with it
        // through setWhat, so receivers get both the data and its page number.
        EventBusUtils.post(new ViewEvent<RentalInfoBean>(bean, 2052).setWhat(pageIndex));
    }

    private void initViewPager() {
        FragmentPagerItems pages = new FragmentPagerItems(this);

        // Five tab titles; each page gets its index, 0 to 4, as "pos" in its arguments.
        int[] popTitles = new int[]{R.string.all_list, R.string.wait_pay, R.string.leased_list,
                R.string.buy_list, R.string.clost_list};

        for (int i = 0; i < popTitles.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("pos", i);
            pages.add(FragmentPagerItem.of(getString(popTitles[i]),
                    RentalInfoFragment.class, bundle));
        }

        FragmentPagerItemAdapter mAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        mViewPager.setAdapter(mAdapter);
        mSmartTabLayout.setViewPager(mViewPager);
        // The limit equals the tab count, so all five pages stay alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(popTitles.length);

        pageIndex = 1;
        mPresenter.getData(pageIndex);
    }


    /**
     * Index of the visible tab, from 0 to 4, matching the "pos" argument given to that page.
     */
    public int getCurPos() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void cancelOrderSuccess() {
        pageIndex = 1;
        mPresenter.getData(pageIndex);
    }

    @Override
    public void confirmAcceptSuccess() {
        pageIndex = 1;
        // The list reload and the commit screen start together; orderId is whatever the last 2051
        // event stored.
        mPresenter.getData(pageIndex);
        //下单
        CommitOrderActivity.startAct(this, orderId);
    }


    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }


    @Override
    public void remindDeliverSuccess(String checkJson) {
        try {
            JSONObject jsonObject = new JSONObject(checkJson);
            // A CanRemind other than 1 posts event 2061 with false, and a value of 1 posts
            // nothing. A missing key is caught below and only printed.
            boolean canRemind = jsonObject.getInt("CanRemind") == 1 ? true : false;
            if (!canRemind) {
                EventBusUtils.post(new ViewEvent<>(canRemind, 2061));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void GetLeaseOrderCombinePayMoneySuccess(String paySuccessJson) {
        try {
            JSONObject jsonObject = new JSONObject(paySuccessJson);
            String combineOrderNo = jsonObject.getString("CombineTradeNo");
            double payMoney = jsonObject.getDouble("PayMoney");//需支付的金额

            // CombineTradeNo and the display amount PayMoneyStr go to the payment keyboard. If
            // either key is missing, the JSONException is printed and no keyboard is shown.
            Utils.payKeyboardV2(this,combineOrderNo, jsonObject.getString("PayMoneyStr"), null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void LeaseOrderCombinePaySuccess(String orderNo) {
        PaySuccessActivity.startAct(this, orderNo);
        EventBusUtils.post(new ViewEvent<>(2053));
    }

    @Override
    public void BuyLeaseOrderAgainV2Success(String checkJson) {
        try {
            int rentType = new JSONObject(checkJson).getInt("RentType");
            // Example: RentType 2 opens the cart with "1", and any other value opens it with "0",
            // the same strings GoodsRentalActivity uses.
            CartActivity.startAct(this, rentType == 2 ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deficiencyBalance(int payType, String errorStr) {
        // Raises the recharge flag before showing the failure screen, which offers a recharge for
        // pay type 9.
        SharedPreferencesUtils.putBoolean("is_recharge_back", true);
        PayFailActivity.startAct(this, payType, errorStr);
    }


    @Override
    public void LeaseOrderCombinePayFail(int payType, String message) {
        PayFailActivity.startAct(this, payType, message);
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
    public void payLeaseOrderSuccess(String orderNo, String balanceId) {
        // Stores the balance id, opens the success screen, then reloads the list from page 1.
        SharedPreferencesUtils.putString("balance_id", balanceId);
        PaySuccessActivity.startAct(this, orderNo);

        pageIndex = 1;
        mPresenter.getData(pageIndex);
    }

    @Override
    public void payLeaseOrderFail(int payType, String message, String tag) {
        // With no tag, or a tag below 3 such as "2", the failure screen opens. A tag of "3" or
        // more shows the forgot-password dialog instead.
        if (TextUtils.isEmpty(tag)) {
            PayFailActivity.startAct(this, payType, message);
        } else {
            if (Integer.parseInt(tag) >= 3) {
                Utils.forgetPwDialog(this);
            } else {
                PayFailActivity.startAct(this, payType, message);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onEventReceive(ViewEvent viewEvent) {
        super.onEventReceive(viewEvent);

        switch (viewEvent.getEvent()) {
            case 2057:
                //上拉加载
                pageIndex++;
                mPresenter.getData(pageIndex);
                break;
            case 2051: {//确认收货
                String orderNo = viewEvent.getMessage();
                mPresenter.confirmAccept(orderNo);
                // Here the message holds the order number for the request, and the content holds
                // the id kept for the commit screen.
                this.orderId = viewEvent.getMessage_Content();
            }
            break;
            case 2059: {//提醒发货
                orderNo = viewEvent.getMessage();
                mPresenter.remindDeliver(orderNo);
            }
            break;
            case 2050: {//去支付
                if (mIsReceiveEvent) {
                    // For 2050 the content holds the order number and the message holds the
                    // balance id, while 2077 takes its trade number from the message.
                    String orderNo = viewEvent.getMessage_Content();
                    String balanceId = viewEvent.getMessage();
                    mPresenter.payLeaseOrder(orderNo, balanceId);
                    SharedPreferencesUtils.putBoolean("is_recharge_back", true);
                }
            }
            break;
            // All four of these event codes reload the list from page 1.
            case 2063:
            case 2053:
            case 2054:
            case 2055: {
                pageIndex = 1;
                mPresenter.getData(pageIndex);
            }
            break;
            case 2076: {
                String orderNo = viewEvent.getMessage();
                // Requests the combined amount; the reply reaches
                // GetLeaseOrderCombinePayMoneySuccess, which opens the payment keyboard.
                mPresenter.GetLeaseOrderCombinePayMoney(orderNo);
            }
            break;
            case 2077: {//合并支付
                if (mIsReceiveEvent) {
                    String combineTradeNo = viewEvent.getMessage();
                    String balanceId= viewEvent.getMessage_Content();
                    mPresenter.LeaseOrderCombinePay(combineTradeNo, balanceId);
                }
            }
            break;
            case 2079: {//再次购买
                String orderNo = viewEvent.getMessage();
                mPresenter.BuyLeaseOrderAgainV2(orderNo);
            }
            break;
        }
    }

    @Override
    public void processMessage(Message message) {
    }
}
