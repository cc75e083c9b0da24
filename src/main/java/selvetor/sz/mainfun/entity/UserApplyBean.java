/*
 * Plain serializable record of one application: name, coordinates with a map type, address,
 * contacts, type, reason, service time, login name, audit state, store flag and two display texts.
 * No field has an initializer, so Strings read null, ints 0 and the coordinates 0.0 until set.
 * Nothing validates or converts the values.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class UserApplyBean implements Serializable {


    /**
     * Id : 1
     * Lat : 0.0
     * Lng : 0.0
     * MapType : 0
     * Type : 1
     * ApplyReason : 金融
     * ServiceTime : 10:摔倒 11:静坐提醒
     * LoginName : 手机号
     * Auditing : 0审核中,1通过,2拒绝
     * IsExistStore : 是否有店0没有1有
     * AuditingStr : 审核中，请于3个工作日与您联系
     * Tips : 请在线下拉电话
     */

    private int Id;
    private String Name;
    /**
     * Lat and Lng are doubles here, while Recorder stores its coordinates as floats. The setters
     * pass values through unchanged.
     */
    private double Lat;
    private double Lng;
    /**
     * MapType is an int in this class but a String in UploadLbsAndWifiInfoModel, so values moved
     * between the two must be converted.
     */
    private int MapType;
    private String AddressAreas;
    private String Address;
    private String Contacts;
    private String Tel;
    private int Type;
    private String ApplyReason;
    /**
     * ServiceTime is a single String. The sample packs codes with labels into it, and this class
     * does not split or parse them.
     */
    private String ServiceTime;
    private String LoginName;
    /**
     * Per the javadoc, 0 is under review, 1 approved and 2 rejected, so the default 0 reads as
     * under review on a fresh object.
     */
    private int Auditing;
    /**
     * An int flag, 0 or 1 per the javadoc, rather than a boolean, so any other int is stored as
     * well.
     */
    private int IsExistStore;
    private String AuditingStr;
    private String Tips;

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

    public String getAddressAreas() {
        return AddressAreas;
    }

    public void setAddressAreas(String AddressAreas) {
        this.AddressAreas = AddressAreas;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getContacts() {
        return Contacts;
    }

    public void setContacts(String Contacts) {
        this.Contacts = Contacts;
    }

    public String getApplyReason() {
        return ApplyReason;
    }

    public void setApplyReason(String ApplyReason) {
        this.ApplyReason = ApplyReason;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getServiceTime() {
        return ServiceTime;
    }

    public void setServiceTime(String ServiceTime) {
        this.ServiceTime = ServiceTime;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public int getAuditing() {
        return Auditing;
    }

    public void setAuditing(int Auditing) {
        this.Auditing = Auditing;
    }

    public int getIsExistStore() {
        return IsExistStore;
    }

    public void setIsExistStore(int IsExistStore) {
        this.IsExistStore = IsExistStore;
    }

    public String getAuditingStr() {
        return AuditingStr;
    }

    public void setAuditingStr(String AuditingStr) {
        this.AuditingStr = AuditingStr;
    }

    public String getTips() {
        return Tips;
    }

    public void setTips(String Tips) {
        this.Tips = Tips;
    }
}
