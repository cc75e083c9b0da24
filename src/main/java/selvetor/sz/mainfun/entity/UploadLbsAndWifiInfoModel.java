/*
 * Serializable upload payload with a phone number, a list of LbsItem entries, the current Wi-Fi
 * MAC, a token and a map type. Every field starts non-null, and each setter stores its argument as
 * given.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadLbsAndWifiInfoModel implements Serializable {
    private String PhoneNum="";//电话号码
    /**
     * Public as well as behind accessors, so callers may add to the list in place; setLbsData
     * replaces the list object.
     */
    public List<LbsItem> LbsData=new ArrayList<>();
    private String WifiMac="";//当前wifi地址
    private String Token="";
    /**
     * The map type is a String here, while UserApplyBean stores MapType as an int.
     */
    private String MapType="";//地图类型 1腾讯2谷歌

    public UploadLbsAndWifiInfoModel(){
        super();
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public List<LbsItem> getLbsData() {
        return LbsData;
    }

    public void setLbsData(List<LbsItem> lbsData) {
        LbsData = lbsData;
    }

    public String getWifiMac() {
        return WifiMac;
    }

    public void setWifiMac(String wifiMac) {
        WifiMac = wifiMac;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getMapType() {
        return MapType;
    }

    public void setMapType(String mapType) {
        MapType = mapType;
    }
}
