/*
 * Declares a BaseQuickAdapter for MessageChildEntity rows, with the library handling holder
 * creation and data storage, and always passes the message_child_itemv2 layout to the superclass.
 */
package selvetor.sz.mainfun.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.MessageChildEntity;

@SuppressLint("SimpleDateFormat")
public class MessageAdapterV2 extends BaseQuickAdapter<MessageChildEntity, BaseViewHolder> {
    public MessageAdapterV2(int layoutResId, @Nullable List<MessageChildEntity> data) {
        super(R.layout.message_child_itemv2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageChildEntity messageChildEntity) {

    }
}
