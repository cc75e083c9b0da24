/*
 * Holds one withdrawal record: an int Id, String fields for the application number, amounts, bank
 * details and apply time, and a list of ListDetailBean entries, each with an int Status and four
 * String fields. Only getAmount and getRateAmount change what they return, giving an empty string
 * instead of null; every other getter returns its field as stored.
 */
package selvetor.sz.mainfun.entity;

import java.util.List;

public class WithdrawalDetailBean {

    private int Id;
    private String ApplyNo;
    private String Amount;
    private String RateAmount;
    private String BankName;
    private String BankNo;
    private String BankUserName;
    private String ApplyTime;
    private String ApplyTimeStr;
    /**
     * The list is stored and returned by reference, so getListDetail returns null before
     * setListDetail runs and any change made through it affects this object.
     */
    private List<ListDetailBean> ListDetail;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getApplyNo() {
        return ApplyNo;
    }

    public void setApplyNo(String ApplyNo) {
        this.ApplyNo = ApplyNo;
    }

    public String getAmount() {
        // Returning "" for null lets callers show or compare the amount without a null check; for
        // example an unset Amount yields "" while an unset BankName yields null.
        return Amount==null?"":Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getRateAmount() {
        return RateAmount==null?"":RateAmount;
    }

    public void setRateAmount(String RateAmount) {
        this.RateAmount = RateAmount;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }

    public String getBankNo() {
        return BankNo;
    }

    public void setBankNo(String BankNo) {
        this.BankNo = BankNo;
    }

    public String getBankUserName() {
        return BankUserName;
    }

    public void setBankUserName(String BankUserName) {
        this.BankUserName = BankUserName;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String ApplyTime) {
        this.ApplyTime = ApplyTime;
    }

    public String getApplyTimeStr() {
        return ApplyTimeStr;
    }

    public void setApplyTimeStr(String ApplyTimeStr) {
        this.ApplyTimeStr = ApplyTimeStr;
    }

    public List<ListDetailBean> getListDetail() {
        return ListDetail;
    }

    public void setListDetail(List<ListDetailBean> ListDetail) {
        this.ListDetail = ListDetail;
    }

    /**
     * ListDetailBean is static, so it can be created without a WithdrawalDetailBean; Status is 0
     * and the String fields are null until set.
     */
    public static class ListDetailBean {

        private int Status;
        private String CreateTime;
        private String CreateTimeStr;
        private String Remark;
        private String RemarkStr;

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getCreateTimeStr() {
            return CreateTimeStr;
        }

        public void setCreateTimeStr(String CreateTimeStr) {
            this.CreateTimeStr = CreateTimeStr;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getRemarkStr() {
            return RemarkStr;
        }

        public void setRemarkStr(String RemarkStr) {
            this.RemarkStr = RemarkStr;
        }
    }
}
