/*
 * Carries one terminal device's identity, live status, counters and feature flags as a
 * Serializable bean, filled through the seven-argument constructor or the setters. String setters
 * turn null into "" and every String getter does the same, so readers get non-null text; getMac
 * and getRightMac also uppercase. Boolean helpers turn int codes into answers (1 means enabled for
 * rest state, quiet time, fortification and lease; -1 marks charging) and classify the device by
 * matching its sample name against TypeBean values. equals compares a chosen subset of raw fields
 * and hashCode uses only id and tsn, both of which that subset includes.
 */
package selvetor.sz.mainfun.newhome.bean;

import android.text.TextUtils;

import com.selvetor.sz.common.model.TypeBean;

import java.io.Serializable;
import java.util.Objects;

/**
 * Implements Serializable with no custom hooks, so every field travels through default Java
 * serialization exactly as stored.
 */
public class TerminalBean implements Serializable {

    private int id;//终端id
    private String phone;
    private String child;
    private String tsn;//终端tsn
    private String name;//终端名字
    private boolean isInvite;//终端是否激活
    /**
     * Also read by isCharging, where -1 alone counts as charging, and compared in equals.
     */
    private int Battery;//--电量
    /**
     * A value of -1 makes isCharging report true whatever Battery holds.
     */
    private int ChargeState;  //充电模式
    /**
     * Stored as text but exposed through getBatteryStr as an int; text that does not parse reads
     * as 100.
     */
    private String BatteryStr;//--电量百分比
    private int TodayNum;//--今日步数
    private String GpsTime;//--最后一次更新时间
    private String GpsTimeUtc;//--标准时间
    private String GpsStatus;//--GPS状态信息
    private String AddTime;//--添加手表时间
    private String Mac;//--手表Mac
    private String Geo;//--地址:位置 0地址 1位置
    private int ProductType;
    private String Online;//--是否在线  00:00:00:00
    /**
     * Only this int drives isOffline; the Online string is never consulted there, and equals
     * compares Online but not this field.
     */
    private int OnlineStat;//--是否在线 0离线 1在线
    private String UserPicHead;//--头像地址
    private String TerminalPhone;// --本机号码
    private String ProductName;
    private String TsnImei;
    private String PhoneStartTime;
    private String PhoneEndTime;
    private boolean IsOutOfService;
    private String DayCount;
    private int IsIsDomesticVersion;
    /**
     * Every device-kind helper (isWatch, isBracelet, isAntilost and the rest) matches this value
     * against TypeBean values, so it decides which of those checks a device passes.
     */
    private String SampleName;
    private String Source;//手表渠道
    private String Other_CodeNum;//--第三产品代号
    private String UploadingInterval;//平台上报时间间隔
    private boolean IsChina;
    private String SourceKey;
    private String Other_Product_Number;//--第三方产品号码
    private int UnReadLogCount;//--未读日志（轨迹-异常）
    private int Sex;//1-男 0-女
    private int UnInsuranceCount;//--未读日志（安全保险）
    private boolean IsStartup;//是否支持激活手环
    private boolean CanRecharge;
    private int ShowStepNumber;
    /**
     * Read as a boolean by IsOpenRestState(), where only 1 counts as open.
     */
    private int IsOpenRestState;
    private String RightMac;
    private int FangState;//是否布防 0未布防 1布防
    private int RightBattery;
    private String RightBatteryStr;
    private boolean IsNewBind;//是否是绑定激活之后的
    private int DeviceStats;
    private int Unit;//公英制 0：公   1：英
    private int LedType;//led耳机类型  0 普通  1酷带新款
    /**
     * isCoolLedV2 only matches version 2 when LedType on the same side is 1.
     */
    private int LedVersion;//led耳机版本
    private int RightLedType;//led耳机类型  0 普通  1酷带新款
    private int RightLedVersion;//led耳机版本
    private int LeaseType;//1为租赁
    private int LeaseState;//1正在租赁中
    private String LeaseStateStr;
    private String OrderId;

    private int NewFriendCount;//新的小U提醒
    private int IsOpenQuitTime;//免打扰状态
    private int UnReadChatCount;//-未读语音个数
    private boolean IsLeftFirstBind;//是否是第一次绑定设备
    private boolean IsRightFirstBind;//是否是第一次绑定设备

