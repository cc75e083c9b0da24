/*
 * Carries the settings and status of one watch-type device as a plain mutable holder: boolean
 * switches, a few int codes, step and weight goals, version details and a MAC string. Each field
 * has a getter and a setter that return or store the value unchanged. No setter checks or converts
 * its input, so the ranges written beside the fields, such as hours 0 to 24 or a delay of at most
 * 120 seconds, hold only if callers keep them. Every field starts at the Java default of false, 0,
 * 0.0 or null until it is set.
 */
package selvetor.sz.mainfun.newhome.bean;

public class DeviceWatchDetailBean {
    private int DeviceStats;
    private double WeightGoal;
    private int SportGoal;//目标步数
    /**
     * setUnit accepts any int, so codes other than 0 and 1 are kept unchanged.
     */
    private int Unit;//单位 0：公制， 1：英制
    private boolean AlarmClock;//闹钟
    private boolean AppNoti;//APP推送
    private boolean HasNewVersion;//是否有新版本
    private String SoftVersion;
    private int Id;//序号
    private String Mac;//设备MAC

    private boolean LDTX;//来电提醒
    private boolean JZTX;//久坐提醒
    private boolean TWSB;//体温上报
    private boolean FDTX;//防丢提醒
    private boolean XZSJ;
    private boolean XXTX;//消息提醒
    private boolean YYKZ;//音乐控制
    private boolean WX;//微信
    private boolean QQ;//qq
    private boolean WB;//微博
    /**
     * An int switch rather than a boolean; setXLZDJC stores any value without mapping it to 0 or
     * 1.
     */
    private int XLZDJC;//心率自动检测  0：关闭（默认），1：打开
    /**
     * Java starts this field at false, so a new instance reports false from isYJMS until
     * setYJMS(true) is called.
     */
    private boolean YJMS;//节电模式  true：打开（默认），flase：关闭
    /**
     * Likewise false on a new instance until setPDSW(true) is called.
     */
    private boolean PDSW;//抬手上亮屏 true：打开（默认），flase：关闭
    private int ShowMode;//界面 0:数码表盘（默认），1：线线表盘
    /**
     * Kept as text and never parsed here, so "8" and "08" are different values, and nothing checks
     * the 0 to 24 range.
     */
    private String JZTXStartTime;//0~24，单位：时
    private String JZTXEndTime;//0~24，单位：时
    private boolean WXMDR;//微信免打扰
    private boolean LDXSLXR;//来电显示来信人
    private boolean LDYCTX;//来电延迟提醒
    /**
     * setLDYCSC stores any int, so a value such as 150 stays 150 with no clamping.
     */
    private int LDYCSC;//来电延迟时长 单位：秒，最大120
    private boolean XXTXXSLXR;//消息提醒显示来信人
    private int HeartRateMonitor;

    public int getDeviceStats() {
        return DeviceStats;
    }

    public void setDeviceStats(int deviceStats) {
        DeviceStats = deviceStats;
    }

    public double getWeightGoal() {
        return WeightGoal;
    }

    public void setWeightGoal(double weightGoal) {
        WeightGoal = weightGoal;
    }

    public int getSportGoal() {
        return SportGoal;
    }

    public void setSportGoal(int sportGoal) {
        SportGoal = sportGoal;
    }

    public int getUnit() {
        return Unit;
    }

    public void setUnit(int unit) {
        Unit = unit;
    }

    public boolean isAlarmClock() {
        return AlarmClock;
    }

    public void setAlarmClock(boolean alarmClock) {
        AlarmClock = alarmClock;
    }

    public boolean isAppNoti() {
        return AppNoti;
    }

    public void setAppNoti(boolean appNoti) {
        AppNoti = appNoti;
    }

    public boolean isHasNewVersion() {
        return HasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        HasNewVersion = hasNewVersion;
    }

    /**
     * Null until setSoftVersion is called; this getter does not substitute an empty string.
     */
    public String getSoftVersion() {
        return SoftVersion;
    }

