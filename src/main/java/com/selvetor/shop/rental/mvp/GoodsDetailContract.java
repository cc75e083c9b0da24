/*
 * Declares a product detail screen's contract: the view receives SKU list data with the product
 * detail and the outcome of adding to the cart with its cart id.
 */
package com.selvetor.shop.rental.mvp;

import com.selvetor.shop.bean.ProductDetailBean;
import com.selvetor.sz.common.base.BaseContract;

import org.json.JSONArray;

public class GoodsDetailContract {

    public interface View extends BaseContract.BaseView {
        void getDataSuccess(JSONArray skuListData, ProductDetailBean detailData);

        void addCartSuccess(boolean addSuccess, String cartId);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void getData(String productType, String productId, String isRent, String tsn, boolean isShowWaiting);

        void addToShoppingCart(String productType, String productId, boolean isRent, String tsn, String num, String skuId);
    }
}
