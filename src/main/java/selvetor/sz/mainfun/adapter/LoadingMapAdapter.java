/*
 * Lists offline maps being downloaded; each row shows the city name, a size formatted by the
 * activity, a percentage label and a progress bar. The list given at construction is kept as the
 * same reference, with null replaced by an empty list. No method swaps the list, so changes to its
 * elements appear only when the list is redrawn.
 */
package selvetor.sz.mainfun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.OfflineMapActivityV2;

/**
 * 离线地图下载中列表适配器
 */
public class LoadingMapAdapter extends BaseAdapter{
    private List<MKOLUpdateElement> records;
    private OfflineMapActivityV2 context;
    public LoadingMapAdapter(OfflineMapActivityV2 context,List<MKOLUpdateElement> records) {
        // Replacing null with an empty list lets getItem and getView index without a null check.
        this.records = records == null ? new ArrayList<MKOLUpdateElement>() : records;
        this.context = context;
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
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_offline_map_loading_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MKOLUpdateElement optionData = records.get(position);
        viewHolder.tv_city_name.setText(optionData.cityName);

        // The activity does the size formatting, so every list shows sizes in the same style.
        viewHolder.tv_size.setText(context.formatDataSize(optionData.size));
        // ratio serves as a whole percentage: a ratio of 45 shows the downloading label followed
        // by "45%", and the same 45 becomes the bar's progress value.
        viewHolder.tv_progress.setText(context.getString(R.string.downing) + optionData.ratio + "%");
        viewHolder.downloadProgressBar.setProgress(optionData.ratio);
        return convertView;
    }

    /**
     * Holds the four child views, found once per inflated row and reused on each later bind.
     */
    class ViewHolder {
        TextView tv_city_name; //city名
        TextView tv_progress; //进度
        TextView tv_size;//大小
        ProgressBar downloadProgressBar;

        ViewHolder(View view) {
            tv_city_name = (TextView) view.findViewById(R.id.tv_down_name);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            tv_progress = (TextView) view.findViewById(R.id.tv_progress);
            downloadProgressBar = (ProgressBar) view.findViewById(R.id.downloadProgressBar);
        }
    }
}
