/*
 * A plain holder for one message. The capitalised field names are the server's keys, so a JSON
 * mapper that matches by field name depends on them, and renaming a field changes which key fills
 * it.
 */
package com.selvetor.sz.monitorshoes.model;

/**
 * One abnormal-event message of a monitor shoe, as the server lists it under a day's
 * "UnusualMessage": its time ("Date"), kind ("Type") and text ("Message").
 */
public class MessageModel {
    private String Date;
    private int Type;
    private String Message;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
