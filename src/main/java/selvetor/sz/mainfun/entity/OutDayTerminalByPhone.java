/*
 * Holds a list of entries, each with a name, a Tsn, a phone end time, a device phone and a notify
 * message, all as strings. The outer class only owns the list, which is null until setList runs
 * and is returned without copying.
 */
package selvetor.sz.mainfun.entity;

import java.util.List;

public class OutDayTerminalByPhone {

    private List<ListBean> List;

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> list) {
        List = list;
    }

    public static class ListBean {
        private String Name;
        private String Tsn;

        /**
         * The end time is kept as text and never parsed here, so any date comparison must be done
         * by the caller.
         */
        private String PhoneEndTime;
        private String DevicePhone;

        private String NotifyMessage;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getTsn() {
            return Tsn;
        }

        public void setTsn(String tsn) {
            Tsn = tsn;
        }

        public String getPhoneEndTime() {
            return PhoneEndTime;
        }

        public void setPhoneEndTime(String phoneEndTime) {
            PhoneEndTime = phoneEndTime;
        }

        public String getDevicePhone() {
            return DevicePhone;
        }

        public void setDevicePhone(String devicePhone) {
            DevicePhone = devicePhone;
        }

        public String getNotifyMessage() {
            return NotifyMessage;
        }

        public void setNotifyMessage(String notifyMessage) {
            NotifyMessage = notifyMessage;
        }
    }
}
