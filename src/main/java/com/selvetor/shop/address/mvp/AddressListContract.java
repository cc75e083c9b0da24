/*
 * Declares the address-list screen's view callbacks and presenter operations. The presenter
 * fetches or deletes addresses and reports each outcome through the view's success, loading and
 * toast methods.
 */
package com.selvetor.shop.address.mvp;

import com.selvetor.shop.bean.AddressListBean;
import com.selvetor.sz.common.base.BaseContract;

public class AddressListContract {

    public interface View extends BaseContract.BaseView {

        void getUserAddressListSuccess(AddressListBean addressListBean);

        void delSuccess();

        void hideLoading();

        void showLoading();

        void showToast(String message);

    }

    interface Presenter extends BaseContract.BasePresenter<View> {

        void getUserAddressList();

        void getAreaList();

        void deleteUserAddress(String Id);

    }

}
