/*
 * Binds front-page menu entries to item_terminal rows showing an icon and a name. Three menu ids
 * also get a count badge, shown only when the count is non-zero; every other id hides the badge.
 * The adapter starts with no data.
 */
package selvetor.sz.mainfun.newhome.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.sz.common.model.FrontPageMenu;

import selvetor.sz.mainfun.R;

public class TerminalAdapter extends BaseQuickAdapter<FrontPageMenu, BaseViewHolder> {


    public TerminalAdapter() {
        super(R.layout.item_terminal, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FrontPageMenu item) {
        helper.setImageResource(R.id.iv_function, item.getImageResouce
                ());
        helper.setText(R.id.tv_name, item.getName());

        // setGone shows the view when its flag is true. For example, getUnReadChatCount 3 shows
        // "3", while 0 hides the badge even though the text is still set.
        switch (item.getMenuId()) {
            case MENU_PHONETICMICRO_TALK:
                helper.setGone(R.id.tv_message_num, item.getUnReadChatCount() != 0);
                helper.setText(R.id.tv_message_num, String.valueOf(item.getUnReadChatCount()));
                break;
            case MENU_TOUCH_AND_TOUCH:
                helper.setGone(R.id.tv_message_num, item.getNewFriendCount() != 0);
                helper.setText(R.id.tv_message_num, String.valueOf(item.getNewFriendCount()));
                break;

            case MENU_BABYMEWS:
                helper.setGone(R.id.tv_message_num, item.getUnReadLogCount() != 0);
                helper.setText(R.id.tv_message_num, String.valueOf(item.getUnReadLogCount()));
                break;
            // Rows are recycled, so the badge must be hidden here too, or a recycled row could
            // keep the badge of an earlier item.
            default:
                helper.setGone(R.id.tv_message_num, false);
                break;
        }

    }
}
