/*
 * Holds one device record wrapped in a response envelope: the outer object carries a numeric
 * rType, a rMessage string and the payload, and the settings themselves live in the static nested
 * RDataBean. Every method is a plain accessor that reads or writes one field, with no checks,
 * defaults or derived values. A new object therefore has 0, 0.0, false and null in its fields
 * until a setter fills them. RDataBean is static, so it can be created and kept without an outer
 * instance, as SneakerModel does with getDeviceWatchDetail.
 */
package com.selvetor.sz.sneakers.model;

public class GsonDeviceWatchDetail {


    /**
     * Numeric status of the response; the code here gives it no fixed range or meaning, and it
     * stays 0 until set.
     */
    private int rType;

    private String rMessage;

    /**
     * Payload object, null when it was never supplied, so calling any device getter through
     * getRData() then throws NullPointerException.
     */
    private RDataBean rData;

    /**
     * The getter is named getRType with a capital R, so JavaBeans introspection reports the
     * property as RType, unlike the getrType form used in GsonSportHistory.
     */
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

    public static class RDataBean {

        /**
         * Id defaults to 0 and Mac to null; no format or length check is made on Mac.
         */
        private int Id;

        private String Mac;

        private int DeviceStats;

        /**
         * WeightGoal is a double while SportGoal is an int, so only the weight goal keeps
         * fractional values.
         */
        private double WeightGoal;

        private int SportGoal;

        private int Unit;

        private int ShowMode;

        /**
         * The boolean flags from here on default to false, so a value that was never set reads the
         * same as an explicit false.
         */
        private boolean AlarmClock;

        private boolean AppNoti;

        private boolean HasNewVersion;

        private boolean LDTX;

        private boolean JZTX;

        private boolean TWSB;

        private boolean FDTX;

        private boolean XZSJ;

        private boolean XXTX;

        private boolean YYKZ;

        private boolean WX;

        private boolean QQ;

        private boolean WB;

        /**
         * XLZDJC is the only upper-case abbreviated member held as an int rather than a boolean,
         * so it can carry more than two states; its accessors use get/set, not is.
         */
        private int XLZDJC;

        private boolean YJMS;

        private boolean PDSW;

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

        /**
         * Boolean getters use the is-prefix, so bean tools see properties such as alarmClock,
         * appNoti and hasNewVersion.
         */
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

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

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
         * The value is stored as given, with no range check; declaring the setter before the
         * getter has no effect.
         */
        public void setShowMode(int showMode) {
            ShowMode = showMode;
        }

        public int getShowMode() {
            return ShowMode;
        }
    }
}
