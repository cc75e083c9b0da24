/*
 * Loads the list of return or exchange reasons for a given type from the server. It posts the
 * stored phone number, the type, an empty Token and the device time zone to /Rent/GetReasonList,
 * and shows a loading indicator while the request runs. On a response whose rType is 0, the List
 * array is turned into ReasonBean objects on an io thread and delivered to the main thread. Any
 * other rType shows the server's rMessage as a toast, and HTTP failures show the failure message.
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

/**
 * 归还，换货
 */

public class ExchangeDevicesPresenter extends BasePresenter<ExchangeDevicesContract.View> implements ExchangeDevicesContract.Presenter {

    @Override
    public void getReason(int type) {
        // Both HTTP callbacks call hideLoading before anything else, so the indicator is cleared
        // on success, on server error and on failure.
        view.showLoading();
        Map<String, String> params = new HashMap<>();
        // The phone number comes from preferences and is "" when none is stored.
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        // The type is sent as its decimal string, so 1 becomes "1".
        params.put("Type", type + "");
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());


        HttpUtils.post(Config.URL + "/Rent/GetReasonList", params, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String tag) {
                view.hideLoading();
                view.showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                try {
                    JSONObject object = new JSONObject(result);
                    // rType 0 marks success. A missing rType, rData or List key throws
                    // JSONException, which is only printed, so no toast appears in that case.
                    if (object.getInt("rType") == 0) {//返回结果
                        JSONObject rData = object.getJSONObject("rData");
                        JSONArray jsonArray = rData.getJSONArray("List");
                        // A fresh list is built for each response, so results from earlier calls
                        // never mix in.
                        ArrayList<ReasonBean> list = new ArrayList<>();
                        parseResult(jsonArray, list);
                    } else {
                        view.showToast(object.getString("rMessage"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void parseResult(final JSONArray array, final ArrayList<ReasonBean> reasonBeans) {

        // The flow emits exactly one complete list and then completes. An exception in the loop
        // ends it as an error before onNext, so no partial list is delivered.
        Flowable.create(new FlowableOnSubscribe<ArrayList<ReasonBean>>() {

            @Override
            public void subscribe(FlowableEmitter<ArrayList<ReasonBean>> e) throws Exception {

                // Every entry must have an int Id and a string Reason; array.getJSONObject(i) is
                // read again for each field.
                for (int i = 0; i < array.length(); i++) {
                    ReasonBean bean = new ReasonBean();
                    bean.setId(array.getJSONObject(i).getInt("Id"));
                    bean.setReason(array.getJSONObject(i).getString("Reason"));

                    reasonBeans.add(bean);
                }
                e.onNext(reasonBeans);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<ReasonBean>>() {
                    @Override
                    public void accept(ArrayList<ReasonBean> reasonBeans) throws Exception {
                    }
                });

    }

}
