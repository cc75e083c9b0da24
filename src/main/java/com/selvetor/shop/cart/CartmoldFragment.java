/*
 * Shows one tab of the shopping cart, chosen by the "pos" argument, and drives selection,
 * quantity, SKU changes, checkout and deletion through a ShoppingCartPresenter. The presenter's
 * list callback flattens each group into a title row (item type 0) and product rows (item type 1).
 * These rows are held both in the adapter and in adapterData, and the raw groups are kept in
 * mGroupBeanList. A running total (deposit for main-type products, price otherwise, times
 * quantity) and a checked count are kept in fields as the user ticks rows. Quantity and SKU
 * requests store the touched row in fields, and the matching success callback reads those fields
 * back. Event 2070 switches edit mode, which turns the bottom button from pay into delete.
 */
package com.selvetor.shop.cart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.CartlTitleBean;
import com.selvetor.shop.bean.ProductBean;
import com.selvetor.shop.bean.ShoppingCartGroupListBean;
import com.selvetor.shop.bean.ShoppingCartProductListBean;
import com.selvetor.shop.bean.ShoppingInfoBean2;
import com.selvetor.shop.bean.SkuListBean;
import com.selvetor.shop.cart.mvp.ShoppingCartPresenter;
import com.selvetor.shop.cart.mvp.ShppingCartContract;
import com.selvetor.shop.listener.OnChooseTypeListener;
import com.selvetor.shop.rental.activty.CommitOrderActivity;
import com.selvetor.shop.rental.activty.GoodsDetailActivity;
import com.selvetor.shop.rental.activty.ShopAddressMapActivity;
import com.selvetor.shop.utils.GoodsTypeUtils;
import com.selvetor.sz.common.base.BaseNewV4Fragment;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.DialogUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.CancelConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the presenter's view and as the listener for adapter child clicks and for the bottom-bar
 * clicks.
 */
public class CartmoldFragment extends BaseNewV4Fragment implements BaseQuickAdapter.OnItemChildClickListener, ShppingCartContract.View, View.OnClickListener {
    public CartInfoAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CancelConfirmDialog mCancelConfirmDialog;
    private CheckBox mAllSelectCheckbox;
    private TextView tv_totalDeposit, tv_gotoPay, tv_itemNum;
    /**
     * Number of product rows currently ticked; compared against mProductBeanList size to keep the
     * select-all box in step.
     */
    private int totalChekedNum = 0;
    /**
     * isEdit is set only by event 2070; while it is true, selection changes leave totalDeposit
     * alone.
     */
    private boolean isAllChecked, isEdit;
    /**
     * Sum of unit amount times quantity over selected rows, shown in tv_totalDeposit through
     * StringUtils.priceToFloat.
     */
    private double totalDeposit;
    /**
     * Set by addOrDecreaseNum to the requested quantity and its row, then read by
     * UpdateShoppingCartProductNumSuccess.
     */
    private int itemNum;
    private int itemNumposition;
    private RelativeLayout gotoPayItem;
    /**
     * Stays 0 in this class, so every list callback takes the reset branch and replaces the
     * adapter data.
     */
    private int mPageIndex;
    /**
     * Product rows from the last list response, rebuilt on each response.
     */
    private ArrayList<ShoppingCartProductListBean> mProductBeanList;
    private ShoppingCartPresenter mShoppingCartPresenter;
    /**
     * Delivery messages that already have a title row, so a message is headed only once until
     * getInitData clears the list.
     */
    private ArrayList<String> mTitleList;
    /**
     * Mirror of the adapter rows, holding titles and products in adapter order, so positions from
     * click callbacks index it directly.
     */
    private ArrayList<MultiItemEntity> adapterData;
    /**
     * Four maps hold SKU dialog state while the dialog is open, and dismiss() empties all of them:
     * type text and option position are keyed by product key plus option name, while sku and
     * quantity are keyed by product key alone.
     */
    private HashMap<String, String> mSelectTypeMap;
    private HashMap<String, Integer> mSelectPosMap;
    private HashMap<String, String> mSelectSkuMap;
    private HashMap<String, String> mSelectTypeNumMap;
    private Dialog mSelectTypeDialog;
    private ProductBean mCurProductBean;
    /**
     * Adapter position of the row whose SKU was last confirmed; -1 until a confirm happens.
     */
    private int mCurClickPos = -1;
    private int mSelectPos;
    private List<ShoppingCartGroupListBean>mGroupBeanList;
    @Override
    protected int getLayoutId() {
        return R.layout.shoppcart_recycler_view;
    }

