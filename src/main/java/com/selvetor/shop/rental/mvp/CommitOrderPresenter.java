/*
 * Drives the rental order flow: building an order preview, creating and paying lease orders,
 * loading an order's detail or its cancel reasons, and cancelling, deleting, confirming, reminding
 * and re-buying orders. Most methods post a form map with the stored phone number, order fields
 * and time zone. getOrderDetail and addLeaseOrder2 instead post a Gson-serialized bean as a JSON
 * body. Each success callback turns the response into a bean or a few fields and calls the
 * matching View method, and every method that shows loading hides it in both callbacks. Only
 * getOrderDetail unwraps a ResponseBean envelope itself; the others parse the success string
 * directly.
 */
package com.selvetor.shop.rental.mvp;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.shop.bean.AddressBean3;
import com.selvetor.shop.bean.CartsToBuyBean;
import com.selvetor.shop.bean.OrderDetail;
import com.selvetor.shop.bean.ReasonBean;
import com.selvetor.shop.bean.UpOrderBean;
import com.selvetor.shop.bean.UpOrderBean2;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.CommonListBean;
import com.selvetor.sz.common.entiy.ResponseBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.common.utils.response.KHttpCallBack;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitOrderPresenter extends BasePresenter<CommitOrderContract.View> implements CommitOrderContract.Presenter {

    /**
     * Serializes the whole UpOrderBean with Gson as the JSON body, reads the reply as
     * ResponseBean<OrderDetail> and passes on its rData. A failure only hides loading and sends no
     * message to the view.
     */
    @Override
    public void getOrderDetail(UpOrderBean bean) {
        view.showLoading();
        HttpUtils.httpPostJson(Config.URL + "/Rent/AddLeaseV2", new Gson().toJson(bean), new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                view.hideLoading();
            }

            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(String s) {
                view.hideLoading();
                // The anonymous TypeToken subclass keeps the generic OrderDetail argument, which a
                // plain class literal would lose to type erasure.
                ResponseBean<OrderDetail> detailResponseBean = new Gson().fromJson(s, new TypeToken<ResponseBean<OrderDetail>>() {
                }.getType());
                view.getOrderDetailSuccess(detailResponseBean.getrData());
            }
        });
    }

    /**
     * Shows no loading. The address id, consignee name, phone and address all come from the given
     * AddressBean3, and the cart id is sent as shoppingCartId.
     */
    @Override
    public void addLeaseOrder(String cartId, String storeId, String rentType, AddressBean3 addressBean3) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("shoppingCartId", cartId);
        map.put("StoreId", storeId);
        map.put("AddrId", addressBean3.getId());
        map.put("ConsigneeName", addressBean3.getName());
        map.put("ConsigneePhone", addressBean3.getMobile());
        map.put("ReceivingAddress", addressBean3.getAddress());
        map.put("Token", "");
        map.put("RentType", rentType);
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());

        HttpUtils.post(Config.URL + "Rent/AddLeaseOrderV2", map, new MHttpCallBack() {
            @Override
            public void onSuccess(String message) {
                // The success string is mapped straight to an OrderDetail, and only its id, order
                // number and total money reach the view.
                OrderDetail detailBean = GsonUtil.jsonToBean(message, OrderDetail.class);
                view.addLeaseOrderSuccess(detailBean.getId(), detailBean.getOrderNo(), detailBean.getTotalMoney());
            }

            @Override
            public void onFailure(int code, String orderNo, String message) {

            }
        });
    }

    @Override
    public void payLeaseOrder(boolean comeFromShoppingCart, String password, String orderNo) {
        view.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("PayPwd", password);
        map.put("OrderNo", orderNo);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        // comeFromShoppingCart picks the endpoint: true posts to /ShoppingCart/PayLeaseOrder and
        // false posts to /Rent/PayLeaseOrder, both with the same map.
        HttpUtils.post(Config.URL + (comeFromShoppingCart ? "/ShoppingCart/PayLeaseOrder" : "/Rent/PayLeaseOrder"), map, new KHttpCallBack() {
            @Override
            public void onFailure(int code, String message, String data) {
                view.hideLoading();
                // Code, message and data are passed through unchanged, so the view can react to
                // the specific failure instead of only showing a toast.
                view.payLeaseOrderFail(code, message, data);
            }

            @Override
            public void onSuccess(String response) {
                view.hideLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    // Id is read as a string and Money as a double; a missing key is only logged
                    // and no view callback fires, though loading is already hidden.
                    String id = json.getString("Id");
                    double money = json.getDouble("Money");

                    view.payLeaseOrderSuccess(id, money);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Sends getType as GetType along with the id. The success string is parsed as an OrderDetail
     * and reported through the same getOrderDetailSuccess callback that getOrderDetail uses.
     */
    @Override
    public void getLeaseOrderDetail(String id, String getType) {
        view.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("GetType", getType);
        map.put("Id", id);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());

        HttpUtils.post(Config.URL + "/Rent/GetLeaseOrderDetail", map, new KHttpCallBack() {
            @Override
            public void onFailure(int code, String message, String data) {
                view.hideLoading();
                view.showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                view.hideLoading();
                OrderDetail order = new Gson().fromJson(response, new TypeToken<OrderDetail>() {
                }.getType());
                view.getOrderDetailSuccess(order);
            }
        });
    }

    @Override
    public void getBuyLeaseOrderAgain(String orderNo) {
        view.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("OrderNo", orderNo);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/BuyLeaseOrderAgain", map, new KHttpCallBack() {
            @Override
            public void onFailure(int code, String orderNo, String message) {
                view.hideLoading();
                view.showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                view.hideLoading();
                // The re-buy result is loaded as an OrderDetail and reuses getOrderDetailSuccess,
                // so the view treats it like any other order detail.
                OrderDetail detailBean = GsonUtil.jsonToBean(response, OrderDetail.class);
                view.getOrderDetailSuccess(detailBean);
            }
        });
    }

    @Override
    public void getReasonList(final int productType) {
        view.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        // Type is fixed at 2 for every call, and the product type is sent as its decimal text.
        map.put("Type", "2");
        map.put("Token", "");
        map.put("ProductType", String.valueOf(productType));
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/GetReasonList", map, new KHttpCallBack() {
            @Override
            public void onFailure(int code, String message, String data) {
                view.hideLoading();
                view.showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                view.hideLoading();
                CommonListBean<ReasonBean> bean = new Gson().fromJson(response, new TypeToken<CommonListBean<ReasonBean>>() {
                }.getType());
                // forRent is true only when productType is 0; for example, 0 gives true and 1
                // gives false.
                view.getReasonListSuccess(bean.getList(), productType == 0);
            }
        });
    }

    /**
     * The chosen reason's id is sent under the ReasonType key; on success the view is told only
     * that the cancellation went through, with no response data.
     */
    @Override
    public void cancelOrder(String orderNo, String reasonId) {
        view.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("ReasonType", reasonId);
        map.put("Token", "");
        map.put("OrderNo", orderNo);
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/CancelLeaseOrder", map, new KHttpCallBack() {
            @Override
            public void onFailure(int code, String message, String data) {
                view.hideLoading();
                view.showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                view.hideLoading();
                view.cancelOrderSuccess();
            }
        });
    }

    @Override
    public void deleteOrder(String orderNo) {
        view.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Token", "");
        map.put("OrderNo", orderNo);
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/DeleteLeaseOrder", map, new KHttpCallBack() {
            @Override
            public void onFailure(int code, String message, String data) {
                view.hideLoading();
                view.showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                view.hideLoading();
                view.deleteOrderSuccess();
            }
        });
    }

    @Override
    public void confirmAccept(String orderNo) {
        view.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("OrderNo", orderNo);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/ConfirmLeaseOrder", map, new KHttpCallBack() {
            @Override
            public void onFailure(int code, String message, String data) {
                view.hideLoading();
                view.showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                view.hideLoading();
                view.confirmAcceptSuccess();
            }
        });
    }

    @Override
    public void remindDeliver(String orderNo) {
        // Sends only the phone number and order number, without the Token and time zone that the
        // other requests add, and shows no loading.
        HashMap<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("OrderNo", orderNo);

        HttpUtils.post(Config.URL + "/Rent/ReminderShip", map, new MHttpCallBack(true, true) {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);

                    // A CanRemind value of 1 maps to true and any other integer maps to false, so
                    // 0 and 2 both give false.
                    boolean canRemind = json.getInt("CanRemind") == 1;
                    view.remindDeliverSuccess(canRemind);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String orderNo, String message) {

            }
        });
    }

    @Override
    public void cartsToBuy(String ids, String rentType) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Ids", ids);
        // rentType is already a string; the concatenation turns a null argument into the text
        // "null" rather than a null value.
        map.put("RentType", "" + rentType);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());

        HttpUtils.post(Config.URL + "ShoppingCart/CartsToBuy", map, new MHttpCallBack() {
            @Override
            public void onSuccess(String message) {
                CartsToBuyBean toBuyBean = GsonUtil.jsonToBean(message, CartsToBuyBean.class);
                view.cartsToBuySuccess(toBuyBean);
            }

            @Override
            public void onFailure(int code, String orderNo, String message) {

            }
        });
    }

    @Override
    public void addLeaseOrder2(List<UpOrderBean2.BuyItemBean> buyList, String remark) {
        // The item list and the remark are wrapped in a single UpOrderBean2 and sent as a JSON
        // body instead of a form map.
        final UpOrderBean2 bean2 = new UpOrderBean2(buyList, remark);

        HttpUtils.httpPostJson(Config.URL + "/ShoppingCart/AddLeaseOrder", new Gson().toJson(bean2), new MHttpCallBack() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // TotalMoney, OrderNo and Id are read from the success string and passed to
                    // the view in the order id, orderNo, money that addLeaseOrderSuccess expects.
                    double money = json.getDouble("TotalMoney");
                    String orderNo = json.getString("OrderNo");
                    int id = json.getInt("Id");

                    view.addLeaseOrderSuccess(id, orderNo, money);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String orderNo, String message) {

            }
        });
    }

    @Override
    public void buyLeaseOrderAgainV2(String orderNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("OrderNo", orderNo);

        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/BuyLeaseOrderAgainV2", map, new MHttpCallBack() {
            @Override
            public void onSuccess(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    int type = json.getInt("RentType");

                    // A RentType of 2 becomes "1" and every other value becomes "0"; for example,
                    // 2 gives "1" and 1 gives "0".
                    view.buyLeaseOrderAgainV2Success(type == 2 ? "1" : "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String orderNo, String message) {

            }
        });
    }


}
