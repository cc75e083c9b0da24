/*
 * A plain serializable holder with no logic; each field stays null or zero until it is set.
 */
package com.selvetor.sz.massageshoes.model;

import java.io.Serializable;
import java.util.Date;

/**
 * What a massage run leaves behind for the next visit, kept per shoe MAC through
 * SharedPreferencesUtils.putObject: the chosen times (left foot / right foot, as the labels show them),
 * intensity and frequency, the remaining run time in ms, whether it was running (state 1) or
 * not (state 0), and when the screen last saved it.
 */
public class MessageCache implements Serializable {
    /**
     * The fixed serialVersionUID lets stored objects still deserialize after compatible class
     * changes; changing it makes saved caches unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String time;
    private String rightTime;
    private String intensity;
    private String frequency;
    /**
     * Milliseconds held in an int, which reaches at most about 24.8 days.
     */
    private int longTime;
    private int state;
    /**
     * Date is Serializable, so the save time is stored with the rest.
     */
    private Date currentTime;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRightTime() {
        return rightTime;
    }

    public void setRightTime(String rightTime) {
        this.rightTime = rightTime;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public int getLongTime() {
        return longTime;
    }

    public void setLongTime(int longTime) {
        this.longTime = longTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Date getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }
}
