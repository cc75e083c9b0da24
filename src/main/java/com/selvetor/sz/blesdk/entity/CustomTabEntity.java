package com.selvetor.sz.blesdk.entity;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {

    /**
     * Both icon getters return drawable resource ids, one for the selected state and one for the
     * unselected state.
     */
    @DrawableRes
    int getTabSelectedIcon();

    String getTabTitle();

    @DrawableRes
    int getTabUnselectedIcon();
}
