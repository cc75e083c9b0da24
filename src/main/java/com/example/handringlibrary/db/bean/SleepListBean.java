/*
 * Carries three display strings for one element of SleepRspBean's SleepList: a name, a time
 * description and a length. Each is stored and returned as given, so any formatting must happen
 * before the setters are called.
 */
package com.example.handringlibrary.db.bean;

public class SleepListBean {

    private String Name;
    private String TimeInfo;
    private String TimeLength;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTimeInfo() {
        return TimeInfo;
    }

    public void setTimeInfo(String TimeInfo) {
        this.TimeInfo = TimeInfo;
    }

    public String getTimeLength() {
        return TimeLength;
    }

    public void setTimeLength(String TimeLength) {
        this.TimeLength = TimeLength;
    }
}
