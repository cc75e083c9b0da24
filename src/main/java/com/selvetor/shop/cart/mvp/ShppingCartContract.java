/*
 * Pairs the cart presenter's requests with the view callbacks that report their results. The
 * presenter interface is visible only inside this package, while the view interface is public.
 */
package com.selvetor.shop.cart.mvp;

import com.selvetor.shop.bean.ShoppingInfoBean2;
import com.selvetor.sz.common.base.BaseContract;

import java.util.List;

/**
 * 购物车
 */
public class ShppingCartContract {
    interface Presenter extends BaseContract.BasePresenter<ShppingCartContract.View> {

        void GetShoppingCartList(int tag,int pageIndex, boolean isShow);

        void RemoveFromShoppingCart(String ids);

        void UpdateShoppingCartProductNum(String id, int num);

        void UpdateShoppingCartSkuInfo(String id, String skuCombination, String nums);
    }

    public interface View extends BaseContract.BaseView {

        /**
         * Receives the cart groups and the total item count, already turned into text.
         */
        void GetShoppingCartListSuccess(List<ShoppingInfoBean2> data, String cartCount);

        void RemoveFromShoppingCartSuccess(String cartCount);

        void UpdateShoppingCartProductNumSuccess();

        void UpdateShoppingItemAddrSuccess();

        void UpdateShoppingCartSkuInfoSuccess();


    }
}
