/*
 * Serializable data holder for one record made up of owner and phone fields, battery and LED
 * values with separate Right-prefixed twins, GPS strings, status flags, counters and timing
 * strings. All state is plain fields with getters and setters, and there is no validation and no
 * derived value. The no-argument constructor leaves every field at its default, while the long
 * constructor fills a fixed subset. toString prints only part of the fields.
 */
package com.selvetor.sz.common.model;

import java.io.Serializable;

public class TsnEntity implements Serializable {
	private int id;
	private String phone;
	private String child;
	private String tsn;
	private String name;
	/**
	 * Boxed, so it may be null, and unboxing a null into a boolean throws NullPointerException.
	 */
	private Boolean isInvite;
    /**
     * Battery, LedVersion and LedType each have a Right-prefixed twin that is kept independently;
     * the long constructor fills only Battery, so the others stay 0 until their setters run.
     */
    private int Battery;
    private int RightBattery;
    private int LedVersion;
    private int RightLedVersion;
    private int LedType;
    private int RightLedType;
    /**
     * The String battery fields are separate from the int ones, and setting one never updates the
     * other.
     */
    private String RightBatteryStr;
    private String BatteryStr;
	/**
	 * GpsTime and GpsTimeUtc are both unparsed strings, and nothing keeps one consistent with the
	 * other.
	 */
	private String GpsTime;
	private String GpsStatus;
	private String Geo;
	private String SampleName;
	private String Online;
	private String UserPicHead;
	private String TerminalPhone;
	private boolean DeviceisNull;
	private String TsnImei;
	private String PhoneStartTime;

	/**
	 * Both default to 0 and can be set only through their setters; neither appears in the long
	 * constructor or in toString.
	 */
	private int ShowStepNumber;
	private int IsOpenRestState;
	private String PhoneEndTime;
	private String DayCount;
	private String GpsTimeUtc;
	private boolean IsChina;
	private int UnReadLogCount;
	/**
	 * These explicit defaults make a new object report false, 0 and "" rather than null for these
	 * fields.
	 */
	private boolean IsStartup = false;
	private int FangState = 0;
	private String Mac = "";
	private int OnlineStat;
	private boolean IsOutOfService;
	private String RightMac = "";

	public int getLedVersion() {
        return LedVersion;
    }

    public void setLedVersion(int ledVersion) {
        LedVersion = ledVersion;
    }

    public int getRightLedVersion() {
        return RightLedVersion;
    }

    public void setRightLedVersion(int rightLedVersion) {
        RightLedVersion = rightLedVersion;
    }

    public int getLedType() {
        return LedType;
    }

    public void setLedType(int ledType) {
        LedType = ledType;
    }

    public int getRightLedType() {
        return RightLedType;
    }

    public void setRightLedType(int rightLedType) {
        RightLedType = rightLedType;
    }

    /**
     * An int that starts at 0; the long constructor leaves it there.
     */
    public int getFangState() {
        return FangState;
    }

    public void setFangState(int fangState) {
        FangState = fangState;
    }

    /**
     * Kept apart from the String Online field; the long constructor sets both, but neither setter
     * touches the other.
     */
    public int getOnlineStat() {
		return OnlineStat;
	}

	public void setOnlineStat(int onlineStat) {
		OnlineStat = onlineStat;
	}

	/**
	 * Starts as "" rather than null, though setMac(null) can still put null back in.
	 */
	public String getMac() {
		return Mac;
	}

	public void setMac(String mac) {
		Mac = mac;
	}

	public String getRightMac() {
		return RightMac;
	}

	public void setRightMac(String rightMac) {
		RightMac = rightMac;
	}

	/**
	 * A plain boolean, false by default; only setIsOutOfService changes it, since no constructor
	 * sets it.
	 */
	public boolean getIsOutOfService() {
		return IsOutOfService;
	}

	public void setIsOutOfService(boolean isOutOfService) {
		this.IsOutOfService = isOutOfService;
	}

	/**
	 * Reads IsStartup, whose explicit default is false.
	 */
	public boolean getStartup() {
		return IsStartup;
	}

