/*
 * Collects an exchange request for a rented device and submits it through a single
 * ReturnOrExchangDevicesPresenter, which serves both view contracts implemented here. initData
 * reads the order passed by startAct, fills in the product row and asks for the reason list and
 * the order's exchange address. Their callbacks store the list and redraw the address row. Taps on
 * the reason, way and address rows set the fields that onClick checks and sends on submit. An
 * address picked elsewhere returns as event 2045, and a successful submit posts refresh events,
 * opens the detail screen and finishes.
 */
package com.selvetor.shop.returndevices;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvetor.shop.R;
import com.selvetor.shop.address.AddressListActivity;
import com.selvetor.shop.bean.AddressBean;
import com.selvetor.shop.bean.AddressBean2;
import com.selvetor.shop.bean.OrderChangeDetailBean;
import com.selvetor.shop.bean.ReasonBean;
import com.selvetor.shop.bean.RentalOrderDetailBean;
import com.selvetor.shop.listener.OnCancelListener;
import com.selvetor.shop.listener.OnConfirmListener;
import com.selvetor.shop.listener.OnMapItemClickListener;
import com.selvetor.shop.returndevices.mvp.ExchangeDevicesContract;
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

public class ExchangeDeviceActivity extends BaseActivity implements ExchangeDevicesContract.View, ReturnDevicesContract.View {

    /**
     * The order passed in by startAct; initData, the submit params and the store-pickup labels all
     * read it.
     */
    private RentalOrderDetailBean mRentalInfoBean;
    private EditText mReasonEdit;
    private TextView mTvReason;
    /**
     * Index into reasonList chosen in the reason dialog; -1 means nothing is chosen yet, and
     * submit stops there.
     */
    private int mReasonSelectPos = -1;
    private ReturnOrExchangDevicesPresenter mReturnOrExchangDevicesPresenter;
    private TextView mtvRent;
    private ImageView mGoodsIcon;
    private TextView mGoodsName;
    private TextView mGoodsDesc;
    private ImageView mReturnItemNext;
    private TextView mTvReceiveName;
    private TextView mTvAddress;

