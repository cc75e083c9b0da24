package com.selvetor.shop.listener;

import com.selvetor.shop.bean.ProductBean;

import java.util.HashMap;

/**
 * Selection state for choosing a product's specs, kept per product id: chosen sku, type name,
 * position and quantity. Each put has a matching get or remove under the same id; getSelectPosMap
 * exposes all stored positions at once.
 */
public interface  OnChooseTypeListener {

    void dismiss();


    /**
     * 保存选择的规格
     * @param key
     * @param value
     */
    void putSelectSku(String key, String value);

    /**
     * 获取选择的规格
     * @param productId
     * @return
     */
    String getSelectSku(String productId);

    /**
     * 移除选择的规格
     * @param productId
     */
    void removeSelectSkuMap(String productId);


    /**
     * 获取选择类型名字
     * @param productId
     * @return
     */
    String getSelectTyp(String productId);


    /**
     * 保存类型
     * @param productId
     * @param type
     */
    void putSelectTyp(String productId, String type);

    /**
     * 移除类型
     * @param productId
     */
    void removeSelectType(String productId);

    /**
     * 获取选择的位置
     * @param productId
     * @return
     */
    int getSelectPos(String productId);

    /**
     * 保存选择的位置
     * @param productId
     * @param value
     */
    void putSelectPos(String productId, int value);

    /**
     * 移除位置
     * @param productId
     */
    void removeSelectPos(String productId);


    /**
     * 获取列表动态变化保存的数量
     * @param productId
     * @param num
     */
    void putNum(String productId, String num);


    /**
     * 加入购物车
     * @param product_id
     */
    void addCart(String product_id);

    /**
     *  确定按钮
     * @param code
     * @param productBean
     */
    void confirmChooseType(int code, ProductBean productBean);

    /**
     * 获取选择的列表
     * @return
     */
    HashMap<String, Integer> getSelectPosMap();
}
