package com.selvetor.sz.blesdk.entity;

import android.support.annotation.DrawableRes;

/**
 * The same tab entry as selvetor.sz.mainfun.entity.CustomTabEntity, which the tab row
 * (selvetor.sz.mainfun.view.CommonTabLayout) takes.
 */
public interface CustomTabEntity extends selvetor.sz.mainfun.entity.CustomTabEntity {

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
