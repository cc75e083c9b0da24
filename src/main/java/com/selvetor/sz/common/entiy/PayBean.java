/*
 * Carries a payment or recharge record: payment id, title, signed data, prepay id, recharge time,
 * remark, notify URL, admin phone, amount and a payment URL. Every String getter returns an empty
 * string in place of null, so callers can use the result without a null check. The setters store
 * whatever they receive, null included.
 */
package com.selvetor.sz.common.entiy;

public class PayBean {

    private String PaymentID;
    private String Title;
    private String SignData;
    private String prepayid;
    private String RechargeTime;
    private String RechargeforRemark;
    private String notify_url;
    private String AdminPhone;
    //金额
    private Double RechargeAmount;
    private String JdPayUrl;

    public String getJdPayUrl() {
        // A stored null and a stored empty string read back the same, so callers cannot tell an
        // unset JdPayUrl from one set to empty.
        return JdPayUrl != null ? JdPayUrl : "";
    }

    public void setJdPayUrl(String jdPayUrl) {
        JdPayUrl = jdPayUrl;
    }

    public String getPaymentID() {
        return PaymentID != null ? PaymentID : "";
    }

    public void setPaymentID(String paymentID) {
        PaymentID = paymentID;
    }

    public String getTitle() {
        return Title != null ? Title : "";
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPrepayid() {
        return prepayid != null ? prepayid : "";
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSignData() {
        return SignData != null ? SignData : "";
    }

    public void setSignData(String signData) {
        SignData = signData;
    }

    public String getRechargeTime() {
        return RechargeTime != null ? RechargeTime : "";
    }

    public void setRechargeTime(String rechargeTime) {
        RechargeTime = rechargeTime;
    }

    public String getRechargeforRemark() {
        return RechargeforRemark != null ? RechargeforRemark : "";
    }

    public void setRechargeforRemark(String rechargeforRemark) {
        RechargeforRemark = rechargeforRemark;
    }

    /**
     * Returns the stored Double as-is, which is null until set. Unboxing that null to double
     * throws NullPointerException.
     */
    public Double getRechargeAmount() {
        return RechargeAmount;
    }

    public void setRechargeAmount(Double rechargeAmount) {
        RechargeAmount = rechargeAmount;
    }

    public String getNotify_url() {
        return notify_url != null ? notify_url : "";
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getAdminPhone() {
        return AdminPhone != null ? AdminPhone : "";
    }

    public void setAdminPhone(String adminPhone) {
        AdminPhone = adminPhone;
    }
}
