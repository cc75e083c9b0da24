/*
 * Renders a commission detail list that mixes date header rows with entry rows. The constructor
 * registers one layout per item type, and convert casts each item to the bean class that matches
 * its view type before filling the fields.
 */
package selvetor.sz.mainfun.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.CommissionDetailTitleBean;
import selvetor.sz.mainfun.entity.ListCommissionBean;

public class CommissionDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Items must report these values as their type so that the registered layouts and the casts in
     * convert line up.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;

    public CommissionDetailAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_TITLE, R.layout.item_detail_title);
        addItemType(TYPE_CONTENT, R.layout.item_detail_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (helper.getItemViewType() == TYPE_CONTENT ) {
            // A content-typed item must be a ListCommissionBean, or the cast throws.
            ListCommissionBean bean = (ListCommissionBean) item;
            helper.setText(R.id.tv_operational_behavior,  bean.getTitleStr());
            helper.setText(R.id.tv_consumption_amount,  bean.getMoneyStr() );
            helper.setText(R.id.tv_operational_time,  bean.getTimeStr()  );
        }else if (helper.getItemViewType() == TYPE_TITLE){
            CommissionDetailTitleBean bean = (CommissionDetailTitleBean) item;
            helper.setText(R.id.tv_time, bean.getDate());
            // Each header shows the localized earning and expense labels followed by that date's
            // totals.
            helper.setText(R.id.tv_earning, mContext.getString(R.string.earning_str)+bean.getDateMoney());
            helper.setText(R.id.tv_expend, mContext.getString(R.string.expend_str)+bean.getDateExpenditure());
        }
    }
}
