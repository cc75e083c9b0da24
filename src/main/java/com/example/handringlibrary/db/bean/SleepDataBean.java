/*
 * Holds one name paired with an int minute count, with no checks on either value.
 */
package com.example.handringlibrary.db.bean;

public class SleepDataBean {

    private int Min;
    private String Name;

    public int getMin() {
        return Min;
    }

    public void setMin(int Min) {
        this.Min = Min;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
