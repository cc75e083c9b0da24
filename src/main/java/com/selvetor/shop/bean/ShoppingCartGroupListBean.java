/*
 * Serializable cart group: one store's info, an express type, a delivery message, a shipping
 * address, a default address and the products in the group. ShoppingInfoBean2 holds lists of
 * these, and each group holds ShoppingCartProductListBean items.
 */
package com.selvetor.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartGroupListBean implements Serializable {
    private StoreInfoBean StoreInfo;
    private int ExpressType;
    private String DeliveryMsg;
    private ShoppingAddressBean ShoppingAddress;
    private DefaultAddrBean DefaultAddr;
    private List<ShoppingCartProductListBean> ProductList;

    public String getDeliveryMsg() {
        return DeliveryMsg;
    }

    public void setDeliveryMsg(String deliveryMsg) {
        DeliveryMsg = deliveryMsg;
    }

    public int getExpressType() {
        return ExpressType;
    }

    public void setExpressType(int expressType) {
        ExpressType = expressType;
    }

    public ShoppingAddressBean getShoppingAddress() {
        return ShoppingAddress;
    }

    public void setShoppingAddress(ShoppingAddressBean shoppingAddress) {
        ShoppingAddress = shoppingAddress;
    }

    public StoreInfoBean getStoreInfo() {
        return StoreInfo;
    }

    public void setStoreInfo(StoreInfoBean storeInfo) {
        this.StoreInfo = storeInfo;
    }

    public DefaultAddrBean getDefaultAddr() {
        return DefaultAddr;
    }

    public void setDefaultAddr(DefaultAddrBean defaultAddr) {
        DefaultAddr = defaultAddr;
    }

    public List<ShoppingCartProductListBean> getProductList() {
        // Null yields a new empty ArrayList on every call, so additions to the result are lost
        // while ProductList is null; set a list first to keep changes. The other getters here can
        // return null.
        return ProductList==null?new ArrayList<>():ProductList;
    }

    public void setProductList(List<ShoppingCartProductListBean> productList) {
        ProductList = productList;
    }

}
