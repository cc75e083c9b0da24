/*
 * Wraps a server reply as an int type code, a message string and a payload of any type T.
 */
package com.selvetor.sz.common.entiy;

public class ResponseBean<T> {

    /**
     * rType : 1
     * rMessage : 保存类别成功！
     * rData : manage
     */

    private int rType;
    private String rMessage;
    private T rData;

    /**
     * Success means rType is exactly 0. A newly built bean therefore reads as success, because the
     * int field defaults to 0.
     */
    public boolean isSuccess() {
        return rType == 0;
    }

    public int getrType() {
        return rType;
    }

    public void setrType(int rType) {
        this.rType = rType;
    }

    public String getrMessage() {
        // Both this getter and setrMessage turn null into an empty string, so getrMessage never
        // returns null.
        return rMessage == null ? "" : rMessage;
    }

    public void setrMessage(String rMessage) {
        this.rMessage = (rMessage == null ? "" : rMessage);
    }

    public T getrData() {
        return rData;
    }

    public void setrData(T rData) {
        this.rData = rData;
    }
}
