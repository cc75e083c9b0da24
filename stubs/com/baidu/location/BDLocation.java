// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (the SDK is not on Maven Central):
// one location found by a LocationClient. With no fix, latitude and longitude are Double.MIN_VALUE, as the
// SDK reports them. The address parts come from the location server; this stand-in has none, so they
// are null.
package com.baidu.location;

public class BDLocation {

    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    double altitude = Double.MIN_VALUE;
    /** km/h. */
    float speed;
    String coorType;
    String addrStr;
    String country;
    String city;

    BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }
}
