/*
 * Binds UserInviteBean items into item_invite rows through BaseQuickAdapter, which handles holder
 * creation and list storage. Each row shows the invitee's phone number and the add-date string.
 */
package selvetor.sz.mainfun.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.UserInviteBean;

public class MyInviteAdapter extends BaseQuickAdapter<UserInviteBean,BaseViewHolder> {

    public MyInviteAdapter(@Nullable List<UserInviteBean> data) {
        super(R.layout.item_invite, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInviteBean item) {
        helper.setText(R.id.tv_name, item.getPhoneNum());
        helper.setText(R.id.tv_time, item.getAddDateStr());
    }
}
