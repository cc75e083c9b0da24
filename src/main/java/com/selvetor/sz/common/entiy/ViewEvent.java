/*
 * Carries one event: an int code fixed at construction, an optional typed payload, three message
 * strings, two ints, an Activity, a byte array and an int array. Every setter except setData
 * returns this, so fields can be chained after construction, as in new
 * ViewEvent(code).setMessage(text).setWhat(1). Those setters return the raw ViewEvent type, so the
 * type argument T is lost in such a chain.
 */
package com.selvetor.sz.common.entiy;

import android.app.Activity;

/**
 * 消息事件实体
 */
public class ViewEvent<T> {

    /**
     * Final and set only in the constructors, so an event's code cannot change once the object
     * exists.
     */
    private final int Event;
    private T data;
    private String Message;
    private String Message_info;
    private String Message_Content;
    private int What;
    private int What2;
    /**
     * The event keeps a strong reference to this Activity for as long as the event object is
     * reachable.
     */
    private Activity mActivity;

    /**
     * Stored by reference and not copied, so later writes to the caller's array change what
     * getData_notify returns.
     */
    private byte[] data_notify;

    private int[] music_fft;

    public T getData() {
        return data;
    }

    public void setData(final T data) {
        this.data = data;
    }

    public byte[] getData_notify() {
        return data_notify;
    }

    public ViewEvent setData_notify(byte[] data_last) {
        this.data_notify = data_last;
        return this;
    }

    public int[] getMusic_fft() {
        return music_fft;
    }

    public ViewEvent setMusic_fft(int[] music_fft) {
        this.music_fft = music_fft;
        return this;
    }

    public ViewEvent(int event) {
        Event = event;
    }

    /**
     * Sets the payload and the code together. The other constructor leaves data null.
     */
    public ViewEvent(T t, int event) {
        this.data = t;
        Event = event;
    }

    public int getEvent() {
        return Event;
    }

    public String getMessage() {
        return Message;
    }

    public ViewEvent setMessage(final String message) {
        Message = message;
        return this;
    }

    public String getMessage_info() {
        return Message_info;
    }

    public ViewEvent setMessage_info(final String message_info) {
        Message_info = message_info;
        return this;
    }

    public String getMessage_Content() {
        return Message_Content;
    }

    public ViewEvent setMessage_Content(final String message_Content) {
        Message_Content = message_Content;
        return this;
    }

    public int getWhat() {
        return What;
    }

    public int getWhat2() {
        return What2;
    }

    public ViewEvent setWhat(final int what) {
        What = what;
        return this;
    }

    /**
     * Writes What2, not What, so setWhat and setWhat2 fill separate fields.
     */
    public ViewEvent setWhat2(final int what) {
        What2 = what;
        return this;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public ViewEvent setmActivity(final Activity activity) {
        mActivity = activity;
        return this;
    }
}
