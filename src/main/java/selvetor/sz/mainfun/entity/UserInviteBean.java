/*
 * Holds four String fields for an invite entry: AddDate and PhoneNum each sit beside an ...Str
 * counterpart, and the class never derives one from the other, so a caller must set both fields of
 * a pair if both are read.
 */
package selvetor.sz.mainfun.entity;

/**
 * 邀请列表
 */
public class UserInviteBean {


    private String AddDate;
    private String AddDateStr;
    private String PhoneNum;
    private String PhoneNumStr;

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public String getAddDateStr() {
        return AddDateStr;
    }

    public void setAddDateStr(String AddDateStr) {
        this.AddDateStr = AddDateStr;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String PhoneNum) {
        this.PhoneNum = PhoneNum;
    }

    public String getPhoneNumStr() {
        return PhoneNumStr;
    }

    public void setPhoneNumStr(String PhoneNumStr) {
        this.PhoneNumStr = PhoneNumStr;
    }
}
