/*
 * Holds one notification payload with the service and characteristic UUID strings it came from and
 * the characteristic's descriptors; getData(int) reads single bytes as unsigned values.
 */
package com.selvetor.sz.common.andBle.ble.bean;

import android.bluetooth.BluetoothGattDescriptor;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class NotifyData {
    private String mNotifyServiceUUID;//哪一个服务的回调
    private String mNotifyCharacUUID;//哪一个特征值的回调
    private byte[] mData;//数据
    private List<BluetoothGattDescriptor> mDescriptors;//描述符

    public NotifyData(String notifyServiceUUID, String notifyUUID, byte[] data, List<BluetoothGattDescriptor> descriptors) {
        this.mNotifyServiceUUID = notifyServiceUUID;
        this.mNotifyCharacUUID = notifyUUID;
        this.mDescriptors = descriptors;
        // The constructor copies the array, so later changes to the caller's buffer do not alter
        // it; null becomes a one-byte zero array.
        if (data != null) {
            mData = Arrays.copyOf(data, data.length);
        } else {
            mData = new byte[1];
        }
    }

    public List<BluetoothGattDescriptor> getDescriptors() {
        return mDescriptors;
    }

    public String getServiceUUID() {
        return mNotifyServiceUUID;
    }

    public void setServiceUUID(String serviceUUID) {
        this.mNotifyServiceUUID = serviceUUID;
    }

    public String getNotifyUUID() {
        return mNotifyCharacUUID;
    }

    public void setNotifyUUID(String notifyUUID) {
        this.mNotifyCharacUUID = notifyUUID;
    }

    public byte[] getData() {
        return mData;
    }

    public int getData(int index) {
        if (index >= 0 && index < mData.length) {
            // Masking gives 0 to 255: a stored byte -1 (0xFF) returns 255. Indexes outside the
            // array return 0, which looks the same as a real zero byte.
            return mData[index] & 0xff;
        }
        return 0;
    }

    public void setData(byte[] data) {
        // Stores the given array itself, without the copy the constructor makes.
        this.mData = data;
    }

    @Override
    public String toString() {
        return String.format(Locale.CHINA, "ServiceUUID=%s;UUID=%s;Data=%s",
                mNotifyServiceUUID, mNotifyCharacUUID, Arrays.toString(mData));
    }
}
