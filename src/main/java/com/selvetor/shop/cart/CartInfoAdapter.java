/*
 * Binds a mixed cart list in which title rows show how a group is delivered and content rows show
 * one product each. Content rows change their look and clickability by stock level and by the edit
 * flag set through setIsedit. Rental products show a daily price plus a deposit, and other
 * products show a plain price. Child clicks are only registered on the holder, for the owning
 * screen to handle.
 */
package com.selvetor.shop.cart;

import android.annotation.SuppressLint;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.CartlTitleBean;
import com.selvetor.shop.bean.ShoppingCartProductListBean;
import com.selvetor.sz.common.utils.StringUtils;

import java.util.List;

/**
 * 购物车详情适配器
 */
public class CartInfoAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These codes must match what each item's getItemType returns, since convert switches on the
     * holder's type and casts the item to match.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    /**
     * Read only for out-of-stock rows and only at bind time, so a change appears once rows are
     * bound again.
     */
    private boolean isEdit;

    public CartInfoAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_TITLE, R.layout.item_cart_info_title);
        addItemType(TYPE_CONTENT, R.layout.item_cart_info);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_CONTENT:
                final ShoppingCartProductListBean infoBean = (ShoppingCartProductListBean) item;
                ImageView imageView = helper.getView(R.id.iv_image);
                Glide.with(mContext).load(infoBean.getProductImage()).into(imageView);
                final CheckBox checkBox = helper.getView(R.id.itemCheckbox);
                // In stock (state above zero): the shade overlay is hidden, text uses the normal
                // color, and the plus and minus buttons report clicks.
                if (infoBean.getStockState() > 0){//有库存
                    helper.setGone(R.id.shadeView, false);
                    helper.setGone(R.id.shadeViewText, false);
                    helper.setTextColor(R.id.tv_goodName, mContext.getResources().getColor(R.color.secondary_color_333333));
                    helper.setTextColor(R.id.tv_color, mContext.getResources().getColor(R.color.secondary_color_333333));
                    helper.addOnClickListener(R.id.add_icon);
                    helper.addOnClickListener(R.id.decrease_icon);
                    checkBox.setEnabled(true);
                }else {//无库存
                    // Out of stock: the overlay shows the stock-state text and the name and sku
                    // turn gray, and no plus or minus listener is added here.
                    helper.setGone(R.id.shadeView, true);
                    helper.setGone(R.id.shadeViewText, true);
                    helper.setText(R.id.shadeViewText, infoBean.getStockStateStr());
                    helper.setTextColor(R.id.tv_goodName, mContext.getResources().getColor(R.color.gray));
                    helper.setTextColor(R.id.tv_color, mContext.getResources().getColor(R.color.gray));

                    // An out-of-stock item's checkbox is enabled only in edit mode, so it cannot
                    // be ticked outside that mode.
                    if (!isEdit){//非编辑状态不可选中
                        checkBox.setEnabled(false);
                    }else {
                        checkBox.setEnabled(true);
                    }
                }
                if (infoBean.isItemSelect()) {//选中
                    checkBox.setChecked(true);
                } else {//没有选中
                    checkBox.setChecked(false);
                }

                helper.setText(R.id.tv_goodName, infoBean.getProductName());
                helper.setText(R.id.tv_color, infoBean.getSkuText());
                // Type 0 is a rental, priced from getRent with a per-day suffix, so a rent of 12.5
                // shows as ￥, the formatted 12.5, then /天. Any other type shows the formatted
                // getPrice with no suffix.
                int productType = infoBean.getProductType();//0 租赁 1 购买
                if (productType == 0) {
                    helper.setText(R.id.tv_price, "￥" + StringUtils.priceToFloat(Double.valueOf(infoBean.getRent())) + "/天");
                } else {
                    helper.setText(R.id.tv_price, "￥" + StringUtils.priceToFloat(Double.valueOf(infoBean.getPrice())));
                }
                helper.setText(R.id.tv_deposit, "租用押金￥" + StringUtils.priceToFloat(Double.valueOf(infoBean.getDeposit())));
                // The deposit line is visible only for rentals (type 0) and gone for purchases.
                helper.setGone(R.id.tv_deposit,productType == 0);
                helper.setText(R.id.tv_num, "" + infoBean.getNum());
                helper.addOnClickListener(R.id.itemCheckbox);
                helper.setChecked(R.id.itemCheckbox, infoBean.isItemSelect());
                break;
            case TYPE_TITLE:
                CartlTitleBean titleBean = (CartlTitleBean) item;
                // Express type 0 is store pickup: the title shows the pickup label and the title
                // text, the address layout reports clicks and the next arrow shows. Other types
                // show only the express label, with the arrow hidden.
                if (titleBean.getExpressType() == 0) {//展示自提信息
                    helper.setText(R.id.tv_addressTitle, mContext.getString(R.string.store_pick_up) + " " + titleBean.getTitleText());
                    helper.addOnClickListener(R.id.layout_address);
                    helper.setGone(R.id.itemNext, true);
                } else {
                    helper.setGone(R.id.itemNext, false);
                    helper.setText(R.id.tv_addressTitle, mContext.getString(R.string.express_send));
                }
                break;
        }
        // These three listeners are added for both row types, whichever layout the row uses.
        helper.addOnClickListener(R.id.addressItem);
        helper.addOnClickListener(R.id.layout_color);
        helper.addOnClickListener(R.id.iv_image);

    }

    public void setIsedit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
