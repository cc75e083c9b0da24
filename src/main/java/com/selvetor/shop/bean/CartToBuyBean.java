/*
 * A plain mutable holder for one order's data: money amounts, payment and delivery details, store
 * location, consignee, state and reminder information, return or change details, and the ordered
 * products. Nothing here computes, validates or cross-checks values. Unset strings and the product
 * list stay null, numbers stay 0 and the boolean stays false. The one conversion is getRentType,
 * which hands back the int rent type as text while its setter takes an int. Fields are declared in
 * several blocks between the accessors, and where they are declared has no effect on behaviour.
 */
package com.selvetor.shop.bean;

import java.util.List;

public class CartToBuyBean {

    /**
     * Every setter stores its argument exactly as given, with no null replacement or range check,
     * so getters may return null for any String or the list.
     */
    private String OrderNo;
    private String StoreTip;
    /**
     * PayType and PayTypeStr are set independently. Nothing keeps the code and its text in step,
     * and the same is true of State/StateStr, Distance/Distancestr and the date/time fields with
     * their *Str twins.
     */
    private int PayType;
    private String PayTypeStr;
    private double Deposit;
    private double ExpressMoney;
    private double TotalMoney;
    private double PjMoney;
    private double PriceDiff;
    private int ExpressType;
    private String ExpressName;
    private String ExpressNo;
    /**
     * Kept as an int, but getRentType returns it as a decimal string. For example, setRentType(2)
     * followed by getRentType() yields "2", and an unset value yields "0".
     */
    private int RentType;
    private int StoreId;
    private String ConsigneeName;
    private String ConsigneePhone;
    private String ReceivingAddress;
    private String ChangeOrderNo;
    private double OldPrice;
    private String CancelTime;
    private String RentalAgreementUrl;
    private int State;
    private String StateStr;
    private int CanRemind;
    private String CancelTimeStr;
    private String CreateDateStr;
    private String PayTimeStr;
    private int TodayRemindCount;
    /**
     * Lat and Lng default to 0.0 when never set, so a missing coordinate reads the same as a real
     * zero.
     */
    private double Lat;
    private double Lng;
    private int Distance;
    private String Distancestr;
    private String Tips;
    private String ExpressTips;
    private String Tel;
    /**
     * A plain int that the class never changes by itself; any countdown from this value has to be
     * done by the caller and written back through the setter.
     */
    private int PaySurplusSecond;
    private String Address;
    private String CompanyName;

    public int getPaySurplusSecond() {
        return PaySurplusSecond;
    }

    public void setPaySurplusSecond(int paySurplusSecond) {
        PaySurplusSecond = paySurplusSecond;
    }

    /**
     * Declared between accessors, which is legal Java. It stays null until setProductList is
     * called.
     */
    private List<ProductListBean2> ProductList;

    public String getStateStr() {
        return StateStr;
    }

    public void setStateStr(String stateStr) {
        StateStr = stateStr;
    }

    public String getStoreTip() {
        return StoreTip;
    }

    public void setStoreTip(String storeTip) {
        StoreTip = storeTip;
    }

    public double getOldPrice() {
        return OldPrice;
    }

    public void setOldPrice(double oldPrice) {
        OldPrice = oldPrice;
    }

    public String getPayTypeStr() {
        return PayTypeStr;
    }

    public void setPayTypeStr(String payTypeStr) {
        PayTypeStr = payTypeStr;
    }

