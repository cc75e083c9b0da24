/*
 * Declares the contract for the rental-orders screen. It holds three button-type constants,
 * presenter calls for listing, paying, confirming, reminding, combined payment and reordering, and
 * the view callbacks each of those calls ends in.
 */
package com.selvetor.shop.rental.mvp;

import com.selvetor.shop.bean.RentalInfoBean;
import com.selvetor.sz.common.base.BaseContract;

public class MyRentalInfoContract {
    /**
     * 取消订单
     */
    public static final int CANCELBTNTYPE = 1000;

    /**
     * 支付
     */
    public static final int PAYBTNTYPE = 1001;

    /**
     * 查看租赁详情
     */
    public static final int RENTALDEATIALTYPE = 1002;


    /**
     * Each call posts to one endpoint. Its result comes back through the matching View method, for
     * example LeaseOrderCombinePay ending in LeaseOrderCombinePaySuccess, LeaseOrderCombinePayFail
     * or deficiencyBalance.
     */
    interface Presenter extends BaseContract.BasePresenter<View>{
        void getData( int type);

        void payLeaseOrder(String payPwd, String orderNo);

        void confirmAccept(String orderNo);

        void remindDeliver(String orderNo);

        void GetLeaseOrderCombinePayMoney(String ids);

        void LeaseOrderCombinePay(String combineTradeNo, String payPwd);

        void BuyLeaseOrderAgainV2(String orderNo);
    }

    /**
     * Most success callbacks receive the raw response string. Only getDataSuccess gets a parsed
     * RentalInfoBean, and payLeaseOrderSuccess gets an order id and an amount.
     */
    public interface View extends BaseContract.BaseView{
        void getDataSuccess(RentalInfoBean bean);
        void showLoading();
        void hideLoading();
        void deficiencyBalance(int errCode,String msg);
        void payLeaseOrderFail(int errCode,String msg,String secondStr);
        void payLeaseOrderSuccess(String orderNo,String money);
        void confirmAcceptSuccess();
        void cancelOrderSuccess();

        void GetLeaseOrderCombinePayMoneySuccess(String result);
        void LeaseOrderCombinePaySuccess(String result);

        void BuyLeaseOrderAgainV2Success(String result);

        void LeaseOrderCombinePayFail(int errCode,String msg);

        void remindDeliverSuccess(String result);

        void showToast(String result);
    }

}
