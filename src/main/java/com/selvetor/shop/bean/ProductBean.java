/*
 * Describes one product, with its catalog data such as name, SKU lists, prices and deposit, plus
 * quantity, selection and position fields. Most String getters return "" for null and the list
 * getters return a fresh empty list, so the constructor can store raw arguments. A few getters
 * derive values: getGoodsNum reads 0 as 1, getGoodsImages falls back to getImages, and isNoType is
 * worked out from the SKU list.
 */
package com.selvetor.shop.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductBean {

    private int pos;                                //点击那了
    private int tabPos;                             //哪个tab

    private String OrderNo;
    private String RentProcess;                     //':'租期',
    /**
     * Set by the constructor, which also copies it into goodsMaxNum; setNum changes only Num.
     */
    private int Num;                                //':'商品数量',
    private double Money;
    private int Id;                                 //':'ID',
    private int tProductId;                         //':'商品ID',
    private String ProductName;                     //':'商品名称',
    private String Sku;                             //':'商品SKU编号',
    private String Images;                          //':'商品主图',
    private String SubImages;                       //':'商品副图',
    private double Price;
    private double OldPrice;                        //':'原价',
    private String Details;                         //':'商品说明',
    private double Deposit;                         //':'押金',
    private double Rent;
    private int ProductType;
    private int ProductId;
    private String SkuId;
    private String Tsn;
    private String ProductImage;
    private List<SkuListBean> SkuList;              //':'商品类型SKU规格'
    private List<SkuCombinationBean> SkuCombination;//':'SKU组合 多个类型以，分割',    商品SKU编号
    private String Remark;
    private String SkuText2;
    /**
     * Plain flag set through setChecked; nothing in this class changes it on its own.
     */
    private boolean isChecked;                      // 是否选中

    private int goodsNum;                           // 商品数量
    private int goodsMaxNum;                        // 商品最大数量
    private String selectedType;                                  // 选择类型 例:套餐A/套餐B

    private String goodsImages;                     //订单页面 商品图片
    private double goodsPrice;                      //订单页面 商品价格

    /**
     * Treats 0 as unset and returns 1, so a product built with goodsNum 0 reads as one item, while
     * 3 returns 3. Negative values pass through unchanged.
     */
    public int getGoodsNum() {
        if (goodsNum == 0) {
            return 1;
        }
        return goodsNum;
    }

    /**
     * Uses goodsImages unless it is null or empty, then falls back to getImages; because getImages
     * returns "" for null, the result is never null.
     */
    public String getGoodsImages() {
        return TextUtils.isEmpty(goodsImages) ? getImages() : goodsImages;
    }

    /**
     * Returns the field as stored, 0.0 when never set; it does not fall back to Price.
     */
    public double getGoodsPrice() {
        return goodsPrice;
    }

    /**
     * SkuText2 is separate from SkuText; each has its own getter and setter, and neither is
     * derived from the other.
     */
    public String getSkuText2() {
        return SkuText2==null ? "" : SkuText2;
    }

    public void setSkuText2(String skuText2) {
        SkuText2 = skuText2==null ? "" : skuText2;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsImages(String goodsImages) {
        this.goodsImages = goodsImages==null ? "" : goodsImages;
    }

    /**
     * Does not update goodsMaxNum, which keeps the Num value the constructor gave it.
     */
    public void setNum(int num) {
        this.Num = num;
    }

    public int getGoodsMaxNum() {
        return goodsMaxNum;
    }

    public String getSelectedType() {
        return selectedType==null ? "" : selectedType;
    }

    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType==null ? "" : selectedType;
    }

    /**
     * The value of getGoodsMaxNum as text, for example 5 gives "5".
     */
    public String getsGoodsMaxNum() {
        return String.valueOf(goodsMaxNum);
    }

    /**
     * No check against goodsNum here; getGoodsNum may return more than this maximum.
     */
    public void setGoodsMaxNum(int goodsMaxNum) {
        this.goodsMaxNum = goodsMaxNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    private AddressBean3 Address;
    private String DefaultSku;
    private boolean ShowAddress;        //是否显示地址

    /**
     * Returns null when no address was set; there is no fallback object.
     */
    public AddressBean3 getAddress() {
        return Address;
    }

    public boolean isShowAddress() {
        return ShowAddress;
    }

    public void setShowAddress(boolean showAddress) {
        ShowAddress = showAddress;
    }

    public void setAddress(AddressBean3 address) {
        Address = address;
    }

    /**
     * Returns "" for null; the constructor stores DefaultSku raw, so the field itself may be null.
     */
    public String getDefaultSku() {
        return DefaultSku==null ? "" : DefaultSku;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getTabPos() {
        return tabPos;
    }

    public void setTabPos(int tabPos) {
        this.tabPos = tabPos;
    }

    /**
     * Computed on each call from getSkuList(): true when that list is empty, which includes a null
     * SkuList, and false once any SkuListBean is present.
     */
    public boolean isNoType() {
        return getSkuList().size() == 0;
    }

    public void setNoType(boolean noType) {
        isNoType = noType;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDefaultSku(String defaultSku) {
        DefaultSku = defaultSku==null ? "" : defaultSku;
    }

    private int ShoppingCartId;
    private boolean isNoType;           //是否有 有规格
    private String SkuText;

    public int getShoppingCartId() {
        return ShoppingCartId;
    }

    public void setShoppingCartId(int shoppingCartId) {
        ShoppingCartId = shoppingCartId;
    }

    /**
     * A new, unstored empty list whenever SkuCombination is null, so additions to that list are
     * lost.
     */
    public List<SkuCombinationBean> getSkuCombination() {
        return SkuCombination==null ? new ArrayList<>() : SkuCombination;
    }

    public void setSkuCombination(List<SkuCombinationBean> skuCombination) {
        SkuCombination = skuCombination;
    }

    public String getOrderNo() {
        return OrderNo==null ? "" : OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo==null ? "" : orderNo;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public String getSkuId() {
        return SkuId==null ? "" : SkuId;
    }

    public void setSkuId(String skuId) {
        SkuId = skuId==null ? "" : skuId;
    }

    public String getProductImage() {
        return ProductImage==null ? "" : ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage==null ? "" : productImage;
    }

    public double getPrice() {
        return Price;
    }

    public String getSkuText() {
        return SkuText==null ? "" : SkuText;
    }

    public void setSkuText(String skuText) {
        SkuText = skuText==null ? "" : skuText;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public String getTsn() {
        return Tsn==null ? "" : Tsn;
    }

    public void setTsn(String tsn) {
        Tsn = tsn==null ? "" : tsn;
    }

    public String getRemark() {
        return Remark==null ? "" : Remark;
    }

    public void setRemark(String remark) {
        Remark = remark==null ? "" : remark;
    }
    /**
     * Same fallback as getSkuCombination; isNoType relies on it to treat null as empty.
     */
    public List<SkuListBean> getSkuList() {
        return SkuList==null ? new ArrayList<>() : SkuList;
    }

    public void setSkuList(List<SkuListBean> skuList) {
        SkuList = skuList;
    }

    public String getRentProcess() {
        return RentProcess==null ? "" : RentProcess;
    }

    public void setRentProcess(String rentProcess) {
        RentProcess = rentProcess==null ? "" : rentProcess;
    }

    /**
     * Raw Num, without the 0-to-1 rule that getGoodsNum applies to goodsNum.
     */
    public int getNum() {
        return Num;
    }

    public int getId() {
        return Id;
    }

    /**
     * Id as text, for example 42 gives "42", and "0" when the id was never set.
     */
    public String getsId() {
        return String.valueOf(Id);
    }

    public void setId(int id) {
        Id = id;
    }

    public int gettProductId() {
        return tProductId;
    }

    public void settProductId(int tProductId) {
        this.tProductId = tProductId;
    }

    public String getProductName() {
        return ProductName==null ? "" : ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName==null ? "" : productName;
    }

    public String getSku() {
        return Sku==null ? "" : Sku;
    }

    public void setSku(String sku) {
        Sku = sku==null ? "" : sku;
    }

    public String getImages() {
        return Images==null ? "" : Images;
    }

    public void setImages(String images) {
        Images = images==null ? "" : images;
    }

    public String getSubImages() {
        return SubImages==null ? "" : SubImages;
    }

    public void setSubImages(String subImages) {
        SubImages = subImages==null ? "" : subImages;
    }

    public void setPrice(double price) {
        Price = price;
    }
    public double getOldPrice() {
        return OldPrice;
    }

    public void setOldPrice(double oldPrice) {
        OldPrice = oldPrice;
    }

    public String getDetails() {
        return Details==null ? "" : Details;
    }

    public void setDetails(String details) {
        Details = details==null ? "" : details;
    }

    public double getDeposit() {
        return Deposit;
    }

    public void setDeposit(double deposit) {
        Deposit = deposit;
    }

    public double getRent() {
        return Rent;
    }

    public void setRent(double rent) {
        Rent = rent;
    }
    /**
     * Overload for int arguments. The value is widened into the double field, so setRent(3) and
     * setRent(3.0) store the same value.
     */
    public void setRent(int rent) {
        Rent = rent;
    }
    public int getProductType() {
        return ProductType;
    }

    public void setProductType(int productType) {
        ProductType = productType;
    }
    /**
     * True only when ProductType is 0; any other type gives false.
     */
    public boolean isPrimaryGoods() {
        return ProductType == 0;
    }

    /**
     * Stores every argument as given, without the null-to-"" step the setters use; the getters
     * still cover null on read. OrderNo, Money, OldPrice, goodsPrice, goodsImages and the other
     * fields that are not parameters keep their defaults (null, 0 or false).
     */
    public ProductBean(String rentProcess, int num, int id, int tProductId, String productName, String sku, String images, String subImages, double price,
                       String details, double deposit, double rent, int productType, List<SkuListBean> skuList, List<SkuCombinationBean> skuCombination,
                       String remark, String skuText, String DefaultSku, int goodsNum) {
        RentProcess = rentProcess;
        Num = num;
        // The maximum starts at the product's Num, so num 5 makes getGoodsMaxNum return 5 until
        // setGoodsMaxNum changes it.
        goodsMaxNum =Num;
        Id = id;
        this.tProductId = tProductId;
        ProductName = productName;
        Sku = sku;
        Images = images;
        SubImages = subImages;
        Price = price;
        Details = details;
        Deposit = deposit;
        Rent = rent;
        ProductType = productType;
        SkuList = skuList;
        SkuCombination =skuCombination;
        Remark =remark;
        SkuText =skuText;
        this.DefaultSku =DefaultSku;
        // Stored as given; a 0 here is read back as 1 by getGoodsNum.
        this.goodsNum =goodsNum;
    }

}
