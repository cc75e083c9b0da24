/*
 * Carries one item of an order with its identifiers, display text and money amounts, all through
 * plain accessors. No getter substitutes a default, so string fields come back null when unset and
 * numeric fields 0 or 0.0. Nothing here derives one amount from another; Money, Price and Num are
 * each stored as given.
 */
package com.selvetor.shop.bean;

/*订单列表*/
public class OrderBuyDetailBean {
    //差价
    private double PriceDiff;

    /**
     * Held as a double, as are Price, Money, Rent, Deposit and OldPrice, so decimal amounts such
     * as 0.1 are kept as binary approximations.
     */
    public double getPriceDiff() {
        return PriceDiff;
    }

    public void setPriceDiff(double priceDiff) {
        PriceDiff = priceDiff;
    }

    private int Id;

    /// <summary>
    /// 订单编号
    /// </summary>
    private String OrderNo ;

    /// <summary>
    /// ProductId
    /// </summary>
    private int ProductId ;

    /// <summary>
    /// SkuId
    /// </summary>
    private String SkuId ;

    /**
     * ProductName and ProductImage have no null fallback, unlike many string fields in the other
     * beans here, so display code must handle null.
     */
    private String  ProductName;

    private String ProductImage;

    /// <summary>
    /// Sku文本
    /// </summary>
    private String SkuText;

    /// <summary>
    /// 单价
    /// </summary>
    private double Price ;

    /// <summary>
    /// 数量
    /// </summary>
    private int Num ;

    /// <summary>
    /// 金额
    /// </summary>
    private double Money ;

    /// <summary>
    /// 购买流水号
    /// </summary>
    private String Tsn ;

    /// <summary>
    /// 商品类型
    /// </summary>
    private int ProductType;

    /// <summary>
    /// 租金/月
    /// </summary>
    private double Rent;

    /// <summary>
    /// 押金
    /// </summary>
    private double Deposit;
    /// <summary>
    /// 原价
    /// </summary>
    private double OldPrice;

    public double getOldPrice() {
        return OldPrice;
    }

    public void setOldPrice(double oldPrice) {
        OldPrice = oldPrice;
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

    /**
     * SkuId is a String while ProductId is an int, so the two ids are passed and compared in
     * different forms.
     */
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

    /**
     * Returns the stored amount; it is not recomputed from Price and Num when either changes.
     */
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
}
