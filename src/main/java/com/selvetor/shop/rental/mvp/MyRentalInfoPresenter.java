/*
 * Sends the rental-order list, payment, confirmation, shipping reminder, combined payment and
 * reorder requests, each as a form map that starts from the phone number saved in preferences.
 * Every method posts once and forwards the outcome to the matching view callback. Most failure
 * handlers are empty. Only the payment calls report errors, and confirmAccept switches its loading
 * indicator on and off itself.
 */
package com.selvetor.shop.rental.mvp;

import com.google.gson.Gson;
import com.selvetor.shop.bean.RentalInfoBean;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ResponseBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRentalInfoPresenter extends BasePresenter<MyRentalInfoContract.View> implements MyRentalInfoContract.Presenter {

    @Override
    public void getData(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Token", "");
        map.put("PageIndex", "");
        map.put("PageSize", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());

        // The type argument only decides the flag given to MHttpCallBack (true when type is 1).
        // Paging fields are sent blank.
        HttpUtils.post(Config.URL + "/Rent/GetLeaseOrderList", map, new MHttpCallBack(type == 1?true:false) {
            @Override
            public void onSuccess(String result) {
                RentalInfoBean bean = GsonUtil.jsonToBean(result, RentalInfoBean.class);
                view.getDataSuccess(bean);
            }

            @Override
            public void onFailure(int errorCode, String msg, String rMsg) {
                
            }
        });
    }

    @Override
    public void payLeaseOrder( String payPwd, String orderNo) {
        Map<String,String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("PayPwd",payPwd);
        map.put("OrderNo", orderNo);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        // Failures forward errorCode, msg and rMsg unchanged to payLeaseOrderFail.
        HttpUtils.post(Config.URL+"/Rent/PayLeaseOrder",map,new MHttpCallBack(){

            @Override
            public void onFailure(int errorCode, String msg, String rMsg) {
                view.payLeaseOrderFail(errorCode,msg,rMsg);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    String Id= json.getString("Id");
                    double Money=json.getDouble("Money");
                    // Money is read as a double and turned into a string by concatenation: 12.5
                    // gives "12.5" and 12 gives "12.0". A missing Id or Money key is printed, and
                    // no callback follows.
                    view.payLeaseOrderSuccess(Id,Money+"");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * 确认收到租赁机
     */
    @Override
    public void confirmAccept( String id) {
        // The indicator is shown before the request and hidden on both success and failure, so
        // every exit from the call balances it.
        view.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("OrderNo", id);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/ConfirmLeaseOrder", map, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                ResponseBean responseBean = new Gson().fromJson(result, ResponseBean.class);
                // A body whose success flag is false still arrives in onSuccess, so the server's
                // rMessage is shown as a toast instead of confirming.
                if (responseBean.isSuccess()) {
                    view.confirmAcceptSuccess();
                } else {
                    view.showToast(responseBean.getrMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String rMsg) {
                view.hideLoading();
            }
        });
    }

    /**
     * 提醒出货
     */
    @Override
    public void remindDeliver( String id) {

        // Only the phone number and order number are sent, with no Token or time zone. The raw
        // response goes to remindDeliverSuccess.
        HashMap<String,String> map=new HashMap<>();
        map.put("PhoneNum",AppSettings.getPrefString(MyApplication.getAppContext(),"PhoneNum",""));
        map.put("OrderNo",id);


        HttpUtils.post(Config.URL+"/Rent/ReminderShip",map,new MHttpCallBack(true,true) {
            @Override
            public void onSuccess(String result) {
                view.remindDeliverSuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String msg, String rMsg) {

            }

        });


    }

    /**
     * 合并支付获取金额
     */
    @Override
    public void GetLeaseOrderCombinePayMoney(String ids) {
        HashMap<String,String> map=new HashMap<>();
        map.put("PhoneNum",AppSettings.getPrefString(MyApplication.getAppContext(),"PhoneNum",""));
        // ids is sent as given, and the raw result reaches GetLeaseOrderCombinePayMoneySuccess for
        // the view to parse.
        map.put("Ids",ids);
        map.put("Token","");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL+"/Rent/GetLeaseOrderCombinePayMoney",map,new MHttpCallBack(true,false) {


            @Override
            public void onSuccess(String result) {
                view.GetLeaseOrderCombinePayMoneySuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String msg, String rMsg) {

            }
        });
    }

    @Override
    public void LeaseOrderCombinePay( String combineTradeNo, String payPwd) {
        HashMap<String,String> map=new HashMap<>();
        map.put("PhoneNum",AppSettings.getPrefString(MyApplication.getAppContext(),"PhoneNum",""));
        map.put("PayPwd",payPwd);
        map.put("CombineTradeNo",combineTradeNo);
        map.put("Token","");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());

        HttpUtils.post(Config.URL+"/Rent/LeaseOrderCombinePay",map,new MHttpCallBack(true,false) {
            @Override
            public void onFailure(int errorCode, String msg, String rMsg) {

                // Error code 9 goes to deficiencyBalance, and every other code goes to
                // LeaseOrderCombinePayFail.
                if (errorCode == 9) {
                    view.deficiencyBalance(errorCode, msg);
                } else {
                    view.LeaseOrderCombinePayFail(errorCode,msg);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    // Only the Id field is passed on. If it is missing, the exception is printed
                    // and the view hears nothing.
                    String Id= json.getString("Id");

                    view.LeaseOrderCombinePaySuccess(Id);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void BuyLeaseOrderAgainV2( String orderno) {

        // The raw response goes to BuyLeaseOrderAgainV2Success, and failures are ignored.
        HashMap<String,String> map=new HashMap<>();
        map.put("PhoneNum",AppSettings.getPrefString(MyApplication.getAppContext(),"PhoneNum",""));
        map.put("OrderNo",orderno);
        map.put("Token","");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL+"/Rent/BuyLeaseOrderAgainV2",map,new MHttpCallBack(){
            @Override
            public void onSuccess(String result) {

                view.BuyLeaseOrderAgainV2Success(result);
            }

            @Override
            public void onFailure(int errorCode, String msg, String rMsg) {

            }
        });

    }

}