    /**
     * Leaves every field at its Java default (ints 0, booleans false, strings null) until a setter
     * runs; getters still return "" for those nulls, and OnlineStat 0 means isOffline is true.
     */
    public TerminalBean() {
    }

    /**
     * Assigns the arguments directly without the setters' null-to-"" step, so a null passed here
     * stays null in the field; getters hide that, but equals compares raw fields and treats null
     * and "" as different.
     */
    public TerminalBean(int id, String name, String online, String tsn, String userPicHead, String rightMac, String mac) {
        this.id = id;
        this.name = name;
        Online = online;
        this.tsn = tsn;
        UserPicHead = userPicHead;
        RightMac = rightMac;
        Mac = mac;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof and goes to Object.equals, which returns false.
        if (obj instanceof TerminalBean) {
            TerminalBean terminalBean = (TerminalBean) obj;
            // Compares raw fields, not getters, so a stored Mac of "aa" differs from "AA" here
            // although getMac returns "AA" for both. Fields left out, such as phone, SampleName,
            // OnlineStat and RightBattery, do not affect equality, so beans differing only there
            // count as equal.
            if (id == terminalBean.id && TextUtils.equals(name, terminalBean.name) &&
                    TextUtils.equals(Online, terminalBean.Online) && TextUtils.equals(tsn, terminalBean.tsn) &&
                    TextUtils.equals(UserPicHead, terminalBean.UserPicHead) && TextUtils.equals(RightMac, terminalBean.RightMac)
                    && TextUtils.equals(Mac, terminalBean.Mac) && IsLeftFirstBind == terminalBean.IsLeftFirstBind
                    && TextUtils.equals(TerminalPhone, terminalBean.TerminalPhone)
                    && isInvite == terminalBean.isInvite && ChargeState == terminalBean.ChargeState
                    && UnReadLogCount == terminalBean.UnReadLogCount && FangState == terminalBean.FangState
                    && IsOpenQuitTime == terminalBean.IsOpenQuitTime && UnReadChatCount == terminalBean.UnReadChatCount
                    && NewFriendCount == terminalBean.NewFriendCount && LeaseType == terminalBean.LeaseType
                    && LeaseState == terminalBean.LeaseState && Battery == terminalBean.Battery
                    && TextUtils.equals(GpsTimeUtc, terminalBean.GpsTimeUtc) && TextUtils.equals(GpsStatus, terminalBean.GpsStatus)
                    && TextUtils.equals(Geo, terminalBean.Geo) && IsRightFirstBind == terminalBean.IsRightFirstBind) {
                return true;
            }
            return false;

        }
        // Any argument that is not a TerminalBean falls back to identity comparison.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Made only of fields that equals compares, so equal beans give the same hash.
        return Objects.hash(id, tsn);
    }

    public boolean IsOpenRestState() {
        // Only 1 counts as open; 0, 2 or any other value reads false.
        return IsOpenRestState == 1;
    }

    public boolean isCoolLed() {
        // Either side is enough: LedType 0 with RightLedType 1 returns true.
        return LedType == 1 || RightLedType == 1;
    }

    public boolean isCoolLedV2() {
        // Type and version must match on the same side: LedType 1 with only RightLedVersion 2
        // returns false.
        return (LedType == 1 && LedVersion == 2) || (RightLedType == 1 && RightLedVersion == 2);
    }

    public boolean isLeaseDevice() {
        return LeaseType == 1;
    }

    public boolean isX01Device() {
        // getSampleName supplies "" instead of null, so this and the other type checks never pass
        // a null sample name to TextUtils.equals.
        return TextUtils.equals(getSampleName(), TypeBean.getType1());
    }

    public boolean isOffline() {
        // The default 0 means a bean never given OnlineStat reports offline.
        return OnlineStat == 0;
    }

    public boolean isOpenQuitTime() {
        return IsOpenQuitTime == 1;
    }

    public boolean isFortified() {
        // Only FangState 1 counts; any other value, including the default 0, reads as not
        // fortified.
        return FangState == 1;
    }


    public boolean isCharging() {
        // Either sentinel is enough: ChargeState -1 with Battery 80 returns true, as does
        // ChargeState 0 with Battery -1.
        return ChargeState == -1 || Battery == -1;
    }

    public boolean isBracelet() {
        //17是小K手表，18是手环
        return TextUtils.equals(getSampleName(), TypeBean.getType18());
    }

    public boolean isPedometer() {
        return TextUtils.equals(getSampleName(), TypeBean.getType16());
    }

