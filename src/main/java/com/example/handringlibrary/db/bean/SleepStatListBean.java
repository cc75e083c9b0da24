/*
 * Pairs a double percent with an int type code for SleepRspBean's SleepStatList. It has the same
 * shape as the class nested in SleepQualityModel.RDataBean but is a separate type.
 */
package com.example.handringlibrary.db.bean;

public class SleepStatListBean {

    private double Percent;
    private int Type;

    public double getPercent() {
        return Percent;
    }

    public void setPercent(double Percent) {
        this.Percent = Percent;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }
}
