/*
 * Describes one image linked to an app entry: the int Id and AppAddsLinkId, plus Size, Url and
 * Remark as text, with plain get/set pairs and no checks.
 */
package selvetor.sz.mainfun.entity;

public class AppImageListBean {

    /**
     * The int fields read 0 and the strings read null until set, so an id of 0 cannot be told
     * apart from an id that was never set.
     */
    private int Id;
    private String Size;
    private String Url;
    private String Remark;
    private int AppAddsLinkId;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String Size) {
        this.Size = Size;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public int getAppAddsLinkId() {
        return AppAddsLinkId;
    }

    public void setAppAddsLinkId(int AppAddsLinkId) {
        this.AppAddsLinkId = AppAddsLinkId;
    }
}
