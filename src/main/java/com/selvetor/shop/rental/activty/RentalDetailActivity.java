/*
 * Shows the rental details of one order: the amount paid, the number of days and a list of rows.
 * The order number comes from the "OrderNo" extra and is requested from RentalDetailPresenter in
 * initData. The presenter answers through getRentailDataSuccess, which fills both text views and
 * the adapter. The loading and toast calls go to the shared progress dialog and ToastUtil.
 */
package com.selvetor.shop.rental.activty;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvetor.shop.R;
import com.selvetor.shop.bean.RentalDetailBean;
import com.selvetor.shop.rental.adapter.RentalDetailAdapter;
import com.selvetor.shop.rental.mvp.RentalDetailContract;
import com.selvetor.shop.rental.mvp.RentalDetailPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.ToastUtil;

public class RentalDetailActivity  extends BaseActivity implements RentalDetailContract.View {
       private String orderNo;
       private TextView tv_alreadPay;
       private TextView tv_alreadDay;
       private RentalDetailAdapter mRentalDetailAdapter;
       private RentalDetailPresenter mRentalDetailPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rental_detail);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        tv_alreadPay = findViewById(R.id.alreadPay);
        tv_alreadDay = findViewById(R.id.alreadDay);
        RecyclerView rentalDeatialRv = findViewById(R.id.rentalDeatialRv);
        rentalDeatialRv.setLayoutManager(new LinearLayoutManager(RentalDetailActivity.this));
        mRentalDetailAdapter = new RentalDetailAdapter();
        rentalDeatialRv.setAdapter(mRentalDetailAdapter);
    }

    @Override
    public void initData() {
        orderNo = getIntent().getStringExtra("OrderNo");
        mRentalDetailPresenter = new RentalDetailPresenter();
        mRentalDetailPresenter.attachView(this);
        // The request is made after attachView. Its callback writes to the text views and the
        // adapter created in initView, so those must exist before the reply arrives.
        mRentalDetailPresenter.getRentailData(orderNo);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(RentalDetailActivity.this,msg);
    }

    @Override
    public void getRentailDataSuccess(RentalDetailBean bean) {
        // Each value is shown with its unit character appended; for example, if getPayMoney gives
        // 30 the text is "30元".
        tv_alreadPay.setText(bean.getPayMoney() + "元");
        tv_alreadDay.setText(bean.getDays() + "天");
        // The adapter's whole list is replaced with the returned rows rather than appended to.
        mRentalDetailAdapter.setNewData(bean.getList());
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
    public void onClick(View view) {

    }

    @Override
    public void processMessage(Message message) {
    }
}
