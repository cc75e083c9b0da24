/*
 * Holds a Name, a Data string, an isOpen flag and an int Type, with getters and setters only.
 */
package com.example.handringlibrary.db.bean;

public class HandRingBean {

    private String Name;

    private String Data;

    private boolean isOpen;

    private int Type;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * The accessors for isOpen are isOpen() and setOpen, so the bean property is named open.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
