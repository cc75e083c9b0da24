/*
 * Shows a list of menu labels and highlights one selected position in the main colour on white,
 * with the rest grey on the activity background.
 */
package selvetor.sz.mainfun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import selvetor.sz.mainfun.R;

public class DeviceMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectItem = 0;

    public DeviceMenuAdapter() {
        super(R.layout.ui_device_type_menu_item);
    }

    public int getSelectItem() {
        return selectItem;
    }

    /**
     * Out-of-range indices, including any index on an empty list, are ignored; a valid one redraws
     * all rows so the old highlight is cleared.
     */
    public void setSelectItem(int selectItem) {
        if (selectItem < 0 || selectItem >= mData.size() || selectItem < 0) {
            return;
        }
        this.selectItem = selectItem;
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_menu_name, item);
        // The row's position comes from indexOf, so duplicate labels are compared by their first
        // occurrence: with ["A","A"], selecting 0 highlights both rows and selecting 1 highlights
        // neither.
        if (selectItem == mData.indexOf(item)) {
            helper.setTextColor(R.id.tv_menu_name, mContext.getResources().getColor(R.color.main_color));
            helper.setBackgroundRes(R.id.tv_menu_name, R.color.white);
        } else {
            helper.setTextColor(R.id.tv_menu_name, mContext.getResources().getColor(R.color.secondary_color_999999));
            helper.setBackgroundRes(R.id.tv_menu_name, R.color.activity_background);


        }
    }
}
