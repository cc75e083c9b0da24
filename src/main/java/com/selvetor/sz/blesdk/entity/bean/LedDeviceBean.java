/*
 * Holds the same device profile fields as ADLedDeviceBean, except that the selection flag is named
 * Selected rather than isSelect. Each field has one getter and one setter that store and return
 * values unchanged, with no range checks on coded ints such as Type, OnlineStat or Sex. The two
 * beans share no supertype or conversion method, so moving data between them means copying each
 * field by hand. Fields never set hold Java defaults: 0, 0.0, false or null.
 */
package com.selvetor.sz.blesdk.entity.bean;

/**
 * Like ADLedDeviceBean, it neither implements Serializable nor overrides equals or hashCode.
 * Instances therefore compare by identity and cannot go through Java object serialization.
 */
public class LedDeviceBean {
    /**
     * Selected defaults to false, so a new bean starts unselected until setSelected(true) is
     * called.
     */
    private boolean Selected;

    public boolean getSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    /**
     * 设备Id
     */
    private int Id;
    /**
     * 手机号码
     */
    private String Phone;
    /**
     * 手机号码
     */
    private String PhoneNum;
    /**
     * 区号
     */
    private String CountryCode;
    /**
     * 设备名
     */
    private String Name;
    /**
     * mac
     */
    private String Mac;
    /**
     * 添加时间
     */
    private String AddDate;
    /**
     * 设备断开连接日期
     */
    private String DisconnectDate;
    /**
     * 定位类型 0，普通请求定位服务  1, gps定位服务
     */
    private int MapTy;
    /**
     * 当前位置纬度
     */
    private double Lat;
    /**
     * 当前位置经度
     */
    private double Lng;
    /**
     * 头像图片
     */
    private String HeadPic;
    /**
     * 设备类型 1, 普通手表 2, 普通手环 3, 点读笔 4, 车载设备 5, 户外运动车 6, 自行车 7, 摩托车 8, 儿童膨胀车 9, 健康手表 10, AD屏 11, goluex鞋 12, goluex自行车 13, goluex摩托车 14, 车载听听  15，手机 16, 户外电力车 17, 蓝牙耳机 18，自定义设  备 19, goluex相机；20:商家电动车管家
     */
    private int Type;
    /**
     * 防丢开关是否开启
     */
    private boolean AntiLostSwitch;

    /**
     * 防丢震动是否开启
     */
    private boolean AntiLostShock;
    /**
     * 性别 0，男  1,女
     */
    private int Sex;
    /**
     * 电量
     */
    private int Battery;
    /**
     * 在线状态 0，离线  1，在线   2需要定位
     */
    private int OnlineStat;

    /**
     * 设备上次连接日期
     */
    private String OnlineTime;
    /**
     * 运动界面模式，0为走路模式，1为骑行模式
     */
    private int ShowStepNumber;
    /**
     * 是否开启休息提示
     */
    private int IsOpenRestState;
    /**
     * locationStrategy 0,谷歌定位   1,百度定位
     */
    private String LORR;
    /**
     * 分组号
     */
    private int GroupNum;
    /**
     * 关联健康手环ID
     */
    private int RelId;
    /**
     * 关联另一个健康手环Mac
     */
    private String RightMac;
    /**
     * 右边设备电量
     */

    private int RightBattery;
    /**
     * 设备类型
     */
    private int DeviceTypeId;
    /**
     * 设备地址
     */
    private String Address;

    /**
     * IsNewBind defaults to false and changes only through setIsNewBind.
     */
    private boolean IsNewBind;//是否刚绑定



    /**
     * 身高
     */
    private int Height;
    /**
     * 体重
     */
    private int Weight;

    /**
     * 体重目标
     */
    private int WeightGoal;

    /**
     * 运动目标
     */
    private int SportGoal;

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

    /**
     * PhoneNum is kept apart from Phone; setting one does not fill in the other.
     */
    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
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

    /**
     * Coordinates are doubles, as in AdvertisingBean, so their fractions are kept.
     */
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

    /**
     * MapTy picks the location source by an int code and is independent of LORR, which holds a
     * String code for the location strategy. The bean does not check that the two agree.
     */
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

    /**
     * Type and DeviceTypeId are separate ints with no link between them in this bean.
     */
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

    /**
     * Battery is this device's level and RightBattery is the paired device's; neither setter
     * touches the other.
     */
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

    public String getOnlineTime() {
        return OnlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        OnlineTime = onlineTime;
    }

    public int getShowStepNumber() {
        return ShowStepNumber;
    }

    public void setShowStepNumber(int showStepNumber) {
        ShowStepNumber = showStepNumber;
    }

    /**
     * IsOpenRestState stays a raw int here, whereas LedSyncDeviceBean adds a boolean view that
     * counts only the value 1 as on.
     */
    public int getIsOpenRestState() {
        return IsOpenRestState;
    }

    public void setIsOpenRestState(int isOpenRestState) {
        IsOpenRestState = isOpenRestState;
    }

    /**
     * LORR holds its digit code as a String, so compare with equals, for example
     * "0".equals(getLORR()). Expect null before it is set.
     */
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

    public int getDeviceTypeId() {
        return DeviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        DeviceTypeId = deviceTypeId;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public boolean isIsNewBind() {
        return IsNewBind;
    }

    public void setIsNewBind(boolean isNewBind) {
        IsNewBind = isNewBind;
    }

    /**
     * Height, weight and the two goals are ints, so the caller must round or truncate a fractional
     * measurement before storing it.
     */
    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int weight) {
        Weight = weight;
    }

    public int getWeightGoal() {
        return WeightGoal;
    }

    public void setWeightGoal(int weightGoal) {
        WeightGoal = weightGoal;
    }

    public int getSportGoal() {
        return SportGoal;
    }

    public void setSportGoal(int sportGoal) {
        SportGoal = sportGoal;
    }
}
