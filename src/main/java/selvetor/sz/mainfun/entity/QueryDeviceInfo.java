/*
 * Serializable record of a device type with its name, three boolean flags and a code string.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class QueryDeviceInfo implements Serializable {
    private int Type;
    private String TypeName;
    /**
     * All three flags start false until they are set.
     */
    private boolean IsBluetoothDevice;
    private boolean HasPwd;
    private String code;
    private boolean IsExist;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    /**
     * The boolean getters drop the Is prefix of their fields while the setters keep it, which
     * gives the pairs isBluetoothDevice with setIsBluetoothDevice and isExist with setIsExist.
     */
    public boolean isBluetoothDevice() {
        return IsBluetoothDevice;
    }

    public void setIsBluetoothDevice(boolean bluetoothDevice) {
        IsBluetoothDevice = bluetoothDevice;
    }

    public boolean isHasPwd() {
        return HasPwd;
    }

    public void setHasPwd(boolean hasPwd) {
        HasPwd = hasPwd;
    }

    public boolean isExist() {
        return IsExist;
    }

    public void setIsExist(boolean exist) {
        IsExist = exist;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
