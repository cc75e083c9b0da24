/*
 * Lists offline maps already on the device, each row showing the city name and a finished label,
 * with the download icon hidden. It inflates the same row layout as the hot-city list, so the
 * holder looks up the same view ids. updateData replaces the list (null becomes empty) and
 * redraws.
 */
package selvetor.sz.mainfun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.OfflineMapActivityV2;

/**
 * 离线地图已下载列表适配器
 */
public class LocalMapAdapter extends BaseAdapter {

    private List<MKOLUpdateElement> records;
    private OfflineMapActivityV2 context;
    public LocalMapAdapter(OfflineMapActivityV2 context,List<MKOLUpdateElement> records) {
        this.records = records == null ? new ArrayList<MKOLUpdateElement>() : records;
        this.context = context;
    }
    
    /**
     * Keeps the passed list as it is, so later changes the caller makes to it show on the next
     * redraw.
     */
    public void updateData(List<MKOLUpdateElement> records){
    	this.records = records == null ? new ArrayList<MKOLUpdateElement>() : records;
    	this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Reuses the hot-city row layout; only the status text and icon visibility differ.
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_offline_map_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MKOLUpdateElement updateElement = records.get(position);
        viewHolder.tv_city_name.setText(updateElement.cityName);
        // Every row here is finished, so the status is a fixed string instead of a size or state.
        viewHolder.tv_state.setText(context.getString(R.string.str_finish));
        // Hidden on every bind, so no row in this list offers a download tap.
        viewHolder.iv_down_img.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView tv_city_name; //city名
        TextView tv_state; //状态
        ImageView iv_down_img;

        ViewHolder(View view) {
            tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            iv_down_img = (ImageView) view.findViewById(R.id.iv_down_img);
        }
    }
}
