/*
 * Response envelope with an integer result code, a message and a data part. The data part holds an
 * ArrayList of friend entries, and each entry links an owner Tsn to a friend Tsn, with a name, an
 * add date, a picture reference and an integer state. Reaching an entry takes getRData, then
 * getList, then an index, and either of the first two can return null until its setter has run.
 */
package selvetor.sz.mainfun.entity;

import java.util.ArrayList;

public class NewFriend {

    private int rType;
    private String rMessage;
    private RDataBean rData;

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

    public static class RDataBean {
        /**
         * Declared as ArrayList rather than List, so setList accepts only an ArrayList or a
         * subclass of it.
         */
        private ArrayList<ListBean> List;

        public ArrayList<ListBean> getList() {
            return List;
        }

        public void setList(ArrayList<ListBean> list) {
            List = list;
        }

        /**
         * Static nested inside RDataBean and named from outside as NewFriend.RDataBean.ListBean.
         */
        public static class ListBean {
            private int Id;
            private String OwnerTsn;
            private String FriendTsn;
            private String FriendName;
            private String AddDate;
            private String HeadPic;
            /**
             * Plain int with no range check, and it reads 0 before setState runs.
             */
            private int State;

            public String getHeadPic() {
                return HeadPic;
            }

            public void setHeadPic(String headPic) {
                HeadPic = headPic;
            }

            public String getAddDate() {
                return AddDate;
            }

            public void setAddDate(String addDate) {
                AddDate = addDate;
            }

            public String getOwnerTsn() {
                return OwnerTsn;
            }

            public void setOwnerTsn(String ownerTsn) {
                OwnerTsn = ownerTsn;
            }

            public String getFriendTsn() {
                return FriendTsn;
            }

            public void setFriendTsn(String friendTsn) {
                FriendTsn = friendTsn;
            }

            public String getFriendName() {
                return FriendName;
            }

            public void setFriendName(String friendName) {
                FriendName = friendName;
            }

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public int getState() {
                return State;
            }

            public void setState(int state) {
                State = state;
            }
        }
    }
}