	public void setStartup(boolean isStartup) {
		this.IsStartup = isStartup;
	}

	/**
	 * Declared after the first accessors; Java allows this, and these fields still start at 0 and
	 * null.
	 */
	private int UnInsuranceCount;
	private String Other_CodeNum;// 角色码数

	private String SourceKey;
	/**
	 * Any int is stored, and nothing restricts it to particular values.
	 */
	private int Sex;// 性别，默认0。
	/**
	 * Leaves every field at its declared or language default.
	 */
	public TsnEntity() {
	}

	public int getUnInsuranceCount() {
		return UnInsuranceCount;
	}

	public void setUnInsuranceCount(int unInsuranceCount) {
		UnInsuranceCount = unInsuranceCount;
	}

	/**
	 * Takes 28 positional arguments, many of them adjacent Strings, so a swapped pair still
	 * compiles; check the order against the assignments below. It does not set the Right, Led,
	 * Mac, FangState, IsStartup, IsOutOfService, ShowStepNumber, IsOpenRestState or DeviceStats
	 * fields.
	 */
	public TsnEntity(int id, String phone, String child, String tsn,
			String name, Boolean isInvite, int Battery, String GpsTime,
			String GpsStatus, String Geo, String SampleName, String Online,
			String UserPicHead, String TerminalPhone, boolean DeviceisNull,
			String TsnImei, String PhoneStartTime, String PhoneEndTime,
			String DayCount, String GpsTimeUtc, boolean IsChina,
			int UnReadLogCount, String Other_CodeNum, String Source_Key,
			int Sex, String BatteryStr,int OnlineStat,int UnInsuranceCount
	) {
		super();
		this.id = id;
		this.phone = phone;
		this.child = child;
		this.tsn = tsn;
		this.name = name;
		this.isInvite = isInvite;
		this.Battery = Battery;
		this.GpsTime = GpsTime;
		this.GpsStatus = GpsStatus;
		this.Geo = Geo;
		this.SampleName = SampleName;
		this.Online = Online;
		this.UserPicHead = UserPicHead;
		this.TerminalPhone = TerminalPhone;
		this.DeviceisNull = DeviceisNull;
		this.TsnImei = TsnImei;
		this.PhoneStartTime = PhoneStartTime;
		this.PhoneEndTime = PhoneEndTime;
		this.DayCount = DayCount;
		this.GpsTimeUtc = GpsTimeUtc;
		this.IsChina = IsChina;
		this.UnReadLogCount = UnReadLogCount;
		this.Other_CodeNum = Other_CodeNum;
		// The parameter Source_Key feeds the field SourceKey.
		this.SourceKey = Source_Key;
		this.Sex = Sex;
		this.BatteryStr=BatteryStr;
		this.OnlineStat=OnlineStat;
		this.UnInsuranceCount=UnInsuranceCount;
	}

	/**
	 * PhoneStartTime, PhoneEndTime and DayCount are stored exactly as given, with no check on
	 * format or ordering.
	 */
	public String getPhoneStartTime() {
		return PhoneStartTime;
	}

	public void setPhoneStartTime(String phoneStartTime) {
		PhoneStartTime = phoneStartTime;
	}

	public String getPhoneEndTime() {
		return PhoneEndTime;
	}

	public void setPhoneEndTime(String phoneEndTime) {
		PhoneEndTime = phoneEndTime;
	}

	public String getDayCount() {
		return DayCount;
	}

	public void setDayCount(String dayCount) {
		DayCount = dayCount;
	}

	/**
	 * The boolean accessor for DeviceisNull, which the long constructor sets.
	 */
	public boolean isDeviceisNull() {
		return DeviceisNull;
	}

