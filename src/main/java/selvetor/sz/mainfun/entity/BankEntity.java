/*
 * Holds one bank card record (owner phone, bank name, card number, holder name, creation time and
 * image URL) with plain get/set pairs, and is Serializable.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java derives one from the fields, so changing them breaks
 * reading back earlier serialized objects.
 */
public class BankEntity implements Serializable {
    /**
     * Id starts at -1 and every string at "", so an unset Id reads -1 rather than 0, and no getter
     * returns null unless a setter was given null.
     */
    private int Id = -1;
    private String PhoneNum = "";
    private String BankName = "";
    private String BankNo = "";
    private String BankUserName = "";
    private String CreateTime = "";
    private String imgUrl = "";

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankNo() {
        return BankNo;
    }

    public void setBankNo(String bankNo) {
        BankNo = bankNo;
    }

    public String getBankUserName() {
        return BankUserName;
    }

    public void setBankUserName(String bankUserName) {
        BankUserName = bankUserName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