    public boolean isAntilost() {
        // True when the sample name matches any of three TypeBean values.
        return TextUtils.equals(getSampleName(), TypeBean.getType6()) || TextUtils.equals(getSampleName(), TypeBean.getType9())|| TextUtils.equals(getSampleName(), TypeBean.getType26());
    }

    public boolean isEE99AntiLost() {
        // getMac is never null and already uppercased; dashes are removed before the prefix test,
        // so "ee-99-01" becomes "EE9901" and returns true.
        return getMac().replaceAll("-", "").startsWith("EE99");
    }

    public boolean isThermalWear() {
        return TextUtils.equals(getSampleName(), TypeBean.getType24());
    }

    public boolean isLedDouble() {
        return TextUtils.equals(getSampleName(), TypeBean.getType11());
    }

    public boolean isSensorDouble() {
        // Any of four TypeBean values qualifies.
        return TextUtils.equals(getSampleName(), TypeBean.getType12()) || TextUtils.equals(getSampleName(), TypeBean.getType13())
                || TextUtils.equals(getSampleName(), TypeBean.getType14()) || TextUtils.equals(getSampleName(), TypeBean.getType15());
    }

    public boolean isLedSingle() {
        return TextUtils.equals(getSampleName(), TypeBean.getType19()) || TextUtils.equals(getSampleName(), TypeBean.getType20()) || TextUtils.equals(getSampleName(), TypeBean.getType21());
    }

    /**
     * Two TypeBean values count as a watch: the type-17 value or the type-2 value.
     */
    public boolean isWatch() {
        //17是小K手表，18是手环
        return TextUtils.equals(getSampleName(), TypeBean.getType17()) || TextUtils.equals(getSampleName(), TypeBean.getType2());
    }

    public boolean isNotBle() {
        // Decided only by tsn: any non-empty tsn returns true, and a null tsn reads as "" through
        // getTsn, giving false.
        return !TextUtils.isEmpty(getTsn());
    }

    public int getLeaseType() {
        return LeaseType;
    }

    public void setLeaseType(int leaseType) {
        LeaseType = leaseType;
    }

    public int getLeaseState() {
        return LeaseState;
    }

    public void setLeaseState(int leaseState) {
        LeaseState = leaseState;
    }

    public String getLeaseStateStr() {
        return LeaseStateStr == null ? "" : LeaseStateStr;
    }

    public void setLeaseStateStr(String leaseStateStr) {
        LeaseStateStr = leaseStateStr == null ? "" : leaseStateStr;
    }

    public String getOrderId() {
        return OrderId == null ? "" : OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId == null ? "" : orderId;
    }

    public int getLedVersion() {
        return LedVersion;
    }

    public void setLedVersion(int ledVersion) {
        LedVersion = ledVersion;
    }

    public int getRightLedType() {
        return RightLedType;
    }

    public void setRightLedType(int rightLedType) {
        RightLedType = rightLedType;
    }

    public int getRightLedVersion() {
        return RightLedVersion;
    }

    public void setRightLedVersion(int rightLedVersion) {
        RightLedVersion = rightLedVersion;
    }

    public int getIsOpenQuitTime() {
        return IsOpenQuitTime;
    }

    public void setIsOpenQuitTime(int isOpenQuitTime) {
        IsOpenQuitTime = isOpenQuitTime;
    }

    /**
     * Compared in equals together with IsRightFirstBind, so flipping either flag makes an
     * otherwise identical bean unequal.
     */
    public boolean isLeftFirstBind() {
        return IsLeftFirstBind;
    }

    public boolean isRightFirstBind() {
        return IsRightFirstBind;
    }

    public int getLedType() {
        return LedType;
    }

    public void setLedType(int ledType) {
        LedType = ledType;
    }

    public void setRightFirstBind(boolean rightFirstBind) {
        IsRightFirstBind = rightFirstBind;
    }

    public void setLeftFirstBind(boolean leftFirstBind) {
        IsLeftFirstBind = leftFirstBind;
    }

    public int getId() {
        return id;
    }

    public String getsId() {
        // Decimal text of id, e.g. 42 becomes "42".
        return String.valueOf(id);
    }

    public int getUnReadChatCount() {
        return UnReadChatCount;
    }

    public void setUnReadChatCount(int unReadChatCount) {
        UnReadChatCount = unReadChatCount;
    }

