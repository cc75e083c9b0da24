/*
 * Serializable cart entry that also acts as a MultiItemEntity for a multi-type list adapter, and
 * it always reports item type 1. It carries product data (ids, name, image, SKU text and
 * combination, quantity, product type, rent, deposit, price, stock state and SKU lists) together
 * with selection flags, an express type and a store-or-address id. Fields are declared in no fixed
 * order, so the flags and counters near the top are separate from the product data below.
 */
package com.selvetor.shop.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartProductListBean implements Serializable, MultiItemEntity {
    private String storeIdOrAddrId;
    private int ExpressType;
    private int TotalNum;

    public boolean isMainProductType() {
        // True only when ProductType is 0; a value of 1 or 2, for example, returns false. It reads
        // the same field as getProductType.
        return ProductType==0;
    }

    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int totalNum) {
        TotalNum = totalNum;
    }

    public String getStoreIdOrAddrId() {
        // Null becomes "" in both the getter and the setter, so callers comparing ids never see
        // null.
        return storeIdOrAddrId==null?"":storeIdOrAddrId;
    }

    public void setStoreIdOrAddrId(String storeIdOrAddrId) {
        this.storeIdOrAddrId = storeIdOrAddrId==null?"":storeIdOrAddrId;
    }

    public String getExpressType() {
        // Stored as an int but read as text: ExpressType 2 gives "2", so a caller comparing it
        // with an int must parse it or compare strings.
        return String.valueOf(ExpressType);
    }

    public void setExpressType(int expressType) {
        ExpressType = expressType;
    }

    public boolean isAllItemSelect() {
        return isAllItemSelect;
    }

    public void setAllItemSelect(boolean allItemSelect) {
        isAllItemSelect = allItemSelect;
    }

    /**
     * Two independent flags: setting isAllItemSelect does not update isItemSelect, and nothing
     * here keeps them consistent across items.
     */
    private boolean isItemSelect;
    private boolean isAllItemSelect;

    public boolean isItemSelect() {
        return isItemSelect;
    }

    public void setItemSelect(boolean itemSelect) {
        isItemSelect = itemSelect;
    }

    private String StockStateStr;
    private int StockState;


    private int Id;
    private int ProductId;
    private String ProductName;
    private String ProductImage;
    private String SkuText;
    private int Num;
    /**
     * SkuCombination is a single String, separate from SkuCombinationList; setting one does not
     * change the other.
     */
    private String SkuCombination;
    private int ProductType;
    private double Rent;
    private double Deposit;
    private double Price;
    private List<SkuListBean> SkuList;
    private List<SkuCombinationBean> SkuCombinationList;

    public int getStockState() {
        return StockState;
    }

    public void setStockState(int stockState) {
        StockState = stockState;
    }

    public String getStockStateStr() {
        return StockStateStr;
    }

    public void setStockStateStr(String stockStateStr) {
        StockStateStr = stockStateStr;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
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

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public String getSkuCombination() {
        return SkuCombination;
    }

    public void setSkuCombination(String skuCombination) {
        SkuCombination = skuCombination;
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

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public List<SkuListBean> getSkuList() {
        return SkuList;
    }

    public void setSkuList(List<SkuListBean> skuList) {
        SkuList = skuList;
    }

    public List<SkuCombinationBean> getSkuCombinationList() {
        return SkuCombinationList;
    }

    public void setSkuCombinationList(List<SkuCombinationBean> skuCombinationList) {
        SkuCombinationList = skuCombinationList;
    }

    @Override
    public int getItemType() {
        // Every instance reports type 1, and a multi-type adapter picks the layout by this value,
        // so entries that need another layout must return a different number.
        return 1;
    }
}
