package com.selvetor.sz.blesdk.utils;

/**
 * The app's settings under the name the BLE module uses; it is
 * com.selvetor.sz.common.utils.AppSettings, so both names read and write the same preferences.
 */
public class AppSettings extends com.selvetor.sz.common.utils.AppSettings {
}
