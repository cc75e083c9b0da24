/*
 * Shows one withdrawal record: amount, fee text, apply time, account holder, bank and bank
 * account, plus a list of progress steps. initData reads apply_id and form_type and sets the title
 * according to whether an id was given. form_type 0 requests the record from the Userlevel
 * endpoint; any other value requests it from the Rent commission endpoint. Both requests send the
 * same parameters and handle the reply the same way: parse it into WithdrawalDetailBean, fill the
 * text views, and map each detail entry's status to a WithdrawalStepBean for
 * WithdrawalDetailAdapter. The adapter is created before either request, so the reply always has a
 * list to fill.
 */
package selvetor.sz.mainfun.commission.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;
import com.selvetor.sz.common.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.WithdrawalDetailAdapter;
import selvetor.sz.mainfun.entity.WithdrawalDetailBean;
import selvetor.sz.mainfun.entity.WithdrawalStepBean;

/**
 * 提现详情页面
 */
public class WithdrawalDetailActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private WithdrawalDetailAdapter mAdapter;
    private TextView mTvPoundageHint;
    private TextView mTvTradingTime;
    private TextView mTvAccountName;
    private TextView mTvBankName;
    private TextView mTvBankAccount;
    private TitleBarView mTitleBarView;
    /**
     * Record id from the intent. It is sent as Id in both requests and also decides the title.
     */
    private String mApplyId;
    private TextView mTvWithdrawal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawal_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTvWithdrawal = (TextView) findViewById(R.id.tv_withdrawal);
        mTvPoundageHint = (TextView) findViewById(R.id.tv_poundage_hint);
        mTvTradingTime = (TextView) findViewById(R.id.tv_trading_time);
        mTvAccountName = (TextView) findViewById(R.id.tv_account_name);
        mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
        mTvBankAccount = (TextView) findViewById(R.id.tv_bank_account);
    }

    @Override
    public void initData() {
        // form_type defaults to -1, which falls through to getAmountDetail like any non-zero
        // value.
        mApplyId = getIntent().getStringExtra("apply_id");
        int formType = getIntent().getIntExtra("form_type", -1);
        initRecyclerView();
        // A null or empty id selects withdrawal_detail2 as the title; the request still runs with
        // that id.
        if (TextUtils.isEmpty(mApplyId)) {
            mTitleBarView.setTitle(getString(R.string.withdrawal_detail2));
        } else {
            mTitleBarView.setTitle(getString(R.string.withdrawal_detail));
        }
        if (formType == 0) {
            getUserAmountApplyByIdV2();
        } else {
            getAmountDetail();
        }
    }

    /**
     * The view is looked up here rather than in initView. This method runs from initData before
     * any request, so mAdapter exists by the time a reply arrives.
     */
    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WithdrawalDetailAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 提现详情
     */
    private void getAmountDetail() {
        // The parameters are the record id, the phone number saved in preferences (empty if none
        // is stored), a token field and the device time zone from TimeUtils.
        Map<String, Object> params = new HashMap<>();
        params.put("Id", mApplyId);
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "Rent/GetUserCommissionApplyDetail"
                , params
                , new MHttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        WithdrawalDetailBean detailBean = GsonUtil.jsonToBean(response, WithdrawalDetailBean.class);
                        // The amount and the fee are inserted into the price_rmb and rate_amount
                        // format strings.
                        mTvWithdrawal.setText(String.format(getString(R.string.price_rmb), detailBean.getAmount()));
                        mTvPoundageHint.setText(String.format(getString(R.string.rate_amount), detailBean.getRateAmount()));
                        mTvTradingTime.setText(detailBean.getApplyTimeStr());
                        mTvAccountName.setText(detailBean.getBankUserName());
                        mTvBankAccount.setText(detailBean.getBankNo());
                        mTvBankName.setText(detailBean.getBankName());
                        List<WithdrawalDetailBean.ListDetailBean> listDetail = detailBean.getListDetail();
                        ArrayList<WithdrawalStepBean> stepList = new ArrayList<>();
                        for (WithdrawalDetailBean.ListDetailBean bean : listDetail) {
                            // Status mapping: 3 gives type 200, 0 or 2 gives 100, and any other
                            // value gives 300. stepType is 1 only for status 0 and otherwise 2.
                            // For example, status 0 gives (1, 100), status 2 gives (2, 100),
                            // status 3 gives (2, 200) and status 1 gives (2, 300).
                            int stepType = 2;
                            int type = 100;
                            if (bean.getStatus() == 3) {
                                type = 200;
                            } else if(bean.getStatus() == 2 || bean.getStatus()==0) {
                                type = 100;
                            } else {
                                type = 300;
                            }
                            if(bean.getStatus()==0){
                                stepType = 1;
                            }else{
                                stepType = 2;
                            }
                            // Steps keep the server's order, and each carries the entry's creation
                            // time and remark text.
                            WithdrawalStepBean step = new WithdrawalStepBean(stepType, bean.getCreateTimeStr(), bean.getRemarkStr(), type);
                            stepList.add(step);
                        }
                        // setNewData replaces any steps shown before.
                        mAdapter.setNewData(stepList);
                    }

                    // A failed request leaves the screen as initialised, with empty fields and no
                    // steps.
                    @Override
                    public void onFailure(int errorCode
                            , String errorMsg
                            , String detail) {

                    }
                });
    }

    /**
     * 用户提现详情
     */
    private void getUserAmountApplyByIdV2() {
        // The parameters are the same as in getAmountDetail; only the endpoint differs.
        Map<String, Object> params = new HashMap<>();
        params.put("Id", mApplyId);
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Userlevel/GetUserAmountApplyByIdV2", params
                , new MHttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // Parsing, field filling and status mapping match getAmountDetail, so
                        // display changes must be made in both places to keep the two sources
                        // consistent.
                        WithdrawalDetailBean detailBean = GsonUtil.jsonToBean(response, WithdrawalDetailBean.class);
                        mTvWithdrawal.setText(String.format(getString(R.string.price_rmb), detailBean.getAmount()));
                        mTvPoundageHint.setText(String.format(getString(R.string.rate_amount), detailBean.getRateAmount()));
                        mTvTradingTime.setText(detailBean.getApplyTimeStr());
                        mTvAccountName.setText(detailBean.getBankUserName());
                        mTvBankAccount.setText(detailBean.getBankNo());
                        mTvBankName.setText(detailBean.getBankName());
                        List<WithdrawalDetailBean.ListDetailBean> listDetail = detailBean.getListDetail();
                        ArrayList<WithdrawalStepBean> stepList = new ArrayList<>();
                        for (WithdrawalDetailBean.ListDetailBean bean : listDetail) {
                            int stepType = 2;
                            int type = 100;
                            if (bean.getStatus() == 3) {
                                type = 200;
                            } else if(bean.getStatus() == 2 || bean.getStatus()==0) {
                                type = 100;
                            } else {
                                type = 300;
                            }
                            if(bean.getStatus()==0){
                                stepType = 1;
                            }else{
                                stepType = 2;
                            }
                            WithdrawalStepBean step = new WithdrawalStepBean(stepType, bean.getCreateTimeStr(), bean.getRemarkStr(), type);
                            stepList.add(step);
                        }
                        mAdapter.setNewData(stepList);
                    }

                    // As in getAmountDetail, a failure leaves the view unchanged.
                    @Override
                    public void onFailure(int errorCode
                            , String errorMsg
                            , String detail) {

                    }
                });
    }


    /**
     * formType 0 selects the Userlevel request; any other value selects the commission request.
     */
    public static void startAct(Context context, String applyId, int formType) {
        Intent intent = new Intent(context, WithdrawalDetailActivity.class);
        intent.putExtra("apply_id", applyId);
        intent.putExtra("form_type", formType);
        context.startActivity(intent);

    }

    @Override
    public void onClick(View view) {

    }

}
