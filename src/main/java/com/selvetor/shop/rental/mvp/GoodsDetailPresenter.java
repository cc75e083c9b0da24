/*
 * Loads one rental product's detail from the server, turns it into an ordered JSON array of layout
 * cards, and hands that array to the view together with the parsed bean; it also posts add-to-cart
 * requests. getData parses the response, then settles bannerRatio, the width-to-height ratio of
 * the top carousel, before it calls parsingResult, because parsingResult writes that field into
 * the banner card. When the server sends a zero ratio and there are images, the ratio comes from
 * the first image's pixel size or, after one second, from a fixed default. parsingResult builds
 * the cards on an I/O thread with addRecommend and addSimpleImg, and delivers them on the main
 * thread.
 */
package com.selvetor.shop.rental.mvp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.shop.bean.GoodsDetailBean;
import com.selvetor.shop.bean.GroupListBean;
import com.selvetor.shop.bean.ProductBean;
import com.selvetor.shop.bean.ProductDetailBean;
import com.selvetor.shop.utils.Utils;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailPresenter extends BasePresenter<GoodsDetailContract.View> implements GoodsDetailContract.Presenter {
    /**
     * Serves as Glide's load context, and is checked with isDestroyed before any image load
     * starts.
     */
    private Activity activity;
    /**
     * Banner width divided by height. getData's callbacks write it on the main thread;
     * parsingResult reads it on an I/O thread when it builds the banner card.
     */
    private double bannerRatio;
    private boolean isCart;

    public GoodsDetailPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The product is marked as a store rental only when rentType is "0". isFirst goes straight to
     * MHttpCallBack, and onFailure is empty, so a failed request never reaches the view.
     */
    @Override
    public void getData(final String rentType, final String productId, String expressType, String storeIdOrAddrId, final boolean isFirst) {

        isCart = !TextUtils.isEmpty(storeIdOrAddrId);

        Map<String, String> map = new HashMap<>();
        map.put("RentType", rentType);
        map.put("ProductId", productId);
        map.put("ExpressType", expressType);
        map.put("StoreIdOrAddrId", storeIdOrAddrId);
        // The phone number comes from saved preferences, with an empty string when none is stored.
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "Rent/GetProductDetailV2", map, new MHttpCallBack(isFirst) {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                final ProductDetailBean responseBean = gson.fromJson(result, new TypeToken<ProductDetailBean>() {
                }.getType());
                responseBean.setStoreRent(rentType.equals("0"));
                // Only the first entry of the list is used. An empty list throws here, before the
                // view is called.
                final GoodsDetailBean goodsDetailBean = responseBean.getList().get(0);
                bannerRatio = goodsDetailBean.getBannerRatio();
                // The ratio is measured only when the server value counts as zero by
                // Utils.isDouble0 and at least one image exists. In every other case the server
                // value goes straight to parsingResult.
                if (goodsDetailBean.getSubImageList().size() > 0 && Utils.isDouble0(bannerRatio)) {
                    if(!activity.isDestroyed()) {
                        // The first image is loaded as a Bitmap only to read its pixel size.
                        Glide.with(activity).asBitmap().load(goodsDetailBean.getSubImageList().get(0)).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The cast to double keeps the fraction: a 1080x720 image gives
                                // 1.5, where integer division would give 1.
                                bannerRatio = resource.getWidth() / (double) resource.getHeight();
                                parsingResult(responseBean);
                            }
                        });
                    }
                    // Fall back to a default ratio if the first image has not loaded within a second
                    Flowable.just("").delay(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new Consumer<String>() {
                                @Override
                                public void accept(String s) {
                                    // The ratio is checked again on the main thread, so a value
                                    // Glide has already measured is not overwritten. If the
                                    // activity was destroyed, this is the only path that reaches
                                    // parsingResult.
                                    if (Utils.isDouble0(bannerRatio)) {
                                        // The default ratio is 936 / 600 = 1.56.
                                        bannerRatio = 936 / 600d;
                                        parsingResult(responseBean);
                                    }
                                }
                            });
                } else {
                    parsingResult(responseBean);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String rMsg) {
            }
        });
    }

    /**
     * Cards are always emitted in this order: banner, goodsInfo, then tab and recommend for main
     * products only, then radioGroup and details. bannerRatio must already be set, because it is
     * read when the banner card is built.
     */
    @SuppressLint("CheckResult")
    private void parsingResult(final ProductDetailBean responseBean) {
        final GoodsDetailBean data = responseBean.getList().get(0);
        final List<GroupListBean> groupList = responseBean.getGroupList();
        // The source emits one array and then completes. On a JSONException it emits nothing, so
        // getDataSuccess is never called.
        Flowable.create(new FlowableOnSubscribe<JSONArray>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<JSONArray> emitter) {
                try {
                    JSONArray jsonArray = new JSONArray();

                    //头部图片
                    JSONObject container1 = new JSONObject();
                    {
                        JSONObject style = new JSONObject();
                        style.put("indicatorMargin", "2");
                        // itemRatio takes whatever ratio getData settled on.
                        style.put("itemRatio", bannerRatio);
                        style.put("infinite", "true");
                        style.put("autoScroll", "3000");
                        style.put("indicatorGravity", "center");
                        style.put("indicatorPosition", "outside");
                        style.put("indicatorGap", "5");
                        style.put("indicatorImg1", "file:///android_asset/xz.png");
                        style.put("indicatorImg2", "file:///android_asset/wxz.png");
                        container1.put("style", style);
                        container1.put("type", "container-banner");

                        JSONArray items = new JSONArray();

                        List<String> imgs = data.getSubImageList();
                        // Each sub-image becomes one banner item, in list order. An empty list
                        // still produces the banner container, with no items.
                        for (String url : imgs) {
                            JSONObject item1 = new JSONObject();
                            item1.put("type", "banner");
                            item1.put("imgUrl", url);
                            item1.put("style", new JSONObject());
                            items.put(item1);
                        }
                        container1.put("items", items);
                        jsonArray.put(container1);
                    }

                    //商品信息
                    JSONObject goodsInfo = new JSONObject();
                    {
                        // The lower-case id and type keys identify the card. The capitalized keys
                        // carry the product fields for the view.
                        goodsInfo.put("id", "goodsInfo");
                        goodsInfo.put("type", "goodsInfo");

                        goodsInfo.put("Id", data.getId());
                        goodsInfo.put("Remark", data.getRemark());
                        goodsInfo.put("SkuText", "");
                        goodsInfo.put("ProductType", data.getProductType());
                        goodsInfo.put("ProductName", data.getProductName());
                        goodsInfo.put("Rent", data.getRent());
                        goodsInfo.put("Deposit", data.getDeposit());
                        goodsInfo.put("Price", data.getPrice());
                        goodsInfo.put("OldPrice", data.getOldPrice());
                        goodsInfo.put("isStoreRent", responseBean.isStoreRent());
                        goodsInfo.put("StoreInfo", responseBean.getStoreInfo());
                        // getDefaultAddr() is dereferenced here, so the response must include a
                        // default address.
                        goodsInfo.put("isExpressType", responseBean.getDefaultAddr().isExpressType());
                        jsonArray.put(goodsInfo);
                    }


                    //Tab
                    if (data.isMianProduct()) {
                        JSONObject tab = new JSONObject();
                        {
                            tab.put("type", "tab");

                            // Names are added in groupList order, so tab index i matches
                            // groupList.get(i).
                            List<String> TypeNames = new ArrayList<>();
                            for (GroupListBean bean : groupList) {
                                TypeNames.add(bean.getTypeName());
                            }

                            tab.put("TypeName", TypeNames);
                            jsonArray.put(tab);
                        }

                        ////附加组合（默认显示第1组的商品）
                        if (groupList.size() > 0) {
                            jsonArray.put(addRecommend(0, groupList.get(0).getProductList()));
                        }

                    }


                    //规格及租期
                    JSONObject radioGroup = new JSONObject();
                    {
                        radioGroup.put("type", "radioGroup");
                        radioGroup.put("ProductType", data.getProductType());

                        jsonArray.put(radioGroup);
                    }
                    //产品详情
                    jsonArray.put(addSimpleImg("details", data.getDetails()));

                    // This single emission carries the whole page.
                    emitter.onNext(jsonArray);
                    emitter.onComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JSONArray>() {
            @Override
            public void accept(JSONArray data) {
                // Runs on the main thread and passes both the card array and the original bean.
                view.getDataSuccess(data, responseBean);
            }
        });
    }

    /**
     * Makes one simpleImg item for each img tag in html, and pulls the URL out by cutting text
     * rather than parsing HTML. For example, <img src="a.jpg" title="t"> loses its prefix, leaving
     * a.jpg" title="t">, and splitting on " title keeps a.jpg.
     */
    public JSONObject addSimpleImg(String id, String html) throws JSONException {
        // The lazy .*? ends each match at the first ">", so every tag is its own match. The match
        // is case-sensitive, and "." does not cross line breaks.
        String regex = "<img.*?>";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(html);
        boolean rs = m.find();

        JSONObject oneColumn = new JSONObject();
        oneColumn.put("id", id);
        oneColumn.put("type", "container-oneColumn");

        JSONArray items = new JSONArray();
        while (rs) {
            JSONObject item = new JSONObject();
            item.put("type", "simpleImg");

            // The prefix is removed only from tags that start with exactly <img src=". If title is
            // missing, the rest of the tag stays in the URL, for example a.jpg">.
            String imgUrl = m.group().replaceAll("<img src=\"", "");
            String[] split = imgUrl.split("\" title");
            // The whole tag is used when the split leaves no pieces.
            item.put("imgUrl", split.length > 0 ? split[0] : m.group());
            items.put(item);
            rs = m.find();
        }
        oneColumn.put("items", items);
        return oneColumn;
    }

    /**
     * 附加组合
     */
    public JSONObject addRecommend(int tabPos, List<ProductBean> productList) throws JSONException {
        // Wraps one recommend item per product into a single container-oneColumn card.
        JSONObject recommend = new JSONObject();
        recommend.put("type", "container-oneColumn");
        recommend.put("id", "recommend");
        JSONArray items = new JSONArray();
        for (int i = 0; i < productList.size(); i++) {
            ProductBean bean = productList.get(i);
            JSONObject item = new JSONObject();
            item.put("type", "recommend");
            item.put("id", bean.getsId());
            // tabPos and pos together let the view map an item back to
            // groupList.get(tabPos).getProductList().get(pos).
            item.put("tabPos", tabPos);
            item.put("pos", i);
            item.put("ProductBean", bean);
            items.put(item);
        }
        recommend.put("items", items);
        return recommend;
    }

    /**
     * 加入购物车
     */
    @Override
    public void addToShoppingCart(String rentType, String productId, boolean isAddrOrStore, String addrOrStoreId, String num, String skuCombination) {
        Map<String, String> map = new HashMap<>();
        map.put("RentType", rentType);
        map.put("ProductId", productId);
        // The id goes under AddrId or StoreId, depending on isAddrOrStore, and the other key is
        // sent blank.
        if (isAddrOrStore) {
            map.put("AddrId", addrOrStoreId);
            map.put("StoreId", "");
        } else {
            map.put("AddrId", "");
            map.put("StoreId", addrOrStoreId);
        }
        map.put("Num", num);
        map.put("SkuCombination", skuCombination);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "ShoppingCart/AddToShoppingCart", map, new MHttpCallBack(false) {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If the ShoppingCartCountStr key is missing, a JSONException is thrown and
                    // printed, and the view is not notified. The failure callback does nothing.
                    String ShoppingCartCountStr = jsonObject.getString("ShoppingCartCountStr");
                    view.addCartSuccess(true, ShoppingCartCountStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String rMsg) {
            }
        });
    }
}
