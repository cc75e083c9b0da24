/*
 * Holds one linked-member record: a numeric Id, phone and country strings, names and a picture, an
 * acceptance flag, the last operation and log time, an admin flag and a show value. It can be
 * built empty and filled through setters, or built in one step by the fifteen-argument
 * constructor, which sets every field except show. toString prints a subset of the fields.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class FamilyListEntity implements Serializable {
    private int Id;
    private String SendPhone;
    private String SendPhoneTsn;
    private String BandPhone;
    private String BandPhoneNum;
    private String BandPhoneCountryCode;
    private String CountryName;
    private String Remark;
    private String Name;
    private String NickName;
    private String HeadPic;
    /**
     * Isaccept is a boxed Boolean, so it can be null as well as true or false; testing it directly
     * in an if condition unboxes it and throws NullPointerException when it is null.
     */
    private Boolean Isaccept;
    private String LastOp;
    private String LogTime;
    /**
     * A primitive boolean that defaults to false; its getter is getIsAdmin, not an is-prefixed
     * name.
     */
    private boolean IsAdmin;

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    /**
     * Declared after its accessors, show defaults to 0; neither constructor assigns it, so it only
     * changes through setShow.
     */
    private int show;

    public boolean getIsAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        IsAdmin = isAdmin;
    }

    public String getLastOp() {
        return LastOp;
    }

    public void setLastOp(String lastOp) {
        LastOp = lastOp;
    }

    public String getLogTime() {
        return LogTime;
    }

    public void setLogTime(String logTime) {
        LogTime = logTime;
    }

    /**
     * Leaves every field at its default: null for the object fields, 0 for Id and show, and false
     * for IsAdmin.
     */
    public FamilyListEntity() {
        super();
    }

    /**
     * Assigns the arguments in the order the fields are declared; several neighbouring arguments
     * are all Strings, such as bandPhone and bandPhoneNum, so passing them in the wrong order
     * still compiles.
     */
    public FamilyListEntity(int id, String sendPhone, String sendPhoneTsn,
                            String bandPhone, String bandPhoneNum, String bandPhoneCountryCode, String countryName,
                            String remark, String name, String nickName, String headPic,
                            Boolean isaccept, String lastOp, String logTime, boolean isAdmin) {
        this.Id = id;
        this.SendPhone = sendPhone;
        this.SendPhoneTsn = sendPhoneTsn;
        this.BandPhone = bandPhone;
        this.BandPhoneNum = bandPhoneNum;
        this.BandPhoneCountryCode = bandPhoneCountryCode;
        this.CountryName = countryName;
        this.Remark = remark;
        this.Name = name;
        this.NickName = nickName;
        this.HeadPic = headPic;
        this.Isaccept = isaccept;
        this.LastOp = lastOp;
        this.LogTime = logTime;
        this.IsAdmin = isAdmin;
    }

    public String getBandPhoneNum() {
        return BandPhoneNum;
    }

    public void setBandPhoneNum(String bandPhoneNum) {
        BandPhoneNum = bandPhoneNum;
    }

    public String getBandPhoneCountryCode() {
        return BandPhoneCountryCode;
    }

    public void setBandPhoneCountryCode(String bandPhoneCountryCode) {
        BandPhoneCountryCode = bandPhoneCountryCode;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getSendPhone() {
        return SendPhone;
    }

    public void setSendPhone(String sendPhone) {
        SendPhone = sendPhone;
    }

    public String getSendPhoneTsn() {
        return SendPhoneTsn;
    }

    public void setSendPhoneTsn(String sendPhoneTsn) {
        SendPhoneTsn = sendPhoneTsn;
    }

    public String getBandPhone() {
        return BandPhone;
    }

    public void setBandPhone(String bandPhone) {
        BandPhone = bandPhone;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(String headPic) {
        HeadPic = headPic;
    }

    public Boolean getIsaccept() {
        return Isaccept;
    }

    public void setIsaccept(Boolean isaccept) {
        Isaccept = isaccept;
    }

    /**
     * Prints Id, SendPhone, SendPhoneTsn, BandPhone, Remark, the two names, HeadPic, Isaccept,
     * LastOp, LogTime and IsAdmin; BandPhoneNum, BandPhoneCountryCode, CountryName and show are
     * left out.
     */
    @Override
    public String toString() {
        return "FamilyListEntity [Id=" + Id + ", SendPhone=" + SendPhone
                + ", SendPhoneTsn=" + SendPhoneTsn + ", BandPhone=" + BandPhone
                + ", Remark=" + Remark + ", Name=" + Name + ", NickName="
                + NickName + ", HeadPic=" + HeadPic + ", Isaccept=" + Isaccept + ", LastOp=" + LastOp
                + ", LogTime=" + LogTime + ", IsAdmin=" + IsAdmin
                + "]";
    }

}
