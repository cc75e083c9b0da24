/*
 * Fills each item_commission_detail row from a ListCommissionBean. The row shows the device
 * picture through Utils.showToCircle with device_default_icon passed as the default, the title,
 * the TSN after its label, and the money string.
 */
package selvetor.sz.mainfun.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.sz.common.utils.Utils;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.ListCommissionBean;

public class CommissionEarningAdapter extends BaseQuickAdapter<ListCommissionBean, BaseViewHolder> {

    public CommissionEarningAdapter() {
        // Every row uses this one layout, and no data is given here, so the adapter starts with an
        // empty list.
        super(R.layout.item_commission_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListCommissionBean item) {
        ImageView icon = helper.getView(R.id.iv_device_icon);
        Utils.showToCircle(mContext , R.drawable.device_default_icon, item.getHeadPic(), icon);
        helper.setText(R.id.tv_device_name, item.getTitle());
        helper.setText(R.id.tv_tsn, mContext.getString(R.string.device_tsn)+item.getTsn());
        helper.setText(R.id.tv_consumption_amount,item.getMoneyStr());
    }
}
