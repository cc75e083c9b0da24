/*
 * Carries the same stock, price and image data as a per-combination entry, but as a plain
 * serializable bean whose accessors do not guard against null.
 */
package com.selvetor.shop.bean;

import java.io.Serializable;

/**
 * Description:  <组合库存 价格等>
 */
public class SkuCombinationListBean implements Serializable {


    /**
     * sku组合用下划线拼接成字符串 如 33cfcf28-43a8-4dee-82f1-e30c5ed90cc1_e6924658-ad30-45f4-8d0d-42d8589487a4_d04a6743-a2e8-4056-bb4a-dd84a711bfc2
     */
    private String SkuCombination;

    /**
     * 根据选中的sku 获取 对应的图片地址
     */
    private String Image;

    /**
     * 库存 有库存才可 租赁
     */
    private int Num;

    /**
     * 价格
     */
    private double Price;


    public String getSkuCombination() {
        // Unlike SkuCombinationBean, this getter returns the stored value as is, so a missing
        // combination key reaches the caller as null.
        return SkuCombination;
    }

    public void setSkuCombination(String SkuCombination) {
        this.SkuCombination = SkuCombination;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int Num) {
        this.Num = Num;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }
}
