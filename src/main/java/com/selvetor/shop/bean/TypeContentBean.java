/*
 * Represents one selectable option cell in a multi-type list of SKU attributes, and reports item
 * type 1 to the adapter. It is built in one of two ways. From a SkuListBean option, it copies the
 * option's id, name, value and position together with a stock count supplied by the caller.
 * Otherwise it is a bare cell with only a column and position. Price, image and selection are set
 * afterwards through setters.
 */
package com.selvetor.shop.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TypeContentBean implements MultiItemEntity {
    /**
     * Both constructors set this from an argument rather than from the option, so the caller
     * decides which column the cell goes in.
     */
    private int column;

    private String Id;
    private double Price;
    private int Num;
    private String image;//图片url
    private String type;//类型 颜色 内存
    private String content;//类型
    private boolean isSelected;//是否选中
    private int pos;

    public TypeContentBean(int column, SkuListBean.ObjListBean objListBean, int num) {
        this.column = column;
        this.Id = objListBean.getId();
        // type takes the option's Name and content takes its Value. The option's getters return ""
        // for null, so neither field is null after this constructor.
        this.type = objListBean.getName();
        this.Num = num;
        this.content = objListBean.getValue();
        this.pos = objListBean.getPos();
    }

    public TypeContentBean(int column, int pos) {
        this.column = column;
        this.pos = pos;
    }


    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getId() {
        return Id == null ? "" : Id;
    }

    public void setId(String id) {
        this.Id = id == null ? "" : id;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int Num) {
        this.Num = Num;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public void setImage(String image) {
        this.image = image == null ? "" : image;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
