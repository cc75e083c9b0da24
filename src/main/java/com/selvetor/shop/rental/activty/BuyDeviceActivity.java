/*
 * Screen for buying out a rented device under the order number passed in the intent. initData
 * loads the order details, and getDataSuccess shows the prices and keeps the bean. Tapping submit
 * first checks the user's balance. If the check passes, the pay-password keyboard opens for the
 * price difference; if the user owes money, a dialog offers to recharge. A ViewEvent with code
 * 2050 starts the purchase. Success opens PaySuccessActivity and closes this screen; failure opens
 * either the forgot-password dialog or PayFailActivity.
 */
package com.selvetor.shop.rental.activty;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.OrderBuyDetailBean;
import com.selvetor.shop.rental.mvp.AddDevicesContract;
import com.selvetor.shop.rental.mvp.AddDevicesPresenter;
import com.selvetor.shop.returndevices.mvp.SelectReturnWayContract;
import com.selvetor.shop.returndevices.mvp.SelectReturnWayPresenter;
import com.selvetor.shop.utils.Utils;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.CancelConfirmDialog;

public class BuyDeviceActivity extends BaseActivity implements AddDevicesContract.View, SelectReturnWayContract.View {

    private TextView mRent;
    private TextView mTotalPrice;
    private TextView mTvRetailPrice, mTvPrice, mTvDepositDeduction, mTvAddSpread;
    private ImageView mGoodsIcon;
    private TextView mGoodsName;
    private TextView mGoodsNumber;
    private TextView mSubmitOrder;
    private AddDevicesPresenter mAddDevicesPresenter;
    private OrderBuyDetailBean orderBuyDetailBean;
    /**
     * Read from the "OrderNo" extra in initData and passed both to the detail request and to the
     * pay keyboard.
     */
    private String orderNo;
    private SelectReturnWayPresenter mSelectReturnWayPresenter;
    /**
     * Built once in initData, so isOweMoney must not run before initData.
     */
    private CancelConfirmDialog mCancelConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_device);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mTvRetailPrice = (TextView) findViewById(R.id.tvRetailPrice);
        mTvPrice = (TextView) findViewById(R.id.tvPrice);
        mTvDepositDeduction = (TextView) findViewById(R.id.tvDepositDeduction);
        mTvAddSpread = (TextView) findViewById(R.id.tvAddSpread);

        mGoodsName = (TextView) findViewById(R.id.goodsName);
        mGoodsNumber = (TextView) findViewById(R.id.goodsNumber);
        mRent = (TextView) findViewById(R.id.rent);
        mTotalPrice = (TextView) findViewById(R.id.totalPrice);
        mSubmitOrder = (TextView) findViewById(R.id.submitOrder);
        mGoodsIcon = (ImageView) findViewById(R.id.goodsIcon);
        // initData calls getOrderDetailData on this presenter, so initView must run before
        // initData.
        mAddDevicesPresenter = new AddDevicesPresenter();
        mAddDevicesPresenter.attachView(this);
        mSubmitOrder.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Reset on every entry; only isOweMoney sets it back to true.
        SharedPreferencesUtils.putBoolean("is_recharge_back", false);
        // If the extra is missing this is null, and it is passed on unchanged.
        orderNo = getIntent().getStringExtra("OrderNo");
        mAddDevicesPresenter.getOrderDetailData(orderNo);
        // onClick calls CheckUserMoney on this presenter, so it has to exist before submit is
        // tapped.
        mSelectReturnWayPresenter = new SelectReturnWayPresenter();
        mSelectReturnWayPresenter.attachView(this);


        // The null check keeps a single dialog instance if initData runs again.
        if (mCancelConfirmDialog == null) {
            mCancelConfirmDialog = new CancelConfirmDialog();
            mCancelConfirmDialog.setOnOKClickListener(new CancelConfirmDialog.OnOKClickListener() {
                @Override
                public void onOkClick() {

                    try {
                        Intent intent = new Intent("selvetor.sz.mainfun.activity.MYACTION", Uri.parse("info://RechargeActivity"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    // Dismisses the dialog whether or not the launch worked.
                    mCancelConfirmDialog.dismiss();
                }
            });
        }
    }


    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void CheckUserMoneySuccess() {
        // The balance check passed, so the next step is entering the pay password.
        verifyPassWord();
    }

    @Override
    public void isOweMoney() {
        // Records that the recharge prompt was shown to this user.
        SharedPreferencesUtils.putBoolean("is_recharge_back", true);
        mCancelConfirmDialog.setcontent(getString(R.string.own_money_desc));
        mCancelConfirmDialog.setConfirmText(getString(R.string.pay_rst_cz));
        mCancelConfirmDialog.setConfirmColor(getResources().getColor(R.color.main_color));
        // Skips show when the fragment is already added, so repeated calls don't add the same
        // dialog twice.
        if (!mCancelConfirmDialog.isAdded()) {
            mCancelConfirmDialog.show(getFragmentManager(), null);
        }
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
        switch (v.getId()) {
            case R.id.submitOrder:
                // Submit does not pay at once: the presenter reports back through
                // CheckUserMoneySuccess or isOweMoney.
                mSelectReturnWayPresenter.CheckUserMoney();
                break;
        }
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        switch (event.getEvent()) {
            // The event's message and message content become the two arguments of buyDevice.
            case 2050:
                mAddDevicesPresenter.buyDevice(event.getMessage(), event.getMessage_Content());
                break;
            default:
                break;
        }
    }

    private void verifyPassWord() {
        // Does nothing until getDataSuccess has run, since orderBuyDetailBean is null until then.
        // The amount is passed as text, e.g. 12.5 becomes "12.5".
        if (orderBuyDetailBean == null) {
            return;
        }
        Utils.payKeyboard(this,orderNo,orderBuyDetailBean.getPriceDiff()+"",null);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void getDataSuccess(OrderBuyDetailBean orderBuyDetailBean) {
        this.orderBuyDetailBean = orderBuyDetailBean;
        Glide.with(this).load(orderBuyDetailBean.getProductImage()).into(mGoodsIcon);
        mGoodsName.setText(orderBuyDetailBean.getProductName());
        mGoodsNumber.setText(orderBuyDetailBean.getSkuText());
        // The <big> tag is never closed, so only the amount after the fullwidth yen sign is
        // enlarged. For example, a price of 99 gives "￥<big>99".
        mRent.setText(Html.fromHtml("\uffe5<big>" + orderBuyDetailBean.getPrice()));
        mTvPrice.setText("\uffe5" + orderBuyDetailBean.getPrice());
        mTvRetailPrice.setText("\uffe5" + orderBuyDetailBean.getOldPrice());
        // The deposit is shown as a deduction and the difference as an addition, but the total
        // shows only the difference. For example, a difference of 12.5 shows total_money followed
        // by " ￥12.5".
        mTvDepositDeduction.setText("-\uffe5" + orderBuyDetailBean.getDeposit());
        mTvAddSpread.setText("+\uffe5" + orderBuyDetailBean.getPriceDiff());
        mTotalPrice.setText(getString(R.string.total_money) + " \uffe5" + orderBuyDetailBean.getPriceDiff());
    }


    @Override
    public void buyDeviceSuccess(String orderNo, double balance) {
        // Notifies EventBus subscribers with code 2054 before leaving this screen.
        EventBusUtils.post(new ViewEvent(2054));
        // The balance is stored as text, so 30.0 becomes "30.0".
        SharedPreferencesUtils.putString("balance_id", balance + "");
        PaySuccessActivity.startAct(this, orderNo);
        // Finishing means Back does not return to an order that is already paid.
        finish();
    }

    @Override
    public void buyDeviceFail(int resultCode, String msg, String errorCount) {
        // errorCount must be a numeric string, or parseInt throws. For example, "3" or more opens
        // the forgot-password dialog, and "2" opens PayFailActivity with the result code and
        // message.
        if (Integer.parseInt(errorCount) >= 3) {
            Utils.forgetPwDialog(this);
        } else {
            PayFailActivity.startAct(this, resultCode, msg);
        }
    }
}
