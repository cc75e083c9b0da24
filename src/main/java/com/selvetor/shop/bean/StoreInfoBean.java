/*
 * Holds a store's identity, location, contact details and product count, its creation and audit
 * records, and a distance used for display. It can be filled through its setters or built from an
 * AddressBean3, which supplies only the distance, name, address and mobile number. String
 * accessors map null to an empty string on both read and write, so a string field that was never
 * set still reads as "". Two helpers, getsDistance and getsId, format numbers as strings for
 * display without changing stored state.
 */
package com.selvetor.shop.bean;

import com.selvetor.shop.utils.Utils;

import java.io.Serializable;

/**
 * Description:  <Ubox商店基本信息>
 */
public class StoreInfoBean implements Serializable {


    /**
     * Distance : 1317330.0
     * Id : 3
     * Name : Ubox北京自营店
     * No : 10086
     * AgentId : 1
     * MapType : 2
     * ImageUrl : /Api/Content/Images/Stores/20171125232303.png
     * Type : 0
     * CreateUserId : 0
     * CreateUseraName :
     * CreateDate : 2017/11/25 22:54:06
     * Auditing : 0
     * AuditingDate : 1/1/0001 12:00:00
     * AuditingUserId : 0
     * AuditingUserName :
     * Reason :
     * ServiceTime :
     * IsDelete : true
     */

    private double Distance;
    /**
     * The AddressBean3 constructor leaves this at 0, so a store built that way reports an id of 0
     * and getsId returns "0".
     */
    private int Id;
    private String Name;
    private String No;
    private int AgentId;
    private double Lat;
    private double Lng;
    private int MapType;
    private String Address;
    private String Tel;
    private String ImageUrl;
    private int Type;
    private int CreateUserId;
    private String CreateUseraName;
    private String CreateDate;
    private int Auditing;
    private String AuditingDate;
    private int AuditingUserId;
    private String AuditingUserName;
    private String Reason;
    private String ServiceTime;
    private boolean IsDelete;
    /**
     * Neither constructor sets this; it stays 0 until setProductNum is called.
     */
    private int ProductNum;

    /**
     * Stored independently of Distance: neither this field nor getsDistance derives one from the
     * other.
     */
    private String Distancestr;

    public String getDistancestr() {
        return Distancestr == null ? "" : Distancestr;
    }

    public void setDistancestr(String distancestr) {
        Distancestr = distancestr == null ? "" : distancestr;
    }

    public int getProductNum() {
        return ProductNum;
    }

    public void setProductNum(int productNum) {
        ProductNum = productNum;
    }

    /**
     * Copies only four values from the address. Every other int and string field keeps its
     * default, so Id, AgentId and Type read 0 and the string getters read "".
     */
    public StoreInfoBean(AddressBean3 addressBean3) {
        Distance = addressBean3.getDistance();
        Name = addressBean3.getName();
        // Lat and Lng would already be 0.0 by default; these assignments show that this path
        // supplies no coordinates.
        Lat = 0.0;
        Lng = 0.0;
        Address = addressBean3.getAddress();
        // The address's mobile number becomes the store telephone. It is assigned directly,
        // bypassing setTel, so a null stays stored but getTel still returns "".
        Tel = addressBean3.getMobile();
    }

    public StoreInfoBean() {

    }

    public double getDistance() {
        return Distance;
    }

    /**
     * Appends "km" to Utils.doubleToString of the raw distance. No unit conversion happens here,
     * so the label shows whatever unit Distance holds.
     */
    public String getsDistance() {
        return Utils.doubleToString(getDistance()) + "km";
    }

    public void setDistance(double Distance) {
        this.Distance = Distance;
    }

    public int getId() {
        return Id;
    }

    /**
     * Gives the numeric id as a string, e.g. 3 gives "3".
     */
    public String getsId() {
        return String.valueOf(getId());
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name == null ? "" : Name;
    }

    public void setName(String Name) {
        this.Name = Name == null ? "" : Name;
    }

    public String getNo() {
        return No == null ? "" : No;
    }

    public void setNo(String No) {
        this.No = No == null ? "" : No;
    }

    public int getAgentId() {
        return AgentId;
    }

    public void setAgentId(int AgentId) {
        this.AgentId = AgentId;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double Lat) {
        this.Lat = Lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double Lng) {
        this.Lng = Lng;
    }

    public int getMapType() {
        return MapType;
    }

    public void setMapType(int MapType) {
        this.MapType = MapType;
    }

    public String getAddress() {
        return Address == null ? "" : Address;
    }

    public void setAddress(String Address) {
        this.Address = Address == null ? "" : Address;
    }

    public String getTel() {
        return Tel == null ? "" : Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel == null ? "" : Tel;
    }

    public String getImageUrl() {
        return ImageUrl == null ? "" : ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl == null ? "" : ImageUrl;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(int CreateUserId) {
        this.CreateUserId = CreateUserId;
    }

    public String getCreateUseraName() {
        return CreateUseraName == null ? "" : CreateUseraName;
    }

    public void setCreateUseraName(String CreateUseraName) {
        this.CreateUseraName = CreateUseraName == null ? "" : CreateUseraName;
    }

    public String getCreateDate() {
        return CreateDate == null ? "" : CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate == null ? "" : CreateDate;
    }

    public int getAuditing() {
        return Auditing;
    }

    public void setAuditing(int Auditing) {
        this.Auditing = Auditing;
    }

    public String getAuditingDate() {
        return AuditingDate == null ? "" : AuditingDate;
    }

    public void setAuditingDate(String AuditingDate) {
        this.AuditingDate = AuditingDate == null ? "" : AuditingDate;
    }

    public int getAuditingUserId() {
        return AuditingUserId;
    }

    public void setAuditingUserId(int AuditingUserId) {
        this.AuditingUserId = AuditingUserId;
    }

    public String getAuditingUserName() {
        return AuditingUserName == null ? "" : AuditingUserName;
    }

    public void setAuditingUserName(String AuditingUserName) {
        this.AuditingUserName = AuditingUserName == null ? "" : AuditingUserName;
    }

    public String getReason() {
        return Reason == null ? "" : Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason == null ? "" : Reason;
    }

    public String getServiceTime() {
        return ServiceTime == null ? "" : ServiceTime;
    }

    public void setServiceTime(String ServiceTime) {
        this.ServiceTime = ServiceTime == null ? "" : ServiceTime;
    }

    /**
     * The accessors follow the boolean isX/setX convention, so a method-based mapper would see a
     * property named delete rather than the field name IsDelete.
     */
    public boolean isDelete() {
        return IsDelete;
    }

    public void setDelete(boolean delete) {
        IsDelete = delete;
    }
}
