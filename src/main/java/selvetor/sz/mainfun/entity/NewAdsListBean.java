/*
 * Wraps a list of AdsBean entries. Each entry holds display text, two URLs, integer type and link
 * codes, fields for who added or changed it and when, a sort key and a list of AppImageListBean
 * images. The class only stores these values and does no sorting, parsing or validation.
 */
package selvetor.sz.mainfun.entity;

import java.util.List;

public class NewAdsListBean {

    /**
     * Null until setAds is called, and getAds returns the stored list itself, so edits made
     * through it affect this bean.
     */
    private List<AdsBean> Ads;

    public List<AdsBean> getAds() {
        return Ads;
    }

    public void setAds(List<AdsBean> ads) {
        Ads = ads;
    }

    /**
     * Static nested, so entries can be created without an outer NewAdsListBean.
     */
    public static class AdsBean {


        private int Id;

        private String Name;

        private String Url;

        /**
         * AppType and LinkType are bare ints, and nothing here limits them to a set of values.
         */
        private int AppType;

        private int LinkType;

        private String Remark;

        /**
         * Both dates are kept as raw strings, so comparing them compares text, not time, unless a
         * caller parses them first.
         */
        private String AddDate;
        private String ModifyDate;

        private int ModifyUserId;
        private String ModifyUserName;
        private int AddUserId;
        private String AddUserName;

        /**
         * Only stored; this class never orders entries by it, so any ordering happens wherever the
         * list is used.
         */
        private int SortId;
        private String LinkUrl;

        private String LTypeName;
        private List<AppImageListBean> AppImageList;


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

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public int getAppType() {
            return AppType;
        }

        public void setAppType(int appType) {
            AppType = appType;
        }

        public int getLinkType() {
            return LinkType;
        }

        public void setLinkType(int linkType) {
            LinkType = linkType;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public String getAddDate() {
            return AddDate;
        }

        public void setAddDate(String addDate) {
            AddDate = addDate;
        }

        public String getModifyDate() {
            return ModifyDate;
        }

        public void setModifyDate(String modifyDate) {
            ModifyDate = modifyDate;
        }

        public int getModifyUserId() {
            return ModifyUserId;
        }

        public void setModifyUserId(int modifyUserId) {
            ModifyUserId = modifyUserId;
        }

        public String getModifyUserName() {
            return ModifyUserName;
        }

        public void setModifyUserName(String modifyUserName) {
            ModifyUserName = modifyUserName;
        }

        public int getAddUserId() {
            return AddUserId;
        }

        public void setAddUserId(int addUserId) {
            AddUserId = addUserId;
        }

        public String getAddUserName() {
            return AddUserName;
        }

        public void setAddUserName(String addUserName) {
            AddUserName = addUserName;
        }

        public int getSortId() {
            return SortId;
        }

        public void setSortId(int sortId) {
            SortId = sortId;
        }

        public String getLinkUrl() {
            return LinkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            LinkUrl = linkUrl;
        }

        public String getLTypeName() {
            return LTypeName;
        }

        /**
         * Uses this. because the parameter has the same name as the field; without it the
         * assignment would only set the parameter to itself.
         */
        public void setLTypeName(String LTypeName) {
            this.LTypeName = LTypeName;
        }

        public List<AppImageListBean> getAppImageList() {
            return AppImageList;
        }

        public void setAppImageList(List<AppImageListBean> appImageList) {
            AppImageList = appImageList;
        }
    }
}
