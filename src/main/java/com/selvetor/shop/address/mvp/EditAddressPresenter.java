/*
 * Saves an address, either added or updated, and deletes one by id for the edit screen. A save
 * stamps the stored phone number and the time zone onto the bean, serializes the whole bean to
 * JSON and posts it. A delete posts a form map with PhoneNum, an empty Token, Id and the time
 * zone. Both operations report success through editUserAddressSuccess, so the view receives the
 * same callback after a save and after a delete.
 */
package com.selvetor.shop.address.mvp;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.selvetor.shop.bean.AddressBean2;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ResponseBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class EditAddressPresenter extends BasePresenter<EditAddressContract.View> implements EditAddressContract.Presenter {

    @Override
    public void editUserAddress(boolean isAdd, AddressBean2 addressBean2) {
        view.showLoading();

        // Writes into the caller's bean, overwriting any PhoneNum or AppTimeZoneV2 it already
        // held; these stamped values are what gets sent.
        addressBean2.setPhoneNum(AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        addressBean2.setAppTimeZoneV2(TimeUtils.getTimeZone());

        String url;
        // isAdd picks the endpoint only: true posts to /Rent/AddUserAddress, false to
        // /Rent/UpdateUserAddress, with the same JSON body either way.
        if (isAdd) {
            url = "/Rent/AddUserAddress";
        } else {
            url = "/Rent/UpdateUserAddress";
        }

        // Gson writes fields under their declared names (Id, PhoneNum, selectId, Sex and the
        // rest), so renaming a field in AddressBean2 changes the key the server receives.
        HttpUtils.httpPostJson(Config.URL + url, new Gson().toJson(addressBean2), new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String message, String err) {
                view.hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                // An unsuccessful reply only hides loading; unlike delete, no toast is shown.
                view.hideLoading();

                ResponseBean responseBean = new Gson().fromJson(result, ResponseBean.class);

                if (responseBean.isSuccess()) {
                    view.editUserAddressSuccess();
                }
            }
        });
    }

    @Override
    public void deleteUserAddress(String Id) {
        view.showLoading();

        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Token", "");
        map.put("Id", Id);
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());

        HttpUtils.post(Config.URL + "/Rent/DeleteUserAddress", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String message, String err) {
                view.hideLoading();
            }

            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(final String result) {
                Flowable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        ResponseBean responseBean = new Gson().fromJson(result, ResponseBean.class);

                        if (responseBean.isSuccess()) {
                            // A successful delete reuses the save callback, so the view reacts to
                            // it exactly as it does to a saved address.
                            view.editUserAddressSuccess();
                        } else {
                            view.showToast(responseBean.getrMessage());
                        }

                        // Called after either branch, so loading clears whether or not the delete
                        // succeeded.
                        view.hideLoading();
                    }
                });
            }
        });
    }
}