    public double getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        TotalMoney = totalMoney;
    }

    public double getPriceDiff() {
        return PriceDiff;
    }

    public void setPriceDiff(double priceDiff) {
        PriceDiff = priceDiff;
    }

    public double getPjMoney() {
        return PjMoney;
    }

    public void setPjMoney(double pjMoney) {
        PjMoney = pjMoney;
    }

    public double getExpressMoney() {
        return ExpressMoney;
    }

    public void setExpressMoney(double expressMoney) {
        ExpressMoney = expressMoney;
    }

    public double getDeposit() {
        return Deposit;
    }

    public void setDeposit(double deposit) {
        Deposit = deposit;
    }

    public String getRentalAgreementUrl() {
        return RentalAgreementUrl;
    }

    public void setRentalAgreementUrl(String rentalAgreementUrl) {
        RentalAgreementUrl = rentalAgreementUrl;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public int getDistance() {
        return Distance;
    }

    public void setDistance(int distance) {
        Distance = distance;
    }

    public String getDistancestr() {
        return Distancestr;
    }

    public void setDistancestr(String distancestr) {
        Distancestr = distancestr;
    }

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        Tips = tips;
    }

    public String getExpressTips() {
        return ExpressTips;
    }

    public void setExpressTips(String expressTips) {
        ExpressTips = expressTips;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public String getCancelTimeStr() {
        return CancelTimeStr;
    }

    public void setCancelTimeStr(String cancelTimeStr) {
        CancelTimeStr = cancelTimeStr;
    }

    public String getCreateDateStr() {
        return CreateDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        CreateDateStr = createDateStr;
    }

    public String getPayTimeStr() {
        return PayTimeStr;
    }

    public void setPayTimeStr(String payTimeStr) {
        PayTimeStr = payTimeStr;
    }

    public int getTodayRemindCount() {
        return TodayRemindCount;
    }

    public void setTodayRemindCount(int todayRemindCount) {
        TodayRemindCount = todayRemindCount;
    }

    public int getCanRemind() {
        return CanRemind;
    }

    public void setCanRemind(int canRemind) {
        CanRemind = canRemind;
    }

    /**
     * Reads Id, which is declared further down. Methods may use fields declared later in the class
     * body.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    private int Id;
    private String PhoneNum;

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public int getExpressType() {
        return ExpressType;
    }

    public void setExpressType(int expressType) {
        ExpressType = expressType;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public String getExpressName() {
        return ExpressName;
    }

    public void setExpressName(String expressName) {
        ExpressName = expressName;
    }

    public int getStoreId() {
        return StoreId;
    }

    public void setStoreId(int storeId) {
        StoreId = storeId;
    }

    public String getConsigneeName() {
        return ConsigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        ConsigneeName = consigneeName;
    }

    public String getConsigneePhone() {
        return ConsigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        ConsigneePhone = consigneePhone;
    }

    public String getReceivingAddress() {
        return ReceivingAddress;
    }

    public void setReceivingAddress(String receivingAddress) {
        ReceivingAddress = receivingAddress;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getChangeOrderNo() {
        return ChangeOrderNo;
    }

    public void setChangeOrderNo(String changeOrderNo) {
        ChangeOrderNo = changeOrderNo;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getReasonType() {
        return ReasonType;
    }

    public void setReasonType(String reasonType) {
        ReasonType = reasonType;
    }

    public String getChangeExpressNo() {
        return ChangeExpressNo;
    }

    public void setChangeExpressNo(String changeExpressNo) {
        ChangeExpressNo = changeExpressNo;
    }

    public String getChangeExpressName() {
        return ChangeExpressName;
    }

    public void setChangeExpressName(String changeExpressName) {
        ChangeExpressName = changeExpressName;
    }

    /**
     * Because the field is already named IsDelete, the boolean accessor becomes isIsDelete.
     * JavaBeans introspection therefore reports a property called "isDelete", not "delete".
     */
    public boolean isIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(boolean isDelete) {
        IsDelete = isDelete;
    }

    public String getConsignTime() {
        return ConsignTime;
    }

    public void setConsignTime(String consignTime) {
        ConsignTime = consignTime;
    }

    public String getReceiverTime() {
        return ReceiverTime;
    }

    public void setReceiverTime(String receiverTime) {
        ReceiverTime = receiverTime;
    }

    public String getChangeTime() {
        return ChangeTime;
    }

    public void setChangeTime(String changeTime) {
        ChangeTime = changeTime;
    }

    public int getDeduction() {
        return Deduction;
    }

    public void setDeduction(int deduction) {
        Deduction = deduction;
    }

    public int getIsWriteExpress() {
        return IsWriteExpress;
    }

    public void setIsWriteExpress(int isWriteExpress) {
        IsWriteExpress = isWriteExpress;
    }

    public int getChangeState() {
        return ChangeState;
    }

    public void setChangeState(int changeState) {
        ChangeState = changeState;
    }

    /**
     * This block of fields follows the accessors that use them. Ints start at 0, Strings at null
     * and IsDelete at false.
     */
    private int OrderType;
    private String CreateDate;
    private String Remark;
    private String PayTime;
    private String Reason;
    private String ReasonType;
    private String ChangeExpressNo;
    private String ChangeExpressName;
    private boolean IsDelete;
    private String ConsignTime;
    private String ReceiverTime;
    private String ChangeTime;
    private int Deduction;
    private int IsWriteExpress;
    private int ChangeState;

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    /**
     * Return type differs from the int setter, so a value cannot be copied across with
     * setRentType(getRentType()) without parsing it first.
     */
    public String getRentType() {
        return String.valueOf(RentType);
    }

    public void setRentType(int rentType) {
        RentType = rentType;
    }

    public int getReturnType() {
        return ReturnType;
    }

    public void setReturnType(int returnType) {
        ReturnType = returnType;
    }

    public int getChangeType() {
        return ChangeType;
    }

    public void setChangeType(int changeType) {
        ChangeType = changeType;
    }

    public String getCancelTime() {
        return CancelTime;
    }

    public void setCancelTime(String cancelTime) {
        CancelTime = cancelTime;
    }

    public String getAddrId() {
        return AddrId;
    }

    public void setAddrId(String addrId) {
        AddrId = addrId;
    }

    public int getOrderFrom() {
        return OrderFrom;
    }

    public void setOrderFrom(int orderFrom) {
        OrderFrom = orderFrom;
    }

    public int getOrderRent() {
        return OrderRent;
    }

    public void setOrderRent(int orderRent) {
        OrderRent = orderRent;
    }

    public int getRemindCount() {
        return RemindCount;
    }

    public void setRemindCount(int remindCount) {
        RemindCount = remindCount;
    }

    public String getLastRemindTime() {
        return LastRemindTime;
    }

    public void setLastRemindTime(String lastRemindTime) {
        LastRemindTime = lastRemindTime;
    }

    private int ReturnType;
    private int ChangeType;
    private String AddrId;
    private int OrderFrom;
    private int OrderRent;
    private int RemindCount;
    private String LastRemindTime;

    /**
     * Returns the stored list itself, so changes made through it affect this bean. Unlike
     * CartsToBuyBean.getGroupList, it returns null when nothing was set.
     */
    public List<ProductListBean2> getProductList() {
        return ProductList;
    }

    public void setProductList(List<ProductListBean2> productList) {
        ProductList = productList;
    }


}
