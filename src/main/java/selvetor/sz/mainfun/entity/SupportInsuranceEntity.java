/*
 * Serializable record of one option with text, value, id and URL. The fields are declared among
 * the accessors, start null or 0, and are stored unchanged.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class SupportInsuranceEntity implements Serializable {

    private String Text;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    private String Value;
    private int Id;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    private String Url;
}
