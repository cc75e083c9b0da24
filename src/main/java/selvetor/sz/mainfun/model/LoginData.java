/*
 * Models a login result as an outer object with an int code, a message string and a nested
 * RDataBean payload, each behind plain getters and setters. RDataBean carries account and profile
 * values that mix Date, String, int, boolean and untyped Object fields, with no validation or
 * conversion between them. A caller reads getRData() and then the bean's getters. getRData()
 * returns null until setRData has been called, so that check comes first.
 */
package selvetor.sz.mainfun.model;

import java.util.Date;

public class LoginData {

    /**
     * The accessors are getRType, getRMessage and getRData, so under JavaBeans naming the property
     * names are RType, RMessage and RData, not the lowercase-prefixed field names.
     */
    private int rType;
    private String rMessage;
    private RDataBean rData;

    public int getRType() {
        return rType;
    }

    public void setRType(int rType) {
        this.rType = rType;
    }

    public String getRMessage() {
        return rMessage;
    }

    public void setRMessage(String rMessage) {
        this.rMessage = rMessage;
    }

    public RDataBean getRData() {
        return rData;
    }

    public void setRData(RDataBean rData) {
        this.rData = rData;
    }

    /**
     * Declared static, so it can be created without a LoginData instance and holds no reference to
     * one.
     */
    public static class RDataBean {

        /**
         * Setters whose parameter name matches the field exactly, such as setId(int Id), must
         * assign through this. Dropping it would assign the parameter to itself and leave the
         * field unchanged.
         */
        private int Id;
        private String Name;
        private String Phone;
        private String NickName;
        private String Password;
        private String HeadPic;
        private int Enabled;
        private int IntegralValue;
        /**
         * AddTime, ModTime and Logintime are java.util.Date, which is mutable. The getters return
         * the stored object itself, so changing a returned Date also changes the bean.
         */
        private Date AddTime;
        private Date ModTime;
        /**
         * Age and the other int fields default to 0 when never set, and no range is enforced on
         * any setter.
         */
        private int Age;
        /**
         * Sex is a String here, while BleDeviceBabyInfoModel stores Sex as an int. Moving a value
         * between the two needs an explicit conversion.
         */
        private String Sex;
        private String IDNumber;
        private String DetailAddress;
        private String Province;
        private String City;
        private String Area;
        private Date Logintime;
        private int LoginTimes;
        private String Signature;
        private String WeChat;
        private String Microblog;
        private String QQ;
        private int State;
        /**
         * Boolean fields whose names start with Is get accessors such as isIsDelete and
         * setIsDelete, so the derived JavaBeans property names are isDelete and isDealerUsr.
         */
        private boolean IsDelete;
        private String UserKey;
        private String BirthDay;
        private boolean NeedSetPwd;
        private String LoginPhone;
        private String Language;
        /**
         * Facebook, Twitter, google_plus and pinterest are typed Object, so whatever is stored
         * comes back untyped. Callers must check the type and cast before use, and each getter
         * returns null if the field was never set.
         */
        private Object Facebook;
        private Object Twitter;
        private Object google_plus;
        private Object pinterest;
        private boolean IsDealerUsr;

        /**
         * The explicit 0 initial values match Java's default for int, so a bean whose setters were
         * never called reports 0 for these three.
         */
        private int DeviceCount = 0; //设备数
        private int MapLevel = 0;  // 地图放大级别
        private int GoogleMapLevel = 0;  // 谷歌地图放大级别

        public boolean isNeedSetPwd() {
            return NeedSetPwd;
        }

        public void setNeedSetPwd(boolean needSetPwd) {
            NeedSetPwd = needSetPwd;
        }

        public boolean isIsDealerUsr() {
            return IsDealerUsr;
        }

        public void setIsDealerUsr(boolean isDealerUsr) {
            IsDealerUsr = isDealerUsr;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }

        public String getHeadPic() {
            return HeadPic;
        }

        public void setHeadPic(String HeadPic) {
            this.HeadPic = HeadPic;
        }

        public int getEnabled() {
            return Enabled;
        }

        public void setEnabled(int Enabled) {
            this.Enabled = Enabled;
        }

