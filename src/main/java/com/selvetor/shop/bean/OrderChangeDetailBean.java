/*
 * Holds the detail of one exchange order: order numbers, shipping and pickup data, store and
 * merchant contact data, state codes, string timestamps, money amounts, a countdown value, and
 * product and exchange lists. Most String getters return "" for a null field and the matching
 * setters store "" for a null argument; getProductList and getChangeList instead return a new
 * empty list that is not stored. Numeric and boolean fields have no such handling and read 0, 0.0
 * or false until set. Timestamps stay strings and are never parsed here.
 */
package com.selvetor.shop.bean;

import java.util.ArrayList;
import java.util.List;

//订单换货详情bean
public class OrderChangeDetailBean {
    /// <summary>
    /// 自增ID
    /// </summary>
    private int Id ;

    /// <summary>
    /// 订单号
    /// </summary>
    private String OrderNo ;

    /// <summary>
    /// 用户电话
    /// </summary>
    private String PhoneNum ;

    /// <summary>
    /// 退货方式(0 上门取件 1 寄回店铺)
    /// </summary>
    private int ExpressType ;

    /// <summary>
    /// 快递单号
    /// </summary>
    private String ExpressNo ;

    /// <summary>
    /// 快递名称
    /// </summary>
    private String ExpressName ;

    /// <summary>
    /// 合作门店Id
    /// </summary>
    private int StoreId ;

    /// <summary>
    /// 收货人名称
    /// </summary>
    private String ConsigneeName ;

    /// <summary>
    /// 收货人手机号
    /// </summary>
    private String ConsigneePhone ;

    /// <summary>
    /// 收货地
    /// </summary>
    private String ReceivingAddress ;

    /// <summary>
    /// 服务状态(0 受理中，1 退货中 2 已完成)
    /// </summary>
    private int ChangeState ;

    /// <summary>
    /// 订单类型 0小程序 1 电商 2 门店扫码
    /// </summary>
    private int OrderType ;

    /// <summary>
    /// 创建时间
    /// </summary>
    private String CreateDate;

    /// <summary>
    /// 退货单号
    /// </summary>
    private String ChangeOrderNo ;

    /// <summary>
    /// 退货原因
    /// </summary>
    private String Remark ;

    /// <summary>
    /// 状态(0 未付款，1已付款，2已发货，3已收货，4已确认，5受理中，6提货中，8已取消 9待评价)
    /// </summary>
    private int State;
    /// <summary>
    /// 付款时间
    /// </summary>
    private String PayTime ;

    /// <summary>
    /// 逾期原因
    /// </summary>
    private String Reason ;
    /// <summary>
    /// 原因类型
    /// </summary>
    private String ReasonType ;

    /**
     * ReturnType has no value mapping in this class; it is stored and returned as is and reads 0
     * when unset.
     */
    public int getReturnType() {
        return ReturnType;
    }

    public void setReturnType(int returnType) {
        ReturnType = returnType;
    }

    private int ReturnType;

    /**
     * ChangeType is a bare int like ReturnType, and nothing in this class reads it to choose a
     * branch.
     */
    public int getChangeType() {
        return ChangeType;
    }

    public void setChangeType(int changeType) {
        ChangeType = changeType;
    }

    private int ChangeType;

    /**
     * Returns "" when unset, so a blank string rather than null marks a missing appointment time.
     */
    public String getServiceTime() {
        if(ServiceTime==null){
            return "";
        }
        return ServiceTime;
    }

    public void setServiceTime(String serviceTime) {
        if(serviceTime==null){
            serviceTime="";
        }
        ServiceTime = serviceTime;
    }

    //取货预约时间
    private String ServiceTime;

    /**
     * Returned as stored with no unit conversion; 0.0 means either unset or a true zero, and this
     * class cannot tell them apart.
     */
    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    private double Distance;


