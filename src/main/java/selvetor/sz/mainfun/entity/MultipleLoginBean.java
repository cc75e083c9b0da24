/*
 * Records a binding state: a flag, an integer type, an identifier string and two name strings,
 * each read and written through plain accessors.
 */
package selvetor.sz.mainfun.entity;

public class MultipleLoginBean {


    private boolean IsBind;
    private String OtherNo;
    private int BindType;
    private String OtherBindName;
    private String UserOtherName;

    public String getOtherBindName() {
        return OtherBindName;
    }

    public int getBindType() {
        return BindType;
    }

    public void setBindType(int bindType) {
        BindType = bindType;
    }

    public void setOtherBindName(String otherBindName) {
        OtherBindName = otherBindName;
    }

    public String getUserOtherName() {
        return UserOtherName;
    }

    public void setUserOtherName(String userOtherName) {
        UserOtherName = userOtherName;
    }

    /**
     * Named isIsBind because the field itself is IsBind; it returns false before setIsBind is ever
     * called.
     */
    public boolean isIsBind() {
        return IsBind;
    }

    public void setIsBind(boolean isBind) {
        IsBind = isBind;
    }

    public String getOtherNo() {
        return OtherNo;
    }

    public void setOtherNo(String otherNo) {
        OtherNo = otherNo;
    }
}
