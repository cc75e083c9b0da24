/*
 * Gson model for one SKU option group of a cart item: a group name, its selectable values as
 * ObjListBean entries, and a plain string list. The list getters return a fresh empty ArrayList
 * when the field is null, so callers can iterate safely. Anything added to that returned list is
 * not stored back in the bean.
 */
package com.selvetor.shop.bean;

import java.util.ArrayList;
import java.util.List;

public class CartSkuListBean {

    /***
     * Name : 4G内存
     * ObjList : [{"Value":"4G內存(推薦)","Id":0,"Selected":true,"Sku":"pz_52w9a40b"},{"Value":"6G內存","Id":0,"Selected":false,"Sku":"pz_uh213jcs"},{"Value":"8G內存","Id":0,"Selected":false,"Sku":"pz_432a4ex9"}]
     */

    private String Name;
    /**
     * Filled from the "ObjList" key; it stays null when the reply lacks it.
     */
    private List<ObjListBean> ObjList;
    private List<String> List;


    public String getName() {
        return Name == null ? "" : Name;
    }

    public void setName(String Name) {
        this.Name = Name == null ? "" : Name;
    }

    public List<ObjListBean> getObjList() {
        return ObjList == null ? new ArrayList<ObjListBean>() : ObjList;
    }

    public void setObjList(List<ObjListBean> ObjList) {
        this.ObjList = ObjList;
    }

    /**
     * A new empty list is created on every call while the field is null; setList is the only way
     * to store one.
     */
    public List<String> getList() {
        return List == null ? new ArrayList<String>() : List;
    }

    public void setList(List<String> list) {
        List = list;
    }

    /**
     * One selectable value in the group, with its Selected flag, numeric Id and Sku code. Its
     * getters return null unchanged, and Id defaults to 0.
     */
    public static class ObjListBean {
        /**
         * Value : 4G內存(推薦)
         * Id : 0
         * Selected : true
         * Sku : pz_52w9a40b
         */

        private String Value;
        private int Id;
        private boolean Selected;
        private String Sku;

        public String getSku() {
            return Sku;
        }

        public void setSku(String Sku) {
            this.Sku = Sku;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        /**
         * Declared after its accessors, which has no effect on the JSON key "Name".
         */
        private String Name;

        public String getValue() {
            return Value;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public boolean isSelected() {
            return Selected;
        }

        public void setSelected(boolean Selected) {
            this.Selected = Selected;
        }


    }
}
