/*
 * Plain holder with public fields for one list item's image resource, text, type and id.
 */
package selvetor.sz.mainfun.entity;

public class QLMeListItem {
    public String mText;
    public int mImageResid;
    public int mType;
    public int mItemID;

    /**
     * Arguments come in the order image, text, type, id, which differs from the field order above.
     */
    public QLMeListItem(int resid, String text, int type, int id) {
        super();
        this.mImageResid = resid;
        this.mText = text;
        this.mType = type;
        this.mItemID = id;
    }

}
