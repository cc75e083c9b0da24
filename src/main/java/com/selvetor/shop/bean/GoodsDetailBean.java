/*
 * Holds one product's detail data, such as prices, rent, deposit, SKU options, images and bundled
 * products, behind accessors that are mostly plain. Several string getters and setters turn null
 * into an empty string, and getSkuCombination turns a null list into a new empty one, so those
 * callers need no null checks; the other getters return whatever is stored, null included.
 * getProductBean copies a subset of these fields, plus the local goodsNum, into a ProductBean on
 * its first call and then keeps returning that same object, so the fields should be filled before
 * that first call.
 */
package com.selvetor.shop.bean;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailBean {
    /// <summary>
    /// 租赁过程（月）
    /// </summary>
    private String RentProcess;

    /**
     * Num and goodsNum are both passed to ProductBean as separate arguments, so changing one does
     * not change the other.
     */
    private int Num;

    private int Id;

    /// <summary>
    /// 商品分类Id
    /// </summary>
    private int tProductId;

    /// <summary>
    /// 商品名称 
    /// </summary>
    private String ProductName;

    /// <summary>
    /// sku编码
    /// </summary>
    private String Sku;

    /// <summary>
    /// 封面图片
    /// </summary>
    private String Images;

    /// <summary>
    /// 商品图
    /// </summary>
    private String SubImages;

    /// <summary>
    /// 商品价格
    /// </summary>
    private double Price;

    /// <summary>
    /// 商品原价
    /// </summary>
    private double OldPrice;

    /// <summary>
    /// 商品描述
    /// </summary>
    private String Details;

    /// <summary>
    /// 商品押金（回收价）
    /// </summary>
    private double Deposit;

    /// <summary>
    /// 租金（月）
    /// </summary>
    private double Rent;

    /// <summary>
    /// 商品类型（0 主商品   1附加选项）
    /// </summary>
    private int ProductType;

    private String Remark;

    /// <summary>
    /// 商品规格
    /// </summary>
    private String SkuText;

    /// <summary>
    /// 默认sku
    /// </summary>
    private String DefaultSku;

    /// <summary>
    /// 合同地址
    /// </summary>
    private String RentalAgreementUrl;
    /// <summary>
    /// 0天合一个计价周期  1月 2周
    /// </summary>
    private int RentType;


    /// <summary>
    /// sku集合
    /// </summary>
    private List<SkuListBean> SkuList;

    /// <summary>
    /// sku组合
    /// </summary>
    private List<SkuCombinationBean> SkuCombination;

    /// <summary>
    /// 轮播图
    /// </summary>
    private List<String> SubImageList;

    /// <summary>
    /// 套餐
    /// </summary>
    private List<ProductBean> RelevantProductList;

    /**
     * The ProductBean is built only while the cached one is null, and the same instance comes back
     * on every later call; setters called afterwards, setGoodsNum included, do not reach it.
     * OldPrice, RentalAgreementUrl, RentType, SubImageList, RelevantProductList and bannerRatio
     * are not passed, so the ProductBean gets none of them from here.
     */
    public ProductBean getProductBean() {
        if (productBean==null){
            productBean=new ProductBean(RentProcess, Num, Id, tProductId, ProductName, Sku, Images
                    , SubImages, Price, Details, Deposit, Rent, ProductType, SkuList, SkuCombination
                    , Remark, SkuText, DefaultSku, goodsNum);
        }
        return productBean;
    }

    /**
     * Starts at 1, so a ProductBean built before any setGoodsNum call receives a goodsNum of 1.
     */
    private int goodsNum = 1;
    /**
     * Filled lazily by getProductBean and null until then; no setter replaces it.
     */
    private ProductBean productBean;

    /**
     * True only when ProductType is 0; every other value, not just 1, gives false.
     */
    public boolean isMianProduct(){
        return ProductType==0;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    /**
     * A null field comes back as "", so the result can go straight into string operations even
     * though the field itself stays null until the setter runs.
     */
    public String getRentalAgreementUrl() {
        if(RentalAgreementUrl==null){
            return "";
        }
        return RentalAgreementUrl;
    }
    public String getDefaultSku() {
        if(DefaultSku==null){
            return "";
        }
        return DefaultSku;
    }

    /**
     * Stores "" in place of a null argument, so after this call the field holds a string rather
     * than null.
     */
    public void setDefaultSku(String defaultSku) {
        if(defaultSku==null){
            defaultSku="";
        }
        DefaultSku = defaultSku;
    }

    /**
     * On null this returns a fresh ArrayList that is not stored, so items added to it are lost and
     * each such call gives a different list; use setSkuCombination to attach one.
     */
    public List<SkuCombinationBean> getSkuCombination() {
        if (SkuCombination==null){
            return new ArrayList<>();
        }
        return SkuCombination;
    }

    public void setSkuCombination(List<SkuCombinationBean> skuCombination) {
        SkuCombination = skuCombination;
    }

    /**
     * Reads 0.0 until setBannerRatio is called, since nothing else in this class assigns
     * bannerRatio.
     */
    public double getBannerRatio() {
        return bannerRatio;
    }

    public void setBannerRatio(double bannerRatio) {
        this.bannerRatio = bannerRatio;
    }

    /**
     * Returned as stored with no range check, so values beyond those listed on the field pass
     * through.
     */
    public int getRentType() {
        return RentType;
    }

    public void setRentType(int rentType) {
        RentType = rentType;
    }

    private double bannerRatio;//轮播图比例
    public void setRentalAgreementUrl(String rentalAgreementUrl) {
        if(rentalAgreementUrl==null){
            rentalAgreementUrl="";
        }
        RentalAgreementUrl = rentalAgreementUrl;
    }

    public String getSkuText() {
        if(SkuText==null){
            return "";
        }
        return SkuText;
    }

    public void setSkuText(String skuText) {
        if(skuText==null){
            skuText="";
        }
        SkuText = skuText;
    }

    /**
     * gettProductId, getTProductId and their two setters all read or write the same tProductId
     * field, so either pair can be used and they always agree.
     */
    public int gettProductId() {
        return tProductId;
    }

    public void settProductId(int tProductId) {
        this.tProductId = tProductId;
    }

    public String getRemark() {
        if(Remark==null){
            return "";
        }
        return Remark;
    }

    public void setRemark(String remark) {
        if(remark==null){
            remark="";
        }
        Remark = remark;
    }

    /**
     * From here on the getters return the stored value unchanged, so RentProcess and the later
     * string and list fields may come back null.
     */
    public String getRentProcess() {
        return RentProcess;
    }

    public void setRentProcess(String rentProcess) {
        RentProcess = rentProcess;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public int getId() {
        return Id;
    }
    /**
     * Id as a decimal string: Id 42 gives "42", and an unset Id gives "0".
     */
    public String getsId() {
        return String.valueOf(Id);
    }

    public void setId(int id) {
        Id = id;
    }

    public int getTProductId() {
        return tProductId;
    }

    public void setTProductId(int TProductId) {
        this.tProductId = TProductId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getSku() {
        return Sku;
    }

    public void setSku(String sku) {
        Sku = sku;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String Images) {
        this.Images = Images;
    }

    public String getSubImages() {
        return SubImages;
    }

    public void setSubImages(String SubImages) {
        this.SubImages = SubImages;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public double getOldPrice() {
        return OldPrice;
    }

    public void setOldPrice(double OldPrice) {
        this.OldPrice = OldPrice;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String Details) {
        this.Details = Details;
    }

    public double getDeposit() {
        return Deposit;
    }

    public void setDeposit(double Deposit) {
        this.Deposit = Deposit;
    }

    public double getRent() {
        return Rent;
    }

    public void setRent(double Rent) {
        this.Rent = Rent;
    }

    public int getProductType() {
        return ProductType;
    }

    public void setProductType(int ProductType) {
        this.ProductType = ProductType;
    }

    /**
     * May return null, unlike getSkuCombination, because no empty-list fallback is applied.
     */
    public List<SkuListBean> getSkuList() {
        return SkuList;
    }

    public void setSkuList(List<SkuListBean> SkuList) {
        this.SkuList = SkuList;
    }

    public List<String> getSubImageList() {
        return SubImageList;
    }

    public void setSubImageList(List<String> SubImageList) {
        this.SubImageList = SubImageList;
    }

    public List<ProductBean> getRelevantProductList() {
        return RelevantProductList;
    }

    public void setRelevantProductList(List<ProductBean> RelevantProductList) {
        this.RelevantProductList = RelevantProductList;
    }

}
