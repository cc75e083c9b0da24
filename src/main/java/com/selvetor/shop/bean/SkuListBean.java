/*
 * Describes one SKU attribute by its display name and the list of option values under it. Each
 * option carries its own id and the SKU it belongs to. An option can also report a combined tag
 * and a list position that a caller assigns. TypeContentBean reads the id, name, value and
 * position when it builds a selectable cell.
 */
package com.selvetor.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:  <Ubox商品sku列表>
 */
public class SkuListBean implements Serializable {


    /**
     * Name : 颜色
     * ObjList : [{"Id":"9d40977d-2261-4a6a-90f8-f1e2d3490e65","Value":"黑色","Sku":"707b1618-6f63-4e89-ad79-2a345f1e6b34","Name":"黑"},{"Id":"f2f84b44-a9a7-47da-9ae1-4199724a0a97","Value":"红色","Sku":"707b1618-6f63-4e89-ad79-2a345f1e6b34","Name":"红"}]
     */

    private String Name;

    /**
     * Sku Sku类型
     * Value sku名称
     * Id sku标识 重要
     */
    private List<ObjListBean> ObjList;

    public String getName() {
        return Name == null ? "" : Name;
    }

    public void setName(String Name) {
        this.Name = Name == null ? "" : Name;
    }

    public List<ObjListBean> getObjList() {
        // A null list yields a new empty list on each call, so adding to the returned list stores
        // nothing in this bean.
        return ObjList == null ? new ArrayList<ObjListBean>() : ObjList;
    }

    public void setObjList(List<ObjListBean> ObjList) {
        this.ObjList = ObjList;
    }

    public static class ObjListBean implements Serializable {
        /**
         * Id : 9d40977d-2261-4a6a-90f8-f1e2d3490e65
         * Value : 黑色
         * Sku : 707b1618-6f63-4e89-ad79-2a345f1e6b34
         * Name : 黑
         */

        private String Id;
        private String Value;
        private String Sku;
        private String Name;

        public String getTag() {
            // Joins the SKU and id with an underscore: Sku "a" and Id "b" give "a_b". Both getters
            // map null to "", so two missing parts give "_".
            return getSku() + "_" + getId();
        }


        /**
         * Defaults to 0 until setPos is called; TypeContentBean copies it when built from this
         * option.
         */
        private int pos;

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public String getName() {
            return Name == null ? "" : Name;
        }

        public void setName(String Name) {
            this.Name = Name == null ? "" : Name;
        }

        public String getValue() {
            return Value == null ? "" : Value;
        }

        public void setValue(String Value) {
            this.Value = Value == null ? "" : Value;
        }

        public String getSku() {
            return Sku == null ? "" : Sku;
        }

        public void setSku(String Sku) {
            this.Sku = Sku == null ? "" : Sku;
        }

        public String getId() {
            return Id == null ? "" : Id;
        }

        public void setId(String Id) {
            this.Id = Id == null ? "" : Id;
        }
    }
}
