/*
 * An immutable value for a tab row: the constructor fixes the title and both icon resource ids,
 * and the CustomTabEntity getters return them unchanged.
 */
package com.selvetor.sz.blesdk.entity;

/**
 * One tab of a tab row: its title and its selected and unselected icons (0 for none).
 */
public class TabEntity implements CustomTabEntity {

    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        // The title is returned as given, null included.
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
