/*
 * Looks up stores near the device for a search keyword and gives the parsed result to the attached
 * view. getNearStore sends the stored phone number, the keyword, the saved latitude and longitude
 * and the time zone to the near-store endpoint. The success callback turns the reply string into a
 * NearStoreBean through GsonUtil and hands it on. No loading state is shown, and a failure passes
 * nothing to the view.
 */
package com.selvetor.shop.rental.mvp;

import com.selvetor.shop.bean.NearStoreBean;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class SelectShopPresenter extends BasePresenter<SelectShopContract.View> implements SelectShopContract.Presenter {

    @Override
    public void getNearStore(String SearchKeyWord) {
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum",AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("Token","");
        params.put("SearchKeyWord",SearchKeyWord);
        // Coordinates are read from shared preferences as strings and sent as they were last saved
        // under these keys.
        params.put("Lat", SharedPreferencesUtils.getString("latitude"));
        params.put("Lng", SharedPreferencesUtils.getString("longitude"));
        params.put("AppTimeZoneV2",TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/GetNearStore", params, new MHttpCallBack() {
            @Override
            public void onSuccess(String data) {
                // The reply is parsed straight into NearStoreBean; no success flag is checked
                // before the view gets it.
                NearStoreBean nearStoreBean = GsonUtil.jsonToBean(data, NearStoreBean.class);
                view.getNearStoreSuccess(nearStoreBean);
            }

            @Override
            public void onFailure(int code, String responseString, String throwable) {

            }
        });
    }


}
