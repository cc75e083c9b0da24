/*
 * Groups the values of one sleep upload: phone number, MAC, token, time zone, app version and a
 * list of SleepUploadItemBean records. Every accessor stores and returns its value unchanged, with
 * no null-to-"" step, so a field never set reads as null.
 */
package selvetor.sz.mainfun.newhome.bean;

import java.util.List;

public class UploadSleepStatV2Bean {
    private String PhoneNum;
    private String Mac;
    private String Token;
    private String AppTimeZoneV2;
    private String AppVersion;
    private List<SleepUploadItemBean> SleepList;

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getAppTimeZoneV2() {
        return AppTimeZoneV2;
    }

    public void setAppTimeZoneV2(String appTimeZoneV2) {
        AppTimeZoneV2 = appTimeZoneV2;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    /**
     * Returns the held list itself, so changes made through it show in this bean.
     */
    public List<SleepUploadItemBean> getSleepList() {
        return SleepList;
    }

    public void setSleepList(List<SleepUploadItemBean> sleepList) {
        SleepList = sleepList;
    }
}
