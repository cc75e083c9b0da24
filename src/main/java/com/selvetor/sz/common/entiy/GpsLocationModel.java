/*
 * Reads latitude, longitude and address strings from SharedPreferencesUtils on every call, under
 * the keys latitude, longitude and device_address. It keeps no copy, so each call returns whatever
 * was last saved.
 */
package com.selvetor.sz.common.entiy;

import com.selvetor.sz.common.utils.SharedPreferencesUtils;

public class GpsLocationModel {
    private static GpsLocationModel instance;

    public GpsLocationModel() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The public
     * constructor still allows separate instances, which read the same keys.
     */
    public static GpsLocationModel getInstance() {
         if (instance == null) {
             instance = new GpsLocationModel();
         }

         return instance;
    }

    public String getLat(){
        String lat = SharedPreferencesUtils.getString("latitude");
        return lat;
    }

    public String getAdress(){
        String adress = SharedPreferencesUtils.getString("device_address");
        return adress;
    }

    public String getLng(){
        String lng = SharedPreferencesUtils.getString("longitude");
        return lng;
    }

}
