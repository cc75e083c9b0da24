/*
 * Carries the full detail of one order as plain fields with accessors, so a screen can read it
 * without null checks. Most String getters return "" where the field is null, and most String
 * setters also store "" for null. The setters from setCreateDateStr to setOldPriceStr store their
 * argument as given and leave the fallback to the getter. Boolean helpers turn coded int fields
 * into yes/no tests. getCreateDate and getPayTime pass the stored text through TimeUtils instead
 * of returning it, and the two list getters return a fresh empty list when their field is null.
 */
package com.selvetor.shop.bean;

import com.selvetor.sz.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetail {
    private String AddrId;     //':'收货地址ID',
    private String Address;    //':'具体店面地址',
    private String BuyMoneyStr;
    /**
     * Read as a flag by isCanRemind, which is true only for the value 1; getCanRemind returns the
     * raw int.
     */
    private int CanRemind;
    private String CancelTimeStr;
    private String ChangeExpressName;    //':'换货快递公司',
    private String ChangeExpressNo;   //':'换货快递单号',
    private String ChangeOrderNo;    //':'换货/售后订单号',
    private int ChangeState;    //':'换货状态 0 无  1换货成功  -1 换货未发货  2换货已发货',
    private String ChangeTime;
    private String CompanyName;    //':'公司名称',
    private String ConsignTime;    //':'发货时间',
    private String ConsigneeName;    //':'收货人姓名',
    private String ConsigneePhone;    //':'收货人联系电话',
    private String CreateDate;
    private String CreateDateStr;
    private int Deduction;
    /**
     * Money amounts are kept twice, as a double and as a matching Str text field; their setters
     * write them independently, so nothing here keeps the pair in step.
     */
    private double Deposit;   //':'押金',
    private String DepositStr;
    private double ExpressMoney;   //':'快递费用',
    private String ExpressMoneyStr;
    private String ExpressName;   //':'快递公司',
    private String ExpressNo;   //':'快递单号',
    private String ExpressTips;
    private int ExpressType;   //':'领取方式 1 快递 0 门店'
    private int Id;    //':'订单ID',
    private boolean IsDelete;
    private int IsWriteExpress;
    private double Lat;
    private double Lng;
    private double OldPrice;   //':'原价',
    private String OldPriceStr;
    private String OrderNo;    //':'订单号',
    private int OrderRent;    //':'数据库：是否是租机单 1：是，0，不是 页面：是否是租机单 0：是，其他：不是',
    private int OrderType;
    private long PaySurplusSecond;   //其实是关闭剩余时间
    private String PayTime;
    private String PayTimeStr;
    private String PayTypeStr;
    private String PhoneNum;    //':'联系方式',
    private double PjMoney;
    private String PjMoneyStr;
    private double PriceDiff;   //':'验机补差价',
    private String PriceDiffStr;   //':'验机补差价',
    /**
     * May stay null when no products are set. getProductList hides that by returning an empty
     * list, but setProductList can put null back.
     */
    private List<ProductBean> ProductList;
    private String Reason;
    private String ReasonType;    //':'退换原因分类',
    private String ReceiverTime;    //':'签收时间',
    private String ReceivingAddress;    //':'收获地址详细信息',
    private String Remark;
    private String RentalAgreementUrl;
    private int RentType;
    /**
     * Read by isComplete (value 1) and isBeingOrder (value -1); for any other value, such as 2 or
     * 4, both helpers return false.
     */
    private int State;   //':'订单状态  1 已完成, -1 进行中, 2 已关闭, 4门店不可取',
    private int StoreId;    //':'门店ID',
    private StoreInfoBean StoreInfo;
    private String StoreTip;
    private String Tel;     //':'公司电话',
    private double TotalMoney;   //总计租金
    private String TotalMoneyStr;   //总计租金
    private String Tips;
    /**
     * Returns the stored text, or "" when it is null; unlike getCreateDate it applies no
     * reformatting.
     */
    public String getCreateDateStr() {
        return CreateDateStr==null ? "" : CreateDateStr;
    }
    /**
     * Stores the argument as is, null included, so the field can hold null until the getter
     * replaces it with "" on read; the same holds for the other Str setters down to
     * setOldPriceStr.
     */
    public void setCreateDateStr(String createDateStr) {
        this.CreateDateStr = createDateStr;
    }
    public int getOrderRent() {
        return OrderRent;
    }
    public void setOrderRent(int orderRent) {
        OrderRent = orderRent;
    }
    public int getCanRemind() {
        return CanRemind;
    }
    public void setCanRemind(int canRemind) {
        this.CanRemind = canRemind;
    }
    public String getExpressMoneyStr() {
        return ExpressMoneyStr==null ? "" : ExpressMoneyStr;
    }
    public void setExpressMoneyStr(String expressMoneyStr) {
        ExpressMoneyStr = expressMoneyStr;
    }
    public String getDepositStr() {
        return DepositStr==null ? "" : DepositStr;
    }
    public void setDepositStr(String depositStr) {
        DepositStr = depositStr;
    }
    public String getBuyMoneyStr() {
        return BuyMoneyStr==null ? "" : BuyMoneyStr;
    }
    public void setBuyMoneyStr(String buyMoneyStr) {
        BuyMoneyStr = buyMoneyStr;
    }
    public String getPriceDiffStr() {
        return PriceDiffStr==null ? "" : PriceDiffStr;
    }
    public void setPriceDiffStr(String priceDiffStr) {
        PriceDiffStr = priceDiffStr;
    }
    public String getPjMoneyStr() {
        return PjMoneyStr==null ? "" : PjMoneyStr;
    }
    public void setPjMoneyStr(String pjMoneyStr) {
        PjMoneyStr = pjMoneyStr;
    }
    public String getTotalMoneyStr() {
        return TotalMoneyStr==null ? "" : TotalMoneyStr;
    }
    public void setTotalMoneyStr(String totalMoneyStr) {
        TotalMoneyStr = totalMoneyStr;
    }
    public String getOldPriceStr() {
        return OldPriceStr==null ? "" : OldPriceStr;
    }
    public void setOldPriceStr(String oldPriceStr) {
        OldPriceStr = oldPriceStr;
    }
    /**
     * True only when CanRemind is exactly 1; 0, 2 or -1 all give false.
     */
    public boolean isCanRemind(){
        return CanRemind==1;
    }
    /**
     * True only when OrderRent is 0; OrderRent 1 gives false.
     */
    public boolean isOrderRent(){
        return OrderRent==0;
    }
    /**
     * Tests RentType, not ExpressType, against 0; the codes in the comment after it apply to
     * RentType, so 1 or 2 give false.
     */
    public boolean isStoreType(){
        return RentType==0;
    }//0门店自提 1快递  2不购买退货
    /**
     * Tests ExpressType against 1; 0 or any other value gives false, so false alone does not show
     * that the store code was set.
     */
    public boolean isExpressType(){
        return ExpressType==1;
    }//领取方式 1 快递 0 门店
    public boolean isComplete(){
        return State==1;
    }  //订单状态  1 已完成, -1 进行中, 2 已关闭, 4门店不可取
    /**
     * True only for State -1. It cannot be true together with isComplete, since the two test
     * different values of the same field.
     */
    public boolean isBeingOrder(){
        return State==-1;
    }
    public String getStoreTip() {
        return StoreTip==null ? "" : StoreTip;
    }
    public String getPayTimeStr() {
        return PayTimeStr==null ? "" : PayTimeStr;
    }
    public void setPayTimeStr(String payTimeStr) {
        // Unlike the Str setters above it, this one turns null into "" on write, so the field is
        // never null after a call.
        PayTimeStr = payTimeStr==null ? "" : payTimeStr;
    }
    public double getOldPrice() {
        return OldPrice;
    }
    public void setOldPrice(double oldPrice) {
        OldPrice = oldPrice;
    }
    /**
     * Null becomes "" here too, and getStoreTip repeats the check so that a never-set field also
     * reads as "".
     */
    public void setStoreTip(String storeTip) {
        StoreTip = storeTip==null ? "" : storeTip;
    }

    public String getAddrId() {
        return AddrId==null ? "" : AddrId;
    }

    public void setAddrId(String addrId) {
        AddrId = addrId==null ? "" : addrId;
    }

    /**
     * Raw RentType; isStoreType is the test of this value against 0.
     */
    public int getRentType() {
        return RentType;
    }
    public double getPriceDiff() {
        return PriceDiff;
    }

    public void setPriceDiff(double priceDiff) {
        PriceDiff = priceDiff;
    }
    public void setRentType(int rentType) {
        RentType = rentType;
    }
    /**
     * No fallback: returns null when nothing was set, unlike the String and list getters.
     */
    public StoreInfoBean getStoreInfo() {
        return StoreInfo;
    }
    public void setStoreInfo(StoreInfoBean storeInfo) {
        StoreInfo = storeInfo;
    }
    public double getTotalMoney() {
        return TotalMoney;
    }
    public void setTotalMoney(double totalMoney) {
        TotalMoney = totalMoney;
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
    /**
     * Null becomes "" both on write and on read, so this getter never returns null.
     */
    public String getAddress() {
        return Address==null ? "" : Address;
    }
    public void setAddress(String address) {
        Address = address==null ? "" : address;
    }
    public String getCompanyName() {
        return CompanyName==null ? "" : CompanyName;
    }
    public void setCompanyName(String companyName) {
        CompanyName = companyName==null ? "" : companyName;
    }
    public String getTips() {
        return Tips==null ? "" : Tips;
    }
    public void setTips(String tips) {
        Tips = tips==null ? "" : tips;
    }
    public String getExpressTips() {
        return ExpressTips==null ? "" : ExpressTips;
    }
    public void setExpressTips(String expressTips) {
        ExpressTips = expressTips==null ? "" : expressTips;
    }
    public String getTel() {
        return Tel==null ? "" : Tel;
    }
    public void setTel(String tel) {
        Tel = tel==null ? "" : tel;
    }
    /**
     * Lat stays 0.0 when never set, like Lng, and neither is range-checked here.
     */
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
    /**
     * Returns 0 when the id was never set, since int fields default to 0.
     */
    public int getId() {
        return Id;
    }
    public void setId(int id) {
        Id = id;
    }
    public String getOrderNo() {
        return OrderNo==null ? "" : OrderNo;
    }
    public void setOrderNo(String orderNo) {
        OrderNo = orderNo==null ? "" : orderNo;
    }
    public String getPhoneNum() {
        return PhoneNum==null ? "" : PhoneNum;
    }
    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum==null ? "" : phoneNum;
    }
    public int getExpressType() {
        return ExpressType;
    }
    public void setExpressType(int expressType) {
        ExpressType = expressType;
    }
    public String getExpressNo() {
        return ExpressNo==null ? "" : ExpressNo;
    }
    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo==null ? "" : expressNo;
    }
    public String getExpressName() {
        return ExpressName==null ? "" : ExpressName;
    }
    public void setExpressName(String expressName) {
        ExpressName = expressName==null ? "" : expressName;
    }
    public int getStoreId() {
        return StoreId;
    }
    public void setStoreId(int storeId) {
        StoreId = storeId;
    }
    public String getConsigneeName() {
        return ConsigneeName==null ? "" : ConsigneeName;
    }
    public void setConsigneeName(String consigneeName) {
        ConsigneeName = consigneeName==null ? "" : consigneeName;
    }
    public String getConsigneePhone() {
        return ConsigneePhone==null ? "" : ConsigneePhone;
    }
    public void setConsigneePhone(String consigneePhone) {
        ConsigneePhone = consigneePhone==null ? "" : consigneePhone;
    }
    public String getReceivingAddress() {
        return ReceivingAddress==null ? "" : ReceivingAddress;
    }
    public void setReceivingAddress(String receivingAddress) {
        ReceivingAddress = receivingAddress==null ? "" : receivingAddress;
    }
    /**
     * Raw int; no helper method turns ChangeState into a boolean, so callers compare it against
     * the codes on the field.
     */
    public int getChangeState() {
        return ChangeState;
    }
    public void setChangeState(int changeState) {
        ChangeState = changeState;
    }
    public int getOrderType() {
        return OrderType;
    }
    public void setOrderType(int orderType) {
        OrderType = orderType;
    }
    /**
     * Does not return CreateDate directly: it passes the stored text with the argument 4 to
     * TimeUtils.TransformationDate and returns that result. Before any setCreateDate call the
     * field is null, and null is what gets passed.
     */
    public String getCreateDate() {
        return TimeUtils.TransformationDate(CreateDate,4);
    }
    /**
     * Turns null into "", so after any call TimeUtils receives a non-null string.
     */
    public void setCreateDate(String createDate) {
        CreateDate = createDate==null ? "" : createDate;
    }
    public String getChangeOrderNo() {
        return ChangeOrderNo==null ? "" : ChangeOrderNo;
    }
    public void setChangeOrderNo(String changeOrderNo) {
        ChangeOrderNo = changeOrderNo==null ? "" : changeOrderNo;
    }
    public String getRemark() {
        return Remark==null ? "" : Remark;
    }
    public void setRemark(String remark) {
        Remark = remark==null ? "" : remark;
    }
    public int getState() {
        return State;
    }
    public void setState(int state) {
        State = state;
    }
    /**
     * Returns TimeUtils.formattingTime2 applied to the stored PayTime rather than PayTime itself;
     * getPayTimeStr returns its own field unchanged apart from the null check.
     */
    public String getPayTime() {
        return TimeUtils.formattingTime2(PayTime);
    }
    /**
     * Null becomes "", so formattingTime2 is not handed null after a set.
     */
    public void setPayTime(String payTime) {
        PayTime = payTime==null ? "" : payTime;
    }
    public String getReason() {
        return Reason==null ? "" : Reason;
    }
    public void setReason(String reason) {
        Reason = reason==null ? "" : reason;
    }
    public String getReasonType() {
        return ReasonType==null ? "" : ReasonType;
    }
    public void setReasonType(String reasonType) {
        ReasonType = reasonType==null ? "" : reasonType;
    }
    public String getChangeExpressNo() {
        return ChangeExpressNo==null ? "" : ChangeExpressNo;
    }
    public void setChangeExpressNo(String changeExpressNo) {
        ChangeExpressNo = changeExpressNo==null ? "" : changeExpressNo;
    }
    public String getChangeExpressName() {
        return ChangeExpressName==null ? "" : ChangeExpressName;
    }
    public void setChangeExpressName(String changeExpressName) {
        ChangeExpressName = changeExpressName==null ? "" : changeExpressName;
    }
    /**
     * Returns the IsDelete flag; it is paired with setDelete, not setIsDelete.
     */
    public boolean isDelete() {
        return IsDelete;
    }
    public void setDelete(boolean delete) {
        IsDelete = delete;
    }
    public String getConsignTime() {
        return ConsignTime==null ? "" : ConsignTime;
    }
    public void setConsignTime(String consignTime) {
        ConsignTime = consignTime==null ? "" : consignTime;
    }
    public String getReceiverTime() {
        return ReceiverTime==null ? "" : ReceiverTime;
    }
    public void setReceiverTime(String receiverTime) {
        ReceiverTime = receiverTime==null ? "" : receiverTime;
    }
    public String getChangeTime() {
        return ChangeTime==null ? "" : ChangeTime;
    }
    public void setChangeTime(String changeTime) {
        ChangeTime = changeTime==null ? "" : changeTime;
    }
    public int getDeduction() {
        return Deduction;
    }
    public void setDeduction(int deduction) {
        Deduction = deduction;
    }
    /**
     * Raw int, with no boolean helper; callers compare the value themselves.
     */
    public int getIsWriteExpress() {
        return IsWriteExpress;
    }
    public void setIsWriteExpress(int isWriteExpress) {
        IsWriteExpress = isWriteExpress;
    }
    public String getPayTypeStr() {
        return PayTypeStr==null ? "" : PayTypeStr;
    }
    public void setPayTypeStr(String payTypeStr) {
        PayTypeStr = payTypeStr==null ? "" : payTypeStr;
    }
    public String getRentalAgreementUrl() {
        return RentalAgreementUrl==null ? "" : RentalAgreementUrl;
    }
    public void setRentalAgreementUrl(String rentalAgreementUrl) {
        RentalAgreementUrl = rentalAgreementUrl==null ? "" : rentalAgreementUrl;
    }
    public String getCancelTimeStr() {
        return CancelTimeStr==null ? "" : CancelTimeStr;
    }
    public void setCancelTimeStr(String cancelTimeStr) {
        CancelTimeStr = cancelTimeStr==null ? "" : cancelTimeStr;
    }
    /**
     * Returned as stored; nothing here counts it down, so it changes only through
     * setPaySurplusSecond.
     */
    public long getPaySurplusSecond() {
        return PaySurplusSecond;
    }
    public void setPaySurplusSecond(long paySurplusSecond) {
        PaySurplusSecond = paySurplusSecond;
    }
    /**
     * Returns a new empty ArrayList on every call while the field is null. That list is not
     * stored, so items added to it are lost and the next call returns another empty list.
     */
    public List<ProductBean> getProductList() {
        return ProductList==null ? new ArrayList<>() : ProductList;
    }
    /**
     * Keeps the caller's list reference; passing null is allowed and brings back the empty-list
     * fallback in the getter.
     */
    public void setProductList(List<ProductBean> productList) {
        ProductList = productList;
    }
    /**
     * Same fallback as getProductList: a new, unstored empty list whenever ChangeList is null.
     */
    public List<ChangeListBean> getChangeList() {
        return ChangeList==null ? new ArrayList<>() : ChangeList;
    }
    public void setChangeList(List<ChangeListBean> changeList) {
        ChangeList = changeList;
    }
    /**
     * Declared after its accessors; field order in a Java class does not affect their use above.
     */
    private List<ChangeListBean> ChangeList;
}
