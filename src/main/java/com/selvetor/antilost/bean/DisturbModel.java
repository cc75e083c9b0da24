/*
 * Wraps a disturb-settings reply: a result type, a message and a Disturb payload in rData. Disturb
 * holds one device's disturb switches, a single area and a single time window as flat fields, plus
 * lists of TimeDisturb windows and WifiArea entries and a device count. TimeDisturb and WifiArea
 * are non-static inner classes of Disturb, which is itself inner to DisturbModel, so building them
 * by hand needs an enclosing instance, as in model.new Disturb() and then disturb.new
 * TimeDisturb(). No accessor here replaces null, so any unset string, list or rData reads as null.
 */
package com.selvetor.antilost.bean;

import java.util.ArrayList;

public class DisturbModel {
    /**
     * Result code and message of the reply; they are 0 and null until set.
     */
    private int rType;
    private String rMessage;
    /**
     * Stays null until set, so check getrData() before reading any Disturb field.
     */
    private Disturb rData;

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

    public Disturb getrData() {
        return rData;
    }

    public void setrData(Disturb rData) {
        this.rData = rData;
    }

    /**
     * Inner class: each Disturb keeps a hidden reference to the DisturbModel instance that created
     * it.
     */
    public class Disturb {

        /**
         * Flat fields for one area and one time window, kept beside the TimeList and AreaList
         * collections below.
         */
        private String Mac;
        private boolean SwitchDisturb;
        private boolean AreaDisturb;
        private String AreaName;
        private String AreaWifiName;
        private String AreaWifiMac;
        private boolean TimeDisturb;
        private String EveryDay;
        private String TimeStart;
        private String TimeEnd;
        private String TimeName;
        /**
         * Id is a String here and in TimeDisturb, unlike the int Id of DisturbAreaModel.
         */
        private String Id;
        private String Phone;

        /**
         * Both lists stay null when unset; unlike AntilostDeviceBean.getAreaList, their getters
         * return null rather than an empty list, so iterate only after a null check.
         */
        private ArrayList<TimeDisturb> TimeList;
        private ArrayList<WifiArea> AreaList;

        private int DeviceCount;

        /**
         * One time window: EveryDay, TimeStart and TimeEnd are kept as plain strings with no
         * parsing or range check, so their format is whatever the setter received.
         */
        public class TimeDisturb{

            private String Phone;
            private String Id;
            private String Mac;
            private String EveryDay;
            private String TimeStart;
            private String TimeEnd;
            private String Name;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getEveryDay() {
                return EveryDay;
            }

            public void setEveryDay(String EveryDay) {
                this.EveryDay = EveryDay;
            }

            public String getTimeStart() {
                return TimeStart;
            }

            public void setTimeStart(String TimeStart) {
                this.TimeStart = TimeStart;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String Phone) {
                this.Phone = Phone;
            }

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getMac() {
                return Mac;
            }

            public void setMac(String Mac) {
                this.Mac = Mac;
            }

            public String getTimeEnd() {
                return TimeEnd;
            }

            public void setTimeEnd(String TimeEnd) {
                this.TimeEnd = TimeEnd;
            }
        }


        /**
         * Carries the same string fields as DisturbAreaModel, minus its Id.
         */
        public class WifiArea {

            private String Mac;
            private String Phone;
            private String AreaName;
            private String WIFIName;
            private String WIFIMac;

            public String getWIFIName() {
                return WIFIName;
            }

            public void setWIFIName(String WIFIName) {
                this.WIFIName = WIFIName;
            }

            public String getWIFIMac() {
                return WIFIMac;
            }

            public void setWIFIMac(String WIFIMac) {
                this.WIFIMac = WIFIMac;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String Phone) {
                this.Phone = Phone;
            }

            public String getMac() {
                return Mac;
            }

            public void setMac(String Mac) {
                this.Mac = Mac;
            }

            public String getAreaName() {
                return AreaName;
            }

            public void setAreaName(String AreaName) {
                this.AreaName = AreaName;
            }
        }

        public String getAreaWifiName() {
            return AreaWifiName;
        }

        public void setAreaWifiName(String areaWifiName) {
            AreaWifiName = areaWifiName;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

        /**
         * Flag on Disturb itself, separate from the nested TimeDisturb class that shares its name.
         */
        public boolean isTimeDisturb() {
            return TimeDisturb;
        }

        public void setTimeDisturb(boolean timeDisturb) {
            TimeDisturb = timeDisturb;
        }

        public String getAreaWifiMac() {
            return AreaWifiMac;
        }

        public void setAreaWifiMac(String areaWifiMac) {
            AreaWifiMac = areaWifiMac;
        }

        public boolean isSwitchDisturb() {
            return SwitchDisturb;
        }

        public void setSwitchDisturb(boolean switchDisturb) {
            SwitchDisturb = switchDisturb;
        }

        public String getEveryDay() {
            return EveryDay;
        }

        public void setEveryDay(String everyDay) {
            EveryDay = everyDay;
        }

        public String getTimeStart() {
            return TimeStart;
        }

        public void setTimeStart(String timeStart) {
            TimeStart = timeStart;
        }

        public String getTimeName() {
            return TimeName;
        }

        public void setTimeName(String TimeName) {
            this.TimeName = TimeName;
        }

        public String getMac() {
            return Mac;
        }

        public void setMac(String Mac) {
            this.Mac = Mac;
        }

        public ArrayList<TimeDisturb> getTimeList() {
            return TimeList;
        }

        /**
         * Keeps the given list reference, so edits made to that list afterwards are seen through
         * getTimeList.
         */
        public void setTimeList(ArrayList<TimeDisturb> TimeList) {
            this.TimeList = TimeList;
        }

        public String getAreaName() {
            return AreaName;
        }

        public void setAreaName(String AreaName) {
            this.AreaName = AreaName;
        }

        public boolean isAreaDisturb() {
            return AreaDisturb;
        }

        public void setAreaDisturb(boolean AreaDisturb) {
            this.AreaDisturb = AreaDisturb;
        }

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getTimeEnd() {
            return TimeEnd;
        }

        public void setTimeEnd(String TimeEnd) {
            this.TimeEnd = TimeEnd;
        }

        /**
         * DeviceCount is an int, so it reads 0 when unset.
         */
        public int getDeviceCount() {
            return DeviceCount;
        }

        public void setDeviceCount(int deviceCount) {
            DeviceCount = deviceCount;
        }

        public ArrayList<WifiArea> getAreaList() {
            return AreaList;
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list show through
         * getAreaList; despite the parameter name, its elements are WifiArea.
         */
        public void setAreaList(ArrayList<WifiArea> areaStringArrayList) {
            AreaList = areaStringArrayList;
        }
    }


}