	public void setDeviceisNull(boolean deviceisNull) {
		DeviceisNull = deviceisNull;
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

	public Boolean getIsInvite() {
		return isInvite;
	}

	public void setIsInvite(Boolean isInvite) {
		this.isInvite = isInvite;
	}

	public int getBattery() {
		return Battery;
	}

	/**
	 * Updates only the int, leaving BatteryStr as it was.
	 */
	public void setBattery(int battery) {
		Battery = battery;
	}

    public String getBatteryStr() {
        return BatteryStr;
    }

    public void setBatteryStr(String batteryStr) {
        BatteryStr = batteryStr;
    }

    /**
     * The Right-prefixed values have no constructor parameter, so these setters are the only way
     * to fill them.
     */
    public int getRightBattery() {
        return RightBattery;
    }

    public void setRightBattery(int rightBattery) {
        RightBattery = rightBattery;
    }

    public String getRightBatteryStr() {
        return RightBatteryStr;
    }

    public void setRightBatteryStr(String rightBatteryStr) {
        RightBatteryStr = rightBatteryStr;
    }

    public String getGpsTime() {
		return GpsTime;
	}

	public void setGpsTime(String gpsTime) {
		GpsTime = gpsTime;
	}

	public String getGpsStatus() {
		return GpsStatus;
	}

	public void setGpsStatus(String gpsStatus) {
		GpsStatus = gpsStatus;
	}

	public String getGeo() {
		return Geo;
	}

	public void setGeo(String geo) {
		Geo = geo;
	}

	public void setSampleName(String sampleName) {
		SampleName = sampleName;
	}

	public String getSampleName() {
		return SampleName;
	}

	public String getOnline() {
		return Online;
	}

	public void setOnline(String online) {
		Online = online;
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

	public void setGpsTimeUtc(String GpsTimeUtc) {
		this.GpsTimeUtc = GpsTimeUtc;
	}

	public String getGpsTimeUtc() {
		return GpsTimeUtc;
	}

	/**
	 * IsChina is set only by the long constructor or by this setter.
	 */
	public void setIsChina(boolean IsChina) {
		this.IsChina = IsChina;
	}

	public boolean getIsChina() {
		return IsChina;
	}

	/**
	 * Stores any int, negative values included, with no clamping.
	 */
	public void setUnReadLogCount(int count) {
		this.UnReadLogCount = count;
	}

	public int getUnReadLogCount() {
		return UnReadLogCount;
	}

	public String getOther_CodeNum() {
		return Other_CodeNum;
	}

	public void setOther_CodeNum(String other_CodeNum) {
		Other_CodeNum = other_CodeNum;
	}

	public String getSourceKey() {
		return SourceKey;
	}

	public void setSourceKey(String sourceKey) {
		SourceKey = sourceKey;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		this.Sex = sex;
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
	
	/**
	 * These accessors appear before the DeviceStats declaration, but the field still starts at 0
	 * because instance initializers run at construction whatever their position.
	 */
	public int getDeviceStats() {
		return DeviceStats;
	}

	public void setDeviceStats(int deviceStats) {
		DeviceStats = deviceStats;
	}

	private int DeviceStats = 0;

	@Override
	public String toString() {
		// Builds the string by concatenation, so null fields print as "null"; for example, a new
		// TsnEntity() gives id=0, phone=null. It leaves out the Right and Led fields, Mac, the
		// timing strings, GpsTimeUtc, IsChina, UnReadLogCount and the status flags, so a new field
		// appears here only if it is added.
		return "TsnEntity [id=" + id + ", phone=" + phone + ", child=" + child
				+ ", tsn=" + tsn + ", name=" + name + ", isInvite=" + isInvite
				+ ", Battery=" + Battery + ", GpsTime=" + GpsTime
				+ ", GpsStatus=" + GpsStatus + ", Geo=" + Geo + ", SampleName="
				+ SampleName + ", Online=" + Online + ", UserPicHead="
				+ UserPicHead + ", TerminalPhone=" + TerminalPhone
				+ ", DeviceisNull=" + DeviceisNull + ", TsnImei=" + TsnImei
				+ ", Other_CodeNum=" + Other_CodeNum + ", SourceKey="
				+ SourceKey + ", Sex=" + Sex + ", BatteryStr=" + BatteryStr
                + ", OnlineStat=" + OnlineStat + ", UnInsuranceCount=" + UnInsuranceCount
				+ "]";
	}

}
