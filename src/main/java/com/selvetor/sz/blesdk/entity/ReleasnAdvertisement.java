/*
 * A plain holder whose capitalised field names stand as they are, with one getter and setter each.
 * Nothing is checked or converted, so the times keep their text form and the type and state stay
 * as raw ints.
 */
package com.selvetor.sz.blesdk.entity;

/**
 * One advert of the user's list of published adverts (Led/GetMyPublisLedAdList, AdList). Times
 * come as "/Date(millis)/". MsgType 0 is a text advert (Content), 1 and 2 picture adverts
 * (Image). State: 0 unpaid, 1 under review, 2 running, 3 rejected, 4 ended.
 */
public class ReleasnAdvertisement {

    private String Id;
    /**
     * Selects which of Content and Image carries the advert; a value outside 0 to 2 is stored
     * unchecked.
     */
    private int MsgType;
    private String Content;
    private String Image;
    private String Area;
    private int UserCount;
    private String GradeList;
    /**
     * A raw int with no range check, so a value outside 0 to 4 is kept as given.
     */
    private int State;
    private double AddPrice;
    /**
     * Kept as the "/Date(millis)/" text, so a caller must extract the number: "/Date(1000)/" holds
     * 1000 ms.
     */
    private String PayTime;
    private String StartTime;
    private String EndTime;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getMsgType() {
        return MsgType;
    }

    public void setMsgType(int msgType) {
        MsgType = msgType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public String getGradeList() {
        return GradeList;
    }

    public void setGradeList(String gradeList) {
        GradeList = gradeList;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public double getAddPrice() {
        return AddPrice;
    }

    public void setAddPrice(double addPrice) {
        AddPrice = addPrice;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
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
}
