/*
 * Builds the product specification chooser shown in a dialog: a header for each spec group, a
 * tappable grid of options under it, and a quantity footer. Selections live in two places:
 * selectIdMap, which maps a group column to an option id, and the product's default SKU string,
 * whose underscore segments after the goods id hold one option id per column. Each tap rewrites
 * that string, asks the listener to persist the choice, recomputes option stock against the SKU
 * combinations, and refreshes the label, price, image and stock count. Confirm and add-to-cart
 * reach the listener only when every group has a choice and stock covers the quantity.
 */
package com.selvetor.shop.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.previewlibrary.GPreviewBuilder;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.ProductBean;
import com.selvetor.shop.bean.SkuCombinationBean;
import com.selvetor.shop.bean.SkuListBean;
import com.selvetor.shop.bean.TypeContentBean;
import com.selvetor.shop.bean.TypeTitleBean;
import com.selvetor.shop.listener.OnChooseTypeListener;
import com.selvetor.shop.rental.adapter.GoodsTypeAdapter;
import com.selvetor.sz.common.entiy.UserViewInfo;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Call getChooseTypeView once per instance; the private helpers rely on the adapter, views and
 * etNum that it creates.
 */
public class GoodsTypeUtils {
    private ImageView ivGoods;
    private TextView tvPrice;
    private TextView tvNum;
    private TextView tvSelectedType;
    private Context context;
    private ImageView ivGoodsShade;
    private TextView tvGoodsShade;
    private GoodsTypeAdapter adapter;
    /**
     * Supplies earlier choices while the view is built and receives the persisted selection,
     * quantity, confirm, cart and dismiss actions.
     */
    private OnChooseTypeListener onListener;
    /**
     * Mutated in place: default SKU, chosen stock, price, images, quantity, selected label and
     * spec text are all written back to it.
     */
    private ProductBean productBean;
    /**
     * Handed back unchanged in confirmChooseType.
     */
    private int pos;
    /**
     * When false, the add-to-cart button and its divider are hidden.
     */
    private boolean isHaveCar;
    /**
     * Label parts from the last formatSelectStr call: index 0 is the prefix and index n is the
     * text of column n. It stays empty until an option is tapped.
     */
    private List<String> typeList;
    /**
     * Maps a 1-based group column to the chosen option id, with at most one entry per column.
     */
    private HashMap<Integer, String> selectIdMap;
    /**
     * 数量编辑器
     */
    private TextView etNum;

    public static GoodsTypeUtils create(Context mContext, boolean isHaveCar, ProductBean data, int pos, OnChooseTypeListener onListener) {
        return new GoodsTypeUtils(mContext, isHaveCar, data, pos, onListener);
    }

    public GoodsTypeUtils(Context mContext, boolean isHaveCar, ProductBean data, int pos, OnChooseTypeListener onListener) {
        this.context = mContext;
        this.isHaveCar = isHaveCar;
        this.productBean = data;
        this.pos = pos;
        this.onListener = onListener;
        selectIdMap = new HashMap<>();
        typeList = new ArrayList<>();
    }

