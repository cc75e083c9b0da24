/*
 * Declares the store-lookup pair: the presenter fetches one store by its Id, and the view receives
 * the resulting StoreInfoBean.
 */
package com.selvetor.shop.rental.mvp;

import com.selvetor.shop.bean.StoreInfoBean;
import com.selvetor.sz.common.base.BaseContract;

public class StoreInfoContract {
    interface  Presenter  extends BaseContract.BasePresenter<View>{
        void GetStoreInfo(String Id);

    }
    public interface View extends BaseContract.BaseView {
        void GetStoreInfoSuccess(StoreInfoBean data);
    }
}
