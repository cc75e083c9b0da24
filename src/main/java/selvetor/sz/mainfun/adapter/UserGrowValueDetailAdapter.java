/*
 * Feeds a ListView with growth-value history, one row per entry showing its remark, its timestamp
 * as date and time, and the value gained. Each row view is inflated once, and its text views are
 * cached in a ViewHolder stored as the row's tag. Recycled rows therefore skip the lookups.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.GrowValueDetailEntity;

public class UserGrowValueDetailAdapter extends BaseAdapter {
    private Context mContext;

    protected LayoutInflater inflater;

    private List<GrowValueDetailEntity> listData = null;
    private SimpleDateFormat dateformat;

    public UserGrowValueDetailAdapter(Context context) {
        mContext = context;
        if (listData == null) {
            listData = new ArrayList<GrowValueDetailEntity>();
        }
        inflater = LayoutInflater.from(context);
        // Uses a 24-hour clock with seconds, formatted in the device's default locale and time
        // zone.
        dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public void setData(List<GrowValueDetailEntity> list) {
        // Clears the held list before adopting the caller's list, so a list passed to an earlier
        // setData is emptied too. The new list must be non-null for later calls to work.
        this.listData.clear();
        this.listData = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<GrowValueDetailEntity> list) {
        // Appends into whichever list is held, which after setData is the caller's own list.
        this.listData.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is simply its position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_usergrowvaluedetail, null);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_jinyan = (TextView) convertView.findViewById(R.id.tv_jinyan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (listData != null && listData.size() > 0) {
            holder.tv_content.setText(listData.get(position).getRemark());
            // AddDate comes as "/Date(<millis>)/"
            String datetime = listData.get(position).getAddDate().replace("/Date(", "").replace(")/", "");
            // For "/Date(1500)/", the stripping leaves "1500", read as 1500 ms after the epoch.
            // Any other leftover text, such as an offset suffix, makes parseLong throw
            // NumberFormatException.
            Date date = new Date(Long.parseLong(datetime));
            holder.tv_time.setText(dateformat.format(date));
            // A value of 5 shows as "+5" followed directly by the str_jinyanzhi text.
            holder.tv_jinyan.setText("+" + listData.get(position).getGrowValue() + mContext.getResources().getString(R.string.str_jinyanzhi));

        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_content;
        TextView tv_time;
        TextView tv_jinyan;
    }
}
