/*
 * Adapts the country screen's string callback into a typed Country callback for callers.
 */
package com.selvetor.sz.common.countrycode;

import android.content.Context;

import selvetor.sz.mainfun.activity.NewCountrySelectActivity;

/**
 * Lets the user pick a country with the app's country list (NewCountrySelectActivity) and hands
 * the choice back as a Country.
 */
public class CountryCodePick {

    public interface OnCountryPick {
        void onPick(Country country);
    }

    public static void selectCountryCode(Context context, final OnCountryPick onCountryPick) {
        NewCountrySelectActivity.entryCountrySelected(context, new NewCountrySelectActivity.ICountryCodeCB() {
            @Override
            public void onResult(String code, String name) {
                if (onCountryPick != null) {
                    // The code must be plain digits: "44" becomes Country(44, name), while
                    // anything else throws NumberFormatException here; a null listener drops the
                    // result.
                    onCountryPick.onPick(new Country(Integer.parseInt(code), name));
                }
            }
        });
    }
}