    /**
     * Type is kept apart from OrderType, ChangeType, ReturnType and RentType; each is read and
     * written only through its own accessors.
     */
    private int Type ;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * AddrId is a String, so an unset value reads "" rather than the 0 that an unset int id such
     * as StoreId gives.
     */
    public String getAddrId() {
        if(AddrId==null){
            return "";
        }
        return AddrId;
    }

    public void setAddrId(String addrId) {
        if(addrId==null){
            addrId="";
        }
        AddrId = addrId;
    }

    public int getRentType() {
        return RentType;
    }

    public void setRentType(int rentType) {
        RentType = rentType;
    }

    /// <summary>
    ///租期类型 0天合一个计价周期  1月 2周 
    /// </summary>
    private int RentType;
    //地址ID
    private String AddrId ;
    /**
     * SurplusSecond is held exactly as received and never decremented here, so a running countdown
     * must subtract elapsed time on its own.
     */
    public long getSurplusSecond() {
        return SurplusSecond;
    }

    public void setSurplusSecond(long surplusSecond) {
        SurplusSecond = surplusSecond;
    }

    //倒计时
    private long SurplusSecond;
    /// <summary>
    /// 订单总金额:用户应该支付金额
    /// </summary>
    private int TotalMoney ;

    /// <summary>
    /// 信用减免
    /// </summary>
    private int PjMoney ;

    /**
     * ExpressMoney, like TotalMoney, PjMoney, Deposit and Deduction, is an int, so these amounts
     * hold whole numbers only, unlike the double amounts in OrderBuyDetailBean.
     */
    private int ExpressMoney ;

    /// <summary>
    /// 商品押金 
    /// </summary>
    private int Deposit ;

    /// <summary>
    /// 商家地址
    /// </summary>
    private String Address;

    /// <summary>
    /// 公司
    /// </summary>
    private String  CompanyName;

    /// <summary>
    /// 备注
    /// </summary>
    private String Tips;

    /// <summary>
    /// 配送备注
    /// </summary>
    private String ExpressTips;
    /// <summary>
    /// 商家电话
    /// </summary>
    private String Tel;
    /// <summary>
    /// 商家纬度
    /// </summary>
    private double Lat;
    /// <summary>
    /// 商家经度
    /// </summary>
    private double Lng;

