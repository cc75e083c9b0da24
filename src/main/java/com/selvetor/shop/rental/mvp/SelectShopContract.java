/*
 * Declares the store-search pair: the presenter queries nearby stores for a keyword, and the view
 * receives the parsed NearStoreBean.
 */
package com.selvetor.shop.rental.mvp;

import com.selvetor.shop.bean.NearStoreBean;
import com.selvetor.sz.common.base.BaseContract;

public class SelectShopContract {
    interface  Presenter  extends BaseContract.BasePresenter<View>{
        void getNearStore(String SearchKeyWord);
    }
    public interface View extends BaseContract.BaseView {
        void getNearStoreSuccess(NearStoreBean data);
    }
}
