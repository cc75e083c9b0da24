/*
 * Declares the contract between a view and a presenter for returning or exchanging a device. The
 * presenter can load a change detail by order number, change a receiving address, submit, cancel
 * with a reason, and load reasons by type. The view's success callbacks match four of those
 * requests by name; changeReceivingAddress has no dedicated callback.
 */
package com.selvetor.shop.returndevices.mvp;

import com.selvetor.shop.bean.OrderChangeDetailBean;
import com.selvetor.shop.bean.ReasonBean;
import com.selvetor.sz.common.base.BaseContract;

import java.util.ArrayList;
import java.util.Map;

/**
 * 退货退款
 */

public class ReturnDevicesContract {

    public interface View extends BaseContract.BaseView {

        void showToast(String msg);

        void showLoading();

        void hideLoading();

        void returnOrExchangDeviceSuccess();

        void cancelReturnOrExchangeDeviceSuccess();

        void getLeaseOrderChangeDetailSuccess(OrderChangeDetailBean detailBean);

        void getReasonSuccess(ArrayList<ReasonBean> reasonBeans);
    }


    /**
     * Without a modifier this nested interface is package-private, so only types in the mvp
     * package can refer to it.
     */
    interface Presenter extends BaseContract.BasePresenter<View> {
        void GetLeaseOrderChangeDetail(String orderNo);

        void changeReceivingAddress(String id, String receivingAddressId);

        void returnOrExchangeDevice(Map<String, String> params);

        void cancelReturnOrExchangeDevice(String No, String reason);

        void getReason(int type);
    }

}
