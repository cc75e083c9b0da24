package com.selvetor.sz.common.utils;

import com.google.gson.Gson;

/**
 * Gson conversions.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Parses the JSON text into an object of the class; null text gives null.
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