        public int getIntegralValue() {
            return IntegralValue;
        }

        public void setIntegralValue(int IntegralValue) {
            this.IntegralValue = IntegralValue;
        }

        public Date getAddTime() {
            return AddTime;
        }

        public void setAddTime(Date AddTime) {
            this.AddTime = AddTime;
        }

        public Date getModTime() {
            return ModTime;
        }

        public void setModTime(Date ModTime) {
            this.ModTime = ModTime;
        }

        public int getAge() {
            return Age;
        }

        public void setAge(int Age) {
            this.Age = Age;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public String getIDNumber() {
            return IDNumber;
        }

        public void setIDNumber(String IDNumber) {
            this.IDNumber = IDNumber;
        }

        public String getDetailAddress() {
            return DetailAddress;
        }

        public void setDetailAddress(String DetailAddress) {
            this.DetailAddress = DetailAddress;
        }

        public String getProvince() {
            return Province;
        }

        public void setProvince(String Province) {
            this.Province = Province;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public String getArea() {
            return Area;
        }

        public void setArea(String Area) {
            this.Area = Area;
        }

        public Date getLogintime() {
            return Logintime;
        }

        public void setLogintime(Date Logintime) {
            this.Logintime = Logintime;
        }

        public int getLoginTimes() {
            return LoginTimes;
        }

        public void setLoginTimes(int LoginTimes) {
            this.LoginTimes = LoginTimes;
        }

        public String getSignature() {
            return Signature;
        }

        public void setSignature(String Signature) {
            this.Signature = Signature;
        }

        public String getWeChat() {
            return WeChat;
        }

        public void setWeChat(String WeChat) {
            this.WeChat = WeChat;
        }

        public String getMicroblog() {
            return Microblog;
        }

        public void setMicroblog(String Microblog) {
            this.Microblog = Microblog;
        }

        public String getQQ() {
            return QQ;
        }

        public void setQQ(String QQ) {
            this.QQ = QQ;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public boolean isIsDelete() {
            return IsDelete;
        }

        public void setIsDelete(boolean IsDelete) {
            this.IsDelete = IsDelete;
        }

        public String getUserKey() {
            return UserKey;
        }

        public void setUserKey(String UserKey) {
            this.UserKey = UserKey;
        }

        public String getBirthDay() {
            return BirthDay;
        }

        public void setBirthDay(String BirthDay) {
            this.BirthDay = BirthDay;
        }

        public String getLoginPhone() {
            return LoginPhone;
        }

        public void setLoginPhone(String LoginPhone) {
            this.LoginPhone = LoginPhone;
        }

        public String getLanguage() {
            return Language;
        }

        public void setLanguage(String Language) {
            this.Language = Language;
        }

        public Object getFacebook() {
            return Facebook;
        }

        public void setFacebook(Object Facebook) {
            this.Facebook = Facebook;
        }

        public Object getTwitter() {
            return Twitter;
        }

        public void setTwitter(Object Twitter) {
            this.Twitter = Twitter;
        }

        /**
         * The getter name keeps the field's underscore, so the derived property name is
         * google_plus.
         */
        public Object getGoogle_plus() {
            return google_plus;
        }

        public void setGoogle_plus(Object google_plus) {
            this.google_plus = google_plus;
        }

        public Object getPinterest() {
            return pinterest;
        }

        public void setPinterest(Object pinterest) {
            this.pinterest = pinterest;
        }

        public int getDeviceCount() {
            return DeviceCount;
        }

        public void setDeviceCount(int deviceCount) {
            DeviceCount = deviceCount;
        }

        public int getMapLevel() {
            return MapLevel;
        }

        /**
         * Any int is stored as given, including zero or negative levels. Callers must bound the
         * value themselves before using it as a zoom level.
         */
        public void setMapLevel(int mapLevel) {
            MapLevel = mapLevel;
        }

        public int getGoogleMapLevel() {
            return GoogleMapLevel;
        }

        public void setGoogleMapLevel(int googleMapLevel) {
            GoogleMapLevel = googleMapLevel;
        }
    }
}
