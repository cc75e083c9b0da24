/*
 * Serializable holder for a product id, a SKU combination string and a quantity, built either from
 * strings or from an int id.
 */
package com.selvetor.shop.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ProductListBean implements Serializable {
    private int ProductId;
    private String SkuCombination;
    private int Num;

    /**
     * productId must parse as an int or Integer.parseInt throws NumberFormatException; an empty or
     * null num sets the quantity to 1, so ("12", "a", "") gives ProductId 12 and Num 1.
     */
    public ProductListBean(String productId, String skuCombination, String num) {
        ProductId = Integer.parseInt(productId);
        SkuCombination = skuCombination;
        if (TextUtils.isEmpty(num)){
            Num = 1;
        }else {
            Num = Integer.parseInt(num);
        }
    }

    /**
     * SkuCombination stays null here, but getSkuCombination turns that into "".
     */
    public ProductListBean(int productId) {
        ProductId = productId;
        this.Num = 1;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public String getSkuCombination() {
        return SkuCombination==null?"":SkuCombination;
    }

    public void setSkuCombination(String skuCombination) {
        SkuCombination = skuCombination==null?"":skuCombination;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }
}
