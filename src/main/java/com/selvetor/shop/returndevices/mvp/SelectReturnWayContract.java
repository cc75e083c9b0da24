/*
 * Declares the return-way screen's contract: the presenter runs a money check, and the view gets
 * loading, toast, success and owing-money callbacks.
 */
package com.selvetor.shop.returndevices.mvp;

import com.selvetor.sz.common.base.BaseContract;

public class SelectReturnWayContract {

    interface Presenter extends BaseContract.BasePresenter<View> {
        void CheckUserMoney();
    }

    public interface View extends BaseContract.BaseView {
        void showLoading();

        void hideLoading();

        void showToast(String error);

        void CheckUserMoneySuccess();

        void isOweMoney();
    }
}
