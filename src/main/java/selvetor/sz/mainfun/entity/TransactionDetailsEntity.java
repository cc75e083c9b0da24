/*
 * Serializable record of one transaction: id, phone, amounts, date, type codes, remark, flow
 * number and two optional linked apply records. Most fields have defaults, but Money and
 * TotalMoney are boxed Doubles without one.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

//交易明细 （每日步数 Type=1
//          摔倒=2
//          静坐=3
//          语音=4
//          翻译=5
//          卡路里=6
//          设备账号续费=7）
public class TransactionDetailsEntity implements Serializable {

    /**
     * Both linked records are public and start null, so readers must check them before
     * dereferencing.
     */
    public UserAmountApplyDetailEntity UserAmountApplyDetail = null;

    private int Id = -1;//ID
    private String PhoneNum = "";//电话
    /**
     * Money and TotalMoney stay null until set, so on a fresh object an unboxing such as double m
     * = getMoney() throws NullPointerException.
     */
    private Double Money;//金额
    private String AddDate = "";//时间
    private int Type = 0;//类型
    private String Remark = "";//备注
    private String FlowId = "";//流水号
    private Double TotalMoney;//总的 金额
    /**
     * The default -1 lies outside the listed codes 1 to 3, so it marks a trade type that was never
     * set.
     */
    private int TradeType = -1;//交易类型 1:充值，2:兑现，3:交易
    private int PayType = 0;//支付类型

    public UserAmountApplyEntity UserAmountApply = null;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public Double getMoney() {
        return Money;
    }

    public void setMoney(Double money) {
        Money = money;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getFlowId() {
        return FlowId;
    }

    public void setFlowId(String flowId) {
        FlowId = flowId;
    }

    public Double getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        TotalMoney = totalMoney;
    }

    public int getTradeType() {
        return TradeType;
    }

    public void setTradeType(int tradeType) {
        TradeType = tradeType;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }
}
