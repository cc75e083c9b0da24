/*
 * Shows a list of MessageModel entries, one row each, with the message text and, when the entry
 * has a date, its time of day in HH:mm. ShoesAbnormalAdapter builds one of these for each day row
 * to fill that row's nested list.
 */
package com.selvetor.sz.monitorshoes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.monitorshoes.R;
import com.selvetor.sz.monitorshoes.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class ItemAbnormalAdapter extends BaseAdapter {
    protected LayoutInflater inflater; // 视图容器
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads the
     * caller's list itself and never a copy.
     */
    private List<MessageModel> listData = new ArrayList<>();
    private Context mContext;

    public ItemAbnormalAdapter(Context mContext, List<MessageModel> list) {
        this.mContext = mContext;
        this.listData = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;

        // A null convertView means there is no recycled row, so the layout is inflated and its two
        // text views are cached in a holder stored as the view's tag. A recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.item_abnormal, null);//绑定布局
            vh.tv_content = (TextView) view.findViewById(R.id.tv_content);
            vh.tv_time = (TextView) view.findViewById(R.id.tv_time);

            view.setTag(vh);

        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();

        }

        if (listData != null && listData.size() > 0) {

            //内容
            vh.tv_content.setText(listData.get(position).getMessage());
            //时间
            if (!TextUtils.isEmpty(listData.get(position).getDate())) {
                // Only non-empty date strings are formatted. The time alone is enough here because
                // the enclosing day row shows the date.
                String time = TimeUtils.formattingTime2(listData.get(position).getDate(), "HH:mm");
                vh.tv_time.setText(time);
            }

        }

        return view;
    }

    class ViewHolder {
        TextView tv_content;
        TextView tv_time;
    }
}