    @Override
    protected void initView(View rootView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        gotoPayItem = (RelativeLayout) rootView.findViewById(R.id.gotoPayItem);
        tv_totalDeposit = (TextView) rootView.findViewById(R.id.tv_totalDeposit);
        mAllSelectCheckbox = (CheckBox) rootView.findViewById(R.id.allSelectCheckbox);
        tv_gotoPay = (TextView) rootView.findViewById(R.id.gotoPay);

        mAllSelectCheckbox.setOnClickListener(this);
        tv_gotoPay.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Tab index from the fragment arguments; it also selects which entry of the list response
        // is shown.
        mSelectPos = getArguments().getInt("pos");
        mSelectPosMap = new HashMap<>();
        mSelectSkuMap = new HashMap<>();
        mSelectTypeNumMap = new HashMap<>();
        mSelectTypeMap = new HashMap<>();
        mTitleList = new ArrayList<>();
        mGroupBeanList=new ArrayList<>();
        adapterData = new ArrayList<>();
        initRecyclerView();
        mShoppingCartPresenter = new ShoppingCartPresenter();
        mShoppingCartPresenter.attachView(this);
        // First load; the last argument is true only for tab 0, whereas pull-to-refresh always
        // passes false.
        mShoppingCartPresenter.GetShoppingCartList(mSelectPos,mPageIndex,mSelectPos==0);
    }

