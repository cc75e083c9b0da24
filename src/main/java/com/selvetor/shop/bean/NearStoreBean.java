/*
 * Holds three lists of StoreInfoBean; each getter returns a new empty ArrayList in place of null,
 * and that list is not kept in the field.
 */
package com.selvetor.shop.bean;

import java.util.ArrayList;
import java.util.List;

//附近网点bean
public class NearStoreBean {
    /**
     * A field named List does not clash with the java.util.List type, because Java resolves a
     * simple name in an expression to the variable; so List inside these methods' expressions is
     * this field.
     */
    private List<StoreInfoBean> List;
    private List<StoreInfoBean> Personal;
    private List<StoreInfoBean> Store;

    public List<StoreInfoBean>  getList() {
        if (List==null){
            return new ArrayList<>();
        }
        return List;
    }

    public void setList(List<StoreInfoBean>  list) {
        List = list;
    }

    public List<StoreInfoBean> getPersonal() {
        if (Personal==null){
            return new ArrayList<>();
        }
        return Personal;
    }

    public void setPersonal(List<StoreInfoBean> personal) {
        Personal = personal;
    }

    public List<StoreInfoBean> getStore() {
        if (Store==null){
            return new ArrayList<>();
        }
        return Store;
    }

    public void setStore(List<StoreInfoBean> store) {
        Store = store;
    }
}
