/*
 * Defines the view callbacks and presenter requests for previewing, creating, paying and managing
 * rental lease orders. Each presenter request reports back through one or more of the View
 * methods, and showLoading and hideLoading bracket the requests that display progress. The
 * Presenter interface is package-private, so only classes in this package can implement it.
 */
package com.selvetor.shop.rental.mvp;

import com.selvetor.shop.bean.AddressBean3;
import com.selvetor.shop.bean.CartsToBuyBean;
import com.selvetor.shop.bean.OrderDetail;
import com.selvetor.shop.bean.ReasonBean;
import com.selvetor.shop.bean.UpOrderBean;
import com.selvetor.shop.bean.UpOrderBean2;
import com.selvetor.sz.common.base.BaseContract;

import java.util.List;

public class CommitOrderContract {

    public interface View extends BaseContract.BaseView {
        void getOrderDetailSuccess(OrderDetail orderDetail);

        void payLeaseOrderSuccess(String id, double money);

        void payLeaseOrderFail(int type, String message, String data);

        /**
         * forRent is set to true when the requested product type is 0, and to false for any other
         * type.
         */
        void getReasonListSuccess(List<ReasonBean> list, boolean forRent);

        void cancelOrderSuccess();

        void deleteOrderSuccess();

        void confirmAcceptSuccess();

        /**
         * canRemind is true only when the server's CanRemind value is 1.
         */
        void remindDeliverSuccess(boolean canRemind);

        void cartsToBuySuccess(CartsToBuyBean bean);

        void showLoading();

        void hideLoading();

        void addLeaseOrderSuccess(int id, String orderNo, double totalMoney);

        void showToast(String message);

        /**
         * type is the text "1" when the order's rent type is 2, and "0" for any other rent type.
         */
        void buyLeaseOrderAgainV2Success(String type);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {

        void getOrderDetail(UpOrderBean bean);

        void payLeaseOrder(boolean comeFromShoppingCart, String password, String orderNo);

        void getLeaseOrderDetail(String id, String getType);

        void getReasonList(int productType);

        void cancelOrder(String orderNo, String reasonId);

        void deleteOrder(String orderNo);

        void confirmAccept(String orderNo);

        void remindDeliver(String orderNo);

        void cartsToBuy(String ids, String rentType);

        void addLeaseOrder(String ids, String storeId, String rentType, AddressBean3 addressBean3);

        void addLeaseOrder2(List<UpOrderBean2.BuyItemBean> buyList, String remark);

        void getBuyLeaseOrderAgain(String orderNo);

        void buyLeaseOrderAgainV2(String orderNo);
    }
}
