/*
 * Result wrapper with an int type, a message and the payload kept as a raw string for later
 * parsing.
 */
package com.selvetor.sz.blesdk.entity;

public class ReturnVo {

    private int rType;
    private String rMessage;
    private String rData;

    public int getrType() {
        return rType;
    }

    public void setrType(int rType) {
        this.rType = rType;
    }

    public String getrMessage() {
        return rMessage;
    }

    public void setrMessage(String rMessage) {
        this.rMessage = rMessage;
    }

    public String getrData() {
        return rData;
    }

    public void setrData(String rData) {
        this.rData = rData;
    }
    /**
     * Success means rType equals 0; an unset rType also defaults to 0 and so reads as success.
     */
    public  boolean isSuccess(){
        return  rType==0;
    }
}
