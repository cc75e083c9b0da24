/*
 * Holds a day count, a payment amount and a list of payment detail beans; getList returns the
 * stored list as is, so it can be null.
 */
package com.selvetor.shop.bean;

import java.util.List;

public class RentalDetailBean {
    private int Days;
    private double PayMoney;
    private List<PayDetailBean> List;

    public int getDays() {
        return Days;
    }

    public void setDays(int days) {
        Days = days;
    }

    public double getPayMoney() {
        return PayMoney;
    }

    public void setPayMoney(int payMoney) {
        PayMoney = payMoney;
    }

    public List<PayDetailBean> getList() {
        return List;
    }

    public void setList(List<PayDetailBean> list) {
        List = list;
    }
}
