/*
 * Sends the return/exchange screen's requests and routes their replies to the view inherited from
 * BasePresenter. Each public method shows the loading indicator and posts a string map to a /Rent
 * endpoint under Config.URL. Every callback hides the indicator before it either notifies the view
 * of success or toasts the server's message. Replies are read in two ways: with org.json, where
 * rType 0 means success, or with Gson into a ResponseBean checked by isSuccess. getReason hands
 * its list to parseResult, which builds ReasonBean objects on an IO thread and delivers them on
 * the main thread.
 */
package com.selvetor.shop.returndevices.mvp;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.shop.bean.OrderChangeDetailBean;
import com.selvetor.shop.bean.ReasonBean;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ResponseBean;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnOrExchangDevicesPresenter extends BasePresenter<ReturnDevicesContract.View> implements ReturnDevicesContract.Presenter {

    /**
     * Posts the caller's map unchanged, so the caller must supply PhoneNum, Token, the time zone
     * and the order fields itself; nothing is added here.
     */
    @Override
    public void returnOrExchangeDevice(Map<String, String> params) {
        view.showLoading();
        HttpUtils.post(Config.URL + "/Rent/ChangeLeaseOrder", params, new IHttpUtilsCallBack() {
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
                    // getInt throws JSONException when rType is missing or not numeric. The catch
                    // below only logs it, so the view gets neither a success call nor a toast.
                    int rTypes = jsonObject.getInt("rType");
                    if (rTypes == 0) {
                        view.returnOrExchangDeviceSuccess();
                    } else if (9 == rTypes) {
                        view.hideLoading();
                        view.showToast(jsonObject.getString("rMessage"));
                    } else {
                        view.showToast(jsonObject.getString("rMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getReason(int type) {
        view.showLoading();
        // Common fields: PhoneNum is read from stored preferences, with a fallback when it is
        // unset, and AppTimeZoneV2 comes from TimeUtils on each call.
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        // The int becomes a decimal string by concatenation, so type 2 is sent as "2".
        params.put("Type", "" +type);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/GetReasonList", params, new IHttpUtilsCallBack() {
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
                    int rTypes = jsonObject.getInt("rType");
                    if (rTypes == 0) {
                        // Reasons are expected at rData.List. A missing rData or List throws
                        // JSONException, which is only logged, so the view gets no list.
                        JSONArray jsonArray = jsonObject.getJSONObject("rData").getJSONArray("List");
                        // This empty list goes to parseResult, which fills it in place off the
                        // main thread. getReasonSuccess is called later, after this callback has
                        // returned.
                        ArrayList<ReasonBean> reasonBeans = new ArrayList<>();
                        //错开线程并同步到主页面
                        parseResult(jsonArray, reasonBeans);
                    } else {
                        view.showToast(jsonObject.getString("rMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void GetLeaseOrderChangeDetail(String id) {
        view.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("Id", id);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/GetLeaseOrderChangeDetail", params, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int rType, String rMessage, String exception) {
                view.hideLoading();
                view.showToast(rMessage);
            }

            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // builds rData as an OrderChangeDetailBean rather than as a generic map.
                Type type = new TypeToken<ResponseBean<OrderChangeDetailBean>>() {
                }.getType();
                ResponseBean<OrderChangeDetailBean> responseBean = gson.fromJson(result, type);
                if (responseBean.isSuccess()) {
                    view.getLeaseOrderChangeDetailSuccess(responseBean.getrData());
                } else {
                    view.showToast(responseBean.getrMessage());
                }
            }
        });
    }

    @Override
    public void cancelReturnOrExchangeDevice(String orderNo, String type) {
        view.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("OrderNo", orderNo);
        params.put("OrderType", type);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/CancelChangeLeaseOrder", params, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int rType, String rMessage, String exception) {
                view.hideLoading();
                view.showToast(rMessage);
            }

            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                Gson gson = new Gson();
                // Raw ResponseBean: only the success flag and rMessage are read, so rData need not
                // match any bean.
                Type type = new TypeToken<ResponseBean>() {
                }.getType();
                ResponseBean responseBean = gson.fromJson(result, type);
                if (responseBean.isSuccess()) {
                    view.cancelReturnOrExchangeDeviceSuccess();
                } else {
                    view.showToast(responseBean.getrMessage());
                }
            }
        });
    }

    /**
     * Parses the array on Schedulers.io and delivers the result on the main thread. Each element
     * must hold an int Id and a string Reason; for example, [{"Id":3,"Reason":"x"}] yields one
     * ReasonBean with id 3. The list argument is filled in place and emitted once, so BUFFER never
     * holds more than one item. The lint suppression covers ignoring the Disposable that subscribe
     * returns.
     */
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
                // A JSONException in the loop skips this onNext, and Flowable.create routes the
                // thrown exception to the error consumer below.
                e.onNext(reasonBeans);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<ReasonBean>>() {
            @Override
            public void accept(ArrayList<ReasonBean> reasonBeans) throws Exception {
                // Runs on the main thread because of observeOn, so the view may update its widgets
                // directly.
                view.getReasonSuccess(reasonBeans);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are only printed. The HTTP callback has already hidden the loading
                // indicator, so the screen simply shows no reasons.
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void changeReceivingAddress(String orderNo, String AddrId) {
        view.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("OrderNo", orderNo);
        params.put("AddrId", AddrId);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/ChangeReceivingAddress", params, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int rType, String rMessage, String exception) {
                view.hideLoading();
                view.showToast(rMessage);
            }

            @Override
            public void onSuccess(String result) {
                view.hideLoading();
            }
        });
    }
}
