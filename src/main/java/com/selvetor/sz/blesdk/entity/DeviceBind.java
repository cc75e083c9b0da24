/*
 * Plain data record for one bound device, with owner phone, name, MAC, add and disconnect dates,
 * position, type code, anti-loss flags, battery and online state, plus a second set of Right
 * fields for a right-side unit. Every member is a field accessor except isCoolLed, which combines
 * the left and right LED types. Dates stay as strings and nothing here parses or validates any
 * value.
 */
package com.selvetor.sz.blesdk.entity;

public class DeviceBind {

    /**
     * Id : 172
     * CountryCode : 86
     * Name : Berkeley_LED
     * AddDate : 2015/9/1 14:24:59
     * DisconnectDate : 2015/9/1 16:32:16
     * MapTy : 2
     * HeadPic : Null
     * Type : 2
     * AntiLostSwitch : false
     * AntiLostShock : false
     * Sex : 0
     * Battery : 0
     * OnlineStat : 0
     * OnlineTime : 0
     * ShowStepNumber : 0
     * IsOpenRestState : -1
     * LORR : R
     * GroupNum : 4
     * RelId : 4465
     * RightBattery : 0
     * SampleName : 艾特ME2
     */

    private int Id;
    /**
     * Phone and PhoneNum are two independent strings; nothing here keeps them equal.
     */
    private String Phone;
    private String PhoneNum;
    private int CountryCode;
    private String Name;
    private String Mac;
    /**
     * Kept in the raw text form shown in the sample; no parsing or time zone handling happens
     * here, and DisconnectDate follows the same form.
     */
    private String AddDate;
    private String DisconnectDate;
    /**
     * Lat and Lng default to 0.0, so an unset position cannot be told apart from the point 0,0 by
     * value alone.
     */
    private double Lat;
    private double Lng;
    private int MapTy;
    private String HeadPic;
    private int Type; //  H400_01 = 0, H100_02 = 1, H200_01 = 2,
    /**
     * AntiLostSwitch and AntiLostShock are independent flags, both false by default as in the
     * sample.
     */
    private boolean AntiLostSwitch;
    private boolean AntiLostShock;
    private int Sex;
    private int Battery;
    /**
     * 设备是否在线 离线 = 0,在线 = 1
     */
    private int OnlineStat;
    /**
     * A double, unlike the int counters around it; the sample shows 0.
     */
    private double OnlineTime;
    private int ShowStepNumber;
    /**
     * An int rather than a boolean; the sample value -1 shows that values other than 0 and 1
     * occur.
     */
    private int IsOpenRestState;
    /**
     * Free text; the sample holds R, and no check limits it to particular letters.
     */
    private String LORR;
    private int GroupNum;//是否在的同一组  0:不在 1：在
    private int RelId;
    /**
     * Right-side counterpart of Mac; RightBattery, RightLedVersion, RightLedType and isRightCheck
     * likewise mirror their left fields.
     */
    private String RightMac;
    private int RightBattery;
    private String SampleName;
    /**
     * Not part of the sample record; both check flags start false until set.
     */
    private boolean isCheck;
    private boolean isRightCheck;
    private int RightLedVersion;
    /**
     * LedVersion and RightLedVersion are plain ints defaulting to 0; nothing here compares them.
     */
    private int LedVersion;
    private int LedType; //是否超光 
    private int RightLedType;

    public int getRightLedVersion() {
        return RightLedVersion;
    }

    public void setRightLedType(int rightLedType) {
        RightLedType = rightLedType;
    }

    public int getRightLedType() {
        return RightLedType;
    }

    public void setRightLedVersion(int rightLedVersion) {
        RightLedVersion = rightLedVersion;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public int getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(int countryCode) {
        CountryCode = countryCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getDisconnectDate() {
        return DisconnectDate;
    }

    public void setDisconnectDate(String disconnectDate) {
        DisconnectDate = disconnectDate;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public int getMapTy() {
        return MapTy;
    }

    public void setMapTy(int mapTy) {
        MapTy = mapTy;
    }

    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(String headPic) {
        HeadPic = headPic;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public boolean isAntiLostSwitch() {
        return AntiLostSwitch;
    }

    public void setAntiLostSwitch(boolean antiLostSwitch) {
        AntiLostSwitch = antiLostSwitch;
    }

    public boolean isAntiLostShock() {
        return AntiLostShock;
    }

    public void setAntiLostShock(boolean antiLostShock) {
        AntiLostShock = antiLostShock;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getBattery() {
        return Battery;
    }

    public void setBattery(int battery) {
        Battery = battery;
    }

    public int getOnlineStat() {
        return OnlineStat;
    }

    public void setOnlineStat(int onlineStat) {
        OnlineStat = onlineStat;
    }

    public double getOnlineTime() {
        return OnlineTime;
    }

    public void setOnlineTime(double onlineTime) {
        OnlineTime = onlineTime;
    }

    public int getShowStepNumber() {
        return ShowStepNumber;
    }

    public void setShowStepNumber(int showStepNumber) {
        ShowStepNumber = showStepNumber;
    }

    public int getIsOpenRestState() {
        return IsOpenRestState;
    }

    public void setIsOpenRestState(int isOpenRestState) {
        IsOpenRestState = isOpenRestState;
    }

    public String getLORR() {
        return LORR;
    }

    public void setLORR(String LORR) {
        this.LORR = LORR;
    }

    public int getGroupNum() {
        return GroupNum;
    }

    public void setGroupNum(int groupNum) {
        GroupNum = groupNum;
    }

    public int getRelId() {
        return RelId;
    }

    public void setRelId(int relId) {
        RelId = relId;
    }

    public String getRightMac() {
        return RightMac;
    }

    public void setRightMac(String rightMac) {
        RightMac = rightMac;
    }

    public int getRightBattery() {
        return RightBattery;
    }

    public void setRightBattery(int rightBattery) {
        RightBattery = rightBattery;
    }

    public String getSampleName() {
        return SampleName;
    }

    public void setSampleName(String sampleName) {
        SampleName = sampleName;
    }


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isRightCheck() {
        return isRightCheck;
    }

    public void setRightCheck(boolean rightCheck) {
        isRightCheck = rightCheck;
    }

    public int getLedVersion() {
        return LedVersion;
    }

    public void setLedVersion(int ledVersion) {
        LedVersion = ledVersion;
    }

    public int getLedType() {
        return LedType;
    }

    public void setLedType(int ledType) {
        LedType = ledType;
    }

    /**
     * 左右任一只是超光 LED 时返回 true
     */
    public boolean isCoolLed() {


        // Only the exact value 1 counts: with LedType 0 and RightLedType 1 the result is true,
        // with 2 and 0 it is false, and a fresh object with both at 0 returns false.
        if (this.LedType == 1 || RightLedType == 1) {
            return true;
        }

        return false;
    }
}
