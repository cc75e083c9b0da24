/*
 * Declares the contract for submitting courier details: the presenter takes an order number, an
 * express number and a name, and the view receives loading, toast and success callbacks.
 */
package com.selvetor.shop.returndevices.mvp;

import com.selvetor.sz.common.base.BaseContract;

public class WriteExpressInfoContract {

    interface Presenter extends BaseContract.BasePresenter<View> {
        void writeExpressInfomation(String orderNo,String expressNo,String name);
    }

    public interface View extends BaseContract.BaseView {
        void showLoading();

        void hideLoading();

        void showToast(String error);

        void writeExpressInfomationuccess();
    }
 }
