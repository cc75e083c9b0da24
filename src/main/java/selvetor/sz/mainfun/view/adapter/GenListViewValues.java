/*
 * Holds the data for one list row: the GenListViewItemType that selects layout and binder, plus
 * title, number, text, drawable, head picture URL, an untyped item object and click listeners. The
 * binders in GenListViewItemType read these fields, so the defaults act as "not set" markers.
 * NumValue -1, StringValue null and an empty headPic each make a binder skip that source. Some
 * setters return this so that setup can be chained.
 */
package selvetor.sz.mainfun.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.View.OnClickListener;

public class GenListViewValues {
    private int imgResources = 0;
    /**
     * Rows with no type set bind as ITEM_TEXT_TEXT.
     */
    private GenListViewItemType Type = GenListViewItemType.ITEM_TEXT_TEXT;
    private int Id = -1;
    /**
     * Empty rather than null, because ITEM_TEXT_TEXT calls equals on the title.
     */
    private String Title = "";
    /**
     * -1 means no number; ITEM_TEXT_ICON then skips it as an image resource, while
     * ITEM_SCAN_BLUETOOTH passes it straight through as a drawable level.
     */
    private int NumValue = -1;
    /**
     * null makes ITEM_TEXT_TEXT leave its value text and arrow unchanged.
     */
    private String StringValue = null;
    private Drawable DrawableValue = null;
    private OnClickListener ClickListener = null;
    private boolean Enabled = true;
    /**
     * Untyped payload; ITEM_SCAN_BLUETOOTH expects an Integer and treats 1 as the coloured-icon
     * state.
     */
    private Object ItemObject;
    /**
     * A non-empty value makes ITEM_TEXT_ICON load the icon from this URL ahead of any other image
     * source.
     */
    private String headPic = "";
    private OnClickListener childViewClickListener;

    public GenListViewValues() {
    }

    /**
     * Leaves Id at -1; the next constructor also takes an id.
     */
    public GenListViewValues(GenListViewItemType type,
                             String title,
                             int numValue,
                             String stringValue,
                             Drawable drawableValue,
                             OnClickListener listener) {
        this();
        this.Type = type;
        this.Title = title;
        this.NumValue = numValue;
        this.StringValue = stringValue;
        this.DrawableValue = drawableValue;
        this.ClickListener = listener;
    }

    public GenListViewValues(GenListViewItemType type,
                             int id,
                             String title,
                             int numValue,
                             String stringValue,
                             Drawable drawableValue,
                             OnClickListener listener) {
        this();
        this.Type = type;
        this.Id = id;
        this.Title = title;
        this.NumValue = numValue;
        this.StringValue = stringValue;
        this.DrawableValue = drawableValue;
        this.ClickListener = listener;
    }

    /**
     * Keeps the default type, NumValue and StringValue, so this row binds as ITEM_TEXT_TEXT with
     * no value text. imgResources is stored apart from NumValue, which is the field ITEM_TEXT_ICON
     * reads.
     */
    public GenListViewValues(int p_id, String p_title, int imgResources) {
        this();
        this.Id = p_id;
        this.Title = p_title;
        this.imgResources = imgResources;
    }

    public GenListViewItemType getType() {
        return Type;
    }

    public void setType(GenListViewItemType type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getNumValue() {
        return NumValue;
    }

    public void setNumValue(int numValue) {
        NumValue = numValue;
    }

    public String getStringValue() {
        return StringValue;
    }

    public void setStringValue(String stringValue) {
        StringValue = stringValue;
    }

    public OnClickListener getClickListener() {
        return ClickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        ClickListener = clickListener;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public Drawable getDrawableValue() {
        return DrawableValue;
    }

    public void setDrawableValue(Drawable drawableValue) {
        DrawableValue = drawableValue;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    public Object getItemObject() {
        return ItemObject;
    }

    /**
     * Returns this so it can follow a constructor in one expression.
     */
    public GenListViewValues setItemObject(Object itemObject) {
        ItemObject = itemObject;
        return this;
    }

    public int getImgResources() {
        return imgResources;
    }

    public GenListViewValues setImgResources(int imgResources) {
        this.imgResources = imgResources;
        return this;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public OnClickListener getChildViewClickListener() {
        return childViewClickListener;
    }

    public GenListViewValues setChildViewClickListener(OnClickListener childViewClickListener) {
        this.childViewClickListener = childViewClickListener;
        return this;
    }
}
