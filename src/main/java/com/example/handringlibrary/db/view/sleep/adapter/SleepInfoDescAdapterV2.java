/*
 * Fills a list view with one row per SleepListBean, showing its name, time length and time info in
 * three text fields of the item_sleep_desc_info layout. Rows are recycled: a row is inflated only
 * when the list offers no old view. Its three looked-up fields are kept in a holder stored as the
 * view's tag, so later reuses skip the lookups.
 */
package com.example.handringlibrary.db.view.sleep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.SleepListBean;

import java.util.List;

public class SleepInfoDescAdapterV2 extends BaseAdapter {
    private Context context;
    private List<SleepListBean> mDataList;

    public SleepInfoDescAdapterV2(Context context, List<SleepListBean> dataList) {
        this.context = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows; getItem and getView assume a
        // non-null list.
        return (mDataList == null ? 0 : mDataList.size());
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertview means no old row is free for reuse; the new row is not attached to
        // parent here (false) because the list view attaches it itself.
        if (convertview == null) {
            convertview = LayoutInflater.from(context).inflate(R.layout.item_sleep_desc_info, parent, false);
            viewHolder = new ViewHolder(convertview);
            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }
        viewHolder.tv_sleep_section.setText(mDataList.get(position).getName());
        viewHolder.tv_sleep_minute.setText(mDataList.get(position).getTimeLength());
        viewHolder.tv_sleep_time.setText(mDataList.get(position).getTimeInfo());
        return convertview;
    }

    class ViewHolder {
        private TextView tv_sleep_section;
        private TextView tv_sleep_minute;
        private TextView tv_sleep_time;

        public ViewHolder(View view) {
            tv_sleep_section = view.findViewById(R.id.tv_sleep_section);
            tv_sleep_minute = view.findViewById(R.id.tv_sleep_minute);
            tv_sleep_time = view.findViewById(R.id.tv_sleep_time);
        }
    }
}
