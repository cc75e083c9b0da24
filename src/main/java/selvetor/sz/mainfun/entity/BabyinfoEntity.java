/*
 * Holds one profile record as plain values with get/set pairs: phone, child, tsn, name, head
 * picture, terminal phone, add time, IMEI, sex, end time, a charge flag and six further text
 * fields. An instance is either built empty and filled by setters, or built with the
 * twelve-argument constructor, which sets only the core fields. Five of the further fields default
 * to the empty string, while the country code defaults to null. The class is Serializable, so the
 * whole record can be written to and read from an object stream.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and makes previously serialized instances unreadable.
 */
public class BabyinfoEntity implements Serializable {

    private int id;
    private String phone;
    private String child;
    private String tsn;
    private String name;
    private String UserPicHead;
    private String TerminalPhone;
    private String AddTime;
    private String TsnImei;
    /**
     * Sex is stored and returned as a bare int; a fresh instance reads 0.
     */
    private int Sex;
    private String PhoneEndTime;
    /**
     * IsCharge defaults to false, and its accessor pair is getCharge and setCharge rather than
     * isCharge.
     */
    private boolean IsCharge;
    /**
     * These five start as the empty string rather than null, and neither constructor touches them,
     * so their getters return "" until a setter runs.
     */
    private String PVersion = "";
    private String ProductName = "";
    private String PhoneNum = "";
    private String LicensePlate = "";
    private String Brand = "";
    /**
     * TerminalPhoneCountryCode has no initializer and no constructor parameter, so it stays null
     * until setTerminalPhoneCountryCode is called.
     */
    private String TerminalPhoneCountryCode;

    public BabyinfoEntity() {
    }

    /**
     * Copies the twelve arguments one by one into the matching fields without checks; the five
     * empty-string fields and the country code keep their defaults.
     */
    public BabyinfoEntity(int id, String phone, String child, String tsn,
                          String name, String userPicHead, String terminalPhone,
                          String addTime, String tsnImei, int sex, String phoneEndTime, boolean isCharge) {
        super();

        this.id = id;
        this.phone = phone;
        this.child = child;
        this.tsn = tsn;
        this.name = name;
        UserPicHead = userPicHead;
        TerminalPhone = terminalPhone;
        AddTime = addTime;
        TsnImei = tsnImei;
        Sex = sex;
        PhoneEndTime = phoneEndTime;
        IsCharge = isCharge;
    }

    public String getPVersion() {
        return PVersion;
    }

    public void setPVersion(String pVersion) {
        PVersion = pVersion;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    /**
     * Returns the primitive IsCharge field, so the result is false, not null, when the flag was
     * never set.
     */
    public boolean getCharge() {
        return IsCharge;
    }

    public void setCharge(boolean isCharge) {
        IsCharge = isCharge;
    }

    public String getTsnImei() {
        return TsnImei;
    }

    public void setTsnImei(String tsnImei) {
        TsnImei = tsnImei;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getTsn() {
        return tsn;
    }

    public void setTsn(String tsn) {
        this.tsn = tsn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPicHead() {
        return UserPicHead;
    }

    public void setUserPicHead(String userPicHead) {
        UserPicHead = userPicHead;
    }

    public String getTerminalPhone() {
        return TerminalPhone;
    }

    public void setTerminalPhone(String terminalPhone) {
        TerminalPhone = terminalPhone;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getPhoneEndTime() {
        return PhoneEndTime;
    }

    public void setPhoneEndTime(String phoneEndTime) {
        PhoneEndTime = phoneEndTime;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public String getLicensePlate() {
        return LicensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        LicensePlate = licensePlate;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getTerminalPhoneCountryCode() {
        return TerminalPhoneCountryCode;
    }

    public void setTerminalPhoneCountryCode(String terminalPhoneCountryCode) {
        TerminalPhoneCountryCode = terminalPhoneCountryCode;
    }

    /**
     * Covers the twelve constructor fields plus the country code; PVersion, ProductName, PhoneNum,
     * LicensePlate and Brand are left out and must be read through their getters.
     */
    @Override
    public String toString() {
        return "BabyinfoEntity [id=" + id + ", phone=" + phone + ", child="
                + child + ", tsn=" + tsn + ", name=" + name + ", UserPicHead="
                + UserPicHead + ", TerminalPhone=" + TerminalPhone
                + ", AddTime=" + AddTime + ", TsnImei=" + TsnImei
                + ",Sex=" + Sex + ",PhoneEndTime=" + PhoneEndTime
                + ",IsCharge=" + IsCharge + ",TerminalPhoneCountryCode" + TerminalPhoneCountryCode + "]";
    }
}
