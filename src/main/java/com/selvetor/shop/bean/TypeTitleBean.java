/*
 * Header item of an expandable multi-type list. AbstractExpandableItem keeps its values as
 * TypeContentBean sub items, and getItemType tells GoodsTypeAdapter to draw it as a title row.
 */
package com.selvetor.shop.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selvetor.shop.rental.adapter.GoodsTypeAdapter;

/**
 * 规格标题: the name of one spec group (colour, size ...) with its values as sub items.
 */
public class TypeTitleBean extends AbstractExpandableItem<TypeContentBean> implements MultiItemEntity {
    private String title;

    public TypeTitleBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        // A null title shows as empty text.
        return title == null ? "" : title;
    }

    @Override
    public int getItemType() {
        return GoodsTypeAdapter.TYPE_TITLE;
    }
}