    private int expressType;
    /**
     * Copied from the order; the value 1 hides the way row's arrow and makes taps on that row do
     * nothing.
     */
    private int rentType;
    private TextView mTvAddAddress;
    /**
     * The address whose id submit sends to changeReceivingAddress; the change-detail callback and
     * event 2045 both replace it, and each replacement redraws the address row.
     */
    private AddressBean mAddressBean;
    private OrderChangeDetailBean orderChangeDetailBean;
    private LinearLayout mLayoutAddress1;
    private TextView mTvHint;
    private TextView return_way_address;
    private TextView return_way_distance;
    private ArrayList<ReasonBean> reasonList;
    private TextView tv_returnway;
    private Dialog mDialog;
    private RelativeLayout mAddressItem;
    //0：门店自取 1：快递
    private int returnWayType=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist whenever initView looks them
        // up.
        setContentView(R.layout.activity_exchange_device);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mTvReceiveName = (TextView)findViewById(R.id.tv_name);
        tv_returnway = findViewById(R.id.tv_returnway);
        mTvAddress = (TextView)findViewById(R.id.tvAddress);
        mTvReason = (TextView)findViewById(R.id.tvReason);
        mGoodsName = (TextView)findViewById(R.id.goodsName);
        mGoodsDesc =(TextView)findViewById(R.id.goodsDesc);
        mReturnItemNext = (ImageView)findViewById(R.id.returnItemNext);
        mtvRent = (TextView)findViewById(R.id.rent);
        mGoodsIcon = (ImageView) findViewById(R.id.goodsIcon);
        mReasonEdit = (EditText)findViewById(R.id.reasonEdit);
        return_way_address=findViewById(R.id.return_way_address);
        return_way_distance=findViewById(R.id.return_way_distance);
        mLayoutAddress1 =  findViewById(R.id.layout_address1);
        mTvHint =  findViewById(R.id.tv_hint);
        mTvAddAddress =  findViewById(R.id.tv_add_address);
        // All four clickable rows go to this activity's onClick, which branches on the view id.
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        findViewById(R.id.reasonItem).setOnClickListener(this);
        findViewById(R.id.returnWayItem).setOnClickListener(this);
        mAddressItem = findViewById(R.id.layout_address);
        mAddressItem.setOnClickListener(this);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void initData() {
        // The key must match the one startAct writes; without that extra the bean is null and the
        // next line throws.
        mRentalInfoBean = (RentalOrderDetailBean) getIntent().getSerializableExtra("rental_info_bean");
        mAddressBean  = new AddressBean();
        expressType = mRentalInfoBean.getExpressType();
        rentType = mRentalInfoBean.getRentType();
        mGoodsName.setText(mRentalInfoBean.getProductName());
        mGoodsDesc.setText(mRentalInfoBean.getSkuText());
        Glide.with(this).load(mRentalInfoBean.getProductImage()).into(mGoodsIcon);
        String rent = String.format(getString(R.string.rent_a_day),mRentalInfoBean.getRent());
        mtvRent.setText(StringUtils.rmbToSpa(rent));
        mReturnOrExchangDevicesPresenter = new ReturnOrExchangDevicesPresenter();
        // Attached before the two requests below so that their callbacks can reach this view.
        mReturnOrExchangDevicesPresenter.attachView(this);
        //获取原因列表
        mReturnOrExchangDevicesPresenter.getReason(0);
        //获取换货地址
        mReturnOrExchangDevicesPresenter.GetLeaseOrderChangeDetail(String.valueOf(mRentalInfoBean.getId()));

        if (rentType == 1) {
            mReturnItemNext.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reasonItem) {
            // Built on the first tap with the reasonList held at that moment, then reused on later
            // taps until the list arrives, which drops a dialog built before it.
            if(mDialog == null) {
                mDialog =  DialogUtils.getBottomDialog(
                        this,
                        Utils.getCancelOrderReasonView(this,R.layout.dialog_reason_list, reasonList, getString(R.string.demand_reason), getString(R.string.select_exchange_reason), new OnConfirmListener() {
                            @Override
                            public void onConfirm(int selectPos) {
                                // Submit checks the stored position, and the label shows the
                                // chosen reason text, which submit later sends as ReasonType.
                                mReasonSelectPos = selectPos;
                                mTvReason.setText(reasonList.get(selectPos).getReason());
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // Cancel only hides the dialog; the instance stays in mDialog for
                                // reuse.
                                mDialog.dismiss();
                            }
                        }
                ),false);
            }

            mDialog.show();

        } else if (v.getId() == R.id.tvSubmit) {
            // The reason is checked first, so a missing reason is reported even when the address
            // is also missing.
            if (mReasonSelectPos == -1) {
                showToast(getString(R.string.select_exchange_reason));
                return;
            }

            // An address is required only while the address row is visible, that is for express;
            // after store pickup is chosen the row is gone and an empty address passes.
            // initAddressData clears mTvAddress when the bean has no id, so express with no saved
            // address ends here with the please_input_address toast.
            if (TextUtils.isEmpty(mTvAddress.getText()) &&  mAddressItem.getVisibility()== View.VISIBLE) {
                showToast(getString(R.string.please_input_address));
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("PhoneNum",AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
            params.put("OrderNo", mRentalInfoBean.getOrderNo());
            params.put("ReasonType",mTvReason.getText().toString());
            params.put("Reason",mReasonEdit.getText().toString());
            // ExpressType and Type both carry the chosen way, so picking store pickup sends "0" in
            // both.
            params.put("ExpressType",""+returnWayType);
            params.put("OrderType","1");
            params.put("Type",""+returnWayType);
            params.put("Token","");
            params.put("AppTimeZoneV2",TimeUtils.getTimeZone());
            // The exchange request goes first, and the address change below follows in the same
            // tap whenever an address id is held, whichever way was chosen.
            mReturnOrExchangDevicesPresenter.returnOrExchangeDevice(params);
            if(!TextUtils.isEmpty(mAddressBean.getId())) {
                mReturnOrExchangDevicesPresenter.changeReceivingAddress(mRentalInfoBean.getOrderNo(),mAddressBean.getId());
            }

        }
        else if (v.getId() == R.id.returnWayItem) {
            // With rentType 1 the way cannot be changed, so returnWayType keeps its default of
            // express.
            if (rentType == 1)
                return;

            DialogUtils.showBottomDialog(
                    ExchangeDeviceActivity.this,
                    Utils.getReturnWaytView(ExchangeDeviceActivity.this,R.layout.exchange_way_item, new OnMapItemClickListener() {

                        @Override
                        public void onMapItemClickListener(int selectedPostion) {
                            // Stored for submit before the views change; a position other than 0
                            // or 1 is kept but changes no view.
                            returnWayType = selectedPostion;
//                            0.自取 1.快递
                            if (selectedPostion == 0) {
                                // Store pickup shows the order's store name and distance and hides
                                // the address row, which also turns off submit's address check.
                                return_way_address.setText(mRentalInfoBean.getStoreName());
                                return_way_distance.setText(mRentalInfoBean.getDistance()+"");
                                return_way_address.setVisibility(View.VISIBLE);
                                return_way_distance.setVisibility(View.VISIBLE);
                                tv_returnway.setText(getString(R.string.shop_exchange_device));
                                mAddressItem.setVisibility(View.GONE);
                            } else if(selectedPostion == 1){
                                return_way_address.setVisibility(View.GONE);
                                return_way_distance.setVisibility(View.GONE);
                                tv_returnway.setText(getString(R.string.express_exchange));
                                mAddressItem.setVisibility(View.VISIBLE);
                            }
                                // Called after every selection, whichever branch ran.
                                DialogUtils.dismiss();
                        }
                    })
            );

        } else if (v.getId() == R.id.layout_address) {

            // The current bean goes along, and the picked address comes back later as event 2045
            // in onEventReceive.
            AddressListActivity.startAct(ExchangeDeviceActivity.this, mAddressBean);
        }
    }


    @Override
    public void returnOrExchangDeviceSuccess() {

        //刷新订单列表状态
        EventBusUtils.post(new ViewEvent(2055));
        //刷新换货订单列表状态
        EventBusUtils.post(new ViewEvent(2054));
        // Opens the detail screen for the same order, and finish removes this form so Back does
        // not return to a request already sent.
        ReturnDeviceDetailActivity.startAct(this,mRentalInfoBean,1);
        finish();
    }

    @Override
    public void cancelReturnOrExchangeDeviceSuccess() {

    }

    @Override
    public void getReasonSuccess(ArrayList<ReasonBean> list) {
        // Kept for the reason dialog, which reads it when it is built.
        reasonList = list;
        // A dialog built before the list arrived is dropped so that the next tap builds it again.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * 请求换货地址
     */
    @Override
    public void getLeaseOrderChangeDetailSuccess(OrderChangeDetailBean orderChangeDetailBean) {
        this.orderChangeDetailBean = orderChangeDetailBean;
        // Built from the consignee fields, so submit and the address row use the server's saved
        // address until the user picks another.
        mAddressBean = new AddressBean(orderChangeDetailBean.getConsigneeName(),orderChangeDetailBean.getConsigneePhone(),orderChangeDetailBean.getReceivingAddress(),orderChangeDetailBean.getAddrId(),false);
        initAddressData();
    }

    /***
     * 初始化界面
     */
    private  void initAddressData(){
        // An empty id means no usable address: the add prompt shows and both texts are cleared,
        // and submit's empty-address check relies on that.
        if (TextUtils.isEmpty(mAddressBean.getId())) {
            mTvAddAddress.setText("+"+getString(R.string.add_receive_address));
            mTvAddAddress.setVisibility(View.VISIBLE);
            mTvHint.setVisibility(View.GONE);
            mLayoutAddress1.setVisibility(View.GONE);
            mTvReceiveName.setText("");
            mTvAddress.setText("");
        }else {
            mTvAddAddress.setVisibility(View.GONE);
            mLayoutAddress1.setVisibility(View.VISIBLE);
            mTvHint.setVisibility(View.VISIBLE);
            // Name and phone share one line, separated by three spaces.
            mTvReceiveName.setText(mAddressBean.getUserName()+"   "+ mAddressBean.getPhoneNumber());
            mTvAddress.setText(mAddressBean.getAddress());
        }
    }

    @Override
    public void showToast(String txt) {
        ToastUtil.showToast(this,txt);
    }

    @Override
    public void showLoading() {

        // progressDialog comes from the base activity; true shows it here, and hideLoading passes
        // false.
        progressDialog.showDialog(true);
    }

    @Override
    public void hideLoading() {

        progressDialog.showDialog(false);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onEventReceive(ViewEvent msg) {
        // The base handler runs first, so events it handles still reach it.
        super.onEventReceive(msg);
        // 2045: 选择了收货地址
        if (msg.getEvent() == 2045) {
            // Event 2045 carries an AddressBean2, whose fields are copied into a new AddressBean
            // so the rest of the screen works with one address type.
            AddressBean2 mAddressBean2 = (AddressBean2) msg.getData();
            mAddressBean = new AddressBean(mAddressBean2.getName(),mAddressBean2.getMobile(),mAddressBean2.getFormatAddres(),mAddressBean2.getId(),false);
            initAddressData();

        }
    }

    /**
     * Puts the order under the key that initData reads, which the screen needs before it can fill
     * in any view.
     */
    public static void startAct(Context context, RentalOrderDetailBean rentalInfo) {
        Intent intent = new Intent(context, ExchangeDeviceActivity.class);
        intent.putExtra("rental_info_bean",rentalInfo);
        context.startActivity(intent);
    }
}
