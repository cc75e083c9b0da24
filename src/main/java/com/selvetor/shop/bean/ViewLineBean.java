/*
 * A divider item for a multi-type list; its item type is 5 by default or the value passed in.
 */
package com.selvetor.shop.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 分割线
 *
 */
public class ViewLineBean implements MultiItemEntity {

    private int type = 5;

    public ViewLineBean() {

    }
    public ViewLineBean(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
