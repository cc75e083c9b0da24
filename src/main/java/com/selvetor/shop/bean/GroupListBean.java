/*
 * Groups a list of products under a type id and name, together with an AddressBean3; getTypeName
 * and getProductList give "" and an empty list in place of null.
 */
package com.selvetor.shop.bean;

import java.util.ArrayList;
import java.util.List;

//拼团列表
public class GroupListBean {
    private int TypeId;
    private String TypeName;
    private List<ProductBean>ProductList;

    /**
     * Returns the stored AddressBean3 as is, which may be null.
     */
    public AddressBean3 getAddress() {
        return Address;
    }

    public void setAddress(AddressBean3 address) {
        Address = address;
    }

    private AddressBean3 Address;

    public String getTypeName() {
        if(TypeName==null){
            return "";
        }
        return TypeName;
    }

    public void setTypeName(String typeName) {
        if(typeName==null){
            typeName="";
        }
        TypeName = typeName;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    /**
     * The empty list returned on null is new and not stored, so anything added to it is lost until
     * setProductList is called.
     */
    public List<ProductBean> getProductList() {
        if(ProductList==null){
            return new ArrayList<>();
        }
        return ProductList;
    }

    public void setProductList(List<ProductBean> productList) {
        ProductList = productList;
    }
}
