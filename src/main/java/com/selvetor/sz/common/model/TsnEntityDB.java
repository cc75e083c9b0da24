/*
 * Holds one record of a tracked device and the person it is linked to as plain mutable fields,
 * each with its own setter and getter and no logic between them. Callers fill it field by field
 * and read it back. No setter checks or converts its input, and no field is derived from another,
 * so paired values such as the int and String battery fields must be kept in step by whoever
 * writes them. toString prints every field as one line for logs or debugging.
 */
package com.selvetor.sz.common.model;

/**
 * Fields without an initializer start at Java defaults: 0 for int, false for boolean, and null for
 * String and for the boxed isInvite.
 */
public class TsnEntityDB {
    private int id;//ID
    private String phone;//父亲
    private String child;//孩子电话
    private String tsn;//imei
    private String name;//孩子姓名
    /**
     * A boxed Boolean, so it stays null until setIsInvite is called, and unboxing getIsInvite()
     * into a plain boolean before then throws NullPointerException.
     */
    private Boolean isInvite;
    /**
     * Battery and BatteryStr are independent fields: setBattery(80) leaves BatteryStr as it was,
     * so the two can disagree unless both are written.
     */
    private int Battery = 0;//电量
    private String BatteryStr;//电量
    /**
     * The right-side counterpart of Battery, with the same split: RightBatteryStr is a separate
     * String that is never formatted from this int.
     */
    private int RightBattery = 0;//电量
    private String RightBatteryStr;//右电量
    private String GpsTime;//GPS时间
    private String GpsStatus;//是否在线
    private String Geo;

    private String SampleName;//地址名字
    private boolean IsChina;//是否中国
    private String Online;
    private String UserPicHead;//头像
    private String TerminalPhone;//孩子联系方式
    /**
     * Written through setDeviceisNull but read through getIsDeviceisNull, so the setter and getter
     * names do not share one stem.
     */
    private boolean DeviceisNull = false;//设备是否为空
    private String TsnImei;//孩子IMEI
    private String PhoneStartTime;//开始
    private String PhoneEndTime;//结束
    private String DayCount;//天数
    /**
     * GpsTimeUtc is kept as its own String next to GpsTime, and nothing here converts one into the
     * other.
     */
    private String GpsTimeUtc;//gps时间戳
    /**
     * Accepts any int through its setter, including negatives; nothing in this class increments or
     * resets it.
     */
    private int UnReadLogCount;//未查看次数
    private String SourceKey;//源密码
    private String Other_CodeNum;//解绑码
    /**
     * setSex stores any int unchanged, so values other than 1 and 0 can be held here.
     */
    private int Sex;//性别（1为男，0为女）

    /**
     * Written through setStartup and read through getIsStartup; the setter name lacks the Is
     * prefix.
     */
    private boolean IsStartup = false;                    //是否已开机
    private boolean IsOutOfService = false;                    //当前手表是否超出范围
    private int UnInsuranceCount = 0;//新收到的保险单数量
    private int ShowStepNumber;//步数
    private int IsOpenRestState;//是否开启静卧
    private int FangState = 0;//是否在防走丢区域
    private int OnlineStat;//是否在线
    /**
     * Mac and RightMac start as empty strings rather than null, but their setters accept null, so
     * readers cannot rely on them being non-null.
     */
    private String Mac = "";//左脚mac
    private String RightMac = "";//右脚mac
    private int DeviceStats = 0;//设备类型

    /**
     * Each setter assigns its argument directly with no checks, so whatever a caller passes,
     * including null for String fields, is what the matching getter returns.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public void setTsn(String tsn) {
        this.tsn = tsn;
    }

    public void setName(String name) {
        this.name = name;
    }



    public void setIsInvite(Boolean isInvite) {
        this.isInvite = isInvite;
    }

    public void setBattery(int battery) {
        Battery = battery;
    }

    public void setBatteryStr(String batteryStr) {
        BatteryStr = batteryStr;
    }

    public void setRightBattery(int rightBattery) {
        RightBattery = rightBattery;
    }

    public void setRightBatteryStr(String rightBatteryStr) {
        RightBatteryStr = rightBatteryStr;
    }

    public void setGpsTime(String gpsTime) {
        GpsTime = gpsTime;
    }

    public void setGpsStatus(String gpsStatus) {
        GpsStatus = gpsStatus;
    }

    public void setGeo(String geo) {
        Geo = geo;
    }

    public void setSampleName(String sampleName) {
        SampleName = sampleName;
    }

    public void setIsChina(boolean isChina) {
        IsChina = isChina;
    }

    public void setOnline(String online) {
        Online = online;
    }

    public void setUserPicHead(String userPicHead) {
        UserPicHead = userPicHead;
    }

    public void setTerminalPhone(String terminalPhone) {
        TerminalPhone = terminalPhone;
    }

    public void setDeviceisNull(boolean deviceisNull) {
        DeviceisNull = deviceisNull;
    }

    public void setTsnImei(String tsnImei) {
        TsnImei = tsnImei;
    }

    public void setPhoneStartTime(String phoneStartTime) {
        PhoneStartTime = phoneStartTime;
    }

    public void setPhoneEndTime(String phoneEndTime) {
        PhoneEndTime = phoneEndTime;
    }

    public void setDayCount(String dayCount) {
        DayCount = dayCount;
    }

    public void setGpsTimeUtc(String gpsTimeUtc) {
        GpsTimeUtc = gpsTimeUtc;
    }

    public void setUnReadLogCount(int unReadLogCount) {
        UnReadLogCount = unReadLogCount;
    }

    public void setSourceKey(String sourceKey) {
        SourceKey = sourceKey;
    }

    public void setOther_CodeNum(String other_CodeNum) {
        Other_CodeNum = other_CodeNum;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public void setStartup(boolean startup) {
        IsStartup = startup;
    }

    public void setIsOutOfService(boolean isOutOfService) {
        IsOutOfService = isOutOfService;
    }

    public void setUnInsuranceCount(int unInsuranceCount) {
        UnInsuranceCount = unInsuranceCount;
    }

    public void setShowStepNumber(int showStepNumber) {
        ShowStepNumber = showStepNumber;
    }

    public void setIsOpenRestState(int isOpenRestState) {
        IsOpenRestState = isOpenRestState;
    }

    public void setFangState(int fangState) {
        FangState = fangState;
    }

    public void setOnlineStat(int onlineStat) {
        OnlineStat = onlineStat;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public void setRightMac(String rightMac) {
        RightMac = rightMac;
    }

    public void setDeviceStats(int deviceStats) {
        DeviceStats = deviceStats;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getChild() {
        return child;
    }

    public String getTsn() {
        return tsn;
    }

    public String getName() {
        return name;
    }

    public Boolean getIsInvite() {
        return isInvite;
    }

    public int getBattery() {
        return Battery;
    }

    public String getBatteryStr() {
        return BatteryStr;
    }

    public int getRightBattery() {
        return RightBattery;
    }

    public String getRightBatteryStr() {
        return RightBatteryStr;
    }

    public String getGpsTime() {
        return GpsTime;
    }

    public String getGpsStatus() {
        return GpsStatus;
    }

    public String getGeo() {
        return Geo;
    }

    public String getSampleName() {
        return SampleName;
    }

    /**
     * Returns false until setIsChina(true) is called, because the field starts at the boolean
     * default.
     */
    public boolean getIsChina() {
        return IsChina;
    }

