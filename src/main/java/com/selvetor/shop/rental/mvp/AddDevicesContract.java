/*
 * Pairs a view that receives an order's purchase detail, purchase results, toasts and loading
 * state with a package-private presenter that loads that detail and submits a purchase with a
 * password.
 */
package com.selvetor.shop.rental.mvp;

import com.selvetor.shop.bean.OrderBuyDetailBean;
import com.selvetor.sz.common.base.BaseContract;

public class AddDevicesContract {

    public interface View extends BaseContract.BaseView {
        void getDataSuccess(OrderBuyDetailBean bean);

        void buyDeviceSuccess(String id, double money);

        void buyDeviceFail(int type, String message, String data);

        void showToast(String message);

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void getOrderDetailData(String orderNo);

        void buyDevice(String orderNo, String password);
    }
}
