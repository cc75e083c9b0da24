/*
 * Holds data in two levels: the outer class pairs rType and rMessage with a HandRing payload, and
 * HandRing carries one record made of Id and Mac strings, many boolean flags, three int values and
 * several further strings. Apart from getLDYCSC, which reports a stored zero as 3, every accessor
 * reads or writes its field unchanged. HandRing is an inner class, so new instances need an
 * enclosing HandRingModel, as in model.new HandRing().
 */
package com.example.handringlibrary.db.bean;

public class HandRingModel {
    private int rType;

    private String rMessage;

    /**
     * Null until setrData is called, so callers should check it before reading any setting.
     */
    private HandRing rData;

    public int getrType() {
        return rType;
    }

    public void setrType(int rType) {
        this.rType = rType;
    }

    public String getrMessage() {
        return rMessage;
    }

    public void setrMessage(String rMessage) {
        this.rMessage = rMessage;
    }

    public HandRing getrData() {
        return rData;
    }

    public void setrData(HandRing rData) {
        this.rData = rData;
    }
    /**
     * Fields and accessors pair one to one, with booleans read through isX and the rest through
     * getX; until set, flags read false, ints 0 and strings null.
     */
    public class HandRing {

        /**
         * AlarmClock : 是否开启智能闹钟
         * FDTX : 是否开启防丢提醒
         * XZSJ : 是否开启心跳数据上传
         * YYKZ : 是否开启音乐控制
         * WX : 微信消息提醒
         * QQ : QQ消息提醒
         * WB : 微博消息提醒
         * XLZDJC : 心率自动检测
         * PDSW : 是否开启佩戴水温
         * ShowMode : 运动模式
         * JZTXStartTime : 久坐提示的开始时间
         * JZTXEndTime : 久坐提醒的结束时间
         */

        private String Id;
        /**
         * Id is a String here, while AlarmBean.Alarm keeps its Id as an int.
         */
        private String Mac;
        private boolean LDTX;
        private boolean JZTX;
        /**
         * A single boolean, unrelated in type to AlarmBean.AlarmClock, which wraps the alarm list.
         */
        private boolean AlarmClock;
        private boolean TWSB;
        private boolean FDTX;
        private boolean XZSJ;
        private boolean XXTX;
        private boolean YYKZ;
        /**
         * WX, QQ and WB mirror ApplicationModel.ApplicationStatus, as LDTX, LDXSLXR, LDYCTX and
         * LDYCSC mirror CallPhoneBean.CallPhone; these are separate objects and nothing in this
         * code copies values between them.
         */
        private boolean WX;
        private boolean QQ;
        private boolean WB;
        /**
         * XLZDJC and ShowMode are ints, not flags, and nothing here limits their range.
         */
        private int XLZDJC;
        private boolean YJMS;
        private boolean PDSW;
        private int ShowMode;
        /**
         * Both times are free-form Strings; nothing here parses them or checks that the start
         * comes before the end.
         */
        private String JZTXStartTime;
        private String JZTXEndTime;

        private boolean WXMDR;//微信名字后显示电量
        private boolean LDXSLXR;//来电显示联系人姓名
        private boolean LDYCTX;//自动提醒未接来电
        private int LDYCSC;//多久未接来电后提醒
        private boolean XXTXXSLXR;//消息提醒显示联系人姓名

        /**
         * Goals are Strings, so any numeric use needs parsing first.
         */
        private String SportGoal;//运动目标
        private String WeightGoal;//体重目标
        public String getWeightGoal() {
            return WeightGoal;
        }

        public void setWeightGoal(String weightGoal) {
            WeightGoal = weightGoal;
        }

        public String getSportGoal() {
            return SportGoal;
        }

        public void setSportGoal(String sportGoal) {
            SportGoal = sportGoal;
        }


        public String getId() {
            return Id;
        }

        public void setId(String id) {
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

        public boolean isAlarmClock() {
            return AlarmClock;
        }

        public void setAlarmClock(boolean AlarmClock) {
            this.AlarmClock = AlarmClock;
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

        public int getShowMode() {
            return ShowMode;
        }

        public void setShowMode(int ShowMode) {
            this.ShowMode = ShowMode;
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
            // Reads a stored 0 as 3, so both an unset field, which Java starts at 0, and an
            // explicit setLDYCSC(0) return 3; any other value, negatives included, comes back
            // unchanged, so 5 returns 5 and -1 returns -1.
            if(LDYCSC==0){
                return 3;
            }else{
                return LDYCSC;
            }
        }
        /**
         * Stores the value as given; 0 is kept, but getLDYCSC reports it as 3.
         */
        public void setLDYCSC(int LDYCSC) {
            this.LDYCSC = LDYCSC;
        }
        public boolean isXXTXXSLXR() {
            return XXTXXSLXR;
        }
        public void setXXTXXSLXR(boolean XXTXXSLXR) {
            this.XXTXXSLXR = XXTXXSLXR;
        }
    }
}
