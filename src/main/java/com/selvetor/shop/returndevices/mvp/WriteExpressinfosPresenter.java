/*
 * Submits courier details for a returned order. writeExpressInfomation shows the loading indicator
 * and posts OrderNo, ExpressNo and ExpressName, plus the stored PhoneNum, Token and time zone, to
 * /Rent/WriteExpressInfo. It hides the indicator on either callback. A parsed rType of 0 calls the
 * view's success method; any other value toasts the reply's rMessage, and a body that fails JSON
 * parsing is only logged.
 */
package com.selvetor.shop.returndevices.mvp;

import android.annotation.SuppressLint;

import com.selvetor.shop.bean.ReasonBean;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteExpressinfosPresenter extends BasePresenter<WriteExpressInfoContract.View> implements WriteExpressInfoContract.Presenter {

    /**
     * The contract names the third parameter name; here it is expressName, and it is sent under
     * the ExpressName key.
     */
    @Override
    public void writeExpressInfomation(String orderNo, String expressNo,String expressName) {
        view.showLoading();
        Map<String, String> params = new HashMap<>();
        // PhoneNum from stored preferences and AppTimeZoneV2 from TimeUtils are added to the
        // request, as in the other presenters.
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("OrderNo", orderNo);
        params.put("ExpressNo",expressNo);
        params.put("ExpressName",expressName);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/WriteExpressInfo", params, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int rType, String rMessage, String exception) {
                view.hideLoading();
                view.showToast(rMessage);
            }

            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-numeric rType throws JSONException. The catch only logs it,
                    // so the user sees neither success nor a toast, though the loading indicator
                    // is already hidden.
                    int rTypes = jsonObject.getInt("rType");
                    if (rTypes == 0) {
                        // Only rType 0 reaches the success callback; every other value toasts the
                        // reply's rMessage.
                        view.writeExpressInfomationuccess();
                    } else {
                        view.showToast(jsonObject.getString("rMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @SuppressLint("CheckResult")
    private void parseResult(JSONArray array, ArrayList<ReasonBean> reasonBeans) {
        Flowable.create(new FlowableOnSubscribe<ArrayList<ReasonBean>>() {
            @Override
            public void subscribe(FlowableEmitter<ArrayList<ReasonBean>> e) throws Exception {
                for (int m = 0; m < array.length(); m++) {
                    ReasonBean reasonBean = new ReasonBean();
                    reasonBean.setId(array.getJSONObject(m).getInt("Id"));
                    reasonBean.setReason(array.getJSONObject(m).getString("Reason"));
                    reasonBeans.add(reasonBean);
                }
                e.onNext(reasonBeans);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<ReasonBean>>() {
            @Override
            public void accept(ArrayList<ReasonBean> reasonBeans) throws Exception {
            }
        });
    }
}
