/*
 * Shows each GoodsDetailBean in one fixed layout with its image, name, rent and deposit.
 */
package com.selvetor.shop.rental.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.GoodsDetailBean;
import com.selvetor.sz.common.utils.StringUtils;

public class GoodsListAdapter extends BaseQuickAdapter<GoodsDetailBean, BaseViewHolder> {
    public GoodsListAdapter() {
        super(R.layout.item_goods_list);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected void convert(BaseViewHolder helper, GoodsDetailBean item) {
        ImageView imageView = helper.getView(R.id.iv_goods);
        // RoundedCorners takes its radius in pixels, so the corners are 8 px whatever the screen
        // density.
        Glide.with(mContext).load(item.getImages()).apply(RequestOptions.bitmapTransform(new RoundedCorners(8))).into(imageView);
        String rentStr=String.format(mContext.getString(R.string.rent), item.getRent());
        helper.setText(R.id.tv_rent, StringUtils.rmbToSpa(rentStr));
        helper.setText(R.id.tv_title, item.getProductName());
        // The deposit string goes through Html.fromHtml, so markup in the string resource is
        // rendered rather than shown as text.
        helper.setText(R.id.tv_deposit, Html.fromHtml(String.format(mContext.getString(R.string.deposit),
                StringUtils.priceToFloat(item.getDeposit()))));
    }
}
