/*
 * Wraps a response made of an int result type, a message and an RDataBean, whose list holds one
 * ListBean per entry. Each ListBean links an owner tsn and MAC to a friend tsn and MAC, with a
 * friend name, phone, add date and head picture. To read entries, callers walk getRData() and then
 * getList(); each level stays null until set, so every step needs a null check.
 */
package selvetor.sz.mainfun.entity;

import java.util.ArrayList;

public class BlackList {

    /**
     * rType and rMessage are stored as given; this class does not interpret the type value.
     */
    private int rType;
    private String rMessage;
    private RDataBean rData;

    /**
     * The accessors use an upper-case R (getRType, getRMessage, getRData) while the fields are
     * lower-case.
     */
    public int getRType() {
        return rType;
    }

    public void setRType(int rType) {
        this.rType = rType;
    }

    public String getRMessage() {
        return rMessage;
    }

    public void setRMessage(String rMessage) {
        this.rMessage = rMessage;
    }

    public RDataBean getRData() {
        return rData;
    }

    public void setRData(RDataBean rData) {
        this.rData = rData;
    }

    /**
     * Static nested, so RDataBean and ListBean can be created without an outer BlackList instance.
     */
    public static class RDataBean {
        /**
         * Declared as ArrayList rather than List, so setList accepts only an ArrayList; getList
         * returns the same list, so edits made through it change this object.
         */
        private ArrayList<ListBean> List;

        public ArrayList<ListBean> getList() {
            return List;
        }

        public void setList(ArrayList<ListBean> List) {
            this.List = List;
        }

        public static class ListBean {

            /**
             * Id reads 0 until set, and every other field reads null; each setter stores its value
             * unchanged.
             */
            private int Id;
            private String OwnerTsn;
            private String FriendTsn;
            private String AddDate;
            private String FriendName;
            private String BandPhone;
            private String OwnerMac;
            private String FriendMac;
            private String HeadPic;

            public String getHeadPic() {
                return HeadPic;
            }

            public void setHeadPic(String headPic) {
                HeadPic = headPic;
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getOwnerTsn() {
                return OwnerTsn;
            }

            public void setOwnerTsn(String OwnerTsn) {
                this.OwnerTsn = OwnerTsn;
            }

            public String getFriendTsn() {
                return FriendTsn;
            }

            public void setFriendTsn(String FriendTsn) {
                this.FriendTsn = FriendTsn;
            }

            public String getAddDate() {
                return AddDate;
            }

            public void setAddDate(String AddDate) {
                this.AddDate = AddDate;
            }

            public String getFriendName() {
                return FriendName;
            }

            public void setFriendName(String FriendName) {
                this.FriendName = FriendName;
            }

            public String getBandPhone() {
                return BandPhone;
            }

            public void setBandPhone(String BandPhone) {
                this.BandPhone = BandPhone;
            }

            public String getOwnerMac() {
                return OwnerMac;
            }

            public void setOwnerMac(String OwnerMac) {
                this.OwnerMac = OwnerMac;
            }

            public String getFriendMac() {
                return FriendMac;
            }

            public void setFriendMac(String FriendMac) {
                this.FriendMac = FriendMac;
            }
        }
    }
}
