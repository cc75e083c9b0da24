/*
 * Holds one device entry for a list: its name, an int type code, a making flag, a message string
 * and a selection flag, all plain fields with accessors and no logic.
 */
package com.selvetor.sz.blesdk.entity;

public class ReceiveDeviceBean {
    /**
     * Name-based mapping must use the spelling DeviceNmae, as in the field and accessors.
     */
    private String DeviceNmae;
    private int DeviceType;
    private boolean isMaking;
    private String msg;
    private boolean Selected;

    public boolean getSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public String getDeviceNmae() {
        return DeviceNmae;
    }

    public void setDeviceNmae(String deviceNmae) {
        DeviceNmae = deviceNmae;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public boolean isMaking() {
        return isMaking;
    }

    public void setMaking(boolean making) {
        isMaking = making;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
