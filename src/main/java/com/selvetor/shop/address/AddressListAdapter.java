/*
 * Binds each address to a row that shows name, phone, formatted address and a default tag. Name
 * and phone take the main colour when the row's id equals the id given at construction. The edit,
 * delete and content views are registered as child-click targets, which the list screen tells
 * apart by view id.
 */
package com.selvetor.shop.address;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.AddressBean2;

public class AddressListAdapter extends BaseQuickAdapter<AddressBean2, BaseViewHolder> {

    private String mSelectId;

    public AddressListAdapter(String selectId) {
        super(R.layout.item_address);
        mSelectId = selectId;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean2 item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_phone, item.getMobile());
        helper.setText(R.id.tv_address, item.getFormatAddres());
        helper.setVisible(R.id.tv_default, item.isDefault());
        int color;
        // TextUtils.equals is also true when both ids are null, so a null selected id matches rows
        // that have no id.
        if (TextUtils.equals(mSelectId, item.getId())) {
            color = mContext.getResources().getColor(R.color.main_color);
        } else {
            color = mContext.getResources().getColor(R.color.pay_liuliang_gv_tv1);
        }
        helper.setTextColor(R.id.tv_name, color);
        helper.setTextColor(R.id.tv_phone, color);
        helper.addOnClickListener(R.id.iv_edit);
        helper.addOnClickListener(R.id.tv_delete);
        helper.addOnClickListener(R.id.content);
    }
}
