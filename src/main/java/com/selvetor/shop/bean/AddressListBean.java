/*
 * Gson target for the address-list payload. Its field named List holds the AddressBean2 records,
 * and getList returns null if the key is absent.
 */
package com.selvetor.shop.bean;

import java.util.List;

public class AddressListBean {

    private List<AddressBean2> List;

    public java.util.List<AddressBean2> getList() {
        return List;
    }

    public void setList(java.util.List<AddressBean2> list) {
        List = list;
    }
}
