/*
 * Models a guide made of pages: the top list holds GuidPage items, each with an HTML string and a
 * list of PageInfo entries that pair an image URL with a name.
 */
package selvetor.sz.mainfun.entity;

import java.util.List;

public class BindDeviceGuidVo {

    /**
     * A field named List does not clash with java.util.List, because Java resolves type names and
     * field names separately; the getter returns the stored list itself, which is null until set.
     */
    private List<GuidPage> List;

    public void setList(List<GuidPage> list) {
        this.List = list;
    }

    public List<GuidPage> getList() {
        return List;
    }

    /**
     * Static nested, so GuidPage and PageInfo can be created without an outer BindDeviceGuidVo
     * instance.
     */
    public static class GuidPage {
        private String Html;
        private List<PageInfo> PageList;

        public String getHtml() {
            return Html;
        }

        public void setHtml(String html) {
            Html = html;
        }

        public List<PageInfo> getPageList() {
            return PageList;
        }

        public void setPageList(List<PageInfo> pageList) {
            PageList = pageList;
        }
    }

    public static class PageInfo {

        private String ImgUrl;
        private String Name;

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
