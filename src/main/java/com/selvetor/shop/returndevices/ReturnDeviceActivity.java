/*
 * Lets the user file a device return for a rental order passed in by startAct, then hands off to
 * ReturnDeviceDetailActivity. initData fills the product header from the order and asks the
 * presenter for the reason list, which arrives in getReasonSuccess and enables the reason picker.
 * onClick collects a reason and, unless rentType is 1, a return way, and submit sends them through
 * the presenter. On success two events are posted, the detail screen opens in return mode (type 0)
 * and this screen finishes.
 */
package com.selvetor.shop.returndevices;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.OrderChangeDetailBean;
import com.selvetor.shop.bean.ReasonBean;
import com.selvetor.shop.bean.RentalOrderDetailBean;
import com.selvetor.shop.listener.OnCancelListener;
import com.selvetor.shop.listener.OnConfirmListener;
import com.selvetor.shop.listener.OnMapItemClickListener;
import com.selvetor.shop.returndevices.mvp.ReturnDevicesContract;
import com.selvetor.shop.returndevices.mvp.ReturnOrExchangDevicesPresenter;
import com.selvetor.shop.utils.Utils;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DialogUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReturnDeviceActivity extends BaseActivity implements ReturnDevicesContract.View {

    private TextView mGoodsName;
    private TextView mGoodsDesc;
    private TextView mtvRent;
    private ImageView mGoodsIcon;
    private TextView mTvReason;
    private ArrayList<ReasonBean> reasonList;
    private Dialog mDialog;
    private EditText mReasonEdit;
    private ReturnOrExchangDevicesPresenter mReturnOrExchangDevicesPresenter;
    private RentalOrderDetailBean mRentalInfoBean;
    private View mReturnItemNext;
    /**
     * Sent as the request's "Type": 0 for shop return, 1 for express. It stays 1 whenever the
     * return-way picker is never used, which includes every order with rentType 1.
     */
    private int returnWayType = 1;

    private TextView return_way_address;
    private TextView tv_returnway;
    private TextView return_way_distance;
    private int rentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_return_device);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        return_way_address = findViewById(R.id.return_way_address);
        return_way_distance = findViewById(R.id.return_way_distance);
        tv_returnway = findViewById(R.id.tv_returnway);
        mTvReason = findViewById(R.id.tvReason);
        mGoodsName = findViewById(R.id.goodsName);
        mGoodsDesc = findViewById(R.id.goodsDesc);
        mtvRent = findViewById(R.id.rent);
        mGoodsIcon = findViewById(R.id.goodsIcon);
        mReasonEdit = findViewById(R.id.reasonEdit);
        findViewById(R.id.reasonItem).setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        findViewById(R.id.returnWayItem).setOnClickListener(this);
        mReturnItemNext = findViewById(R.id.returnItemNext);

    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void initData() {
        // Reads the order that startAct stored under the same key.
        mRentalInfoBean = (RentalOrderDetailBean) getIntent().getSerializableExtra("rental_info_bean");
        mGoodsName.setText(mRentalInfoBean.getProductName());
        mGoodsDesc.setText(mRentalInfoBean.getSkuText());
        Glide.with(this).load(mRentalInfoBean.getProductImage()).into(mGoodsIcon);
        // Puts the daily rent into the rent_a_day resource string and passes the result through
        // StringUtils.rmbToSpa before showing it.
        String format = String.format(getString(R.string.rent_a_day), mRentalInfoBean.getRent());
        mtvRent.setText(StringUtils.rmbToSpa(format));

        mReturnOrExchangDevicesPresenter = new ReturnOrExchangDevicesPresenter();
        mReturnOrExchangDevicesPresenter.attachView(this);
        // The list arrives later in getReasonSuccess, and until then the reason row ignores taps.
        mReturnOrExchangDevicesPresenter.getReason(1);

        rentType = mRentalInfoBean.getRentType();
        // Orders with rentType 1 offer no return-way choice: the arrow is hidden here and onClick
        // ignores taps on that row.
        if (rentType == 1) {
            mReturnItemNext.setVisibility(View.GONE);
        }
    }

    /**
     * Holds -1 until a reason is confirmed in the dialog, and submit refuses to send while it is
     * -1.
     */
    private int mReasonSelectPos = -1;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reasonItem) {
            // Taps before the reason list has arrived do nothing. The dialog is built on the first
            // tap after that and then reused with that list.
            if (reasonList == null) {
                return;
            }
            if (mDialog == null) {
                mDialog = DialogUtils.getBottomDialog(this, Utils.getCancelOrderReasonView(this, R.layout.dialog_reason_list, reasonList, getString(R.string.demand_reason), getString(R.string.select_reruen_reason), new OnConfirmListener() {
                    @Override
                    public void onConfirm(int pos) {
                        mReasonSelectPos = pos;
                        // Only the reason's text is shown and sent. Submit uses the position just
                        // to check that a choice was made.
                        mTvReason.setText(reasonList.get(pos).getReason());
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        mDialog.dismiss();
                    }
                }), false);
            }

            mDialog.show();
        } else if (v.getId() == R.id.tvSubmit) {
            // A typed reason alone is not enough; a listed reason must be chosen first.
            if (mReasonSelectPos == -1) {
                showToast(getString(R.string.select_reruen_reason));
                return;
            } else {
                Map<String, String> vals = new HashMap<>();
                // Uses the phone number saved in preferences, or "" if none is stored.
                vals.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
                vals.put("OrderNo", mRentalInfoBean.getOrderNo());
                // Sends the shown reason text as the reason type, with the free text from the edit
                // box as the detail.
                vals.put("ReasonType", mTvReason.getText().toString());
                vals.put("Reason", mReasonEdit.getText().toString());
                vals.put("ExpressType", "1");
                vals.put("OrderType", "2");
                // The return way goes out as a decimal string, for example "0" after picking the
                // shop option.
                vals.put("Type", returnWayType + "");
                vals.put("Token", "");
                vals.put("AppTimeZoneV2", TimeUtils.getTimeZone());
                mReturnOrExchangDevicesPresenter.returnOrExchangeDevice(vals);
            }
        } else if (v.getId() == R.id.returnWayItem) {
            // Matches the hidden arrow in initData: orders with rentType 1 never open the picker.
            if (rentType != 1) {
                DialogUtils.showBottomDialog(ReturnDeviceActivity.this, Utils.getReturnWaytView(this, R.layout.return_way_item,
                        new OnMapItemClickListener() {
                            @Override
                            public void onMapItemClickListener(int position) {
                                // The picked position is stored as is, so the list order of the
                                // return_way_item view decides the Type value. Position 0 shows
                                // the store name and distance from the order; position 1 hides
                                // them for express return.
                                returnWayType = position;
                                if (position == 0) {
                                    return_way_address.setText(mRentalInfoBean.getStoreName());
                                    return_way_distance.setText(mRentalInfoBean.getDistance() + "");
                                    return_way_address.setVisibility(View.VISIBLE);
                                    return_way_distance.setVisibility(View.VISIBLE);
                                    tv_returnway.setText(getString(R.string.shop_return));
                                } else if (position == 1) {
                                    return_way_address.setVisibility(View.GONE);
                                    return_way_distance.setVisibility(View.GONE);
                                    tv_returnway.setText(getString(R.string.express_retrun));
                                }
                                DialogUtils.dismiss();
                            }
                        }));
            }
        }
    }

    @Override
    public void returnOrExchangDeviceSuccess() {
        // Posts the two view events before leaving, then shows the new request in return mode.
        // Finishing keeps Back from reopening this form.
        EventBusUtils.post(new ViewEvent<>(2055));
        EventBusUtils.post(new ViewEvent<>(2054));
        ReturnDeviceDetailActivity.startAct(this, mRentalInfoBean, 0);
        finish();
    }

    @Override
    public void cancelReturnOrExchangeDeviceSuccess() {

    }

    @Override
    public void getLeaseOrderChangeDetailSuccess(OrderChangeDetailBean orderChangeDetailBean) {

    }

    @Override
    public void getReasonSuccess(ArrayList<ReasonBean> reasonList) {
        // Only the first list to arrive is used by the dialog, since the dialog is built once.
        this.reasonList = reasonList;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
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
    public void processMessage(Message msg) {

    }

    /**
     * The order goes into the intent as a Serializable extra under the key that initData reads.
     */
    public static void startAct(Context context, RentalOrderDetailBean rentalInfoBean) {

        Intent intent = new Intent(context, ReturnDeviceActivity.class);
        intent.putExtra("rental_info_bean", rentalInfoBean);
        context.startActivity(intent);
    }

}