    public String getOnline() {
        return Online;
    }

    public String getUserPicHead() {
        return UserPicHead;
    }

    public String getTerminalPhone() {
        return TerminalPhone;
    }

    public boolean getIsDeviceisNull() {
        return DeviceisNull;
    }

    public String getTsnImei() {
        return TsnImei;
    }

    public String getPhoneStartTime() {
        return PhoneStartTime;
    }

    public String getPhoneEndTime() {
        return PhoneEndTime;
    }

    public String getDayCount() {
        return DayCount;
    }

    public String getGpsTimeUtc() {
        return GpsTimeUtc;
    }

    public int getUnReadLogCount() {
        return UnReadLogCount;
    }

    public String getSourceKey() {
        return SourceKey;
    }

    public String getOther_CodeNum() {
        return Other_CodeNum;
    }

    public int getSex() {
        return Sex;
    }

    public boolean getIsStartup() {
        return IsStartup;
    }

    public boolean getIsOutOfService() {
        return IsOutOfService;
    }

    public int getUnInsuranceCount() {
        return UnInsuranceCount;
    }

    public int getShowStepNumber() {
        return ShowStepNumber;
    }

    public int getIsOpenRestState() {
        return IsOpenRestState;
    }

    public int getFangState() {
        return FangState;
    }

    public int getOnlineStat() {
        return OnlineStat;
    }

    public String getMac() {
        return Mac;
    }

    public String getRightMac() {
        return RightMac;
    }

    public int getDeviceStats() {
        return DeviceStats;
    }

    /**
     * Lists all fields in declaration order. String fields are wrapped in single quotes and
     * numbers and booleans are not, so an object with only id set to 5 begins TsnEntityDB{id=5,
     * phone='null', child='null' and later shows isInvite=null and Mac='' because Mac starts as an
     * empty string.
     */
    @Override
    public String toString() {
        return "TsnEntityDB{" +
                "id=" + id +
                ", phone='" + phone + '\'' +
                ", child='" + child + '\'' +
                ", tsn='" + tsn + '\'' +
                ", name='" + name + '\'' +
                ", isInvite=" + isInvite +
                ", Battery=" + Battery +
                ", BatteryStr='" + BatteryStr + '\'' +
                ", RightBattery=" + RightBattery +
                ", RightBatteryStr='" + RightBatteryStr + '\'' +
                ", GpsTime='" + GpsTime + '\'' +
                ", GpsStatus='" + GpsStatus + '\'' +
                ", Geo='" + Geo + '\'' +
                ", SampleName='" + SampleName + '\'' +
                ", IsChina=" + IsChina +
                ", Online='" + Online + '\'' +
                ", UserPicHead='" + UserPicHead + '\'' +
                ", TerminalPhone='" + TerminalPhone + '\'' +
                ", DeviceisNull=" + DeviceisNull +
                ", TsnImei='" + TsnImei + '\'' +
                ", PhoneStartTime='" + PhoneStartTime + '\'' +
                ", PhoneEndTime='" + PhoneEndTime + '\'' +
                ", DayCount='" + DayCount + '\'' +
                ", GpsTimeUtc='" + GpsTimeUtc + '\'' +
                ", UnReadLogCount=" + UnReadLogCount +
                ", SourceKey='" + SourceKey + '\'' +
                ", Other_CodeNum='" + Other_CodeNum + '\'' +
                ", Sex=" + Sex +
                ", IsStartup=" + IsStartup +
                ", IsOutOfService=" + IsOutOfService +
                ", UnInsuranceCount=" + UnInsuranceCount +
                ", ShowStepNumber=" + ShowStepNumber +
                ", IsOpenRestState=" + IsOpenRestState +
                ", FangState=" + FangState +
                ", OnlineStat=" + OnlineStat +
                ", Mac='" + Mac + '\'' +
                ", RightMac='" + RightMac + '\'' +
                ", DeviceStats=" + DeviceStats +
                '}';
    }
}
