/*
 * Loads one store's details by Id and gives them to the attached view. GetStoreInfo sends the
 * stored phone number, the Id and the time zone to the store-by-id endpoint. On success the reply
 * string is parsed with Gson into StoreInfoBean and passed to GetStoreInfoSuccess. A failure
 * passes nothing to the view.
 */
package com.selvetor.shop.rental.mvp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.shop.bean.StoreInfoBean;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class StoreInfoPresenter extends BasePresenter<StoreInfoContract.View> implements StoreInfoContract.Presenter {

    @Override
    public void GetStoreInfo(String Id) {
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum",AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("Id",Id);
        params.put("Token","");
        params.put("AppTimeZoneV2",TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/GetStoreById", params, new MHttpCallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                // This TypeToken names a plain class, so it yields the same type that
                // StoreInfoBean.class would.
                StoreInfoBean bean = gson.fromJson(data,new TypeToken<StoreInfoBean>(){}.getType());
                view.GetStoreInfoSuccess(bean);
            }

            @Override
            public void onFailure(int code, String responseString, String throwable) {

            }
        });

    }
}
