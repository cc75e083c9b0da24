/*
 * Plain record for one SOS contact of a terminal: ids, country, SOS phone and name, the number
 * that added it, and add/modify times. No field has an initializer, so every String getter returns
 * null and Id and SosType return 0 until set. SosListEntity.SosEntity carries the same fields with
 * "" defaults but has no SosType.
 */
package selvetor.sz.mainfun.entity;

public class S01ContactsBean {

    /**
     * 联系人bean
     */

    private int Id;//Id
    /**
     * Tsn is stored as a String, so leading zeros or non-digit characters pass through unchanged.
     */
    private String Tsn;//终端号码
    private String CountryCode;//国家代号
    private String CountryName;//国家名称
    private String SOSPhone;//SOS求救号码
    private String SOSName;//SOS求救名称
    private String AddDate;//添加时间
    private String AddPhoneNum;//添加的手机号或手表号码
    private String ModiftyDate;//修改时间
    /**
     * Only this class carries SosType. The default 0 is returned when nothing sets it, so an unset
     * value cannot be told apart from an explicit 0.
     */
    private int SosType;//SOS类型

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTsn() {
        return Tsn;
    }

    public void setTsn(String tsn) {
        Tsn = tsn;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getSOSPhone() {
        return SOSPhone;
    }

    public void setSOSPhone(String SOSPhone) {
        this.SOSPhone = SOSPhone;
    }

    public String getSOSName() {
        return SOSName;
    }

    public void setSOSName(String SOSName) {
        this.SOSName = SOSName;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getAddPhoneNum() {
        return AddPhoneNum;
    }

    public void setAddPhoneNum(String addPhoneNum) {
        AddPhoneNum = addPhoneNum;
    }

    public String getModiftyDate() {
        return ModiftyDate;
    }

    public void setModiftyDate(String modiftyDate) {
        ModiftyDate = modiftyDate;
    }

    public int getSosType() {
        return SosType;
    }

    public void setSosType(int sosType) {
        SosType = sosType;
    }
}
