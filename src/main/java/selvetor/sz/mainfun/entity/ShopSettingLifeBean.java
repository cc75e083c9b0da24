/*
 * Plain record for one configurable entry: id, name, paths, sort order, key, action, a visibility
 * flag and two background colour strings. All fields start null, 0 or false, and nothing is
 * validated or converted.
 */
package selvetor.sz.mainfun.entity;

public class ShopSettingLifeBean {
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Id : 26
     * Name : buhui
     * PathUrl : Uploaded/ConfigImage/2021713144327453221.png
     * Sort : 8
     * LKey : f
     * IsShow : true
     * BgColour : 25d06d
     */

    private int Id;
    private String Name;
    private String PathUrl;
    /**
     * Sort is stored as given; this class does not order anything by it or check for duplicates.
     */
    private int Sort;
    private String ImgUrl;
    private String LKey;
    private String Action;
    /**
     * isShow/setShow and isIsShow/setIsShow read and write the same IsShow field, so a change made
     * through either pair is seen by the other.
     */
    public boolean isShow() {
        return IsShow;
    }

    public void setShow(boolean show) {
        IsShow = show;
    }

    private boolean IsShow;
    /**
     * The sample value has six characters and no leading '#'; the string is stored exactly as
     * received, with no prefix added or checked.
     */
    private String BgColour;
    private String BgColour2;

    public String getBgColour2() {
        return BgColour2;
    }

    public void setBgColour2(String bgColour2) {
        BgColour2 = bgColour2;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPathUrl() {
        return PathUrl;
    }

    public void setPathUrl(String pathUrl) {
        PathUrl = pathUrl;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getLKey() {
        return LKey;
    }

    public void setLKey(String LKey) {
        this.LKey = LKey;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public boolean isIsShow() {
        return IsShow;
    }

    public void setIsShow(boolean IsShow) {
        this.IsShow = IsShow;
    }

    public String getBgColour() {
        return BgColour;
    }

    public void setBgColour(String BgColour) {
        this.BgColour = BgColour;
    }
}
