/*
 * Shows the steps of a withdrawal as a list, picking the row layout by item type and the step icon
 * by the bean's type code. Item types 1 and 2 map to the end layout and the in-progress layout and
 * are bound the same way. The icon and circle background follow TYPE_SUCCESS, TYPE_FAILURE or
 * TYPE_DEFAULT, and the step text and time are then filled in.
 */
package selvetor.sz.mainfun.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.WithdrawalStepBean;

/**
 * @describe：提现详情适配器
 */
public class WithdrawalDetailAdapter extends BaseMultiItemQuickAdapter<WithdrawalStepBean, BaseViewHolder> {
    /**
     * Status codes matched against WithdrawalStepBean.getType, not layout types.
     */
    public static final int TYPE_SUCCESS = 100;
    public static final int TYPE_FAILURE = 200;
    public static final int TYPE_DEFAULT = 300;

    public WithdrawalDetailAdapter() {
        // Passes null as the initial data.
        super(null);
        addItemType(1, R.layout.item_withdrawal_step_end);
        addItemType(2, R.layout.item_withdrawal_step_ing);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawalStepBean item) {
        switch (item.getItemType()) {
            case 1:
            case 2:
                // Any other type code leaves the icon and background untouched, so a recycled row
                // keeps its previous item's values.
                switch (item.getType()) {
                    case TYPE_SUCCESS:
                        helper.setImageResource(R.id.view_step, R.drawable.gou);
                        helper.setBackgroundRes(R.id.view_step, R.drawable.shape_circle_orange);
                        break;
                    case TYPE_FAILURE:
                        helper.setImageResource(R.id.view_step, R.drawable.cz_sb_c);
                        helper.setBackgroundRes(R.id.view_step, R.drawable.shape_circle_red);
                        break;
                    case TYPE_DEFAULT:
                        // Resource 0 clears the image, so only the orange0 circle shows.
                        helper.setImageResource(R.id.view_step, 0);
                        helper.setBackgroundRes(R.id.view_step, R.drawable.shape_circle_orange0);
                        break;
                }
                helper.setText(R.id.tv_step, item.getContent());
                helper.setText(R.id.tv_time, item.getTime());
                break;
        }
    }
}
