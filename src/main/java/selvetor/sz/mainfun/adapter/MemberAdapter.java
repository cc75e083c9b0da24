package selvetor.sz.mainfun.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.Utils;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.ListCommissionBean;
import selvetor.sz.mainfun.entity.MemberTitleBean;

/**
 * Shows a mixed list of date headings and commission entries with BaseMultiItemQuickAdapter: the
 * constructor links each type code to a layout, and convert fills a row by its view type. Each
 * item's type must match its class: TYPE_CONTENT items are cast to ListCommissionBean and
 * TYPE_TITLE items to MemberTitleBean.
 */
public class MemberAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;

    public MemberAdapter(List<MultiItemEntity> data) {
        super(data);
        // The library inflates the layout registered for each item's type, so convert only has to
        // bind data.
        addItemType(TYPE_TITLE, R.layout.item_member_title);
        addItemType(TYPE_CONTENT, R.layout.item_member_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Switching on the holder's view type keeps each cast matched to the layout whose views
        // are set.
        switch (helper.getItemViewType()) {
            case TYPE_CONTENT:
                ListCommissionBean bean = (ListCommissionBean) item;
                ImageView ivDevice = helper.getView(R.id.iv_device_icon);
                // The bean's head picture and a default device icon resource go to
                // Utils.showToCircle, which fills the device image view.
                Utils.showToCircle(mContext,R.drawable.device_default_icon,bean.getHeadPic(),ivDevice);
                helper.setText(R.id.tv_device_name,bean.getTitle());
                // The TSN is shown after a localized label, while the amount is shown as the
                // bean's preformatted string.
                helper.setText(R.id.tv_tsn,mContext.getString(R.string.device_tsn)+bean.getTsn());
                helper.setText(R.id.tv_consumption_amount,bean.getMoneyStr());
                break;
            case TYPE_TITLE:
                MemberTitleBean bean1 = (MemberTitleBean) item;
                // Heading rows show only the date, formatted with a year-month-day pattern.
                helper.setText(R.id.tv_time, TimeUtils.getStringData(bean1.getDate(),"yyyy年MM月dd日"));
                break;
        }
    }

}
