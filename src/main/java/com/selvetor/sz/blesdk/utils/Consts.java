package com.selvetor.sz.blesdk.utils;

/**
 * Keys of the LED settings kept in the app preferences.
 */
public class Consts {

    /**
     * Prefix of the per-device auto-sleep switch; the device's MAC follows it.
     */
    public static final String DEVICE_IS_SLEEP = "device_is_sleep_";
}
