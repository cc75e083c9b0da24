/*
 * Declares the presenter request for loading return or exchange reasons by type, and a view with
 * toast and loading-indicator callbacks.
 */
package com.selvetor.shop.returndevices.mvp;

import com.selvetor.sz.common.base.BaseContract;

/**
 * 选择退换货理由
 */

public class ExchangeDevicesContract {


    interface Presenter extends BaseContract.BasePresenter<View> {

        void getReason(int type);
    }


    public interface View extends BaseContract.BaseView {

        void showToast(String msg);

        void showLoading();

        void hideLoading();
    }
}