    @SuppressLint("StringFormatMatches")
    public View getChooseTypeView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_goods_type, null);
        ivGoods = view.findViewById(R.id.iv_goods);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        tvPrice = view.findViewById(R.id.tv_price);
        tvNum = view.findViewById(R.id.tv_num);
        tvSelectedType = view.findViewById(R.id.tv_selected_num);
        TextView tvAddCar = view.findViewById(R.id.tv_add_car);
        View viewLine = view.findViewById(R.id.view_line);
        tvAddCar.setVisibility(isHaveCar ? View.VISIBLE : View.GONE);
        viewLine.setVisibility(isHaveCar ? View.VISIBLE : View.GONE);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        ivGoodsShade = view.findViewById(R.id.iv_goods_shade);
        tvGoodsShade = view.findViewById(R.id.tv_goods_shade);
        tvGoodsShade.setText(context.getString(productBean.isPrimaryGoods() ? R.string.rent_out : R.string.buy_out1));
        String skuGoodsId = productBean.getsId();
        StringBuilder builder = new StringBuilder();
        List<MultiItemEntity> list = new ArrayList<>();
        List<SkuListBean> skuList = productBean.getSkuList();
        // Segment 0 of the default SKU is the goods id and the rest are option ids, e.g. "88_3_7".
        List<String> defaultSkuList = Arrays.asList(productBean.getDefaultSku().split("_"));
        // Rebuilds the default SKU from the goods id plus each option id found in it, in grid
        // order. It is used at the end to refresh stock when every group is already chosen.
        StringBuilder stringBuilder = new StringBuilder(defaultSkuList.get(0));
        // selectIdMap is still empty here, so unless the product has no groups this copies the
        // product-level stock, price and images into the goods fields.
        findSkuCombination();
        for (int i = 0; i < skuList.size(); i++) {
            SkuListBean skuListBean = skuList.get(i);
            TypeTitleBean title = new TypeTitleBean(skuListBean.getName());
            List<SkuListBean.ObjListBean> objList = skuListBean.getObjList();
            for (int j = 0; j < objList.size(); j++) {
                SkuListBean.ObjListBean beans = objList.get(j);
                TypeContentBean data = new TypeContentBean(i + 1, beans, productBean.getNum());
                // The listener keeps each group's choice as "type:content"; a one-part result
                // means nothing is stored for this group.
                String[] split = onListener.getSelectTyp(skuGoodsId + data.getType()).split(":");
                if (split.length > 1) {
                    // The stored option is marked selected. It shows the chosen stock only if some
                    // combination containing it has stock, and 0 otherwise, which blocks taps on
                    // it.
                    if (split[1].equals(data.getContent())) {
                        data.setSelected(true);
                        data.setNum(findGoodsNum(data.getId()) ? productBean.getGoodsMaxNum() : 0);
                        selectIdMap.put(data.getColumn(), data.getId());
                        builder.append(data.getContent());
                    }
                } else {
                    // Same stock test when nothing is stored. When another option of this group is
                    // stored, this one keeps the product quantity it was built with.
                    data.setNum(findGoodsNum(data.getId()) ? productBean.getGoodsMaxNum() : 0);
                }
                // Options named in the default SKU are appended in the order they are met, so
                // stringBuilder follows grid order.
                if (defaultSkuList.contains(data.getId())) {
                    stringBuilder.append("_").append(data.getId());
                }
                title.addSubItem(data);
            }
            // When this group (column i + 1) has no choice, the group name stands in for a value.
            if (!selectIdMap.containsKey(i + 1)) {
                builder.append(skuListBean.getName());
            }
            builder.append(",");
            list.add(title);
        }
        // For example, groups Color and Size with only Red stored give "Red,Size,". This becomes
        // the choose-types text, a space, then "Red,Size".
        builder.insert(0, context.getString(isAllSelected() ? R.string.selected : R.string.choose_types) + " ");
        builder.deleteCharAt(builder.length() - 1);
        tvSelectedType.setText(builder.toString());
        productBean.setSelectedType(builder.toString());
        // etNum is still null on the first build, so the quantity clamp in updateGoodsInfo is
        // skipped here.
        updateGoodsInfo();
        adapter = new GoodsTypeAdapter(list);
        recyclerView.setAdapter(adapter);
        // A zero change duration makes the setData refreshes below redraw in place without the
        // change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        adapter.bindToRecyclerView(recyclerView);
        GridLayoutManager manager = new GridLayoutManager(context, 17);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 规格内容项按文字长度占格，其余占满一行
                if (adapter.getItemViewType(position) == 1) {
                    TypeContentBean item = (TypeContentBean) adapter.getItem(position);
                    if (item == null) {
                        return 1;
                    }
                    // A 2-character option takes 3 of the 17 columns, a 5-character one takes 5,
                    // and one with 13 or more characters takes 11. Any other view type takes the
                    // full row.
                    int length = item.getContent().length();
                    if (length < 3) {
                        return 3;
                    } else if (length < 4) {
                        return 4;
                    } else if (length < 6) {
                        return 5;
                    } else if (length < 10) {
                        return 6;
                    } else if (length < 11) {
                        return 7;
                    } else if (length < 13) {
                        return 8;
                    } else {
                        return 11;
                    }
                } else {
                    return manager.getSpanCount();
                }
            }
        });
        // The footer needs the adapter, so it is added after the adapter exists. expandAll then
        // lays each group's options under its header.
        addFooterNumView(skuGoodsId);
        recyclerView.setLayoutManager(manager);
        adapter.expandAll();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @SuppressLint("Range")
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.layout_content) {
                    TypeContentBean data = (TypeContentBean) adapter.getItem(position);
                    // Options showing zero stock ignore taps.
                    if (data == null || data.getNum() == 0) return;
                    String skuType = skuGoodsId + data.getType();
                    // 转换数组
                    String[] split = productBean.getDefaultSku().split("_");
                    // 截取商品id
                    StringBuilder builder = new StringBuilder(split[0]);
                    // 拼接规格id
                    for (int i = 1; i < split.length; i++) {
                        builder.append("_");
                        // Segment i stands for column i. From "88_3_7", tapping id 9 in column 2
                        // builds "88_3_9".
                        if (i == data.getColumn()) {
                            builder.append(data.getId());
                        } else {
                            builder.append(split[i]);
                        }
                    }
                    // Tapping a chosen option clears its stored state. The default SKU keeps the
                    // old id, but the column leaves selectIdMap, so stock falls back to the
                    // partial-selection test.
                    if (data.isSelected()) {
                        onListener.removeSelectPos(skuType);
                        onListener.removeSelectType(skuType);
                        onListener.removeSelectSkuMap(skuGoodsId);
                        data.setSelected(false);
                        selectIdMap.remove(data.getColumn());
                        // 取消默认上一次选中的规格
                        defaultSelected(builder.toString(), data.getColumn(), position);
                    } else {
                        // 保存选中规格文本
                        onListener.putSelectPos(skuType, position);
                        onListener.putSelectTyp(skuType, data.getType() + ":" + data.getContent());
                        // The listener gets the sorted form that combination strings are compared
                        // in, while the product keeps the column-ordered form that later
                        // replacements index into.
                        onListener.putSelectSku(skuGoodsId, getSortSku(builder.toString()));
                        selectIdMap.put(data.getColumn(), data.getId());
                        productBean.setDefaultSku(builder.toString());
                        data.setSelected(true);
                        // Clears the other options in this column and recomputes the stock of
                        // options in every other column against the new selection.
                        defaultSelected(builder.toString(), data.getColumn(), position);
                    }
                    // Runs after selectIdMap changes, because the label prefix depends on
                    // isAllSelected.
                    formatSelectStr(data);
                    updateGoodsInfo();
                }
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认选型
                if (v.getId() == R.id.tv_confirm) {
                    // Zero stock (shade shown) or a quantity above the chosen stock is rejected
                    // before the selection check.
                    if (ivGoodsShade.getVisibility() == View.VISIBLE || productBean.getGoodsMaxNum() < productBean.getGoodsNum()) {
                        ToastUtil.showToast(context, R.string.num_insufficient);
                        return;
                    }
                    if (!isAllSelected()) {
                        ToastUtil.showToast(context, R.string.please_choose_goods_value);
                        return;
                    }
                    // Writes spec text only if typeList was filled by a tap in this dialog;
                    // otherwise skuText keeps its previous value.
                    setSkuText();
                    onListener.confirmChooseType(pos, productBean);
                } else if (v.getId() == R.id.iv_close) {
                    onListener.dismiss();
                } else if (v.getId() == R.id.iv_goods) {
                    setPreviewImage();
                }
                // 添加购物车
                else if (v.getId() == R.id.tv_add_car) {
                    if (ivGoodsShade.getVisibility() == View.VISIBLE || productBean.getGoodsMaxNum() < productBean.getGoodsNum()) {
                        ToastUtil.showToast(context, R.string.num_insufficient);
                        return;
                    }
                    if (!isAllSelected()) {
                        ToastUtil.showToast(context, R.string.please_choose_goods_value);
                        return;
                    }
                    // Unlike confirm, this path does not write the spec text.
                    onListener.addCart(skuGoodsId);
                }
            }
        };
        ivClose.setOnClickListener(clickListener);
        ivGoods.setOnClickListener(clickListener);
        tvConfirm.setOnClickListener(clickListener);
        tvAddCar.setOnClickListener(clickListener);
        // When every group came back chosen, column -1 matches no option, so every option's stock
        // is recomputed against the restored full SKU.
        if (isAllSelected()) {
            defaultSelected(stringBuilder.toString(), -1, -1);
        }
        return view;
    }

    /**
     * 设置规格文本
     * */
    private void setSkuText() {
        if (typeList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            List<SkuListBean> skuList = productBean.getSkuList();
            for (int i = 0; i < skuList.size(); i++) {
                // Group i pairs with typeList.get(i + 1) because index 0 is the prefix. Color and
                // Size with "Red" and "L" give "Color:Red;Size:L".
                builder.append(skuList.get(i).getName()).append(":").append(typeList.get(i + 1)).append(";");
            }
            builder.deleteCharAt(builder.length() - 1);
            productBean.setSkuText(builder.toString());
        }
    }

    /**
     * 是否有库存
     */
    private boolean findGoodsNum(String id) {
        // Wrapping the id in underscores, with one appended to each combination, matches whole
        // spec ids after the goods id. "_3_" matches "88_3_7_" and "88_7_3_" but not "88_13_7_".
        String replace = "_" + id + "_";
        boolean isHave = false;
        for (SkuCombinationBean sku : productBean.getSkuCombination()) {
            // Once a stocked combination is found the flag stops changing, so the result is true
            // if any combination containing the id has stock.
            if ((sku.getSkuCombination() + "_").contains(replace) && !isHave) {
                isHave = sku.getNum() > 0;
            }
        }
        return isHave;
    }

    /**
     * 默认选中
     */
    private void defaultSelected(String currentSkuId, int column, int selectPos) {
        // Taken once before the loop, after the caller has already updated selectIdMap.
        boolean isAllSelected = selectIdMap.size() == productBean.getSkuList().size();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 1) {
                TypeContentBean item = (TypeContentBean) adapter.getItem(i);
                // One choice per group: every option in the tapped column except the tapped
                // position is deselected, and its stock is left as it is.
                if (column == item.getColumn()) {
                    if (selectPos != i) {
                        item.setSelected(false);
                    }
                    adapter.setData(i, item);
                } else {
                    // 取消上次选中或者当前不是选中的不当做处理
                    if (isAllSelected) {
                        // With every group chosen, this option is swapped into the current SKU and
                        // takes that exact combination's stock. Current "88_3_9" with option 4 in
                        // column 1 gives "88_4_9". If no combination matches, the stock stays
                        // unchanged.
                        String replaceSku = getReplaceSku(currentSkuId, item.getColumn(), item.getId());
                        for (SkuCombinationBean sku : productBean.getSkuCombination()) {
                            if (TextUtils.equals(replaceSku, sku.getSkuCombination())) {
                                if (!(sku.getNum() == item.getNum())) {
                                    item.setNum(sku.getNum());
                                }
                                break;
                            }
                        }
                    } else {
                        boolean isHaveGoods = false;
                        for (SkuCombinationBean sku : productBean.getSkuCombination()) {
                            List<String> skuList = Arrays.asList(sku.getSkuCombination().split("_"));
                            // A combination counts when it holds this option and every other
                            // chosen id, with the option's own column always counted. With {1:3,
                            // 2:9}, option 4 in column 1 and combination "88_4_9" give a count of
                            // 2, which equals the map size.
                            if (skuList.contains(item.getId())) {
                                int selectCount = 0;
                                for (int columnValue : selectIdMap.keySet()) {
                                    if (columnValue == item.getColumn() || skuList.contains(selectIdMap.get(columnValue))) {
                                        selectCount++;
                                    }
                                }
                                if (selectCount == selectIdMap.size() && !isHaveGoods) {
                                    isHaveGoods = sku.getNum() > 0;
                                }
                            }
                        }
                        // The product total is shown rather than a combination's stock, since here
                        // it only decides whether the option can be tapped.
                        item.setNum(isHaveGoods ? productBean.getNum() : 0);
                    }
                    adapter.setData(i, item);
                }
            }
        }
    }

    /**
     * 格式化已选择的规格
     */
    private void formatSelectStr(TypeContentBean data) {
        // Reads the label back. Text before the first space is the prefix, and the comma-separated
        // parts after it are one entry per group, so the typeList index equals the column.
        typeList.clear();
        String[] split = tvSelectedType.getText().toString().split(" ");
        typeList.add(split[0]);
        if (split.length > 1) {
            String[] split1 = split[1].split(",");
            typeList.addAll(Arrays.asList(split1));
        }
        // For example, "Choose Red,Size" after choosing L in column 2 becomes the selected prefix
        // plus "Red,L". Deselecting writes the option's type back into its slot.
        typeList.set(0, context.getString(isAllSelected() ? R.string.selected : R.string.choose_types));
        if (data.isSelected()) {
            typeList.set(data.getColumn(), data.getContent());
        } else {
            typeList.set(data.getColumn(), data.getType());
        }
        StringBuilder stringBuilder = new StringBuilder(typeList.get(0)).append(" ");
        for (int i = 1; i < typeList.size(); i++) {
            stringBuilder.append(typeList.get(i)).append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        tvSelectedType.setText(stringBuilder.toString());
        productBean.setSelectedType(stringBuilder.toString());
    }

    /**
     * 更新产品信息
     */
    @SuppressLint("StringFormatMatches")
    private void updateGoodsInfo() {
        // Refreshes the goods fields first, so the stock, price and image shown below match the
        // current selection.
        findSkuCombination();
        int maxNum = productBean.getGoodsMaxNum();
        tvNum.setText(String.format(context.getString(R.string.goods_num1), maxNum));
        Glide.with(context).load(productBean.getGoodsImages())
                .into(ivGoods);
        String text;
        if (productBean.isPrimaryGoods()) {
            text = String.format(context.getString(R.string.rent_a_day), productBean.getRent());
        } else {
            text = String.format(context.getString(R.string.price_rmb), productBean.getGoodsPrice());
        }
        tvPrice.setText(StringUtils.rmbToSpa(text));
        // Zero stock shows the shade overlay, which also makes confirm and add-to-cart refuse.
        if (maxNum > 0) {
            ivGoodsShade.setVisibility(View.GONE);
            tvGoodsShade.setVisibility(View.GONE);
        } else {
            ivGoodsShade.setVisibility(View.VISIBLE);
            tvGoodsShade.setVisibility(View.VISIBLE);
        }
        if (etNum == null) return;
        // parseInt needs the quantity text to be a whole number. A quantity above the new stock is
        // lowered to it and stored on both the product and the listener.
        int needNum = Integer.parseInt(etNum.getText().toString());
        if (needNum > maxNum) {
            etNum.setText(String.valueOf(maxNum));
            productBean.setGoodsNum(maxNum);
            onListener.putNum(productBean.getsId(), String.valueOf(maxNum));
        }
    }

    /**
     * 是否选好规格
     * */
    private boolean isAllSelected() {
        // With no spec groups this is true from the start.
        return selectIdMap.size() == productBean.getSkuList().size();
    }

    /**
     * 设置预览图片
     * */
    private void setPreviewImage() {
        UserViewInfo viewInfo = new UserViewInfo(productBean.getGoodsImages());
        ArrayList<UserViewInfo> users = new ArrayList<>();
        users.add(viewInfo);
        // The context must be an Activity, or this cast throws ClassCastException. Only the
        // current goods image is previewed.
        GPreviewBuilder.from((Activity) context)
                .setData(users)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setSingleShowType(false)
                .setDrag(false)
                .setDuration(0)
                .start();
    }

    /**
     * 添加数量编辑器
     * */
    private void addFooterNumView(final String sId) {
        View footerView = LinearLayout.inflate(context, R.layout.view_type_num, null);
        ImageView ivReduce = footerView.findViewById(R.id.iv_reduce);
        ImageView ivAdd = footerView.findViewById(R.id.iv_add);
        etNum = footerView.findViewById(R.id.et_num);
        // Starts at the product's goods quantity. Reduce stops at 1, and add stops at the chosen
        // stock with a toast.
        etNum.setText("" + productBean.getGoodsNum());
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = etNum.getText().toString();
                if (v.getId() == R.id.iv_reduce) {
                    if (!numStr.equals("1")) {
                        int op = Integer.parseInt(numStr) - 1;
                        etNum.setText(String.valueOf(op));
                    }
                } else if (v.getId() == R.id.iv_add) {
                    if (productBean.getGoodsMaxNum() > Integer.parseInt(numStr)) {
                        int ap = Integer.parseInt(numStr) + 1;
                        etNum.setText(String.valueOf(ap));
                    } else {
                        ToastUtil.showToast(context ,R.string.num_insufficient);
                    }
                }
                // Runs after either button even when the value did not change, so the listener and
                // product hold the displayed quantity.
                onListener.putNum(sId, etNum.getText().toString());
                productBean.setGoodsNum(Integer.parseInt(etNum.getText().toString()));
            }
        };
        ivReduce.setOnClickListener(clickListener);
        ivAdd.setOnClickListener(clickListener);
        adapter.setFooterView(footerView);
    }

    /**
     * 查找符合条件的套餐组合
     * */
    private void findSkuCombination() {
        if (!isAllSelected()) {
            // Without a full selection, product-wide stock, price and images stand in.
            productBean.setGoodsMaxNum(productBean.getNum());
            productBean.setGoodsPrice(productBean.getPrice());
            productBean.setGoodsImages(productBean.getImages());
            return;
        }
        List<SkuCombinationBean> skuCombination = productBean.getSkuCombination();
        for (SkuCombinationBean bean : skuCombination) {
            // The default SKU is sorted before comparing, so combination strings must be goods id
            // first with spec ids ascending. With no match, the previous values remain.
            String sortedSku = getSortSku(productBean.getDefaultSku());
            if (TextUtils.equals(sortedSku, bean.getSkuCombination())) {
                productBean.setGoodsMaxNum(bean.getNum());
                productBean.setGoodsPrice(bean.getPrice());
                productBean.setGoodsImages(bean.getImage());
                break;
            }
        }
    }

    /**
     * 排序sku组合
     * */
    private static String getSortSku(String defautlSku) {
        // Sorts numerically, not as text: "88_12_3" becomes "88_3_12". Every segment after the
        // first must parse as an integer, or Integer.valueOf throws NumberFormatException.
        if (TextUtils.isEmpty(defautlSku)) return "";
        String[] arr = defautlSku.split("_");
        List<Integer> sortList = new ArrayList<>();
        for (int i = 1; i < arr.length; i++) {
            sortList.add(Integer.valueOf(arr[i]));
        }
        Collections.sort(sortList);
        StringBuilder res = new StringBuilder(arr[0]);
        for (int j : sortList) {
            res.append("_").append(j);
        }
        return res.toString();
    }

    /**
     * 获取新的sku
     * */
    private String getReplaceSku(String sku, int column, String id) {
        // Same replacement as the tap handler, then sorted for lookup: ("88_3_9", 1, "4") gives
        // "88_4_9". A column past the last segment changes nothing.
        String[] split = sku.split("_");
        StringBuilder builder = new StringBuilder(split[0]);
        for (int i = 1; i < split.length; i++) {
            builder.append("_");
            if (i == column) {
                builder.append(id);
            } else {
                builder.append(split[i]);
            }
        }
        return getSortSku(builder.toString());
    }

}
