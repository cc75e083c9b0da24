/*
 * Binds member entries into the commission-detail item layout through BaseQuickAdapter, filling a
 * circular avatar, a display name, a time string and a subordinate title for each row.
 */
package selvetor.sz.mainfun.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.sz.common.utils.Utils;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.NewMemberBeanListBean;

public class UserMemberAdapter extends BaseQuickAdapter<NewMemberBeanListBean, BaseViewHolder> {

    public UserMemberAdapter() {
        super(R.layout.item_commission_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewMemberBeanListBean item) {
        ImageView headImage = helper.getView(R.id.iv_device_icon);

        // 显示头像
        Utils.showToCircle(mContext, R.drawable.device_default_icon, item.getHeadPic(), headImage);

        //显示名称昵称
        if (item.getName() != null && !item.getName().equals("")) {
            helper.setText(R.id.tv_device_name, item.getName());
        } else {
            helper.setText(R.id.tv_device_name, item.getLoginPhone());
        }

        helper.setText(R.id.tv_tsn, item.getAddTimeStr());
        helper.setText(R.id.tv_consumption_amount, item.getSubordinateTitle());
    }
}