    private void getInitData() {
        // Clearing titles lets every group message get its header row again on the reload.
        mTitleList.clear();
        mPageIndex = 0;
        mShoppingCartPresenter.GetShoppingCartList(mSelectPos,mPageIndex,false);
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; rows arrive through setNewData in GetShoppingCartListSuccess.
        mAdapter = new CartInfoAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Shown by the adapter when it has no rows.
        View view = LinearLayout.inflate(getActivity(), R.layout.view_empty_cart_list, null);
        mAdapter.setEmptyView(view);
        mAdapter.setOnItemChildClickListener(this);
        //设置刷新控件 监听 与刷新时的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color, R.color.sleep_background, R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInitData();
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.add_icon || view.getId() == R.id.decrease_icon) {
            addOrDecreaseNum(view, position);
        } else if (view.getId() == R.id.layout_address) {
            // Only title rows (type 0) carry a store id, and the map opens only for express type
            // 0.
            if (adapterData.get(position).getItemType() == 0) {
                CartlTitleBean bean = (CartlTitleBean) adapterData.get(position);
                if (bean.getExpressType() == 0){
                    ShopAddressMapActivity.startAct(context,bean.getStoreID());
                }
            }
        } else if (view.getId() == R.id.layout_color) {
            selectType(position);
        } else if (view.getId() == R.id.iv_image) {
            ShoppingCartProductListBean bean = (ShoppingCartProductListBean) adapter.getItem(position);
            if (bean == null) return;
            // The second argument is "1" for tab 0 and "0" otherwise, the same mapping used for
            // order commit.
            GoodsDetailActivity.startAct(getActivity(), mSelectPos==0?"1":"0", String.valueOf(bean.getProductId()),
                    bean.getExpressType(),
                    bean.getSkuCombination(), bean.getNum(),bean.getStoreIdOrAddrId());
        } else if (view.getId() == R.id.itemCheckbox) {
            itemChekedState(adapter, position);
        }
    }

    /**
     * Flips one row's selection; the total is adjusted before the flag flips, so isItemSelect
     * still holds the old state. Example: an unselected main-type row with deposit 50 and quantity
     * 2 adds 100; ticking it again subtracts 100.
     */
    private void itemChekedState(BaseQuickAdapter adapter, int position) {
        ShoppingCartProductListBean bean2 = (ShoppingCartProductListBean) adapter.getItem(position);
        if (!isEdit) {
            if (bean2 == null) return;
            double price;
            if (bean2.isMainProductType()){
                price=bean2.getDeposit();
            }else {
                price=bean2.getPrice();
            }
            if (bean2.isItemSelect()) {
                totalDeposit = totalDeposit - price*bean2.getNum();
            } else {
                totalDeposit = totalDeposit + price*bean2.getNum();
            }
            tv_totalDeposit.setText(Html.fromHtml("合计：<font color=#e60012>￥" + StringUtils.priceToFloat(totalDeposit) + "</font>"));
        }
        // The count changes in edit mode too, so select-all tracking works while deleting.
        if (bean2.isItemSelect()) {
            totalChekedNum--;
            bean2.setItemSelect(false);
        } else {
            totalChekedNum++;
            bean2.setItemSelect(true);
        }
        // The box is ticked only when every product row in mProductBeanList is counted.
        if (totalChekedNum == mProductBeanList.size()) {
            mAllSelectCheckbox.setChecked(true);
            isAllChecked = true;
        } else {
            mAllSelectCheckbox.setChecked(false);
            isAllChecked = false;
        }
    }

    //商品切换
    private void selectType(int pos) {
        // Builds a ProductBean from the clicked row for the choose-type dialog and preselects its
        // current SKU options.
        ShoppingCartProductListBean bean = (ShoppingCartProductListBean) adapterData.get(pos);
        // Seeds the quantity with the row's current number, keyed by the row id.
        mSelectTypeNumMap.put(bean.getId() + "", bean.getNum() + "");
        ProductBean productBean = new ProductBean("", bean.getTotalNum(), bean.getId(), bean.getProductId(), bean.getProductName(),
                "", bean.getProductImage(), "", bean.getPrice(), "", bean.getDeposit(), bean.getRent(),
                bean.getProductType(), bean.getSkuList(), bean.getSkuCombinationList(),
                "", bean.getSkuText(), bean.getSkuCombination(), bean.getNum());
        productBean.setGoodsMaxNum(bean.getTotalNum());
        //设置默认的商品类型
        String defaultSku = productBean.getDefaultSku();
        // The default SKU is an underscore-joined list of option ids, split here for membership
        // tests.
        String[] skuArr = defaultSku.split("_");
        //记录当前位置
        int totalPosition = -1;
        for (int i = 0; i < productBean.getSkuList().size(); i++) {
            SkuListBean skuListBean = productBean.getSkuList().get(i);
            totalPosition++;
            for (SkuListBean.ObjListBean objListBean : skuListBean.getObjList()) {
                totalPosition++;
                objListBean.setPos(totalPosition);
                // Options whose id is part of the default SKU are recorded as already selected.
                if (Arrays.asList(skuArr).contains(objListBean.getId())) {
                    putDefaultSelect(productBean, objListBean, bean.getNum());
                }
            }
        }
        mSelectTypeDialog = DialogUtils.getBottomDialog(context, getChooseTypeView(pos, productBean));
        mSelectTypeDialog.show();
    }

    /**
     * Stores the default state for one option: the whole default SKU and quantity under the
     * product key, and the "name:value" text and the option position under the product key plus
     * the option name.
     */
    private void putDefaultSelect(ProductBean bean, SkuListBean.ObjListBean objListBean, int num) {
        //添加默认状态
        String key = bean.getsId();
        mSelectSkuMap.put(key, bean.getDefaultSku());
        mSelectTypeNumMap.put(key, num + "");
        String id = objListBean.getName();
        String title = objListBean.getValue();
        mSelectTypeMap.put(key + id, id + ":" + title);
        mSelectPosMap.put(key + id, objListBean.getPos());
    }

    @SuppressLint("StringFormatMatches")
    private View getChooseTypeView(int pos, ProductBean productBean) {
        // Kept so UpdateShoppingCartSkuInfoSuccess can copy the chosen price, image, SKU and
        // quantity into the row.
        mCurProductBean = productBean;
        return GoodsTypeUtils.create(context, false, mCurProductBean, pos, new OnChooseTypeListener() {
            @Override
            public void addCart(String storeID) {

            }

            @Override
            public void confirmChooseType(int pos, ProductBean bean) {
                // Remembers the row, then sends the sku and quantity that the dialog stored under
                // the product key; dismiss() runs afterwards, so the maps are cleared only once
                // the request values have been read.
                mCurClickPos =  pos;
                mShoppingCartPresenter.UpdateShoppingCartSkuInfo(bean.getId() + "",
                        mSelectSkuMap.get(bean.getsId()), mSelectTypeNumMap.get(bean.getsId()));
                dismiss();
            }

            @Override
            public void dismiss() {
                // Emptying all four maps means the next dialog starts only from the defaults that
                // selectType puts in.
                mSelectTypeNumMap.clear();
                mSelectSkuMap.clear();
                mSelectPosMap.clear();
                mSelectTypeMap.clear();
                mSelectTypeDialog.dismiss();
            }

            @Override
            public void putNum(String key, String num) {
                mSelectTypeNumMap.put(key, num);
            }

            @Override
            public int getSelectPos(String key) {
                if (mSelectPosMap.containsKey(key)) {
                    return mSelectPosMap.get(key);
                } else {
                    // Keys with no stored position fall back to 1.
                    return 1;
                }
            }

            @Override
            public String getSelectSku(String key) {
                String defaultSku = productBean.getDefaultSku();
                if (mSelectSkuMap.containsKey(key)) {
                    return mSelectSkuMap.get(key);
                } else {
                    // With no selection stored, the product's default SKU is used.
                    return defaultSku;
                }
            }

            @Override
            public void putSelectPos(String key, int pos) {
                mSelectPosMap.put(key, pos);
            }

            @Override
            public HashMap getSelectPosMap() {
                return mSelectPosMap;
            }

            @Override
            public String getSelectTyp(String key) {
                if (mSelectTypeMap.containsKey(key)) {
                    return mSelectTypeMap.get(key);
                }
                return "";
            }

            @Override
            public void putSelectTyp(String key, String value) {
                mSelectTypeMap.put(key, value);
            }

            @Override
            public void putSelectSku(String key, String sku) {
                mSelectSkuMap.put(key, sku);
            }

            @Override
            public void removeSelectPos(String key) {
                mSelectPosMap.remove(key);
            }

            @Override
            public void removeSelectType(String key) {
                mSelectTypeMap.remove(key);
            }

            @Override
            public void removeSelectSkuMap(String key) {
                mSelectSkuMap.remove(key);
            }
        }).getChooseTypeView();
    }

    /**
     * Changes one row's quantity by one on the server; the current value is parsed from the row's
     * tv_num text, and the row's stock state is the upper limit.
     */
    private void addOrDecreaseNum(View v, int postion) {
        ShoppingCartProductListBean bean = (ShoppingCartProductListBean) adapterData.get(postion);
        int extending = bean.getStockState();
        // The text view is kept so the success callback can write the new number into it.
        tv_itemNum = (TextView) mAdapter.getViewByPosition(postion, R.id.tv_num);
        itemNum = Integer.parseInt(tv_itemNum.getText().toString());
        itemNumposition = postion;
        if (v.getId() == R.id.add_icon) {
            // Example: with stock 3 and 3 shown, adding shows the insufficient-quantity toast and
            // sends nothing.
            if (itemNum + 1 > extending) {
                ToastUtil.showToast(context, context.getString(R.string.num_insufficient));
            } else {
                itemNum++;
                int productId =bean.getId();
                mShoppingCartPresenter.UpdateShoppingCartProductNum(productId + "", itemNum);
            }
        } else if (v.getId() == R.id.decrease_icon) {
            // Decreasing stops at 1 without a request.
            if (itemNum == 1) {
                return;
            } else if (itemNum > 1) {
                itemNum--;
            }
            int productId = bean.getId();
            mShoppingCartPresenter.UpdateShoppingCartProductNum(productId + "", itemNum);
        }
    }


    @Override
    public void GetShoppingCartListSuccess(List<ShoppingInfoBean2> shoppingInfoBeans,String deliveryNum) {
        mSwipeRefreshLayout.setRefreshing(false);
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        mProductBeanList = new ArrayList<>();

        List<ShoppingCartGroupListBean>temp;
        // The response holds an entry per tab, and mSelectPos picks this fragment's entry.
        temp= shoppingInfoBeans.get(mSelectPos).getGroupList();
        for (ShoppingCartGroupListBean shoppingInfoBean : temp) {
            List<ShoppingCartProductListBean> productListBeans = shoppingInfoBean.getProductList();
            for (ShoppingCartProductListBean productListBean : productListBeans) {
                productListBean.setExpressType(shoppingInfoBean.getExpressType());
                productListBean.setStoreIdOrAddrId(shoppingInfoBean.getDefaultAddr().getId());
            }
            String msg = shoppingInfoBean.getDeliveryMsg();
            // A title row is added only for a delivery message not seen since the last reload; the
            // group's products are added either way.
            if (!mTitleList.contains(msg)) {
                mTitleList.add(msg);
                res.add(new CartlTitleBean(msg, shoppingInfoBean.getExpressType(), shoppingInfoBean.getDefaultAddr().getId()));
            }
            res.addAll(shoppingInfoBean.getProductList());
            mProductBeanList.addAll(shoppingInfoBean.getProductList());
        }
        // On a first page, selection, total and select-all are reset, and both mirrors are cleared
        // before the new rows are appended below.
        if (mPageIndex == 0) {
            tv_totalDeposit.setText(Html.fromHtml("合计：<font color=#e60012>￥0</font>"));
            totalChekedNum = 0;
            totalDeposit = 0;
            isAllChecked = false;
            mAllSelectCheckbox.setChecked(false);
            adapterData.clear();
            mGroupBeanList.clear();
            mAdapter.setNewData(res);
        }
        mGroupBeanList.addAll(temp);
        adapterData.addAll(res);
        // The pay bar is shown only when the adapter has rows.
        gotoPayItem.setVisibility(mAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
        // Event 2074 carries deliveryNum as a string to other listeners.
        EventBusUtils.post(new ViewEvent<>(2074).setMessage(String.valueOf(deliveryNum)));
    }

    @Override
    public void UpdateShoppingCartProductNumSuccess() {
        totalDeposit=0;
        ShoppingCartProductListBean bean = (ShoppingCartProductListBean) adapterData.get(itemNumposition);
        bean.setNum(itemNum);
        bean.setItemSelect(true);
        for (ShoppingCartGroupListBean groupListBean : mGroupBeanList) {
            for (ShoppingCartProductListBean productListBean : groupListBean.getProductList()) {
                if (productListBean.isItemSelect()) {
                    double price;
                    if (productListBean.isMainProductType()) {
                        price=productListBean.getDeposit();
                    }else {
                        price=productListBean.getPrice();
                    }
                    totalDeposit = totalDeposit + price* productListBean.getNum();
                }
            }
        }
        tv_totalDeposit.setText(Html.fromHtml("合计：<font color=#e60012>￥" + StringUtils.priceToFloat(totalDeposit)+ "</font>"));
        tv_itemNum.setText(itemNum + "");
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void RemoveFromShoppingCartSuccess(String msg) {
        getInitData();
    }

    @Override
    public void UpdateShoppingItemAddrSuccess() {
        getInitData();
    }

    @Override
    public void UpdateShoppingCartSkuInfoSuccess() {
        if(mCurClickPos != -1&&mCurProductBean != null){
            ShoppingCartProductListBean info = (ShoppingCartProductListBean) mAdapter.getItem(mCurClickPos);
            // The old amount is taken before the fields are overwritten, so the total can change
            // by the difference. Example: price 20 times 2 (40) becomes 25 times 3 (75), adding
            // 35.
            double oldAmount = (info.isMainProductType() ? info.getDeposit() : info.getPrice()) * info.getNum();
            info.setPrice(mCurProductBean.getGoodsPrice());
            info.setProductImage(mCurProductBean.getGoodsImages());
            info.setSkuText(mCurProductBean.getSkuText());
            info.setSkuCombination(mCurProductBean.getDefaultSku());
            info.setNum(mCurProductBean.getGoodsNum());
            info.setStockState(mCurProductBean.getGoodsMaxNum());
            // Unselected rows and edit mode leave the total unchanged.
            if (info.isItemSelect() && !isEdit) {
                totalDeposit = totalDeposit - oldAmount + (info.isMainProductType() ? info.getDeposit() : info.getPrice()) * info.getNum();
                tv_totalDeposit.setText(Html.fromHtml("合计：<font color=#e60012>￥" + StringUtils.priceToFloat(totalDeposit) + "</font>"));
            }
            // Both the mirror list and the adapter are updated, keeping positions aligned.
            adapterData.set(mCurClickPos , info);
            mAdapter.setData(mCurClickPos, info);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gotoPay) {
            deleteProductOrPay();
        } else if (v.getId() == R.id.allSelectCheckbox) {
            // Select-all toggles the stored flag instead of reading the box state, and the count
            // is rebuilt from 0.
            isAllChecked = !isAllChecked;
            totalChekedNum = 0;
            if (isAllChecked) {
                // Outside edit mode, only rows with stock above 0 are selected and summed.
                if (!isEdit) {
                    totalDeposit = 0;
                    for (int i = 0; i < adapterData.size(); i++) {
                        if (adapterData.get(i).getItemType() == 1) {
                            ShoppingCartProductListBean bean = (ShoppingCartProductListBean) adapterData.get(i);
                            if (bean.getStockState() > 0) {
                                totalChekedNum++;
                                double price;
                                if (bean.isMainProductType()){
                                    price=bean.getDeposit();
                                }else {
                                    price=bean.getPrice();
                                }
                                totalDeposit = totalDeposit +price* bean.getNum();
                                bean.setItemSelect(true);
                                bean.setAllItemSelect(true);
                            }
                        }
                    }
                    tv_totalDeposit.setText(Html.fromHtml("合计：<font color=#e60012>￥" + StringUtils.priceToFloat(totalDeposit) + "</font>"));
                } else {
                    for (int i = 0; i < adapterData.size(); i++) {
                        if (adapterData.get(i).getItemType() == 1) {
                            ShoppingCartProductListBean bean = (ShoppingCartProductListBean) adapterData.get(i);
                            totalChekedNum++;
                            bean.setItemSelect(true);
                            bean.setAllItemSelect(true);
                        }
                    }
                }
            } else {
                // Unticking clears the total and the count and deselects every product row.
                totalDeposit = 0;
                totalChekedNum = 0;
                tv_totalDeposit.setText(Html.fromHtml("合计：<font color=#e60012>￥" + StringUtils.priceToFloat(totalDeposit) + "</font>"));
                for (int i = 0; i < adapterData.size(); i++) {
                    if (adapterData.get(i).getItemType() == 1) {
                        ShoppingCartProductListBean bean = (ShoppingCartProductListBean) adapterData.get(i);
                        bean.setItemSelect(false);
                        bean.setAllItemSelect(true);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins the ids of selected products across all groups with commas, then either deletes or
     * checks out depending on edit mode.
     */
    private void deleteProductOrPay() {
        StringBuilder stringBuilder = new StringBuilder();
        for (ShoppingCartGroupListBean groupListBean : mGroupBeanList) {
            List<ShoppingCartProductListBean>temp=groupListBean.getProductList();
            for (int i = 0; i < temp.size(); i++) {
                if (temp.get(i).isItemSelect()) {
                    // Each id is followed by a comma; the substring calls below drop the last one.
                    // Example: ids 12 and 15 build "12,15," and send "12,15".
                    stringBuilder.append((temp.get(i)).getId() + ",");
                }
            }
        }

        // With nothing selected, a toast is shown and no request is made.
        if (stringBuilder.toString().length() <= 0) {
            ToastUtil.showToast(context, "未选中任何商品");
            return;
        }
        if (isEdit) {
            // The dialog is created once and reused; its OK listener is replaced on every call so
            // it sends the current selection.
            if (mCancelConfirmDialog == null)
                mCancelConfirmDialog = new CancelConfirmDialog();
            mCancelConfirmDialog.setcontent("确定要删除选择的商品？");
            mCancelConfirmDialog.setOnOKClickListener(new CancelConfirmDialog.OnOKClickListener() {
                @Override
                public void onOkClick() {
                    mShoppingCartPresenter.RemoveFromShoppingCart(stringBuilder.toString().substring(0,stringBuilder.length()-1));
                    mCancelConfirmDialog.dismiss();
                }
            });
            // Calling show only when the dialog is not yet added avoids adding the same fragment
            // twice.
            if (!mCancelConfirmDialog.isAdded()) {
                // The host context must be a CartActivity for this cast to succeed.
                mCancelConfirmDialog.show(((CartActivity) context).getFragmentManager(), null);
            }
        } else {
            // Checkout opens the order screen with the id list and "1" for tab 0, "0" otherwise.
            CommitOrderActivity.startAct(getActivity(), true, stringBuilder.toString().substring(0,stringBuilder.length()-1),mSelectPos==0?"1":"0");
        }
    }

    @Override
    public boolean isRegisterEvent() {
        // Returning true makes the base class deliver events to onEventReceive.
        return true;
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        switch (event.getEvent()) {
            // Event 2070 carries the new edit-mode boolean; all selections are cleared first so no
            // ticks carry over between pay and delete.
            case 2070:
                for (int i = 0; i < adapterData.size(); i++) {
                    if (adapterData.get(i).getItemType() == 1) {
                        ((ShoppingCartProductListBean) adapterData.get(i)).setItemSelect(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                isEdit = (boolean) event.getData();
                // Edit mode shows the delete label on a red button and hides the total; leaving it
                // restores the pay label, the main colour and the total.
                if (isEdit) {
                    tv_gotoPay.setText(getString(R.string.watch_delete_number));
                    tv_gotoPay.setBackgroundColor(Color.parseColor("#E82424"));
                    tv_totalDeposit.setVisibility(View.GONE);
                } else {
                    tv_gotoPay.setText(getString(R.string.go_to_pay));
                    tv_gotoPay.setBackgroundColor(context.getResources().getColor(R.color.main_color));
                    tv_totalDeposit.setVisibility(View.VISIBLE);
                }
                mAllSelectCheckbox.setChecked(false);
                isAllChecked = false;
                tv_totalDeposit.setText(Html.fromHtml("合计：<font color=#e60012>￥0</font>"));
                // The adapter is told the mode so its rows can change how they display.
                mAdapter.setIsedit(isEdit);
                mAdapter.notifyDataSetChanged();
                totalChekedNum = 0;
                totalDeposit = 0;
                break;
            // Event 2073 asks for a reload from the first page.
            case 2073:
                getInitData();
                break;
        }
    }
}
