/*
 * Serializable row for a rental order: order and product fields, store name and distance, payment
 * and reminder counters, and a selection flag. Its only constructor copies the order number,
 * quantity, name, SKU text, rent and image from a ProductBean and takes the id, express type,
 * state, distance, store name and rent type as arguments. Every other field keeps its default
 * until set. getDistance is the only getter that formats, turning the stored number into text with
 * a km suffix.
 */
package com.selvetor.shop.bean;

import com.selvetor.sz.common.utils.StringUtils;

import java.io.Serializable;

public class RentalOrderDetailBean implements Serializable {
    /**
     * The selection flag is kept apart from the order data; the constructor leaves it false and
     * only setItemSelect changes it.
     */
    public boolean isItemSelect() {
        return itemSelect;
    }

    public void setItemSelect(boolean itemSelect) {
        this.itemSelect = itemSelect;
    }

    private boolean itemSelect;

    private int Id;
    private String OrderNo;
    private int ExpressType;
    private int State;
    private int Num;
    private String ProductName;
    private String SkuText;
    private double Rent;
    private String ProductImage;
    private double PayMoney;
    private int CanRemind;
    private int TodayRemindCount;
    private int OrderRent;
    private int StoreId;
    private double Price;
    private int RentType;
    private double Distance;
    private String StoreName;

    public int getTodayRemindCount() {
        return TodayRemindCount;
    }

    public void setTodayRemindCount(int todayRemindCount) {
        TodayRemindCount = todayRemindCount;
    }

    public int getCanRemind() {
        return CanRemind;
    }

    public void setCanRemind(int canRemind) {
        CanRemind = canRemind;
    }

    public int getOrderRent() {
        return OrderRent;
    }

    public void setOrderRent(int orderRent) {
        OrderRent = orderRent;
    }

    public int getStoreId() {
        return StoreId;
    }

    public void setStoreId(int storeId) {
        StoreId = storeId;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getRentType() {
        return RentType;
    }

    public void setRentType(int rentType) {
        RentType = rentType;
    }

    public void setRent(double rent) {
        Rent = rent;
    }

    public String getStoreName() {
        // Null becomes "" here, which also covers a null storeName passed to the constructor,
        // since the constructor assigns it directly.
        return StoreName==null?"":StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName==null?"":storeName;
    }

    public String getDistance() {
        // Returns text, not the double: StringUtils.doubleToString formats the stored value and
        // "km" is appended, so the raw number cannot be read back through this getter.
        return StringUtils.doubleToString(Distance)+ "km";
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public double getPayMoney() {
        return PayMoney;
    }

    public void setPayMoney(double payMoney) {
        PayMoney = payMoney;
    }

    /**
     * bean must not be null, because its getters are called at once. PayMoney, Price, StoreId,
     * OrderRent, CanRemind and TodayRemindCount are not set here and stay 0 until their setters
     * run.
     */
    public RentalOrderDetailBean(ProductBean bean, int orderId, int expressType, int state, double distance, String storeName, int rentType) {
        this.Id = orderId;
        this.OrderNo = bean.getOrderNo();
        this.ExpressType = expressType;
        this.State = state;
        this.Num = bean.getNum();
        this.ProductName = bean.getProductName();
        this.SkuText = bean.getSkuText();
        this.Rent = bean.getRent();
        this.ProductImage = bean.getProductImage();
        this.Distance = distance;
        this.StoreName = storeName;
        this.RentType = rentType;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public int getExpressType() {
        return ExpressType;
    }

    public void setExpressType(int ExpressType) {
        this.ExpressType = ExpressType;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int Num) {
        this.Num = Num;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getSkuText() {
        return SkuText;
    }

    public void setSkuText(String SkuText) {
        this.SkuText = SkuText;
    }

    public double getRent() {
        return Rent;
    }

    /**
     * This overload takes an int and widens it to double. Alongside the double overload,
     * setRent(2) binds here and setRent(2.5) binds to the other; both store into the same field.
     */
    public void setRent(int Rent) {
        this.Rent = Rent;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String ProductImage) {
        this.ProductImage = ProductImage;
    }
}
