/*
 * Fetches the rent detail of one lease order and hands it to the attached view. getRentailData
 * shows loading, sends the stored phone number, the order number and the time zone to the
 * rent-detail endpoint, and gets the reply in a callback. Both callbacks hide loading first, so
 * the indicator clears however the call ends. The reply is parsed as a ResponseBean wrapping
 * RentalDetailBean, and its success flag decides between passing on the data and showing the
 * server message.
 */
package com.selvetor.shop.rental.mvp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.shop.bean.RentalDetailBean;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ResponseBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.HashMap;

public class RentalDetailPresenter extends BasePresenter<RentalDetailContract.View> implements RentalDetailContract.Presenter {

    @Override
    public void getRentailData(String OrderNo) {
        view.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("PhoneNum",AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("OrderNo",OrderNo);
        params.put("Token","");
        params.put("AppTimeZoneV2",TimeUtils.getTimeZone());

        HttpUtils.post(Config.URL + "/Rent/GetLeaseOrderRentDetail", params, new IHttpUtilsCallBack() {

            @Override
            public void onSuccess(String response) {
                view.hideLoading();
                Gson gson = new Gson();
                // The TypeToken keeps the generic RentalDetailBean argument, so getrData holds
                // that type and the cast below matches it.
                ResponseBean bean = gson.fromJson(response,new TypeToken<ResponseBean<RentalDetailBean>>(){}.getType());
                if (bean.isSuccess()) {
                    view.getRentailDataSuccess((RentalDetailBean)bean.getrData());
                } else {
                    view.showToast(bean.getrMessage());
                }
            }

            @Override
            public void onFailure(int code, String responseString,final String throwable) {
                view.hideLoading();
                // The third callback argument, a text form of the error, is what the user sees.
                view.showToast(throwable);
            }
        });
    }
}
