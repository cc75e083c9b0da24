/*
 * Holds a response made of an int rType, a String rMessage and an RDataBean, which wraps a list of
 * ListBean items; each ListBean has an int Id, a boolean IsShow and five String fields. Every
 * getter and setter only reads or writes its field, with no checks or conversion, so nulls pass
 * through unchanged. The nested classes are static, so an RDataBean or ListBean can be created on
 * its own without an enclosing instance.
 */
package selvetor.sz.mainfun.entity;

import java.util.ArrayList;

public class UserHelperEntity {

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
         * The field is named List and is returned and replaced by reference, so callers of getList
         * share and can modify the same ArrayList; it stays null until setList is called.
         */
        private ArrayList<ListBean> List;

        public ArrayList<ListBean> getList() {
            return List;
        }

        public void setList(ArrayList<ListBean> list) {
            List = list;
        }

        public static class ListBean {

            private int Id;
            private String Name;
            private String NameKey;
            private String LinkUrl;
            private String ImageUrl;
            private boolean IsShow;
            private String Remark;

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }

            public String getNameKey() {
                return NameKey;
            }

            public void setNameKey(String nameKey) {
                NameKey = nameKey;
            }

            public String getLinkUrl() {
                return LinkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                LinkUrl = linkUrl;
            }

            public String getImageUrl() {
                return ImageUrl;
            }

            public void setImageUrl(String imageUrl) {
                ImageUrl = imageUrl;
            }

            public String getRemark() {
                return Remark;
            }

            public void setRemark(String remark) {
                Remark = remark;
            }

            /**
             * The boolean IsShow is read through isIsShow and is false until setIsShow runs.
             */
            public boolean isIsShow() {
                return IsShow;
            }

            public void setIsShow(boolean isShow) {
                IsShow = isShow;
            }
        }
    }
}
