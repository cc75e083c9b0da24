/*
 * Collects the parameters for submitting an order directly from product entries: phone number,
 * token and time zone, plus the rent type, express type, address or store id and product list. The
 * phone number is read from app preferences and the time zone from TimeUtils when the object is
 * created. The token starts empty until setToken is called.
 */
package com.selvetor.shop.bean;

import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.TimeUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Description:  <提交订单参数>
 */
public class UpOrderBean implements Serializable {

    /**
     * PhoneNum : 1
     * Token : 1
     * AppTimeZoneV2 : 28800
     * RentType :RentFourMonths/RentThreeMonths/RentTwelveMonths/RentSixMonths
     * AddrIdOrStoreId : 6b42c45d-0294-4db4-bee0-35387dc25e92
     * ExpressType : 3
     * ProductList : [{"ProductId":"a","SkuCombination":"a","Num":10,"Price":10}]
     */
    private String PhoneNum = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "");
    private String Token = "";
    private String AppTimeZoneV2 = TimeUtils.getTimeZone();
    /**
     * RentType, ExpressType and AddrIdOrStoreId have no accessors here and are set only through
     * the constructor.
     */
    private String RentType;
    private String AddrIdOrStoreId;
    private String ExpressType;
    /**
     * ProductId : a
     * SkuCombination : a
     * Num : 10
     * Price : 10
     */

    private List<ProductListBean> ProductList;

    /**
     * Stores the given list reference without copying it, so later changes to the caller's list
     * show in this bean.
     */
    public UpOrderBean(List<ProductListBean> productList, String rentType, String expressType, String addrIdOrStoreId) {
        ProductList = productList;
        RentType = rentType;
        ExpressType = expressType;
        AddrIdOrStoreId = addrIdOrStoreId;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String PhoneNum) {
        this.PhoneNum = PhoneNum;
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


    public List<ProductListBean> getProductList() {
        return ProductList;
    }

    public void setProductList(List<ProductListBean> ProductList) {
        this.ProductList = ProductList;
    }

}
