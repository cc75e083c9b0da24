/*
 * Holds a two-level device list: the outer object keeps a List of DeviceCategory, and each
 * category has a CategoryTitle and a BindDeviceList of DeviceInfo entries. All three types are
 * plain fields with setters and getters and no logic, so a caller walks getList, then
 * getBindDeviceList, then the DeviceInfo accessors.
 */
package selvetor.sz.mainfun.entity;

import java.util.List;

public class DeviceTypeVo {

    public DeviceTypeVo() {
    }

    /**
     * Null until setList is called; the getter hands back that same list. Inside this class, List
     * in an expression refers to this field, while List in a type position still names
     * java.util.List.
     */
    private List<DeviceCategory> List;

    public void setList(List<DeviceCategory> list) {
        List = list;
    }

    public List<DeviceCategory> getList() {
        return List;
    }

    public static class DeviceCategory {
        private String CategoryTitle;

        public String getCategoryTitle() {
            return CategoryTitle;
        }

        public void setCategoryTitle(String categoryTitle) {
            CategoryTitle = categoryTitle;
        }

        public void setBindDeviceList(List<DeviceInfo> bindDeviceList) {
            BindDeviceList = bindDeviceList;
        }

        public List<DeviceInfo> getBindDeviceList() {
            return BindDeviceList;
        }

        /**
         * Declared after its accessors, this field still starts as null, so getBindDeviceList
         * returns null for a category whose list was never set.
         */
        private List<DeviceInfo> BindDeviceList;
    }

    /**
     * Stores the values for one device; the ints default to 0, the strings to null and IsShow to
     * false until set.
     */
    public static class DeviceInfo {
        private int Id;
        private String BindKey;
        private String Name;
        private String ImageUrl;
        private int SortId;
        private String NameKey;
        private int BindType;
        private String BluetoothName;
        /**
         * Read through getIsShow rather than an is-prefixed getter, so the property name that bean
         * tools derive is isShow.
         */
        private boolean IsShow;
        private int ProductType;
        private String CategoryCode;
        /**
         * Unlike the other fields, lvHeight starts in lowercase, and its accessors getLvHeight and
         * setLvHeight follow that name.
         */
        private int lvHeight;


        public int getLvHeight() {
            return lvHeight;
        }

        public void setLvHeight(int lvHeight) {
            this.lvHeight = lvHeight;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getId() {
            return Id;
        }

        public void setBindKey(String bindKey) {
            BindKey = bindKey;
        }

        public String getBindKey() {
            return BindKey;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getName() {
            return Name;
        }

        public void setImageUrl(String imageUrl) {
            ImageUrl = imageUrl;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setSortId(int sortId) {
            SortId = sortId;
        }

        public int getSortId() {
            return SortId;
        }

        public void setNameKey(String nameKey) {
            NameKey = nameKey;
        }

        public String getNameKey() {
            return NameKey;
        }

        public void setBindType(int bindType) {
            BindType = bindType;
        }

        public int getBindType() {
            return BindType;
        }

        public void setBluetoothName(String bluetoothName) {
            BluetoothName = bluetoothName;
        }

        public String getBluetoothName() {
            return BluetoothName;
        }

        public void setIsShow(boolean isShow) {
            IsShow = isShow;
        }

        public boolean getIsShow() {
            return IsShow;
        }

        public void setProductType(int productType) {
            ProductType = productType;
        }

        public int getProductType() {
            return ProductType;
        }

        public void setCategoryCode(String categoryCode) {
            CategoryCode = categoryCode;
        }

        public String getCategoryCode() {
            return CategoryCode;
        }
    }
}
