/*
 * Store details of distance text, id, address and name, given all at once through the only
 * constructor. With no no-argument constructor, callers must supply all four values. Getters
 * return stored values unchanged, including null.
 */
package com.selvetor.shop.bean;

public class DetailStoreInfoBean {
    private String Distancestr;
    private String Id;
    private String Address;
    private String Name;

    /**
     * Stores the four arguments as passed. Note the argument order: distance first, name last.
     */
    public DetailStoreInfoBean(String distancestr, String id, String address, String name) {
        Distancestr = distancestr;
        Id = id;
        Address = address;
        Name = name;
    }

    public String getDistancestr() {
        return Distancestr;
    }

    public void setDistancestr(String distancestr) {
        Distancestr = distancestr;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
