/*
 * Serializable record of one amount application with the applicant's phone, amount, status and
 * bank details, reached from TransactionDetailsEntity. Strings start as "", Id and Status as -1
 * and Amount as 0, and the setters store values unchanged.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class UserAmountApplyEntity implements Serializable {

    private int Id = -1;
    private String ApplyNo = "";
    private String ApplyTime = "";//申请时间
    private String PhoneNum = "";//电话
    /**
     * Each code means something different in UserAmountApplyDetailEntity: -1 is pending here but
     * failure there, 0 is success here but under review there, and 1 is failure here but success
     * there. The default -1 means pending, so map each status by its own codes before comparing
     * the two.
     */
    private int Status = -1;//申请状态：-1待审核 1审核失败 0审核成功
    /**
     * Amount is an int, unlike the Double Money in TransactionDetailsEntity, so it cannot hold
     * fractional amounts.
     */
    private int Amount = 0;//金额
    private String BankFlow = "";//银行流水
    private String Remark = "";//备注
    private String BankName = "";//银行名称
    private String BankNo = "";//银行账号
    private String BankUserName = "";//开户名

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getApplyNo() {
        return ApplyNo;
    }

    public void setApplyNo(String applyNo) {
        ApplyNo = applyNo;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String applyTime) {
        ApplyTime = applyTime;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public String getBankFlow() {
        return BankFlow;
    }

    public void setBankFlow(String bankFlow) {
        BankFlow = bankFlow;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankNo() {
        return BankNo;
    }

    public void setBankNo(String bankNo) {
        BankNo = bankNo;
    }

    public String getBankUserName() {
        return BankUserName;
    }

    public void setBankUserName(String bankUserName) {
        BankUserName = bankUserName;
    }
}
