/*
 * Pairs a calling code with a country name, both set only in the constructor and never changed
 * afterward.
 */
package com.selvetor.sz.common.countrycode;

/**
 * A country the user picked: its calling code (86 for China) and its name.
 */
public class Country {

    private int code;
    private String countryName;

    /**
     * Stores a zero code or null name as given.
     */
    public Country(int code, String countryName) {
        this.code = code;
        this.countryName = countryName;
    }

    public int getCode() {
        return code;
    }

    public String getCountryName() {
        return countryName;
    }
}
