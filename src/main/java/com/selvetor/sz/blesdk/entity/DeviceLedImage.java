/*
 * Plain data record for one stored LED image entry: an id, owner phone, image path, an ImageBit
 * string, add date, device type code and a selection flag, each with a getter and setter.
 */
package com.selvetor.sz.blesdk.entity;

public class DeviceLedImage {
    /**
     * Id : 95
     * ImagePath : yun61/common/mc1428399971858.jpg
     * ImageBit : fefe4a2203d075206341b105bd080456
     * AddDate : 2015/8/24 9:59:31
     */

    private int Id;
    private String Phone;
    private String ImagePath;
    /**
     * Held as the raw string; nothing here computes it or checks it against the file at ImagePath.
     */
    private String ImageBit;
    private String AddDate;
    private int DeviceType; //  H400_01 = 0, H100_02 = 1, H200_01 = 2, 8M = 3
    /**
     * Not in the sample record; starts false until setSelect is called.
     */
    private boolean isSelect;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        // The parameter shares the field's name, so this. is needed; without it the assignment
        // would only change the parameter.
        this.Id = Id;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
    }

    public String getImageBit() {
        return ImageBit;
    }

    public void setImageBit(String ImageBit) {
        this.ImageBit = ImageBit;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
