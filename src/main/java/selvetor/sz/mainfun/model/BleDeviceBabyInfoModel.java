/*
 * Holds one set of values for a paired device and its wearer in plain private fields. Each field
 * is read and written through a matching getter and setter that do no checks or conversion. A
 * static accessor creates one shared instance on demand, so any code calling getInstance sees the
 * same object and the values last set on it. The implicit public constructor still allows separate
 * objects that do not share that state.
 */
package selvetor.sz.mainfun.model;

import android.graphics.drawable.Drawable;

public class BleDeviceBabyInfoModel {
    /**
     * Null until the first getInstance call. After that it keeps referring to the same object,
     * because nothing in the class reassigns it.
     */
    private static BleDeviceBabyInfoModel Instance;


    /**
     * Fields start at Java defaults: 0 for int, false for boolean, and null for String, Double and
     * Drawable. An unset int or boolean therefore looks the same as a real 0 or false.
     */
    private int Id;
    private String Phone;
    private String PhoneNum;
    private String CountryCode;

    private String Name;

    private int Sex;
    private String Mac;
    private String AddDate;
    private String DisconnectDate;
    /**
     * Lat and Lng are boxed Double, so unlike the int fields they can be null. Unboxing getLat()
     * or getLng() into a double before a value is set throws NullPointerException, so check for
     * null first.
     */
    private Double Lat;
    private Double Lng;
    private int MapTy;
    private String HeadPic;
    private int Type;
    private int Battery;
    private int OnlineStat;
    private String OnlineTime;
    private boolean AntiLostSwitch;
    private boolean AntiLostShock;
    private int ShowStepNumber;
    private int IsOpenRestState;
    private String LORR;
    private int GroupNum;
    private int RelId;
    /**
     * RightMac and RightBattery sit beside Mac and Battery as a second set of values. No method
     * here keeps the two sets in step; each setter changes only its own field.
     */
    private String RightMac;
    private int RightBattery;
    private int DeviceTypeId;
    private String Address;

    private int Height;

    private int Weight;

    private int WeightGoal;
    private boolean IsNewBind;
    /**
     * HeadPic holds a String and HeadPhoto a Drawable, and the two are independent. Setting one
     * leaves the other unchanged, so a caller that updates one must update the other itself.
     */
    private Drawable HeadPhoto;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     * There is no reset, so values set earlier stay in place until a setter overwrites them.
     */
    public static BleDeviceBabyInfoModel getInstance() {
        if (Instance == null) {
            Instance = new BleDeviceBabyInfoModel();
        }
        return Instance;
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

    public Double getLat() {
        return Lat;
    }

    public void setLat(Double lat) {
        Lat = lat;
    }

    public Double getLng() {
        return Lng;
    }

    public void setLng(Double lng) {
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

    public int getIsOpenRestState() {
        return IsOpenRestState;
    }

    public void setIsOpenRestState(int isOpenRestState) {
        IsOpenRestState = isOpenRestState;
    }

    public String getLORR() {
        return LORR;
    }

    /**
     * The parameter has the same name as the field, so this. is needed. Without it the assignment
     * would set the parameter to itself and leave LORR unchanged.
     */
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

    /**
     * The getter is isNewBind and the setter is setNewBind, so under JavaBeans naming the property
     * is newBind, not IsNewBind as the field is called.
     */
    public boolean isNewBind() {
        return IsNewBind;
    }

    public void setNewBind(boolean newBind) {
        IsNewBind = newBind;
    }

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

    public Drawable getHeadPhoto() {
        return HeadPhoto;
    }

    public void setHeadPhoto(Drawable headPhoto) {
        HeadPhoto = headPhoto;
    }
}
