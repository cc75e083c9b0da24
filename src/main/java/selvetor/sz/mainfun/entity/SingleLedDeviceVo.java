/*
 * Wraps a list of device records, each with an id, name, picture, two MAC strings and a MAC type.
 * The list has no initializer, so getList returns null until setList is called.
 */
package selvetor.sz.mainfun.entity;

import java.util.List;

public class SingleLedDeviceVo {
    /**
     * A field named List can coexist with the java.util.List type because Java keeps type names
     * and variable names apart. Inside this class, a bare List in an expression means this field.
     */
    private List<LedDevice> List;

    public void setList(List<LedDevice> list) {
        List = list;
    }

    public List<LedDevice> getList() {
        return List;
    }

    /**
     * Static nested, so instances are built without an outer SingleLedDeviceVo.
     */
    public static class LedDevice {
        private int Id;//ID
        private String DeviceName;//其它设备的设备名称
        private String HeadPic;//其它设备的头像
        private String Mac;
        private int MacType;
        private String RealMac;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getDeviceName() {
            return DeviceName;
        }

        public void setDeviceName(String deviceName) {
            DeviceName = deviceName;
        }

        public String getHeadPic() {
            return HeadPic;
        }

        public void setHeadPic(String headPic) {
            HeadPic = headPic;
        }

        public String getMac() {
            return Mac;
        }

        public void setMac(String mac) {
            Mac = mac;
        }

        public int getMacType() {
            return MacType;
        }

        public void setMacType(int macType) {
            MacType = macType;
        }

        public String getRealMac() {
            return RealMac;
        }

        public void setRealMac(String realMac) {
            RealMac = realMac;
        }
    }
}
