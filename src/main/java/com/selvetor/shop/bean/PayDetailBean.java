/*
 * Holds one payment amount and date; setMoney takes an int, which is widened into the double Money
 * field.
 */
package com.selvetor.shop.bean;

public class PayDetailBean {
    private double Money;    //':'押金',
    private String PayDate;

    public double getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public String getPayDate() {
        return PayDate;
    }

    public void setPayDate(String payDate) {
        PayDate = payDate;
    }
}
