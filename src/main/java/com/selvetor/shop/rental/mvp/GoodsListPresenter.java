/*
 * Posts the rent type, the phone number saved in preferences and the time zone to the product-list
 * endpoint, and passes the parsed response to the view.
 */
package com.selvetor.shop.rental.mvp;

import com.selvetor.shop.bean.ProductDetailBean;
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

public class GoodsListPresenter extends BasePresenter<GoodsListContract.View> implements GoodsListContract.Presenter {
    @Override
    public void getProductList(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Token", "");
        map.put("RentType", type);
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());

        HttpUtils.post(Config.URL + "/Rent/GetProductList", map, new MHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // The whole response body is parsed into one ProductDetailBean and forwarded
                // without any checks.
                ProductDetailBean bean = GsonUtil.jsonToBean(result, ProductDetailBean.class);
                view.getProductListSuccess(bean);
            }

            // Failures are ignored, so on error the view gets no callback and has to handle a
            // missing result itself.
            @Override
            public void onFailure(int errorCode, String msg, String rMsg) {

            }
        });
    }
}
