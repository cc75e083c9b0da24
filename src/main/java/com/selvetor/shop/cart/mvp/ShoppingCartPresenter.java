/*
 * Sends the cart's network requests as form posts and hands their results back to the attached
 * view. Every request carries the stored phone number, an empty token and the app time zone. Each
 * success callback calls one matching view method. The failure callbacks are empty, so a failed
 * request produces no view callback.
 */
package com.selvetor.shop.cart.mvp;

import com.selvetor.shop.bean.ShoppingInfoBean;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCartPresenter extends BasePresenter<ShppingCartContract.View> implements ShppingCartContract.Presenter {

    @Override
    public void GetShoppingCartList(final int mPageTag, int pageIndex, boolean showDialog) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        // Tab tag 0 requests rent type "2", and any other tag requests "1".
        map.put("RentType", mPageTag == 0 ? "2" : "1");
        map.put("PageIndex", pageIndex + "");
        // A page size of 2147483646 asks for the whole cart in a single page.
        map.put("PageSize", String.valueOf(Integer.MAX_VALUE - 1));
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "ShoppingCart/GetShoppingCartListV2", map, new MHttpCallBack(showDialog) {
            @Override
            public void onSuccess(String result) {
                ShoppingInfoBean info = GsonUtil.jsonToBean(result, ShoppingInfoBean.class);
                // The cart count is the sum of the first two groups' totals, so totals of 3 and 4
                // give "7". The response must hold at least two groups, or the second get throws.
                int cartNum = info.getList().get(0).getTotal() + info.getList().get(1).getTotal();
                view.GetShoppingCartListSuccess(info.getList(), String.valueOf(cartNum));
            }

            @Override
            public void onFailure(int errorNo, String strMsg, String path) {

            }
        });
    }

    @Override
    public void UpdateShoppingCartProductNum(String id, int num) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Id", id);
        map.put("Num", num + "");
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "ShoppingCart/UpdateShoppingCartProductNum", map, new MHttpCallBack(false,true,true) {
            @Override
            public void onSuccess(String result) {
                view.UpdateShoppingCartProductNumSuccess();
            }

            @Override
            public void onFailure(int errorNo, String strMsg, String path) {

            }
        });

    }

    @Override
    public void RemoveFromShoppingCart(String ids) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        // The ids arrive already joined into one string and are sent unchanged.
        map.put("Ids", ids);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "ShoppingCart/RemoveFromShoppingCart", map, new MHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The new cart count is read from ShoppingCartCountStr in the response. If
                    // parsing fails, the trace is printed and the view is not told of the removal.
                    view.RemoveFromShoppingCartSuccess(jsonObject.getString("ShoppingCartCountStr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg, String path) {

            }
        });
    }

    @Override
    public void UpdateShoppingCartSkuInfo(String id, String skuCombination, String nums) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Id", id);
        map.put("SkuCombination", skuCombination);
        // The quantity is sent as the string given, unlike the int taken by
        // UpdateShoppingCartProductNum.
        map.put("Num", nums);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "ShoppingCart/UpdateShoppingCartSkuInfo", map, new MHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                view.UpdateShoppingCartSkuInfoSuccess();
            }

            @Override
            public void onFailure(int errorNo, String strMsg, String path) {

            }
        });
    }


}
