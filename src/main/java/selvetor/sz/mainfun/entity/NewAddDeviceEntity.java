/*
 * Serializable record of an integer type, an id and four strings.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class NewAddDeviceEntity implements Serializable {
    private int deviceType;
    /**
     * Starts at -1 rather than the int default of 0, so a new instance can be told apart from one
     * whose id was set to 0.
     */
    private int Id=-1;
    /**
     * The four strings start non-null, so reading them before any setter runs never yields null.
     */
    private String BindKey="";
    private String Name="";
    private String ImageUrl="";
    private String NameKey="";

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getBindKey() {
        return BindKey;
    }

    public void setBindKey(String bindKey) {
        BindKey = bindKey;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getNameKey() {
        return NameKey;
    }

    public void setNameKey(String nameKey) {
        NameKey = nameKey;
    }
}
