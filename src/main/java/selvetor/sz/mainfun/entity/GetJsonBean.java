/*
 * Holds an int rType, a String rMessage and a String rData; unlike CellPhoneBean, it keeps rData
 * as one string instead of a typed list.
 */
package selvetor.sz.mainfun.entity;

public class GetJsonBean {
    private int rType;

    public int getRType() {
        return rType;
    }

    public void setRType(int rType) {
        this.rType = rType;
    }

    public String getRMessage() {
        return rMessage;
    }

    public void setRMessage(String rMessage) {
        this.rMessage = rMessage;
    }

    public String getRData() {
        return rData;
    }

    public void setRData(String rData) {
        this.rData = rData;
    }

    private String rMessage;
    private String rData;
}
