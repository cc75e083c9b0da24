/*
 * Holds one product-detail response: store info, a shipping address, a rent flag, the cart count
 * as both a number and a string, a default address, group lists and a goods list. Values come in
 * only through setters, and getters return them as stored, except that getList never returns null.
 * The nested DefaultAddrBean holds one default address and turns its string express type into a
 * boolean.
 */
package com.selvetor.shop.bean;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailBean {
    private DetailStoreInfoBean StoreInfo;
    private ShoppingAddressBean ShoppingAddress;
    /**
     * Read through isStoreRent() and written through setStoreRent(); it stays false until the
     * setter runs.
     */
    private boolean isStoreRent;
    /**
     * The count is kept both as an int and as a separate string, and the two setters are
     * independent, so updating one does not refresh the other.
     */
    private int ShoppingCartCount;
    private String ShoppingCartCountStr;
    private DefaultAddrBean DefaultAddr;
    private List<GroupListBean> GroupList;
    private List<GoodsDetailBean> List;

    public ShoppingAddressBean getShoppingAddress() {
        return ShoppingAddress;
    }

    public void setShoppingAddress(ShoppingAddressBean shoppingAddress) {
        ShoppingAddress = shoppingAddress;
    }

    public boolean isStoreRent() {
        return isStoreRent;
    }

    public void setStoreRent(boolean storeRent) {
        isStoreRent = storeRent;
    }

    public DetailStoreInfoBean getStoreInfo() {
        return StoreInfo;
    }

    public void setStoreInfo(DetailStoreInfoBean storeInfo) {
        StoreInfo = storeInfo;
    }

    public DefaultAddrBean getDefaultAddr() {
        return DefaultAddr;
    }

    public void setDefaultAddr(DefaultAddrBean defaultAddr) {
        DefaultAddr = defaultAddr;
    }

    public int getShoppingCartCount() {
        return ShoppingCartCount;
    }

    public void setShoppingCartCount(int shoppingCartCount) {
        ShoppingCartCount = shoppingCartCount;
    }

    public String getShoppingCartCountStr() {
        return ShoppingCartCountStr;
    }

    public void setShoppingCartCountStr(String shoppingCartCountStr) {
        ShoppingCartCountStr = shoppingCartCountStr;
    }

    public List<GroupListBean> getGroupList() {
        return GroupList;
    }

    public void setGroupList(List<GroupListBean> groupList) {
        GroupList = groupList;
    }

    public List<GoodsDetailBean> getList() {
        // A null list yields a new empty ArrayList on every call, so items added to that returned
        // list are lost; call setList first to keep changes.
        return List==null?new ArrayList<>():List;
    }

    public void setList(List<GoodsDetailBean> list) {
        List = list;
    }


    public static class DefaultAddrBean {
        private String Id;
        private String ExpressType;
        private String Address;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getExpressType() {
            return ExpressType;
        }

        /**
         * True only when ExpressType is exactly "1"; null, "0" or any other text gives false,
         * while getExpressType still returns the raw string.
         */
        public boolean isExpressType() {
            return "1".equals(ExpressType);
        }

        public void setExpressType(String expressType) {
            ExpressType = expressType;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }
    }
}
