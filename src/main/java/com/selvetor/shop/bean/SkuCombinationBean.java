/*
 * Holds the stock count, price, rent and image for one combination of chosen SKU values. Its
 * string accessors turn null into an empty string on both read and write.
 */
package com.selvetor.shop.bean;

import java.io.Serializable;

/**
 * Description:  <组合库存 价格等>
 */
public class SkuCombinationBean implements Serializable {


    /**
     * SkuCombination : 413650af-4154-46d2-bd3d-61f5fb27dcdf_9de73ee3-2d5d-49c9-8477-80d633fead8e_3db8ce84-a877-4568-969d-16a083417237
     * Image :
     * Num : 1
     * Price : 100.0
     */

    private String SkuCombination;
    private String Image;
    private int Num;
    private double Price;
    /**
     * Rent sits beside Price with no link between them in this class; both default to 0.0 until
     * set.
     */
    private double Rent;

    public double getRent() {
        return Rent;
    }

    public void setRent(double rent) {
        Rent = rent;
    }

    public String getSkuCombination() {
        // Returning "" for null lets callers compare or join combination keys without a null
        // check.
        return SkuCombination == null ? "" : SkuCombination;
    }

    public void setSkuCombination(String SkuCombination) {
        this.SkuCombination = SkuCombination == null ? "" : SkuCombination;
    }

    public String getImage() {
        return Image == null ? "" : Image;
    }

    public void setImage(String Image) {
        this.Image = Image == null ? "" : Image;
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
