/*
 * Collects the parameters for placing an order from shopping cart entries. One rent type covers
 * the whole order, and there is one BuyItemBean per cart entry, each with its own express type and
 * address or store id. As in UpOrderBean, the phone number comes from app preferences and the time
 * zone from TimeUtils when the object is built, and the token starts empty. Unlike UpOrderBean,
 * this class is not Serializable.
 */
package com.selvetor.shop.bean;

import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.TimeUtils;

import java.util.List;

/**
 * Description:  <使用购物车 下单 参数>
 */
public class UpOrderBean2 {

    /**
     * PhoneNum : 1
     * Token : 1
     * AppTimeZoneV2 : 28800
     * BuyItem : [{"ShoppingCartId":"1","ExpressType":0,"AddrIdOrStoreId":"1"}]
     * RentType:RentFourMonths/RentThreeMonths/RentTwelveMonths/RentSixMonths
     */

    private String PhoneNum = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "");
    private String RentType;
    private String Token = "";
    private String AppTimeZoneV2 = TimeUtils.getTimeZone();
    /**
     * ShoppingCartId : 1
     * ExpressType : 0
     * AddrIdOrStoreId : 1
     */

    private List<BuyItemBean> BuyItem;

    /**
     * The rent type is stored as given, bypassing setRentType, so a null is kept but getRentType
     * still returns "".
     */
    public UpOrderBean2(List<BuyItemBean> buyItem, String rentType) {
        BuyItem = buyItem;
        RentType = rentType;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String PhoneNum) {
        this.PhoneNum = PhoneNum;
    }

    public String getRentType() {
        return RentType == null ? "" : RentType;
    }

    public void setRentType(String rentType) {
        RentType = rentType == null ? "" : rentType;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getAppTimeZoneV2() {
        return AppTimeZoneV2;
    }

    public void setAppTimeZoneV2(String AppTimeZoneV2) {
        this.AppTimeZoneV2 = AppTimeZoneV2;
    }

    public List<BuyItemBean> getBuyItem() {
        return BuyItem;
    }

    public void setBuyItem(List<BuyItemBean> BuyItem) {
        this.BuyItem = BuyItem;
    }

    public static class BuyItemBean {

        private String ShoppingCartId;
        /**
         * An int here, while UpOrderBean keeps its express type as a String.
         */
        private int ExpressType;
        private String AddrIdOrStoreId;

        /**
         * Delivery is chosen per cart item rather than per order, so each item names its own
         * express type and address or store id.
         */
        public BuyItemBean(String shoppingCartId, int expressType, String addrIdOrStoreId) {
            ShoppingCartId = shoppingCartId;
            ExpressType = expressType;
            AddrIdOrStoreId = addrIdOrStoreId;
        }

        public String getShoppingCartId() {
            return ShoppingCartId;
        }

        public void setShoppingCartId(String ShoppingCartId) {
            this.ShoppingCartId = ShoppingCartId;
        }

        public int getExpressType() {
            return ExpressType;
        }

        public void setExpressType(int ExpressType) {
            this.ExpressType = ExpressType;
        }

        public String getAddrIdOrStoreId() {
            return AddrIdOrStoreId;
        }

        public void setAddrIdOrStoreId(String AddrIdOrStoreId) {
            this.AddrIdOrStoreId = AddrIdOrStoreId;
        }
    }
}
