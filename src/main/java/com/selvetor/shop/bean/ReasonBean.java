/*
 * Pairs an int id with reason text; both the getter and the setter map null text to "", so
 * getReason never returns null.
 */
package com.selvetor.shop.bean;

public class ReasonBean {
    private int Id;
    private String Reason;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getReason() {
        return Reason==null?"":Reason;
    }

    public void setReason(String reason) {
        Reason = reason==null?"":reason;
    }
}
