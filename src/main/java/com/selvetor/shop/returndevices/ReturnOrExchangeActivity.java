/*
 * Shows a summary of a rented product and lets the user choose between returning and exchanging
 * it. Both choices go through one shared confirmation dialog. The click handler and the view
 * callbacks CheckUserMoneySuccess and isOweMoney set the dialog's text and the flags isReturnType
 * and isRecharge before showing it. When OK is pressed, the dialog listener reads those flags and
 * either opens the return or exchange screen and closes this one, or fires a recharge intent. The
 * return choice only reaches the dialog through a presenter callback, while the exchange choice
 * shows it at once.
 */
package com.selvetor.shop.returndevices;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.RentalOrderDetailBean;
import com.selvetor.shop.returndevices.mvp.SelectReturnWayContract;
import com.selvetor.shop.returndevices.mvp.SelectReturnWayPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.CancelConfirmDialog;

public class ReturnOrExchangeActivity extends BaseActivity implements SelectReturnWayContract.View {
    private ImageView mGoodsIcon;
    private TextView mGoodsName;
    private TextView mGoodsDesc;
    private TextView mtvRent;
    private RentalOrderDetailBean mRentalInfoBean;
    private CancelConfirmDialog mCancelConfirmDialog;
    private SelectReturnWayPresenter mSelectReturnWayPresenter;
    /**
     * True only after isOweMoney. CheckUserMoneySuccess and the exchange click clear it, so OK
     * leads to recharge only for the most recent owe result.
     */
    private boolean isRecharge;
    /**
     * Set on each click and read later by the dialog's OK listener to choose between the return
     * screen and the exchange screen.
     */
    private boolean isReturnType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the base class runs initView/initData
        setContentView(R.layout.activity_return_exchange);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mGoodsName = (TextView) findViewById(R.id.goodsName);
        mGoodsDesc = (TextView) findViewById(R.id.goodsDesc);
        mtvRent = (TextView) findViewById(R.id.rent);
        mGoodsIcon = (ImageView) findViewById(R.id.goodsIcon);
        findViewById(R.id.returnItem).setOnClickListener(this);
        findViewById(R.id.exchangeItem).setOnClickListener(this);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void initData() {
        mSelectReturnWayPresenter = new SelectReturnWayPresenter();
        mSelectReturnWayPresenter.attachView(this);
        // The starting intent must carry a RentalOrderDetailBean under this key; if it is missing,
        // the getProductName call below throws on null.
        mRentalInfoBean = (RentalOrderDetailBean) getIntent().getSerializableExtra("rental_info_bean");
        mGoodsName.setText(mRentalInfoBean.getProductName());
        mGoodsDesc.setText(mRentalInfoBean.getSkuText());
        Glide.with(this).load(mRentalInfoBean.getProductImage()).into(mGoodsIcon);
        String rentText = String.format(getString(R.string.rent_a_day), mRentalInfoBean.getRent());
        mtvRent.setText(StringUtils.rmbToSpa(rentText));
        // The dialog is built once. The listener reads isRecharge and isReturnType when OK is
        // pressed rather than when it is built, which lets the same instance serve the return,
        // exchange and owe messages.
        if (mCancelConfirmDialog == null) {
            mCancelConfirmDialog = new CancelConfirmDialog();
            mCancelConfirmDialog.setOnOKClickListener(new CancelConfirmDialog.OnOKClickListener() {
                @Override
                public void onOkClick() {
                    if (!isRecharge) {
                        if (isReturnType) {
                            ReturnDeviceActivity.startAct(ReturnOrExchangeActivity.this, mRentalInfoBean);
                            // This chooser is closed after the next screen starts.
                            finish();
                        } else {
                            ExchangeDeviceActivity.startAct(ReturnOrExchangeActivity.this, mRentalInfoBean);
                            finish();
                        }
                    } else {
                        try {
                            Intent intent = new Intent("selvetor.sz.mainfun.activity.MYACTION", Uri.parse("info://RechargeActivity"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                        // Only the recharge branch dismisses the dialog; the other branches finish
                        // the whole activity.
                        mCancelConfirmDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Only returnItem and exchangeItem get this listener, so every other id reaching here is
        // the exchange item.
        if (view.getId() == R.id.returnItem) {
            isReturnType = true;
            // No dialog is shown here; the presenter's answer, CheckUserMoneySuccess or
            // isOweMoney, decides which text it gets.
            mSelectReturnWayPresenter.CheckUserMoney();
        } else {
            isReturnType = false;
            // Clears any earlier owe state so that OK opens the exchange screen instead of
            // recharge.
            isRecharge = false;
            mCancelConfirmDialog.setcontent(getString(R.string.exchang_dialog_desc));
            mCancelConfirmDialog.setConfirmText(getString(R.string.str_yes));
            mCancelConfirmDialog.setConfirmColor(getResources().getColor(R.color.main_color_blue));
             // The isAdded check stops the same fragment instance from being shown twice on
             // repeated taps.
             if (!mCancelConfirmDialog.isAdded()) {
                 mCancelConfirmDialog.show(getFragmentManager(), null);

             }
        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void CheckUserMoneySuccess() {
        // The balance check passed, so OK will open the return screen because isReturnType was set
        // true in onClick.
        isRecharge = false;
        mCancelConfirmDialog.setcontent(getString(R.string.return_dialog_desc));
        mCancelConfirmDialog.setConfirmText(getString(R.string.str_yes));
        mCancelConfirmDialog.setConfirmColor(getResources().getColor(R.color.main_color_blue));
        if (!mCancelConfirmDialog.isAdded()) {
            mCancelConfirmDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void isOweMoney() {
        // Persists a flag under "is_recharge_back" before the recharge prompt is shown.
        SharedPreferencesUtils.putBoolean("is_recharge_back", true);
        isRecharge = true;
        mCancelConfirmDialog.setcontent(getString(R.string.own_money_desc));
        mCancelConfirmDialog.setConfirmText(getString(R.string.pay_rst_cz));
        mCancelConfirmDialog.setConfirmColor(getResources().getColor(R.color.main_color_blue));
        if (!mCancelConfirmDialog.isAdded()) {
            mCancelConfirmDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showLoading() {
        // progressDialog is inherited from BaseActivity; true shows it and false hides it.
        progressDialog.showDialog(true);
    }

    @Override
    public void hideLoading() {
        progressDialog.showDialog(false);
    }
}
