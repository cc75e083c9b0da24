/*
 * Pairs a presenter that loads one rental record by id with a view that receives the
 * RentalDetailBean and shows or hides loading and toasts.
 */
package com.selvetor.shop.rental.mvp;

import com.selvetor.shop.bean.RentalDetailBean;
import com.selvetor.sz.common.base.BaseContract;

public class RentalDetailContract {

    interface Presenter extends BaseContract.BasePresenter<View>{
        void getRentailData(String id);

    }

    public interface View extends BaseContract.BaseView{
        void getRentailDataSuccess(RentalDetailBean bean);
        void hideLoading();
        void showLoading();
        void showToast(String msg);
    }
}
