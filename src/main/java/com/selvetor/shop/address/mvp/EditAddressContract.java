/*
 * Declares the edit-address screen's contract: the presenter saves (adds or updates) or deletes
 * one address, and the view gets one shared success callback plus loading and toast control.
 */
package com.selvetor.shop.address.mvp;

import com.selvetor.shop.bean.AddressBean2;
import com.selvetor.sz.common.base.BaseContract;

public class EditAddressContract {

    public interface View extends BaseContract.BaseView {

        void editUserAddressSuccess();

        void hideLoading();

        void showLoading();

        void showToast(String message);

    }

    interface Presenter extends BaseContract.BasePresenter<View> {

        void editUserAddress(boolean isAdd, AddressBean2 addressBean2);

        void deleteUserAddress(String Id);
    }

}
