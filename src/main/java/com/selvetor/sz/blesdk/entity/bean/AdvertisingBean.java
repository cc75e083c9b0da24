/*
 * Holds one advertisement's data: display settings (direction, brightness, speed, font style,
 * blinking), the text or logo image, the placement area and time window, per-level pricing,
 * payment and audit results, and its receive state. Each accessor reads or writes one field as
 * stored, with no validation, so the ranges in the field comments are not enforced here. The class
 * and its nested SpreadLevelBean implement Serializable. An instance can therefore go through Java
 * serialization as long as the object in SpreadRule and the List implementation in SpreadLevel are
 * serializable too.
 */
package com.selvetor.sz.blesdk.entity.bean;

import java.io.Serializable;
import java.util.List;

public class AdvertisingBean implements Serializable {
    /**
     * 方向  0 向左  1 向右
     */
    private int MoveDirection;
    /**
     * 亮度 0-5
     */
    private int Brightness;
    /**
     * 速度 0-10
     */
    private int MoveSpeed;
    /**
     * 样式 0-3 黑体  加粗  斜体  黑体加粗斜体
     */
    private int FontStyle;
    /**
     *
     * 是否闪烁 0 否  1  是
     */
    private int Twinkle;

    /**
     *
     * 接收状态  0 发布 1 等待接收 2 接收中 3 已结束  4 预约发布  5 已拒绝
     */
    private int RevState;
    /**
     *
     *是否等待接收  0 不是  1 是
     */
    private int IsWaitRev;
    /**
     *
     *剩余时间
     */
    private String RemainingTime;
    /**
     *
     *投放规则
     */
    private Object SpreadRule;
    /**
     *
     *剩余天数
     */
    private int DaysRemain;
    /**
     *
     *距离
     */
    private int Distance;
    /**
     *
     *是否能接收  0 不能  1 能
     */
    private int CanRev;

    /**
     *
     *剩余接收数量
     */
    private int SurplusCount;

    /**
     * Id identifies the advertisement itself, while RevId is a separate receive id. The two are
     * set independently.
     */
    private int Id;
    private int RevId;//接收广告id
    /**
     * Price is a boxed Double, so it is null until set. Unboxing it in arithmetic such as price *
     * distance then throws NullPointerException, whereas the primitive Money below reads 0.0
     * instead.
     */
    private Double Price;
    private String Content;
    /**
     * Coordinates are doubles here, as in the device beans, so copying across keeps the fraction.
     */
    private double Lat;
    private double Lng;
    private String Area;
    private String City;
    /**
     * Radius is a double, so a fractional radius such as 1.5 is kept, whereas Distance is an int
     * and holds only whole numbers.
     */
    private double Radius;
    /**
     * Start and end times are stored as strings with no parsing or ordering check, so an end
     * earlier than the start is accepted here.
     */
    private String StartTime;
    private String EndTime;
    private String Phone;
    /**
     * 0 未支付  1 已支付  2 已接收 已支付 3屏幕上传失败到本地   4 本地发布成功
     */
    private int PayState;
    /**
     * GradeList is a single string, separate from the structured SpreadLevel list; the bean does
     * not keep the two in step.
     */
    private String GradeList;
    /**
     * UserCount and RevCount here belong to the advertisement as a whole. Each SpreadLevelBean
     * carries its own pair of the same names for its level.
     */
    private int UserCount;
    private int RevCount;

    /**
     * Money is a primitive double, so it reads 0.0 both when it was never set and when the amount
     * is zero.
     */
    private double Money;
    private String TradeId;
    private String PayTime;
    private String BuyUserID;
    /**
     * 充值卡单号
     */
    private String RechargeOtherNumber;

    /**
     * 投放等级 每公里单价
     */
    private List<SpreadLevelBean> SpreadLevel;

    /**
     * 广告最小投放等级
     */
    private int MinLevel;

