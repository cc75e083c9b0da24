/*
 * Holds one province of a province, city and area picker, with getters that turn null into an
 * empty string or an empty list so callers need no null checks.
 */
package com.selvetor.shop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One province of the area list (Rent/GetAreaList): its name and its cities, each city with the
 * names of its areas.
 */
public class PickerCityBean {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name == null ? "" : name;
    }

    /** The text the picker shows for this province. */
    public String getPickerViewText() {
        return getName();
    }

    /** The picker shows an item's toString(). */
    @Override
    public String toString() {
        return getPickerViewText();
    }

    public List<CityBean> getCityList() {
        // A missing list gives a new empty list on every call, and adding to it does not change
        // this bean; when the list is present, the bean's own list is returned.
        return city == null ? new ArrayList<CityBean>() : city;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name == null ? "" : name;
        }

        public List<String> getArea() {
            // The same as getCityList: a new empty list when the area list is absent.
            return area == null ? new ArrayList<String>() : area;
        }
    }
}
