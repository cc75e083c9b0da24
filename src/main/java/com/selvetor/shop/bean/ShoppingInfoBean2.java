/*
 * Serializable entry with a label, an int type, a selected flag, an int total and a list of
 * ShoppingCartGroupListBean groups. getTabName and getGroupList never return null. When the group
 * list is unset it comes back as a new empty ArrayList on each call, so additions to it are lost
 * until setGroupList runs.
 */
package com.selvetor.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingInfoBean2 implements Serializable {

    private int Total;
    private String TabName;
    private int Type;
    private boolean Selected;
    private List<ShoppingCartGroupListBean> GroupList;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public String getTabName() {
        return TabName==null?"":TabName;
    }

    public void setTabName(String tabName) {
        TabName = tabName==null?"":tabName;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public List<ShoppingCartGroupListBean> getGroupList() {
        return GroupList==null?new ArrayList<>():GroupList;
    }

    public void setGroupList(List<ShoppingCartGroupListBean> groupList) {
        GroupList = groupList;
    }
}
