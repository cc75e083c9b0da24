/*
 * Loads a rental order's purchase detail and buys the device for that order, reporting each
 * outcome to the attached view. Both requests post the stored phone number, the order number and
 * the time zone as a form. Each shows loading first and hides it as the first step of both
 * callbacks. Only rType 0 counts as success. The detail's rData is mapped into an
 * OrderBuyDetailBean off the main thread, while the purchase's Id and Money go straight to the
 * view.
 */
package com.selvetor.shop.rental.mvp;

import android.annotation.SuppressLint;

import com.selvetor.shop.bean.OrderBuyDetailBean;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDevicesPresenter extends BasePresenter<AddDevicesContract.View> implements AddDevicesContract.Presenter {

    @Override
    public void getOrderDetailData(String orderNo) {
        view.showLoading();
        Map<String, String> map = new HashMap<>();
        // The phone number comes from app preferences and defaults to an empty string when none is
        // stored.
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("OrderNo", orderNo);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/GetLeaseOrderBuyDetail", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                view.hideLoading();
                // Only the third argument is shown as a toast; the code and the second argument
                // are ignored.
                view.showToast(s1);
            }

            @Override
            public void onSuccess(String s) {
                view.hideLoading();
                try {
                    JSONObject json = new JSONObject(s);
                    // An rType of 0 means success; any other value shows rMessage as a toast
                    // instead.
                    if (json.getInt("rType") == 0) {
                        JSONObject jsonObject = json.getJSONObject("rData");

                        parseResult(jsonObject);
                    } else {
                        view.showToast(json.getString("rMessage"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key is only logged, so the view gets neither
                    // data nor a message, although loading is already hidden.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void buyDevice(String orderNo, final String password) {
        view.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("OrderNo", orderNo);
        map.put("PayPwd", password);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/BuyDevice", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String orderNo, String message) {
                view.hideLoading();
                view.showToast(message);
            }

            @Override
            public void onSuccess(String s) {
                view.hideLoading();
                try {
                    JSONObject json = new JSONObject(s);
                    // A non-zero type is forwarded to buyDeviceFail together with rMessage and
                    // with rData read as a string.
                    int type = json.getInt("rType");
                    if (type == 0) {
                        JSONObject jsonObject = json.getJSONObject("rData");
                        String id = jsonObject.getString("Id");
                        // Id is read as a string and Money as a double; a missing field jumps to
                        // the catch below, so buyDeviceSuccess is skipped.
                        double money = jsonObject.getDouble("Money");

                        view.buyDeviceSuccess(id, money);
                    } else {
                        view.buyDeviceFail(type, json.getString("rMessage"), json.getString("rData"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies sixteen fields of rData into a new OrderBuyDetailBean inside Flowable.create.
     * subscribeOn(io) runs the copying on an IO thread and observeOn(mainThread) delivers the
     * bean, so getDataSuccess runs on the main thread. A missing or mistyped key makes a getter
     * throw, which ends the stream in the error consumer; that consumer only prints the stack
     * trace. The returned Disposable is not kept, which is what the CheckResult suppression
     * covers.
     */
    @SuppressLint("CheckResult")
    private void parseResult(final JSONObject data) {
        Flowable.create(new FlowableOnSubscribe<OrderBuyDetailBean>() {
            @Override
            public void subscribe(FlowableEmitter<OrderBuyDetailBean> emitter) throws Exception {
                OrderBuyDetailBean bean = new OrderBuyDetailBean();
                bean.setId(data.getInt("Id"));
                bean.setDeposit(data.getDouble("Deposit"));
                bean.setMoney(data.getDouble("Money"));
                bean.setNum(data.getInt("Num"));
                bean.setOrderNo(data.getString("OrderNo"));
                bean.setPrice(data.getDouble("Price"));
                bean.setPriceDiff(data.getDouble("PriceDiff"));
                bean.setProductId(data.getInt("ProductId"));
                bean.setProductName(data.getString("ProductName"));
                bean.setProductType(data.getInt("ProductType"));
                bean.setProductImage(data.getString("ProductImage"));
                bean.setRent(data.getDouble("Rent"));
                bean.setSkuId(data.getString("SkuId"));
                bean.setSkuText(data.getString("SkuText"));
                bean.setTsn(data.getString("Tsn"));
                bean.setOldPrice(data.getDouble("OldPrice"));

                // One bean is emitted and then the stream completes, so the BUFFER strategy never
                // holds more than this single item.
                emitter.onNext(bean);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrderBuyDetailBean>() {
                    @Override
                    public void accept(OrderBuyDetailBean bean) throws Exception {
                        view.getDataSuccess(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

}
