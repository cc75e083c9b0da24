/*
 * Holds checkout totals for a cart: rent type, money amounts both as raw values and as
 * preformatted strings, a rental agreement link, and the list of groups. Most String getters
 * return "" instead of null, and getGroupList returns an empty list instead of null. TotalMoney is
 * the exception and comes back exactly as stored. The numeric amounts and their *Str versions are
 * set separately, and nothing keeps them consistent.
 */
package com.selvetor.shop.bean;

import java.util.ArrayList;
import java.util.List;

public class CartsToBuyBean {

    private int RentType;
    /**
     * Unlike the other amounts, this one is a String, and it is also the one amount whose getter
     * does not turn null into "".
     */
    private String TotalMoney;
    private double PjMoney;
    private int ExpressMoney;
    private String DepositStr;
    private String RentalAgreementUrl;
    private int Deposit;
    private String PjMoneyStr;
    private String TotalMoneyStr;
    private String ExpressMoneyStr;
    private List<GroupListBean> GroupList;

    public void setTotalMoney(String totalMoney) {
        TotalMoney = totalMoney;
    }

    public String getDepositStr() {
        return DepositStr == null ? "" : DepositStr;
    }

    public void setDepositStr(String depositStr) {
        DepositStr = depositStr;
    }

    public String getPjMoneyStr() {
        return PjMoneyStr == null ? "" : PjMoneyStr;
    }

    public void setPjMoneyStr(String pjMoneyStr) {
        PjMoneyStr = pjMoneyStr;
    }

    public String getExpressMoneyStr() {
        return ExpressMoneyStr == null ? "" : ExpressMoneyStr;
    }

    public void setExpressMoneyStr(String expressMoneyStr) {
        ExpressMoneyStr = expressMoneyStr;
    }

    /**
     * True only when RentType is 0. Because an int field starts at 0, a bean whose rent type was
     * never set also reports true.
     */
    public boolean isStoreType() {
        return RentType == 0;
    }

    public String getTotalMoney() {

        return TotalMoney;
    }


    public double getPjMoney() {
        return PjMoney;
    }

    public void setPjMoney(double pjMoney) {
        PjMoney = pjMoney;
    }

    public int getExpressMoney() {
        return ExpressMoney;
    }

    public void setExpressMoney(int expressMoney) {
        ExpressMoney = expressMoney;
    }

    public int getDeposit() {
        return Deposit;
    }

    public void setDeposit(int deposit) {
        Deposit = deposit;
    }

    public String getRentalAgreementUrl() {
        return RentalAgreementUrl == null ? "" : RentalAgreementUrl;
    }

    public void setRentalAgreementUrl(String rentalAgreementUrl) {
        // Null is turned into "" when set as well as when read, so the stored field is never null
        // after this call.
        RentalAgreementUrl = rentalAgreementUrl == null ? "" : rentalAgreementUrl;
    }

    public int getRentType() {
        return RentType;
    }

    public void setRentType(int rentType) {
        RentType = rentType;
    }

    public List<GroupListBean> getGroupList() {
        // When nothing is set, each call builds a new empty ArrayList, so items added to it are
        // lost. When a list is set, the stored list itself is returned.
        return GroupList == null ? new ArrayList<>() : GroupList;
    }

    public void setGroupList(List<GroupListBean> groupList) {
        GroupList = groupList;
    }


}
