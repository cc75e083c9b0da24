/*
 * Lists payment records, showing the part of each pay date before the first space and the amount
 * after a minus sign.
 */
package com.selvetor.shop.rental.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.PayDetailBean;

public class RentalDetailAdapter extends BaseQuickAdapter<PayDetailBean, BaseViewHolder> {
    public RentalDetailAdapter() {
        super(R.layout.item_rental_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayDetailBean item) {
        String[] data = item.getPayDate().split(" ");
        // A date made only of spaces splits into an empty array, because trailing empty parts are
        // dropped, and this check then skips it; "a b" shows "a".
        if (data.length > 0) {
            helper.setText(R.id.tv_data, data[0]);
        }
        helper.setText(R.id.tv_payMoney, "-" + item.getMoney());
    }
}
