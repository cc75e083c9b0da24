/*
 * Plain Java bean for one product entry: ids, an order number, product name, image and SKU text,
 * price, quantity and an amount, rent and deposit, a state code, a cart id, a stop-used flag, and
 * an address with a flag for showing it. There is no constructor, so every field starts at its
 * Java default (0, false or null) until a setter runs. Each getter returns the stored value
 * unchanged, nulls included. Unlike ProductListBean, it is not Serializable.
 */
package com.selvetor.shop.bean;

public class ProductListBean2 {
    private int Id;
    private String OrderNo;
    private int ProductId;
    /**
     * SkuId is kept as a String while ProductId is an int, so code that compares ids across the
     * two needs a conversion.
     */
    private String SkuId;
    private String ProductName;
    private String ProductImage;
    private String SkuText;
    private double Price;
    private int Num;
    /**
     * Money is stored on its own, not computed from Price and Num: setting Price 9.5 and Num 2
     * leaves Money at whatever was last set, not 19.0. None of the doubles are rounded here.
     */
    private double Money;
    private String Tsn;
    private int ProductType;
    private double Rent;
    private double Deposit;
    private int State;
    private int ShoppingCartId;
    private boolean StopUsed;
    private AddressBean3 Address;
    /**
     * Independent of Address: setting an address does not set this flag, and a null Address can
     * still be paired with true.
     */
    private boolean ShowAddress;

    public boolean isShowAddress() {
        return ShowAddress;
    }

    public void setShowAddress(boolean showAddress) {
        ShowAddress = showAddress;
    }

    public AddressBean3 getAddress() {
        return Address;
    }

    public void setAddress(AddressBean3 address) {
        Address = address;
    }

    public int getShoppingCartId() {
        return ShoppingCartId;
    }

    public void setShoppingCartId(int shoppingCartId) {
        ShoppingCartId = shoppingCartId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public String getSkuId() {
        return SkuId;
    }

    public void setSkuId(String skuId) {
        SkuId = skuId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getSkuText() {
        return SkuText;
    }

    public void setSkuText(String skuText) {
        SkuText = skuText;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public String getTsn() {
        return Tsn;
    }

    public void setTsn(String tsn) {
        Tsn = tsn;
    }

    public int getProductType() {
        return ProductType;
    }

    public void setProductType(int productType) {
        ProductType = productType;
    }

    public double getRent() {
        return Rent;
    }

    public void setRent(double rent) {
        Rent = rent;
    }

    public double getDeposit() {
        return Deposit;
    }

    public void setDeposit(double deposit) {
        Deposit = deposit;
    }

    public boolean isStopUsed() {
        return StopUsed;
    }

    public void setStopUsed(boolean stopUsed) {
        StopUsed = stopUsed;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }
}
