/*
 * Loads the user's saved addresses and deletes one by id, posting form maps to the backend through
 * HttpUtils. Every request sends the phone number stored in app preferences under "PhoneNum", an
 * empty Token and the device time zone. Replies are parsed with Gson into ResponseBean. List and
 * delete outcomes reach the view on the Android main thread, through loading, toast and success
 * callbacks. Fetching the list also fires a separate area-list request, whose raw JSON is cached
 * in shared preferences when it succeeds.
 */
package com.selvetor.shop.address.mvp;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.shop.bean.AddressListBean;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ResponseBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AddressListPresenter extends BasePresenter<AddressListContract.View> implements AddressListContract.Presenter {

    @Override
    public void getUserAddressList() {
        // Loading is shown once here and hidden by either the failure or the success callback of
        // the list request.
        view.showLoading();

        // Starts the area request alongside the list request without waiting for it, so either may
        // finish first. A failed area request also calls hideLoading.
        getAreaList();

        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());

        HttpUtils.post(Config.URL + "/Rent/GetUserAddressList", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String message, String err) {
                view.hideLoading();
            }

            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(String result) {
                view.hideLoading();

                // The anonymous TypeToken subclass keeps the generic argument, so Gson
                // deserializes the payload as AddressListBean rather than an untyped structure.
                Type type = new TypeToken<ResponseBean<AddressListBean>>() {
                }.getType();
                final ResponseBean<AddressListBean> responseBean = new Gson().fromJson(result, type);

                // Emits one dummy item only to run the branch on the Android main thread. The
                // returned subscription is not kept, hence the CheckResult suppression.
                Flowable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // A successful reply passes the parsed AddressListBean to the view. Any
                        // other reply shows the server's message as a toast.
                        if (responseBean.isSuccess()) {
                            view.getUserAddressListSuccess(responseBean.getrData());
                        } else {
                            view.showToast(responseBean.getrMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getAreaList() {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/GetAreaList", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String message, String err) {
                view.hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                // Parsed against the raw class only to read the success flag. The whole unparsed
                // response text is what gets cached.
                ResponseBean responseBean = new Gson().fromJson(result, ResponseBean.class);

                if (responseBean.isSuccess()) {
                    // Whatever reads "area_list_json" receives the full response envelope and must
                    // parse it itself.
                    SharedPreferencesUtils.putString("area_list_json", result);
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
                        // Here parsing happens inside the main-thread consumer, unlike the list
                        // request, which parses before switching threads.
                        ResponseBean responseBean = new Gson().fromJson(result, ResponseBean.class);

                        if (responseBean.isSuccess()) {
                            view.delSuccess();
                        } else {
                            view.showToast(responseBean.getrMessage());
                        }

                        // Runs after either branch, so an unsuccessful delete still clears the
                        // loading state.
                        view.hideLoading();
                    }
                });
            }
        });
    }
}