    /**
     * 是否退款 0 未退款  1 已退款
     */
    private int IsRefund;
    /**
     * 广告审核状态 0 未审核 1 通过 2 未通过
     */
    private int Auditing;
    /**
     * 广告审核不通过拒绝原因
     */
    private String Reason;
    /**
     * 審核时间
     */
    private String AuditingDate;
    /**
     *广告Logo图片
     */
    private String Image;
    /**
     * 图片base64字符串
     */
    private String ImageBase64Str;
    /**
     * 消息类型
     * 1、普通透传广告
     * 2、LOGO图片广告
     */
    private int MsgType;

    /**
     *
     * 等待接收广告的左Mac地址
     */
    private String LeftMac;

    /**
     *
     * 等待接收广告的右Mac地址
     */
    private String RightMac;
    /**
     * StartHour and EndHour are strings kept apart from StartTime and EndTime; setting one pair
     * leaves the other unchanged.
     */
    private String StartHour;
    private String EndHour;
    /**
     *
     * 加价金额
     */
    private Double AddPrice;
    /**
     * 消息状态：0发布,1等待接收2接收中，3已结束,4预约发布,5已拒绝
     */
    private int State;
    /**
     * 预约开始时间
     */
    private String RevDate;

    /**
     * The display setters store values as given. A brightness of 9 or a speed of -1 is kept, even
     * though the field comments give ranges of 0-5 and 0-10.
     */
    public void setMoveDirection(int moveDirection) {
        MoveDirection = moveDirection;
    }

    public void setBrightness(int brightness) {
        Brightness = brightness;
    }

    public void setMoveSpeed(int moveSpeed) {
        MoveSpeed = moveSpeed;
    }

    public void setFontStyle(int fontStyle) {
        FontStyle = fontStyle;
    }

    public int getMoveDirection() {
        return MoveDirection;
    }

    public int getBrightness() {
        return Brightness;
    }

    public int getMoveSpeed() {
        return MoveSpeed;
    }

    public int getFontStyle() {
        return FontStyle;
    }

    public void setTwinkle(int twinkle) {
        Twinkle = twinkle;
    }

    public int getTwinkle() {
        return Twinkle;
    }

    /**
     * RevState and State carry the same code table in their comments but are separate fields;
     * updating one does not change the other.
     */
    public int getRevState() {
        return RevState;
    }

    public void setRevState(int revState) {
        RevState = revState;
    }

    public int getIsWaitRev() {
        return IsWaitRev;
    }

    public void setIsWaitRev(int isWaitRev) {
        IsWaitRev = isWaitRev;
    }

    public String getRemainingTime() {
        return RemainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        RemainingTime = remainingTime;
    }

    /**
     * SpreadRule is typed Object, so callers must check and cast its runtime type before use. It
     * may hold any value, including null.
     */
    public Object getSpreadRule() {
        return SpreadRule;
    }

    public void setSpreadRule(Object spreadRule) {
        SpreadRule = spreadRule;
    }

    public int getDaysRemain() {
        return DaysRemain;
    }

    public void setDaysRemain(int daysRemain) {
        DaysRemain = daysRemain;
    }

    public int getDistance() {
        return Distance;
    }

    public void setDistance(int distance) {
        Distance = distance;
    }

    public int getCanRev() {
        return CanRev;
    }

    public void setCanRev(int canRev) {
        CanRev = canRev;
    }

    public int getSurplusCount() {
        return SurplusCount;
    }

