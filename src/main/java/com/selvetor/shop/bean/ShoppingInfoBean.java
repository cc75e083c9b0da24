/*
 * Top-level serializable container with a list of ShoppingInfoBean2 entries and a total kept as
 * text; getList gives an empty list and getTotal gives "" when the field is null.
 */
package com.selvetor.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingInfoBean implements Serializable {
    private List<ShoppingInfoBean2> List;
    private String Total;

    public List<ShoppingInfoBean2> getList() {
        return List==null?new ArrayList<>():List;
    }

    public void setList(List<ShoppingInfoBean2> list) {
        List = list;
    }

    public String getTotal() {
        return Total==null?"":Total;
    }

    public void setTotal(String total) {
        Total = total==null?"":total;
    }

}