    /**
     * Returns the stored total unchanged; it is not computed from Deposit, ExpressMoney, PjMoney
     * or Deduction in this class.
     */
    public int getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        TotalMoney = totalMoney;
    }

    public int getPjMoney() {
        return PjMoney;
    }

    public void setPjMoney(int pjMoney) {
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

    /**
     * Address, CompanyName, Tips, ExpressTips and Tel share one rule: the getter maps null to ""
     * and the setter stores "" for a null argument.
     */
    public String getAddress() {
        if(Address==null){
            return "";
        }
        return Address;
    }

    public void setAddress(String address) {
        if(address==null){
            address="";
        }
        Address = address;
    }

    public String getCompanyName() {
        if(CompanyName==null){
            return "";
        }
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        if(companyName==null){
            companyName="";
        }
        CompanyName = companyName;
    }

    public String getTips() {
        if(Tips==null){
            return "";
        }
        return Tips;
    }

    public void setTips(String tips) {
        if(tips==null){
            tips="";
        }
        Tips = tips;
    }

    public String getExpressTips() {
        if(ExpressTips==null){
            return "";
        }
        return ExpressTips;
    }

    public void setExpressTips(String expressTips) {
        if(expressTips==null){
            expressTips="";
        }
        ExpressTips = expressTips;
    }

    public String getTel() {
        if(Tel==null){
            return "";
        }
        return Tel;
    }

    public void setTel(String tel) {
        if(tel==null){
            tel="";
        }
        Tel = tel;
    }

    /**
     * Lat and Lng default to 0.0 when unset, which is also a valid coordinate, so a missing
     * position cannot be told from one at 0,0 by value alone.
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

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Like the other string getters below, this returns "" rather than null, so an empty order
     * number is the sign that none was set.
     */
    public String getOrderNo() {
        if(OrderNo==null){
            return "";
        }
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        if(orderNo==null){
            orderNo="";
        }
        OrderNo = orderNo;
    }

    public String getPhoneNum() {
        if(PhoneNum==null){
            return "";
        }
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        if(phoneNum==null){
            phoneNum="";
        }
        PhoneNum = phoneNum;
    }

    /**
     * Accepts any int, including values beyond the two listed on the field, without a check.
     */
    public int getExpressType() {
        return ExpressType;
    }

    public void setExpressType(int expressType) {
        ExpressType = expressType;
    }

    public String getExpressNo() {
        if(ExpressNo==null){
            return "";
        }
        return ExpressNo;
    }

    public void setExpressNo(String expressNo) {
        if(expressNo==null){
            expressNo="";
        }
        ExpressNo = expressNo;
    }

    public String getExpressName() {
        if(ExpressName==null){
            return "";
        }
        return ExpressName;
    }

    public void setExpressName(String expressName) {
        if(expressName==null){
            expressName="";
        }
        ExpressName = expressName;
    }

    public int getStoreId() {
        return StoreId;
    }

    public void setStoreId(int storeId) {
        StoreId = storeId;
    }

    public String getConsigneeName() {
        if(ConsigneeName==null){
            return "";
        }
        return ConsigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        if(consigneeName==null){
            consigneeName="";
        }
        ConsigneeName = consigneeName;
    }

    public String getReceivingAddress() {
        if(ReceivingAddress==null){
            return "";
        }
        return ReceivingAddress;
    }

    public void setReceivingAddress(String receivingAddress) {
        if(receivingAddress==null){
            receivingAddress="";
        }
        ReceivingAddress = receivingAddress;
    }

    /**
     * ChangeState and State are independent codes; nothing here keeps them consistent or in range.
     */
    public int getChangeState() {
        return ChangeState;
    }

    public void setChangeState(int changeState) {
        ChangeState = changeState;
    }

    /**
     * Any int is accepted, and nothing in this class maps OrderType to a label.
     */
    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getCreateDate() {
        if(CreateDate==null){
            return "";
        }
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        if(createDate==null){
            createDate="";
        }
        CreateDate = createDate;
    }

    public String getChangeOrderNo() {
        if(ChangeOrderNo==null){
            return "";
        }
        return ChangeOrderNo;
    }

    public void setChangeOrderNo(String changeOrderNo) {
        if(changeOrderNo==null){
            changeOrderNo="";
        }
        ChangeOrderNo = changeOrderNo;
    }

    public String getRemark() {
        if(Remark==null){
            return "";
        }
        return Remark;
    }

    public void setRemark(String remark) {
        if(remark==null){
            remark="";
        }
        Remark = remark;
    }

    /**
     * Any int is accepted, including values not in the list on the field, so code that maps State
     * to text needs a default branch.
     */
    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getPayTime() {
        if(PayTime==null){
            return "";
        }
        return PayTime;
    }

    public void setPayTime(String payTime) {
        if(payTime==null){
            payTime="";
        }
        PayTime = payTime;
    }

    public String getReason() {
        if(Reason==null){
            return "";
        }
        return Reason;
    }

    public void setReason(String reason) {
        if(reason==null){
            reason="";
        }
        Reason = reason;
    }

    public String getReasonType() {
        if(ReasonType==null){
            return "";
        }
        return ReasonType;
    }

    public void setReasonType(String reasonType) {
        if(reasonType==null){
            reasonType="";
        }
        ReasonType = reasonType;
    }

    /**
     * These two fields are kept apart from ExpressNo and ExpressName, so setting one pair leaves
     * the other pair untouched.
     */
    private String ChangeExpressNo ;
    private String ChangeExpressName ;

    /**
     * isDelete and setDelete map onto the IsDelete field, which starts false.
     */
    public boolean isDelete() {
        return IsDelete;
    }

    public void setDelete(boolean delete) {
        IsDelete = delete;
    }

    /// <summary>
    /// 是否删除
    /// </summary>
    private boolean IsDelete ;

    public String getConsignTime() {
        if(ConsignTime==null){
            return "";
        }
        return ConsignTime;
    }

    public void setConsignTime(String consignTime) {
        if(consignTime==null){
            consignTime="";
        }
        ConsignTime = consignTime;
    }

    /// <summary>
    /// 上门取件时间
    /// </summary>
    private String ConsignTime ;

    /// <summary>
    /// 到达店铺时间
    /// </summary>
    private String ReceiverTime ;
    /// <summary>
    /// 换货时间
    /// </summary>
    private String ChangeTime ;

    public String getChangeExpressNo() {
        if(ChangeExpressNo==null){
            return "";
        }
        return ChangeExpressNo;
    }

    public void setChangeExpressNo(String changeExpressNo) {
        if(changeExpressNo==null){
            changeExpressNo="";
        }
        ChangeExpressNo = changeExpressNo;
    }

    public String getChangeExpressName() {
        if(ChangeExpressName==null){
            return "";
        }
        return ChangeExpressName;
    }

    public void setChangeExpressName(String changeExpressName) {
        if(changeExpressName==null){
            changeExpressName="";
        }
        ChangeExpressName = changeExpressName;
    }

    /**
     * Same null-to-"" rule as the other string accessors, applied to the consignee phone kept
     * apart from PhoneNum.
     */
    public String getConsigneePhone() {
        if (ConsigneePhone==null){
            return "";
        }
        return ConsigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        if(consigneePhone==null){
            consigneePhone="";
        }
        ConsigneePhone = consigneePhone;
    }

    public String getReceiverTime() {
        if(ReceiverTime==null){
            return "";
        }
        return ReceiverTime;
    }

    public void setReceiverTime(String receiverTime) {
        if(receiverTime==null){
            receiverTime="";
        }
        ReceiverTime = receiverTime;
    }

    public String getChangeTime() {
        if(ChangeTime==null){
            return "";
        }
        return ChangeTime;
    }

    public void setChangeTime(String changeTime) {
        if(changeTime==null){
            changeTime="";
        }
        ChangeTime = changeTime;
    }

    /**
     * Deduction is an int like the other amounts and is never subtracted from TotalMoney in this
     * class.
     */
    public int getDeduction() {
        return Deduction;
    }

    public void setDeduction(int deduction) {
        Deduction = deduction;
    }

    /**
     * Returned as an int, not a boolean, and values other than the two documented ones pass
     * through unchanged.
     */
    public int getIsWriteExpress() {
        return IsWriteExpress;
    }

    public void setIsWriteExpress(int isWriteExpress) {
        IsWriteExpress = isWriteExpress;
    }

    /// <summary>
    /// 抵扣
    /// </summary>
    private int Deduction ;
    /// <summary>
    /// 物流公司配送员是否已经填写物流单号：0 未填写 1已经填写
    /// </summary>
    private int IsWriteExpress ;


    /**
     * On a null field each call makes a new empty ArrayList that is not stored, so items should be
     * added only after setProductList, or they are dropped.
     */
    public List<ProductBean> getProductList() {
        if (ProductList==null){
            return new ArrayList<>();
        }
        return ProductList;
    }

    public void setProductList(List<ProductBean> productList) {
        ProductList = productList;
    }

    private List<ProductBean> ProductList;

    /**
     * Same fallback as getProductList: the fresh list is not kept, and two calls on a null field
     * return different list objects.
     */
    public List<ChangeListBean> getChangeList() {
        if (ChangeList==null){
            return new ArrayList<>();
        }
        return ChangeList;
    }

    public void setChangeList(List<ChangeListBean> changeList) {
        ChangeList = changeList;
    }

    /**
     * Holds ChangeListBean entries separate from ProductList; this class never links the two lists
     * or checks their sizes against each other.
     */
    private List<ChangeListBean>ChangeList;
}