    public void setSurplusCount(int surplusCount) {
        SurplusCount = surplusCount;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getRevId() {
        return RevId;
    }

    public void setRevId(int revId) {
        RevId = revId;
    }

    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public double getLng() {
        return Lng;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public double getRadius() {
        return Radius;
    }

    public void setRadius(double radius) {
        Radius = radius;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public int getPayState() {
        return PayState;
    }

    public void setPayState(int payState) {
        PayState = payState;
    }

    public String getGradeList() {
        return GradeList;
    }

    public void setGradeList(String gradeList) {
        GradeList = gradeList;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public int getRevCount() {
        return RevCount;
    }

    public void setRevCount(int revCount) {
        RevCount = revCount;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public String getTradeId() {
        return TradeId;
    }

    public void setTradeId(String tradeId) {
        TradeId = tradeId;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getBuyUserID() {
        return BuyUserID;
    }

    public void setBuyUserID(String buyUserID) {
        BuyUserID = buyUserID;
    }

    public String getRechargeOtherNumber() {
        return RechargeOtherNumber;
    }

    public void setRechargeOtherNumber(String rechargeOtherNumber) {
        RechargeOtherNumber = rechargeOtherNumber;
    }

    /**
     * The list is stored and returned by reference. Changes made through the caller's list or the
     * returned one are visible in this bean.
     */
    public List<SpreadLevelBean> getSpreadLevel() {
        return SpreadLevel;
    }

    public void setSpreadLevel(List<SpreadLevelBean> spreadLevel) {
        SpreadLevel = spreadLevel;
    }

    public int getMinLevel() {
        return MinLevel;
    }

    public void setMinLevel(int minLevel) {
        MinLevel = minLevel;
    }

    public int getIsRefund() {
        return IsRefund;
    }

    public void setIsRefund(int isRefund) {
        IsRefund = isRefund;
    }

    public int getAuditing() {
        return Auditing;
    }

    public void setAuditing(int auditing) {
        Auditing = auditing;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getAuditingDate() {
        return AuditingDate;
    }

    public void setAuditingDate(String auditingDate) {
        AuditingDate = auditingDate;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getImageBase64Str() {
        return ImageBase64Str;
    }

    public void setImageBase64Str(String imageBase64Str) {
        ImageBase64Str = imageBase64Str;
    }

    /**
     * MsgType tells which content applies: per its field comment, 1 is a plain pass-through
     * message and 2 a logo image held in Image or ImageBase64Str. The bean does not clear
     * whichever content is unused.
     */
    public int getMsgType() {
        return MsgType;
    }

    public void setMsgType(int msgType) {
        MsgType = msgType;
    }

    public String getLeftMac() {
        return LeftMac;
    }

    public void setLeftMac(String leftMac) {
        LeftMac = leftMac;
    }

    public String getRightMac() {
        return RightMac;
    }

    public void setRightMac(String rightMac) {
        RightMac = rightMac;
    }

    public String getStartHour() {
        return StartHour;
    }

    public void setStartHour(String startHour) {
        StartHour = startHour;
    }

    public String getEndHour() {
        return EndHour;
    }

    public void setEndHour(String endHour) {
        EndHour = endHour;
    }

    /**
     * AddPrice is boxed like Price and is null until set, so it must be null-checked before it is
     * added to a price.
     */
    public Double getAddPrice() {
        return AddPrice;
    }

    public void setAddPrice(Double addPrice) {
        AddPrice = addPrice;
    }

    /**
     * Each SpreadLevelBean is one entry of the SpreadLevel list, holding a level with its price
     * and counts. Being static, it holds no reference to an enclosing AdvertisingBean, so it can
     * be created and serialized on its own.
     */
    public static class SpreadLevelBean implements Serializable {

        /**
         * Level is a String while the outer MinLevel is an int. Comparing them needs a conversion
         * such as Integer.parseInt, which throws NumberFormatException on non-numeric text.
         */
        private String Level;
        private Double Price;
        private int UserCount;
        private int RevCount;

        public String getLevel() {
            return Level;
        }

        public void setLevel(String level) {
            Level = level;
        }

        public Double getPrice() {
            return Price;
        }

        public void setPrice(Double price) {
            Price = price;
        }

        public int getUserCount() {
            return UserCount;
        }

        public void setUserCount(int userCount) {
            UserCount = userCount;
        }

        public int getRevCount() {
            return RevCount;
        }

        public void setRevCount(int revCount) {
            RevCount = revCount;
        }
    }

    /**
     * State defaults to 0, which its field comment reads as published, so a bean whose state was
     * never set looks published.
     */
    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getRevDate() {
        return RevDate;
    }

    public void setRevDate(String revDate) {
        RevDate = revDate;
    }
}
