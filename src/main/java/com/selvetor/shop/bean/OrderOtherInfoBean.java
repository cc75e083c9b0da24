/*
 * A name/value pair shown as one row of a multi-type list. getItemType always returns 7, the key
 * the adapter uses to pick this row's layout.
 */
package com.selvetor.shop.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OrderOtherInfoBean implements MultiItemEntity {

    private String name;
    private String value;
    public String getName() {
        return name==null ? "" : name;
    }
    public void setName(String name) {
        this.name = name==null ? "" : name;
    }
    public String getValue() {
        return value==null ? "" : value;
    }
    public void setValue(String value) {
        this.value = value==null ? "" : value;
    }
    /**
     * Stores both arguments as given, null included; the getters return "" in their place.
     */
    public OrderOtherInfoBean(String name, String value ) {
        this.name = name;
        this.value = value;
    }
    @Override
    public int getItemType() {
        return 7;
    }
}