    public int getNewFriendCount() {
        return NewFriendCount;
    }

    public void setNewFriendCount(int newFriendCount) {
        NewFriendCount = newFriendCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone == null ? "" : phone;
    }

    public String getChild() {
        return child == null ? "" : child;
    }

    public void setChild(String child) {
        this.child = child == null ? "" : child;
    }

    public String getTsn() {
        return tsn == null ? "" : tsn;
    }

    public void setTsn(String tsn) {
        this.tsn = tsn == null ? "" : tsn;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setInvite(boolean invite) {
        isInvite = invite;
    }

    public int getBattery() {
        return Battery;
    }

    public void setBattery(int battery) {
        Battery = battery;
    }

    public int getChargeState() {
        return ChargeState;
    }

    public void setChargeState(int chargeState) {
        ChargeState = chargeState;
    }

    public int getBatteryStr() {
        // Parses the stored text, so "85" yields 85; a null, the "" the setter stores for null, or
        // text like "85%" throws NumberFormatException, which is caught and mapped to 100.
        try {
            return Integer.parseInt(BatteryStr);
        } catch (Exception e) {
            return  100;
        }
    }

    public void setBatteryStr(String batteryStr) {
        BatteryStr = batteryStr == null ? "" : batteryStr;
    }

    public String getGpsTime() {
        return GpsTime == null ? "" : GpsTime;
    }

    public void setGpsTime(String gpsTime) {
        GpsTime = gpsTime == null ? "" : gpsTime;
    }

    public String getMac() {
        // Uppercased on every read while the field keeps its original case, which is what equals
        // compares.
        return Mac == null ? "" : Mac.toUpperCase();
    }

    /**
     * null is stored as "".
     */
    public void setMac(String mac) {
        Mac = mac == null ? "" : mac;
    }

    public String getGpsTimeUtc() {
        return GpsTimeUtc == null ? "" : GpsTimeUtc;
    }

    public void setGpsTimeUtc(String gpsTimeUtc) {
        GpsTimeUtc = gpsTimeUtc == null ? "" : gpsTimeUtc;
    }

    public String getGpsStatus() {
        return GpsStatus == null ? "" : GpsStatus;
    }

    public void setGpsStatus(String gpsStatus) {
        GpsStatus = gpsStatus == null ? "" : gpsStatus;
    }

    public String getGeo() {
        return Geo == null ? "" : Geo;
    }

    public void setGeo(String geo) {
        Geo = geo == null ? "" : geo;
    }

    public int getProductType() {
        return ProductType;
    }

    public void setProductType(int productType) {
        ProductType = productType;
    }

    public String getOnline() {
        return Online == null ? "" : Online;
    }

    public void setOnline(String online) {
        Online = online == null ? "" : online;
    }

    public int getOnlineStat() {
        return OnlineStat;
    }

    public void setOnlineStat(int onlineStat) {
        OnlineStat = onlineStat;
    }

    public String getUserPicHead() {
        return UserPicHead == null ? "" : UserPicHead;
    }

    public void setUserPicHead(String userPicHead) {
        UserPicHead = userPicHead == null ? "" : userPicHead;
    }

    public String getTerminalPhone() {
        // Strips all spaces on read, e.g. "12 34 56" becomes "123456"; replaceAll takes a regex,
        // but a single space matches only itself.
        return TerminalPhone != null ? TerminalPhone.replaceAll(" ", "") : "";
    }

    public void setTerminalPhone(String terminalPhone) {
        TerminalPhone = terminalPhone == null ? "" : terminalPhone;
    }

    public String getProductName() {
        return ProductName == null ? "" : ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName == null ? "" : productName;
    }

    public String getTsnImei() {
        return TsnImei == null ? "" : TsnImei;
    }

    public void setTsnImei(String tsnImei) {
        TsnImei = tsnImei == null ? "" : tsnImei;
    }

    public String getPhoneStartTime() {
        return PhoneStartTime == null ? "" : PhoneStartTime;
    }

    public void setPhoneStartTime(String phoneStartTime) {
        PhoneStartTime = phoneStartTime == null ? "" : phoneStartTime;
    }

    public String getPhoneEndTime() {
        return PhoneEndTime == null ? "" : PhoneEndTime;
    }

    public void setPhoneEndTime(String phoneEndTime) {
        PhoneEndTime = phoneEndTime == null ? "" : phoneEndTime;
    }

    public boolean isOutOfService() {
        return IsOutOfService;
    }

    public void setOutOfService(boolean outOfService) {
        IsOutOfService = outOfService;
    }

    public String getDayCount() {
        return DayCount == null ? "" : DayCount;
    }

    public void setDayCount(String dayCount) {
        DayCount = dayCount == null ? "" : dayCount;
    }

    public int getIsIsDomesticVersion() {
        return IsIsDomesticVersion;
    }

    public void setIsIsDomesticVersion(int isIsDomesticVersion) {
        IsIsDomesticVersion = isIsDomesticVersion;
    }

    public String getSampleName() {
        return SampleName == null ? "" : SampleName;
    }

    public void setSampleName(String sampleName) {
        SampleName = sampleName == null ? "" : sampleName;
    }

    public String getSource() {
        return Source == null ? "" : Source;
    }

    public void setSource(String source) {
        Source = source == null ? "" : source;
    }

    public String getOther_CodeNum() {
        return Other_CodeNum == null ? "" : Other_CodeNum;
    }

    public void setOther_CodeNum(String other_CodeNum) {
        Other_CodeNum = other_CodeNum == null ? "" : other_CodeNum;
    }

    public String getUploadingInterval() {
        return UploadingInterval == null ? "" : UploadingInterval;
    }

    public void setUploadingInterval(String uploadingInterval) {
        UploadingInterval = uploadingInterval == null ? "" : uploadingInterval;
    }

    public boolean isChina() {
        return IsChina;
    }

    public void setChina(boolean china) {
        IsChina = china;
    }

    public String getSourceKey() {
        return SourceKey == null ? "" : SourceKey;
    }

    public void setSourceKey(String sourceKey) {
        SourceKey = sourceKey == null ? "" : sourceKey;
    }

    public String getOther_Product_Number() {
        return Other_Product_Number == null ? "" : Other_Product_Number;
    }

    public void setOther_Product_Number(String other_Product_Number) {
        Other_Product_Number = other_Product_Number == null ? "" : other_Product_Number;
    }

    public int getUnReadLogCount() {
        return UnReadLogCount;
    }

    public void setUnReadLogCount(int unReadLogCount) {
        UnReadLogCount = unReadLogCount;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getUnInsuranceCount() {
        return UnInsuranceCount;
    }

    public void setUnInsuranceCount(int unInsuranceCount) {
        UnInsuranceCount = unInsuranceCount;
    }

    public boolean isStartup() {
        return IsStartup;
    }

    public void setStartup(boolean startup) {
        IsStartup = startup;
    }

    public boolean isCanRecharge() {
        return CanRecharge;
    }

    public void setCanRecharge(boolean canRecharge) {
        CanRecharge = canRecharge;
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

    public String getRightMac() {
        // Same as getMac: uppercased on read, stored as given.
        return RightMac == null ? "" : RightMac.toUpperCase();
    }

    public void setRightMac(String rightMac) {
        // null is stored as "".
        RightMac = rightMac == null ? "" : rightMac;
    }

    public int getFangState() {
        return FangState;
    }

    public void setFangState(int fangState) {
        FangState = fangState;
    }

    public int getRightBattery() {
        return RightBattery;
    }

    public void setRightBattery(int rightBattery) {
        RightBattery = rightBattery;
    }

    /**
     * Returned as text, unlike getBatteryStr, which parses its field to an int with a fallback of
     * 100.
     */
    public String getRightBatteryStr() {
        return RightBatteryStr == null ? "" : RightBatteryStr;
    }

    public void setRightBatteryStr(String rightBatteryStr) {
        RightBatteryStr = rightBatteryStr == null ? "" : rightBatteryStr;
    }

    public boolean isNewBind() {
        return IsNewBind;
    }

    public void setNewBind(boolean newBind) {
        IsNewBind = newBind;
    }

    public int getDeviceStats() {
        return DeviceStats;
    }

    public void setDeviceStats(int deviceStats) {
        DeviceStats = deviceStats;
    }

    public int getUnit() {
        return Unit;
    }

    public void setUnit(int unit) {
        Unit = unit;
    }

    public String getAddTime() {
        return AddTime == null ? "" : AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime == null ? "" : addTime;
    }

    public int getTodayNum() {
        return TodayNum;
    }

    public void setTodayNum(int todayNum) {
        TodayNum = todayNum;
    }


}
