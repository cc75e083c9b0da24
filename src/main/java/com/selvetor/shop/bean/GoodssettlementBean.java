/*
 * Describes one row of an order settlement list: a name, optional left-hand text, a price string,
 * and line and colour flags, with the adapter item type fixed at construction as 4 or 9. No setter
 * changes that type afterwards, so setMainColor alters isMainColor but not the row's view type.
 */
package com.selvetor.shop.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

//订单结算
public class GoodssettlementBean implements MultiItemEntity {
    private int type;
    private String name;
    private String leftStr;
    private String price;
    private boolean isShowLine;
    private boolean isMainColor;
    /**
     * Sets isShowLine to true and picks type 4 when isMainColor is true, 9 otherwise; leftStr
     * stays null, which getLeftStr reports as "".
     */
    public GoodssettlementBean(String name, String price, boolean isMainColor) {
        this.name = name;
        this.price = price;
        this.isShowLine = true;
        this.isMainColor = isMainColor;
        type=isMainColor?4:9;
    }
    public GoodssettlementBean(String name,String leftStr, String price, boolean isMainColor) {
        this.name = name;
        this.price = price;
        this.leftStr=leftStr;
        this.isShowLine = true;
        this.isMainColor = isMainColor;
        type=isMainColor?4:9;
    }

    /**
     * Here the type follows isBlackColor instead of isMainColor: true gives 9 and false gives 4,
     * so isMainColor true with isBlackColor true still yields 9.
     */
    public GoodssettlementBean(String name, String price, boolean isShowLine, boolean isMainColor, boolean isBlackColor) {
        this.name = name;
        this.price = price;
        this.isShowLine = isShowLine;
        this.isMainColor = isMainColor;
        type=isBlackColor?9:4;
    }
    public String getLeftStr() {
        if(leftStr==null){
            return "";
        }
        return leftStr;
    }

    public void setLeftStr(String leftStr) {
        if (leftStr==null){
            leftStr="";
        }
        this.leftStr = leftStr;
    }

    public boolean isMainColor() {
        return isMainColor;
    }

    public void setMainColor(boolean mainColor) {
        isMainColor = mainColor;
    }

    public String getName() {
        if(name==null){
            return "";
        }
        return name;
    }

    public void setName(String name) {
        if(name==null){
            name="";
        }
        this.name = name;
    }

    /**
     * price has no setter and no null fallback, so this returns exactly what the constructor
     * received, null included.
     */
    public String getPrice() {
        return price;
    }


    public boolean isShowLine() {
        return isShowLine;
    }

    public void setShowLine(boolean showLine) {
        isShowLine = showLine;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
