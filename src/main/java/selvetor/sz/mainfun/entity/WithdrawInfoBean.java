/*
 * Holds six String fields with plain getters and setters. Amounts such as UserMoney, FreeLimit,
 * TotalFree and Rate are kept as text, so any arithmetic needs the caller to parse them, and each
 * getter returns null until its setter runs.
 */
package selvetor.sz.mainfun.entity;

public class WithdrawInfoBean {
    private String Msg;

    /**
     * The field name DiaolgMsg is used as spelled by both its getter and setter.
     */
    private String DiaolgMsg;

    private String UserMoney;

    private String FreeLimit;

    private String TotalFree;

    private String Rate;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getDiaolgMsg() {
        return DiaolgMsg;
    }

    public void setDiaolgMsg(String DiaolgMsg) {
        this.DiaolgMsg = DiaolgMsg;
    }

    public String getUserMoney() {
        return UserMoney;
    }

    public void setUserMoney(String UserMoney) {
        this.UserMoney = UserMoney;
    }

    public String getFreeLimit() {
        return FreeLimit;
    }

    public void setFreeLimit(String FreeLimit) {
        this.FreeLimit = FreeLimit;
    }

    public String getTotalFree() {
        return TotalFree;
    }

    public void setTotalFree(String TotalFree) {
        this.TotalFree = TotalFree;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String Rate) {
        this.Rate = Rate;
    }
}
