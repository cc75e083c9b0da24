/*
 * One entry in a list of return or exchange orders. It holds the order number, creation date,
 * message, remark, tips, express details, several type codes and a remaining-seconds count.
 * getCreateDate formats the stored raw date through TimeUtils.formattingTime2 on every read, while
 * setCreateDate stores its argument as is. Tips and Remark are stored and read null-safe. The
 * other Strings may be null.
 */
package com.selvetor.shop.bean;

import com.selvetor.sz.common.utils.TimeUtils;

public class ChangeListBean {

    private String tips;

    private int Id;
    private String OrderNo;
    private String CreateDate;
    private String Msg;
    private String Remark;

    private String ExpressName;

    /**
     * Both setIsWriteExpress and setWriteExpress write the same IsWriteExpress field, so either
     * one sets it.
     */
    public void setIsWriteExpress(int isWriteExpress) {
        IsWriteExpress = isWriteExpress;
    }

    public String getTips() {
        return tips == null ? "" : tips;
    }

    public void setTips(String tips) {
        this.tips = tips == null ? "" : tips;
    }

    private String ExpressNo;
    private int OrderType;
    /**
     * returnOrExchangeType, type, OpType, OrderType and rentType are independent int codes. Each
     * defaults to 0, and none is derived from another.
     */
    private int returnOrExchangeType;

    public int getReturnOrExchangeType() {
        return returnOrExchangeType;
    }

    public void setReturnOrExchangeType(int returnOrExchangeType) {
        this.returnOrExchangeType = returnOrExchangeType;
    }

    private int IsWriteExpress;

    public int getIsWriteExpress() {
        return IsWriteExpress;
    }

    public void setWriteExpress(int writeExpress) {
        IsWriteExpress = writeExpress;
    }

    private int rentType;

    public int getRentType() {
        return rentType;
    }

    public void setRentType(int rentType) {
        this.rentType = rentType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    public int getOpType() {
        return OpType;
    }

    public void setOpType(int opType) {
        OpType = opType;
    }

    private int OpType;

    public long getSurplusSecond() {
        return SurplusSecond;
    }

    public void setSurplusSecond(long surplusSecond) {
        SurplusSecond = surplusSecond;
    }

    /**
     * A long here, whereas CartToBuyBean keeps its remaining seconds as an int.
     */
    private long SurplusSecond;

    public String getRemark() {
        return Remark == null ? "" : Remark;
    }

    public void setRemark(String remark) {
        // Null becomes "" at storage, so getRemark's own null check matters only before any set.
        Remark = remark == null ? "" : remark;
    }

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

    public String getCreateDate() {
        // The stored value stays raw and only the result is formatted. Passing getCreateDate()
        // back into setCreateDate would store already formatted text, which is then formatted
        // again on the next read.
        return TimeUtils.formattingTime2(CreateDate);
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }


    public String getExpressName() {
        return ExpressName;
    }

    public void setExpressName(String expressName) {
        ExpressName = expressName;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }


}
