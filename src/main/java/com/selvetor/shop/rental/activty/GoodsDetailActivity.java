/*
 * Shows a product detail screen and turns the shopper's choices into a rental order. initData
 * reads the launch extras and asks GoodsDetailPresenter for data. getDataSuccess then fills a
 * Tangram engine bound to the RecyclerView and applies any default spec. Spec dialogs, event-bus
 * cases and initProduct all write the user's picks into shared maps keyed by product id. leaseRent
 * reads those maps, together with the checked-id set and the no-spec list, to build an
 * UpOrderBean. initMap clears all of this state and must run before each data load, because later
 * steps only add to the maps.
 */
package com.selvetor.shop.rental.activty;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.previewlibrary.ZoomMediaLoader;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.GoodsDetailBean;
import com.selvetor.shop.bean.GroupListBean;
import com.selvetor.shop.bean.ProductBean;
import com.selvetor.shop.bean.ProductDetailBean;
import com.selvetor.shop.bean.ProductListBean;
import com.selvetor.shop.bean.SelectedTypeBean;
import com.selvetor.shop.bean.SkuCombinationBean;
import com.selvetor.shop.bean.SkuListBean;
import com.selvetor.shop.bean.UpOrderBean;
import com.selvetor.shop.cart.CartActivity;
import com.selvetor.shop.listener.OnChooseTypeListener;
import com.selvetor.shop.rental.mvp.GoodsDetailContract;
import com.selvetor.shop.rental.mvp.GoodsDetailPresenter;
import com.selvetor.shop.utils.GoodsTypeUtils;
import com.selvetor.shop.widget.BannerView;
import com.selvetor.shop.widget.GoodsInfoView;
import com.selvetor.shop.widget.RadioGroupView;
import com.selvetor.shop.widget.RecommendView;
import com.selvetor.shop.widget.SimpleImgView;
import com.selvetor.shop.widget.TabView;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.DialogUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.TestImageLoader;
import com.squareup.picasso.Picasso;
import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.TangramEngine;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.util.IInnerImageSetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity implements GoodsDetailContract.View {

    private ImageView mIvCart;
    private RecyclerView mRecyclerView;
    private TangramEngine mEngine;
    private TangramBuilder.InnerBuilder mInnerBuilder;
    /**
     * Single-card JSON arrays built by initGoodsDetail; event 2067 swaps one of them into the
     * engine's last group.
     */
    private JSONArray mArrayDetails;
    private JSONArray mArrayRentProgress;
    private TextView mTvCartNum;
    private GoodsDetailPresenter mPresenter;
    /**
     * Recommendation groups, taken from the response only for a main product; otherwise an empty
     * list, so the loops over groups in events 2042 and saveTypeValue match nothing.
     */
    private List<GroupListBean> mGroupList;
    /**
     * Products without specs, added and removed by event 2043 and appended unchanged to the order
     * in leaseRent.
     */
    private List<ProductListBean> mNoTypeProductList;
    private String mRentType;
    private String mProductId;
    private String mExpressType = "";
    private String mStoreIdOrAddrId = "";
    private GoodsDetailBean mGoodsDetailBean;
    /**
     * The position and type maps are keyed by product sId plus spec name, for example "7Color";
     * the sku and quantity maps are keyed by sId alone.
     */
    private HashMap<String, Integer> mSelectPosMap; //选择规格的位置对应表
    private HashMap<String, String> mSelectSkuMap;  //选择规格的skuCombination id对应表
    private HashMap<String, String> mSelectTypeMap; //选择规格类型类型对应表
    private HashMap<String, String> mSelectTypeNumMap; //选择规格的数量对应表
    /**
     * Ids checked through event 2042; leaseRent orders only sku entries whose id is here, and
     * requires the main product's id to be present.
     */
    private HashSet<String> mSelectIdSet;
    /**
     * Reset to false each time a spec dialog opens; saveTypeValue copies it into the product's
     * checked state.
     */
    private boolean isConfirm; //是否点击确定按钮
    private Dialog mSelectTypeDialog;
    /**
     * One dialog per product sId, so reopening a product's spec dialog reuses its earlier view;
     * initMap drops the cache.
     */
    private HashMap<String, Dialog> mTypeDialogMap;
    /**
     * Set true only around the dismiss call in confirmChooseType; the dismiss listener returns
     * early whenever it reads true.
     */
    private boolean isDismissReturn; //是否通过点击确认关闭对话框
    private View mViewLine;
    private TextView mTvGoRent;
    private TextView mTvTips;
    /**
     * Most event cases return at once while this is true, so an instance paused behind another
     * screen, such as a detail screen opened by event 2078, does not react.
     */
    private boolean isOnPause;
    /**
     * Spec combination and quantity passed in at launch; the quantity falls back to 1 when the
     * extra is absent.
     */
    private String mDefaultSku;
    private int mDefaultNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set ahead of super.onCreate, so any view lookups made during the base
        // class's creation find these views.
        setContentView(R.layout.activity_goods_detail);
        super.onCreate(savedInstanceState);
        // Registers the loader the preview library uses to show zoomable images.
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        mIvCart = findViewById(R.id.iv_cart);
        mTvCartNum = findViewById(R.id.tv_cart_num);
        mRecyclerView = findViewById(R.id.recycler_view);
        mTvGoRent = findViewById(R.id.tv_go_rent);
        mViewLine = findViewById(R.id.view_line);
        mTvTips = findViewById(R.id.tv_tips);
        // All three click targets go to this activity's onClick, which dispatches on the view id.
        mTvTips.setOnClickListener(this);
        mTvGoRent.setOnClickListener(this);
        mIvCart.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // String extras that were not put on the intent come back null.
        mRentType = getIntent().getStringExtra("rent_type");
        mProductId = getIntent().getStringExtra("product_id");
        mExpressType = getIntent().getStringExtra("express_type");
        mDefaultSku = getIntent().getStringExtra("default_sku");
        mStoreIdOrAddrId = getIntent().getStringExtra("address_id");
        mDefaultNum = getIntent().getIntExtra("default_num", 1);
        // The maps must exist before the presenter answers, because getDataSuccess and the dialog
        // callbacks write into them.
        initMap();
        initRecyclerView();

        mPresenter = new GoodsDetailPresenter(this);
        mPresenter.attachView(this);
        // When no delivery type was passed, rent type "1" gives express type "1" and any other
        // rent type gives "0"; for example, "2" gives "0".
        if (TextUtils.isEmpty(mExpressType)) {
            mExpressType = mRentType.equals("1") ? "1" : "0";
        }
        mPresenter.getData(mRentType, mProductId, mExpressType, mStoreIdOrAddrId, true);
        // The string resource holds markup, which Html.fromHtml renders into styled text.
        mTvTips.setText(Html.fromHtml(getString(R.string.no_goods_tips2)));
    }

    private void initMap() {
        isConfirm = false;
        mSelectPosMap = new HashMap<>();
        mSelectSkuMap = new HashMap<>();
        mSelectTypeMap = new HashMap<>();
        mSelectTypeNumMap = new HashMap<>();
        mTypeDialogMap = new HashMap<>();
        mSelectIdSet = new HashSet<>();
        mNoTypeProductList = new ArrayList<>();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Gives Tangram an image setter that loads each URL through Picasso, using the application
        // context.
        TangramBuilder.init(this, new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(@NonNull IMAGE view, @Nullable String url) {
                Picasso.with(getApplicationContext())
                        .load(url)
                        .into(view);
            }
        }, ImageView.class);

        // Each type string maps a card type in the presenter's JSON to a custom view; "goodsInfo",
        // "tab" and "recommend" are also looked up by name later in this class.
        mInnerBuilder = TangramBuilder.newInnerBuilder(this);
        mInnerBuilder.registerCell("banner", BannerView.class);
        mInnerBuilder.registerCell("goodsInfo", GoodsInfoView.class);
        mInnerBuilder.registerCell("tab", TabView.class);
        mInnerBuilder.registerCell("recommend", RecommendView.class);
        mInnerBuilder.registerCell("radioGroup", RadioGroupView.class);
        mInnerBuilder.registerCell("simpleImg", SimpleImgView.class);

        // The built engine is attached to the RecyclerView here and destroyed in onDestroy.
        mEngine = mInnerBuilder.build();
        mEngine.bindView(mRecyclerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEngine.destroy();
    }

    @Override
    public void getDataSuccess(JSONArray array, ProductDetailBean bean) {
        // Only the first item in the response list is used as the product being shown.
        mGoodsDetailBean = bean.getList().get(0);
        if (mGoodsDetailBean.isMianProduct()) {
            mGroupList = bean.getGroupList();
        } else {
            mGroupList = new ArrayList<>();
        }
        // The response's default address replaces the delivery type and the store or address id,
        // so every later presenter call uses these values.
        mExpressType = bean.getDefaultAddr().getExpressType();
        mStoreIdOrAddrId = bean.getDefaultAddr().getId();
        mIvCart.setVisibility(View.VISIBLE);
        mTvCartNum.setText(bean.getShoppingCartCountStr());
        // The badge is hidden when the count string is empty; addCartSuccess also hides it for
        // "0".
        if (TextUtils.isEmpty(bean.getShoppingCartCountStr())) {
            mTvCartNum.setVisibility(View.GONE);
        } else {
            mTvCartNum.setVisibility(View.VISIBLE);
        }

        mTvGoRent.setVisibility(View.VISIBLE);
        mViewLine.setVisibility(View.VISIBLE);
        // A main product offers renting now; any other product offers paying now.
        mTvGoRent.setText(mGoodsDetailBean.isMianProduct() ? R.string.at_once_rent : R.string.liji_pay);

        // setData must run before initProduct, because initProduct reads the first cell of the
        // "goodsInfo" card from the engine.
        mEngine.setData(array);
        initGoodsDetail();

        // The launch default sku and quantity are copied onto the bean before getProductBean is
        // read.
        if (!TextUtils.isEmpty(mDefaultSku)) {
            mGoodsDetailBean.setDefaultSku(mDefaultSku);
            mGoodsDetailBean.setGoodsNum(mDefaultNum);
        }

        // Only products with at least one spec group go through initProduct; true means the stock
        // state and the order button are updated.
        if (mGoodsDetailBean.getSkuList().size() > 0) {
            ProductBean productBean = mGoodsDetailBean.getProductBean();
            initProduct(productBean, true);
        }
    }

    private void initProduct(ProductBean productBean, boolean isSetStock) {
        // The scan is in list order, and it stops at the first combination with num above zero.
        // Without a launch default sku, that combination becomes the bean's default.
        boolean isHasStock = false;
        // 取第一个有库存的规格组合
        for (SkuCombinationBean bean : productBean.getSkuCombination()) {
            if (bean.getNum() > 0) {
                if (TextUtils.isEmpty(mDefaultSku)) {
                    productBean.setDefaultSku(bean.getSkuCombination());
                }
                if (isSetStock) {
                    isHasStock = true;
                }
                break;
            }
        }
        // isHasStock can only be true when isSetStock is true. With isSetStock false, the tips and
        // the button are left as they are. When no combination is in stock, the tips are shown and
        // the button is greyed and disabled.
        if (isSetStock) {
            if (isHasStock) {
                mTvTips.setVisibility(View.GONE);
                mTvGoRent.setBackgroundColor(getResources().getColor(R.color.main_color));
                mTvGoRent.setEnabled(true);
            } else {
                mTvTips.setVisibility(View.VISIBLE);
                mTvGoRent.setBackgroundColor(getResources().getColor(R.color.secondary_color_b3b3b3));
                mTvGoRent.setEnabled(false);
            }
        }

        // Without a launch default sku the method stops here, so the selection maps stay empty and
        // the default set above lives only on the bean.
        if (TextUtils.isEmpty(mDefaultSku)) {
            return;
        }

        // A sku string is option ids joined by "_"; for example, "12_34" selects options 12 and
        // 34.
        String[] skuArray = productBean.getDefaultSku().split("_");
        // Positions form one flat index: each spec group takes one slot and is followed by its
        // options. For groups A with two options and B with one, the values are A=0, options 1 and
        // 2, B=3, option 4.
        int pos = -1;
        StringBuilder skuName = new StringBuilder();
        for (SkuListBean skuListBean : productBean.getSkuList()) {
            pos++;
            for (SkuListBean.ObjListBean objListBean : skuListBean.getObjList()) {
                pos++;
                objListBean.setPos(pos);
                List<String> skuList = Arrays.asList(skuArray);
                // Each matching option adds "value," to the label and is recorded as a default
                // selection.
                if (skuList.contains(objListBean.getId())) {
                    skuName.append(objListBean.getValue());
                    skuName.append(",");
                    putDefaultSelect(productBean, objListBean);
                }
            }
        }
        // The trailing comma is dropped, and the label plus the launch quantity becomes the
        // "SkuText" of the first goodsInfo cell; for example, "Red,L 2".
        if (isSetStock) {
            if (skuName.length() > 0) {
                skuName.deleteCharAt(skuName.length() - 1);
            }
            BaseCell cell = mEngine.getCardById("goodsInfo").getCells().get(0);
            cell.addBizParam("SkuText", skuName.toString() + " " + mDefaultNum);
        }
    }

    /**
     * 设置商品详情
     */
    private void initGoodsDetail() {
        // Builds the two alternative single-card arrays through the presenter. A JSONException is
        // only printed, which can leave an array empty.
        try {
            mArrayDetails = new JSONArray();
            JSONObject objDetails = mPresenter.addSimpleImg("details", mGoodsDetailBean.getDetails());
            mArrayDetails.put(objDetails);

            mArrayRentProgress = new JSONArray();
            JSONObject imgJsonObject = mPresenter.addSimpleImg("rentProcess", mGoodsDetailBean.getRentProcess());
            mArrayRentProgress.put(imgJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认选择
     *
     * @param objListBean
     */
    private void putDefaultSelect(ProductBean productBean, SkuListBean.ObjListBean objListBean) {
        // Records the sku and quantity per product id, and the "name:value" label and flat
        // position per id plus spec name. For example, sid "7", Color and Red give "7Color" ->
        // "Color:Red". It is called once per matching option, so the sku and quantity entries are
        // rewritten with the same values.
        String sid = productBean.getsId();
        mSelectSkuMap.put(sid, productBean.getDefaultSku());
        mSelectTypeNumMap.put(sid, productBean.getGoodsNum() + "");

        String typ = objListBean.getName();
        String typeVal = objListBean.getValue();
        mSelectTypeMap.put(sid + typ, typ + ":" + typeVal);
        mSelectPosMap.put(sid + typ, objListBean.getPos());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_go_rent) {
            leaseRent();
        } else if (v.getId() == R.id.iv_cart) {
            CartActivity.startAct(this, mRentType);
        } else if (v.getId() == R.id.tv_tips) {
            SelectShopActivity.startAct(this);
        }
    }

    /**
     * 立即租赁
     */
    private void leaseRent() {
        // An order line is made for each stored sku whose id is checked, with its quantity from
        // the quantity map, and the no-spec products follow. The order goes ahead only when the
        // list is not empty and the main product's id is checked; otherwise a toast asks the user
        // to choose.
        List<ProductListBean> productList = new ArrayList<>();
        for (Map.Entry<String, String> entry : mSelectSkuMap.entrySet()) {
            if (mSelectIdSet.contains(String.valueOf(entry.getKey()))) {
                ProductListBean bean = new ProductListBean(entry.getKey(),
                        entry.getValue(), mSelectTypeNumMap.get(entry.getKey()));
                productList.add(bean);
            }
        }
        productList.addAll(mNoTypeProductList);
        if (productList.size() != 0 && mSelectIdSet.contains(mGoodsDetailBean.getsId())) {
            UpOrderBean bean = new UpOrderBean(productList, mRentType, mExpressType, mStoreIdOrAddrId);
            CommitOrderActivity.startAct(this, bean);
        } else {
            ToastUtil.showToast(this, R.string.please_choose_rent_goods);
        }
    }

    /**
     * 获取选套Dialog View
     *
     * @param position
     * @param pBean
     * @return
     */
    @SuppressLint("StringFormatMatches")
    private View getChooseTypeView(int position, final ProductBean pBean) {
        // The listener gives the dialog view read and write access to this activity's selection
        // maps, so its choices land where leaseRent reads them. The confirm callback ignores its
        // arguments and uses the captured pBean.
        return GoodsTypeUtils.create(this, true, pBean, position, new OnChooseTypeListener() {

            @Override
            public void confirmChooseType(int posi, ProductBean bean) {
                GoodsDetailActivity.this.confirmChooseType(pBean);
            }

            @Override
            public void dismiss() {
                // Closes mSelectTypeDialog, the dialog most recently opened by event 2040.
                mSelectTypeDialog.dismiss();
            }

            @Override
            public void putNum(String sId, String num) {
                mSelectTypeNumMap.put(sId, num);
            }

            @Override
            public int getSelectPos(String key) {
                // Returns -1 when no position is stored for the key.
                int pos = -1;
                if (mSelectPosMap.containsKey(key)) {
                    pos = mSelectPosMap.get(key);
                }
                return pos;
            }

            @Override
            public String getSelectSku(String key) {
                // Falls back to the bean's default sku when nothing is stored for the key.
                String sku = pBean.getDefaultSku();
                if (mSelectSkuMap.containsKey(key)) {
                    sku = mSelectSkuMap.get(key);
                }
                return sku;
            }

            @Override
            public void putSelectPos(String sId, int pos) {
                mSelectPosMap.put(sId, pos);
            }

            @Override
            public HashMap getSelectPosMap() {
                return mSelectPosMap;
            }

            @Override
            public String getSelectTyp(String key) {
                // Returns an empty string when no type label is stored.
                String selectTyp = "";
                if (mSelectTypeMap.containsKey(key)) {
                    selectTyp = mSelectTypeMap.get(key);
                }
                return selectTyp;
            }

            @Override
            public void putSelectTyp(String key, String selectTyp) {
                mSelectTypeMap.put(key, selectTyp);
            }

            @Override
            public void putSelectSku(String sId, String sSku) {
                mSelectSkuMap.put(sId, sSku);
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
            public void removeSelectSkuMap(String sId) {
                mSelectSkuMap.remove(sId);
            }

            @Override
            public void addCart(String sId) {
                // The delivery type is passed as true only for "1". The quantity comes from the
                // bean, and the sku from the map, which gives null when none is stored. The
                // listener's own dismiss then closes the dialog.
                mPresenter.addToShoppingCart(mRentType, sId, mExpressType.equals("1"),
                        mStoreIdOrAddrId, String.valueOf(pBean.getGoodsNum()), mSelectSkuMap.get(sId));
                dismiss();
            }
        }).getChooseTypeView();
    }

    @Override
    public void addCartSuccess(boolean isRefreshGoodsDetail, String message) {
        // When the flag is true, event 2075 carrying the message is posted and a success toast is
        // shown. In every case the message is treated as the cart count; event 2074 calls this
        // with false.
        if (isRefreshGoodsDetail) {
            ViewEvent<ProductBean> eventRefreshGoodsDetail = new ViewEvent<>(2075);
            eventRefreshGoodsDetail.setMessage(message);
            EventBusUtils.post(eventRefreshGoodsDetail);
            ToastUtil.showToast(this, R.string.add_cart_success);
        }
        if (TextUtils.isEmpty(message) || message.equals("0")) {
            mTvCartNum.setVisibility(View.GONE);
        } else {
            mTvCartNum.setVisibility(View.VISIBLE);
        }
        mTvCartNum.setText(message);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        switch (event.getEvent()) {
            case 2040: { //打开选套对话框
                if (isOnPause) return;
                // what is the product's index within its group, or -1 for the main product; what2
                // is the group index.
                int position = event.getWhat();
                int groupPosi = event.getWhat2();
                ProductBean productBean;
                if (position == -1) {
                    productBean = mGoodsDetailBean.getProductBean();
                } else {
                    productBean = mGroupList.get(groupPosi).getProductList().get(position);
                }

                // Reset so that a dismissal without confirming saves the product with isConfirm
                // false.
                isConfirm = false;
                final ProductBean pBean = productBean;
                String key = productBean.getsId();
                if (mTypeDialogMap.containsKey(key)) {
                    mSelectTypeDialog = mTypeDialogMap.get(key);
                } else {
                    View chooseTypeView = getChooseTypeView(position, productBean);
                    mSelectTypeDialog = DialogUtils.getBottomDialog(this, chooseTypeView);
                    mTypeDialogMap.put(key, mSelectTypeDialog);
                }
                mSelectTypeDialog.show();

                // The listener is replaced on every opening, so it always saves the product just
                // opened.
                mSelectTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(isDismissReturn){
                            return;
                        }
                        saveTypeValue(pBean);
                    }
                });
                break;
            }
            case 2069: { //切换配送方式或地址后重新加载
                // The message carries the new express type and the content carries the store or
                // address id. Selections and cached dialogs are cleared before reloading.
                mExpressType = event.getMessage();
                mStoreIdOrAddrId = event.getMessage_Content();
                initMap();
                mPresenter.getData(mRentType, mProductId, mExpressType, mStoreIdOrAddrId, true);
                break;
            }
            case 2067: { // 切换图文详情或租赁流程
                if (isOnPause) return;
                // The engine's last group is the one replaced, so the detail content must be the
                // final group in the layout.
                boolean isShowGoodsDetail = (boolean) event.getData();
                int cellId1 = mEngine.getGroupBasicAdapter().getGroups().size() - 1;
                if (isShowGoodsDetail) {
                    mEngine.replaceData(cellId1, mArrayDetails);
                } else {
                    mEngine.replaceData(cellId1, mArrayRentProgress);
                }
                break;
            }
            case 2074: { //更新购物车数量
                if (isOnPause) return;
                addCartSuccess(false, event.getMessage());
                break;
            }
            case 2068: { //显示商品详情下的推荐商品
                if (isOnPause) return;
                int position = event.getWhat();
                // The recommend card sits right after the first "tab" cell. It is replaced only
                // when the chosen group has products.
                int findIndex = mEngine.findFirstPositionOfCell("tab") + 1;
                try {
                    JSONArray jsonArray = new JSONArray();
                    List<ProductBean> productList = mGroupList.get(position).getProductList();
                    if (productList.size() > 0) {
                        JSONObject jsonObject = mPresenter.addRecommend(position, productList);
                        jsonArray.put(jsonObject);
                        mEngine.replaceData(findIndex, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2042: { //勾选或取消勾选推荐商品
                if (isOnPause) return;
                // Message "0" means unchecking. what is the product id, turned into a string, and
                // every product with that id in all groups gets the new checked state.
                boolean isDisLease = event.getMessage().equals("0") ? true : false;
                String sId = String.valueOf(event.getWhat());
                for (GroupListBean bean : mGroupList) {
                    for (ProductBean b : bean.getProductList()) {
                        if (TextUtils.equals(sId, b.getsId())) {
                            b.setChecked(!isDisLease);
                        }
                    }
                }
                if (isDisLease) {
                    mSelectIdSet.remove(sId);
                } else {
                    mSelectIdSet.add(sId);
                }
                break;
            }
            case 2043: { //添加或移除无规格商品
                if (isOnPause) return;
                // Message "1" adds an entry without checking for duplicates; any other message
                // removes every entry with that id.
                int sId = event.getWhat();
                if (event.getMessage().equals("1")) {
                    mNoTypeProductList.add(new ProductListBean(sId));
                } else {
                    Iterator<ProductListBean> iterator = mNoTypeProductList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getProductId() == sId) {
                            iterator.remove();
                        }
                    }
                }
                break;
            }
            case 2078: { //打开其他商品详情
                if (isOnPause) return;
                // Opens another detail screen for the product id in the message, keeping the rent
                // type and delivery choice.
                startAct(this, mRentType, event.getMessage(), mExpressType, mStoreIdOrAddrId);
                break;
            }
            // Reloads with false as the last presenter argument; unlike most cases it does not
            // check isOnPause.
            case 2080: //重新加载数据
                initMap();
                mPresenter.getData(mRentType, mProductId, mExpressType, mStoreIdOrAddrId, false);
                break;
            default:
                break;
        }
    }

    /**
     * 跳入
     *
     * @param context
     * @param rentType
     * @param productId
     */
    public static void startAct(Context context, String rentType, String productId) {
        // Passes an empty express type, so initData derives it from the rent type.
        startAct(context, rentType, productId, "");
    }

    /**
     * 跳入
     *
     * @param context
     * @param rentType
     * @param productId
     * @param expressType
     */
    public static void startAct(Context context, String rentType, String productId, String expressType) {
        // No default sku or address extras are put here, so initData reads both as null.
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("rent_type", rentType);
        intent.putExtra("product_id", productId);
        intent.putExtra("express_type", expressType);
        context.startActivity(intent);
    }

    /**
     * 跳入
     *
     * @param context
     * @param rentType
     * @param productId
     * @param expressType
     * @param addressId
     */
    public static void startAct(Context context, String rentType, String productId, String expressType,
                                String addressId) {
        // No default sku and a quantity of 1.
        startAct(context, rentType, productId, expressType, "", 1, addressId);
    }

    /**
     * 跳入
     *
     * @param context
     * @param rentType
     * @param productId
     * @param expressType
     * @param defaultSku
     * @param defaultNum
     * @param addressId
     */
    public static void startAct(Context context, String rentType, String productId, String expressType,
                                String defaultSku, int defaultNum, String addressId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("rent_type", rentType);
        intent.putExtra("product_id", productId);
        intent.putExtra("express_type", expressType);
        intent.putExtra("default_sku", defaultSku);
        intent.putExtra("default_num", defaultNum);
        intent.putExtra("address_id", addressId);
        context.startActivity(intent);
    }

    /**
     * 保存用户选中的类型值
     *
     * @param pBean
     */
    private void saveTypeValue(ProductBean pBean) {
        // Copies the dialog's type label with its quantity, the image, the price, the max quantity
        // and the checked state onto every product with the same sId in all groups. It updates the
        // product's recommend cell when one exists, then posts event 2041, flagged to refresh
        // recommendations only when groups exist.
        SelectedTypeBean data = new SelectedTypeBean(isConfirm, pBean);
        for (GroupListBean bean : mGroupList) {
            for (ProductBean b : bean.getProductList()) {
                if (TextUtils.equals(pBean.getsId(), b.getsId())) {
                    b.setSkuText2(data.getType() + " " + data.getNum());
                    b.setGoodsImages(data.getUrl());
                    b.setPrice(data.getPrice());
                    // The quantity string must be an integer, or parseInt throws
                    // NumberFormatException.
                    b.setGoodsMaxNum(Integer.parseInt(data.getNum()));
                    b.setChecked(isConfirm);

                    BaseCell cell = mEngine.getCardById("recommend").getCellById(pBean.getsId());
                    if (cell != null) {
                        cell.addBizParam("ProductBean", b);
                    }
                }
            }
        }
        data.setRefreshRecommend(mGroupList.size() !=0);
        ViewEvent<SelectedTypeBean> event = new ViewEvent<>(data, 2041);
        EventBusUtils.post(event);
    }

    /**
     * 确定选套
     *
     * @param mBean
     */
    private void confirmChooseType(final ProductBean mBean) {
        // isConfirm is set before saving so the product is stored as checked. isDismissReturn
        // wraps the dismiss call that follows.
        isConfirm = true;
        saveTypeValue(mBean);
        isDismissReturn = true;
        if(mSelectTypeDialog != null)
            mSelectTypeDialog.dismiss();
        isDismissReturn = false;
    }
}
