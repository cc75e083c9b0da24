/*
 * Posts the stored PhoneNum, Token and time zone to /Rent/CheckUserMoney. The outcome maps to one
 * of three view calls: success, isOweMoney when rType is 9, or a toast.
 */
package com.selvetor.shop.returndevices.mvp;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class SelectReturnWayPresenter extends BasePresenter<SelectReturnWayContract.View> implements SelectReturnWayContract.Presenter {
    @Override
    public void CheckUserMoney() {
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        // No showLoading or hideLoading calls are made here. The three MHttpCallBack flags are
        // passed as given, and their effect lives in that class.
        HttpUtils.post(Config.URL + "/Rent/CheckUserMoney", params, new MHttpCallBack(true, false, false) {
            @Override
            public void onFailure(int rType, String rMessage, String exception) {
                if (rType == 9){
                    view.isOweMoney();
                }else {
                    // Any other failure toasts the exception text, not rMessage as the sibling
                    // presenters do.
                    view.showToast(exception);
                }
            }

            @Override
            public void onSuccess(String result) {
                // The reply body is ignored; reaching onSuccess is enough to count as passing the
                // check.
                view.CheckUserMoneySuccess();
            }
        });
    }
}
