/*
 * Describes one bank option as an int Id and four text fields, LKey, LName, LType and Img, with
 * get/set pairs; the class is Serializable.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class BankInfoEntity implements Serializable {
    /**
     * Id defaults to -1 and every string to "", so getters return these values rather than 0 or
     * null until a setter runs.
     */
    private int Id = -1;
    private String LKey = "";
    private String LName = "";
    private String LType = "";
    private String Img = "";

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getLKey() {
        return LKey;
    }

    public void setLKey(String LKey) {
        this.LKey = LKey;
    }

    public String getLName() {
        return LName;
    }

    public void setLName(String LName) {
        this.LName = LName;
    }

    public String getLType() {
        return LType;
    }

    public void setLType(String LType) {
        this.LType = LType;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }
}
