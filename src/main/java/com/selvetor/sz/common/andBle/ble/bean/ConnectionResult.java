/*
 * Carries one event for a device listener: a type code from the CHANGE_TYPE_* constants and an
 * untyped value whose class depends on the type.
 */
package com.selvetor.sz.common.andBle.ble.bean;

/**
 * 数据结果
 */
public class ConnectionResult {
    public static final int CHANGE_TYPE_CONNECT_STATE = 1;//连接状态
    public static final int CHANGE_TYPE_NOTIFY_DATA = 2;//notify
    public static final int CHANGE_TYPE_REMOTE_RSSI = 3;//Rssi
    public static final int CHANGE_TYPE_UNKNOWN_ERROR = 4;//unknown

    private Object mValue;//数据
    private int mType; //类型

    public ConnectionResult(int type, Object value) {
        this.mType = type;
        this.mValue = value;
    }

    /**
     * The int value is boxed to Integer, so getValue() returns an Integer for connection states.
     */
    public ConnectionResult(int type, int value) {
        this.mType = type;
        this.mValue = value;
    }

    public ConnectionResult(int type, NotifyData value) {
        this.mType = type;
        this.mValue = value;
    }

    public int getType() {
        return mType;
    }

    public Object getValue() {
        return mValue;
    }
}
