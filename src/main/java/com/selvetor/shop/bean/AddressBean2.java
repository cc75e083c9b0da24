/*
 * Full address record as exchanged with the backend. Gson fills it from the address-list reply and
 * serializes it as the add or update request body, so its field names double as JSON keys. Gson
 * sets fields directly, so a key missing from the JSON leaves the field null. The string getters
 * still return "" for it. IsDefault and Sex default to false and 0. AddressBean and AddressBean3
 * copy their display fields out of it.
 */
package com.selvetor.shop.bean;

import java.io.Serializable;

public class AddressBean2 implements Serializable {

    /**
     * The capitalized names are the JSON keys Gson reads and writes; renaming one changes the wire
     * format.
     */
    private String Id;
    private String PhoneNum;
    private String Province;
    private String City;
    private String District;
    private String Street;
    private String Detail;
    private String PostCode;
    private String Name;
    private String Mobile;
    /**
     * The accessors are named isDefault and setDefault, but JSON uses the field name IsDefault.
     */
    private boolean IsDefault;
    private String CreateTime;
    private String AppTimeZoneV2;
    /**
     * The single-line address text that AddressBean and AddressBean3 use as their address.
     */
    private String FormatAddres;
    /**
     * Lower-case unlike its siblings, so its JSON key is "selectId".
     */
    private String selectId;
    /**
     * Stays 0 when the reply omits it.
     */
    private int Sex;


    /**
     * For example, setSelectId(null) stores "", and a never-set field also reads back as "".
     */
    public String getSelectId() {
        return selectId == null ? "" : selectId;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId == null ? "" : selectId;
    }

    public String getId() {
        return Id == null ? "" : Id;
    }

    public void setId(String Id) {
        this.Id = Id == null ? "" : Id;
    }

    public String getPhoneNum() {
        return PhoneNum == null ? "" : PhoneNum;
    }

    public void setPhoneNum(String PhoneNum) {
        this.PhoneNum = PhoneNum == null ? "" : PhoneNum;
    }

    public String getProvince() {
        return Province == null ? "" : Province;
    }

    public void setProvince(String Province) {
        this.Province = Province == null ? "" : Province;
    }

    public String getCity() {
        return City == null ? "" : City;
    }

    public void setCity(String City) {
        this.City = City == null ? "" : City;
    }

    public String getDistrict() {
        return District == null ? "" : District;
    }

    public void setDistrict(String District) {
        this.District = District == null ? "" : District;
    }

    public String getStreet() {
        return Street == null ? "" : Street;
    }

    public void setStreet(String Street) {
        this.Street = Street == null ? "" : Street;
    }

    public String getDetail() {
        return Detail == null ? "" : Detail;
    }

    public void setDetail(String Detail) {
        this.Detail = Detail == null ? "" : Detail;
    }

    public String getPostCode() {
        return PostCode == null ? "" : PostCode;
    }

    public void setPostCode(String PostCode) {
        this.PostCode = PostCode == null ? "" : PostCode;
    }

    public String getName() {
        return Name == null ? "" : Name;
    }

    public void setName(String Name) {
        this.Name = Name == null ? "" : Name;
    }

    public String getMobile() {
        return Mobile == null ? "" : Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile == null ? "" : Mobile;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public String getCreateTime() {
        return CreateTime == null ? "" : CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime == null ? "" : CreateTime;
    }

    public String getAppTimeZoneV2() {
        return AppTimeZoneV2 == null ? "" : AppTimeZoneV2;
    }

    public void setAppTimeZoneV2(String AppTimeZoneV2) {
        this.AppTimeZoneV2 = AppTimeZoneV2 == null ? "" : AppTimeZoneV2;
    }

    public String getFormatAddres() {
        return FormatAddres == null ? "" : FormatAddres;
    }

    public void setFormatAddres(String FormatAddres) {
        this.FormatAddres = FormatAddres == null ? "" : FormatAddres;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }
}
