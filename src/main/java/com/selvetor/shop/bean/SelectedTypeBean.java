/*
 * Snapshot of a product choice built from a ProductBean: id, selected type text, image url,
 * quantity as text, price, rent, a maximum quantity and a confirm flag, plus a flag for refreshing
 * recommendations. Values are taken once at construction, so later field changes on the
 * ProductBean do not reach it.
 */
package com.selvetor.shop.bean;

public class SelectedTypeBean {
    private int id;
    private String type;
    private boolean isConfirm;
    private String num;
    private String url;
    private double price;
    private double rent;
    private int goodsMaxNum;
    private boolean isRefreshRecommend;//刷新推荐商品列表

    /**
     * product must not be null; isRefreshRecommend is not set here and starts false.
     */
    public SelectedTypeBean(boolean isConfirm, ProductBean product) {
        this.isConfirm = isConfirm;
        this.id = product.getId();
        this.type = product.getSelectedType();
        this.url = product.getGoodsImages();
        // The quantity is stored as text through String.valueOf, so getNum returns a String that
        // callers must parse for arithmetic; unlike type and url, its getter has no null guard.
        this.num = String.valueOf(product.getGoodsNum());
        this.price = product.getGoodsPrice();
        this.rent = product.getRent();
        this.goodsMaxNum = product.getGoodsMaxNum();
    }

    public boolean isRefreshRecommend() {
        return isRefreshRecommend;
    }

    public void setRefreshRecommend(boolean refreshRecommend) {
        isRefreshRecommend = refreshRecommend;
    }

    public int getGoodsMaxNum() {
        return goodsMaxNum;
    }

    public void setGoodsMaxNum(int goodsMaxNum) {
        this.goodsMaxNum = goodsMaxNum;
    }

    public double getRent() {
        return rent;
    }

    public void setRent(double rent) {
        this.rent = rent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type==null?"":type;
    }

    public void setType(String type) {
        this.type = type==null?"":type;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    public void setConfirm(boolean confirm) {
        isConfirm = confirm;
    }

    public String getUrl() {
        return url==null?"":url;
    }

    public void setUrl(String url) {
        this.url = url==null?"":url;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
