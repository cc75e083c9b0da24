/*
 * Collects a courier name and a tracking number for one order and submits them through the
 * write-express presenter. The order number comes from the "OrderNo" extra in initData. A tap on
 * save sends the data, and the presenter's success callback closes the screen. The loading and
 * toast callbacks forward to the shared progress dialog and ToastUtil.
 */
package com.selvetor.shop.rental.activty;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.selvetor.shop.R;
import com.selvetor.shop.returndevices.mvp.WriteExpressInfoContract;
import com.selvetor.shop.returndevices.mvp.WriteExpressinfosPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.ToastUtil;

/**
 * Describe：填写快递信息
 */
public class InputExpressActivity extends BaseActivity implements WriteExpressInfoContract.View {

    private EditText mExpressName;
    private EditText mExpressNumber;
    private WriteExpressinfosPresenter mWriteExpressinfosPresenter;
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_express);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mExpressName = findViewById(R.id.expressName);
        mExpressNumber = findViewById(R.id.expressNumber);
        findViewById(R.id.tvSave).setOnClickListener(this);
    }

    @Override
    public void initData() {
        orderNo = getIntent().getStringExtra("OrderNo");
        mWriteExpressinfosPresenter = new WriteExpressinfosPresenter();
        mWriteExpressinfosPresenter.attachView(this);
    }

    @Override
    public void onClick(View view) {
        // Both fields must be non-empty. Otherwise the tap does nothing and shows no message, and
        // text made only of spaces still counts as filled.
        if (mExpressName.getText().toString().length() > 0 && mExpressNumber.getText().toString().length() > 0) {
            // The arguments are order number, tracking number, then courier name, which is the
            // reverse of the order of the two fields on screen.
            mWriteExpressinfosPresenter.writeExpressInfomation(orderNo,mExpressNumber.getText().toString(),mExpressName.getText().toString());
        }
    }

    @Override
    public void writeExpressInfomationuccess() {
        finish();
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
    public void processMessage(Message message) {
    }
}
