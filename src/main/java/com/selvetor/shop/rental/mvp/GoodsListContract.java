/*
 * Pairs a presenter that requests the product list for one rent type with a view that receives the
 * parsed ProductDetailBean.
 */
package com.selvetor.shop.rental.mvp;

import com.selvetor.shop.bean.ProductDetailBean;
import com.selvetor.sz.common.base.BaseContract;

public class GoodsListContract  {
    interface Presenter extends BaseContract.BasePresenter<View>{
        void getProductList(String type);
    }
    public interface View extends BaseContract.BaseView{
        void getProductListSuccess(ProductDetailBean bean);
    }
}
