/*
 * Defines a tab as a title plus selected and unselected icons given as drawable resource IDs.
 */
package selvetor.sz.mainfun.entity;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();
    @DrawableRes
    int getTabSelectedIcon();
    @DrawableRes
    int getTabUnselectedIcon();
}