    public void setSoftVersion(String softVersion) {
        SoftVersion = softVersion;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Unlike DeviceInfoBean.getMac, this returns null rather than "" when no MAC has been set.
     */
    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public boolean isLDTX() {
        return LDTX;
    }

    public void setLDTX(boolean LDTX) {
        this.LDTX = LDTX;
    }

    public boolean isJZTX() {
        return JZTX;
    }

    public void setJZTX(boolean JZTX) {
        this.JZTX = JZTX;
    }

    public boolean isTWSB() {
        return TWSB;
    }

    public void setTWSB(boolean TWSB) {
        this.TWSB = TWSB;
    }

    public boolean isFDTX() {
        return FDTX;
    }

    public void setFDTX(boolean FDTX) {
        this.FDTX = FDTX;
    }

    public boolean isXZSJ() {
        return XZSJ;
    }

    public void setXZSJ(boolean XZSJ) {
        this.XZSJ = XZSJ;
    }

    public boolean isXXTX() {
        return XXTX;
    }

    public void setXXTX(boolean XXTX) {
        this.XXTX = XXTX;
    }

    public boolean isYYKZ() {
        return YYKZ;
    }

    public void setYYKZ(boolean YYKZ) {
        this.YYKZ = YYKZ;
    }

    public boolean isWX() {
        return WX;
    }

    public void setWX(boolean WX) {
        this.WX = WX;
    }

    public boolean isQQ() {
        return QQ;
    }

    public void setQQ(boolean QQ) {
        this.QQ = QQ;
    }

    public boolean isWB() {
        return WB;
    }

    public void setWB(boolean WB) {
        this.WB = WB;
    }

    public int getXLZDJC() {
        return XLZDJC;
    }

    public void setXLZDJC(int XLZDJC) {
        this.XLZDJC = XLZDJC;
    }

    public boolean isYJMS() {
        return YJMS;
    }

    public void setYJMS(boolean YJMS) {
        this.YJMS = YJMS;
    }

    public boolean isPDSW() {
        return PDSW;
    }

    public void setPDSW(boolean PDSW) {
        this.PDSW = PDSW;
    }

    /**
     * Returns whatever int was stored; 0 is also what a bean reports when this field was never
     * set.
     */
    public int getShowMode() {
        return ShowMode;
    }

    public void setShowMode(int showMode) {
        ShowMode = showMode;
    }

    public String getJZTXStartTime() {
        return JZTXStartTime;
    }

    public void setJZTXStartTime(String JZTXStartTime) {
        this.JZTXStartTime = JZTXStartTime;
    }

    public String getJZTXEndTime() {
        return JZTXEndTime;
    }

    public void setJZTXEndTime(String JZTXEndTime) {
        this.JZTXEndTime = JZTXEndTime;
    }

    public boolean isWXMDR() {
        return WXMDR;
    }

    public void setWXMDR(boolean WXMDR) {
        this.WXMDR = WXMDR;
    }

    public boolean isLDXSLXR() {
        return LDXSLXR;
    }

    public void setLDXSLXR(boolean LDXSLXR) {
        this.LDXSLXR = LDXSLXR;
    }

    public boolean isLDYCTX() {
        return LDYCTX;
    }

    public void setLDYCTX(boolean LDYCTX) {
        this.LDYCTX = LDYCTX;
    }

    public int getLDYCSC() {
        return LDYCSC;
    }

    public void setLDYCSC(int LDYCSC) {
        this.LDYCSC = LDYCSC;
    }

    public boolean isXXTXXSLXR() {
        return XXTXXSLXR;
    }

    public void setXXTXXSLXR(boolean XXTXXSLXR) {
        this.XXTXXSLXR = XXTXXSLXR;
    }

    public int getHeartRateMonitor() {
        return HeartRateMonitor;
    }

    public void setHeartRateMonitor(int heartRateMonitor) {
        HeartRateMonitor = heartRateMonitor;
    }
}
