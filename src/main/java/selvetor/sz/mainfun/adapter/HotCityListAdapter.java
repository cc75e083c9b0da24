/*
 * Binds offline-map search records to rows that show a city name, a download icon and a status
 * line, and picks the icon, text and colour from a state map keyed by city name. The owning
 * activity formats sizes and receives a download request when a row's icon is tapped. The records
 * list is fixed at construction, and a null list becomes an empty one. updateState swaps in a new
 * state map and redraws every row.
 */
package selvetor.sz.mainfun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.OfflineMapActivityV2;

/**
 * 热门城市离线地图列表适配器
 */
public class HotCityListAdapter extends BaseAdapter {

    private List<MKOLSearchRecord> records;
    /**
     * Values are state codes: 1 not downloaded, 3 downloading, 2 downloaded; any other code takes
     * the default branch in getView.
     */
    private HashMap<String,Integer> stateMap;//地图下载状态
    /**
     * Typed as the concrete activity because rows call its formatDataSize and startDownload.
     */
    private OfflineMapActivityV2 context;

    public HotCityListAdapter(OfflineMapActivityV2 context, List<MKOLSearchRecord> records, HashMap<String, Integer> map) {
        this.records = records == null ? new ArrayList<MKOLSearchRecord>() : records;
        this.context = context;
        this.stateMap = map;
    }

    /**
     * Replaces the map reference instead of merging into it, so the new map must hold an entry for
     * every city name getView will look up.
     */
    public void updateState(HashMap<String, Integer> map) {
        this.stateMap = map;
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
        // A recycled row already carries its ViewHolder as a tag, so child views are looked up
        // only when a row is freshly inflated.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_offline_map_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MKOLSearchRecord searchRecord = records.get(position);
        viewHolder.tv_city_name.setText(searchRecord.cityName);
        // Tags the icon with its position on every bind, so the click handler reads the record of
        // whatever row this recycled view shows now.
        viewHolder.iv_down_img.setTag(position);

        // For example, state 3 sets the download icon and the downloading label followed by the
        // activity-formatted size, shown in the main colour.
        int state = stateMap.get(searchRecord.cityName);
        switch (state){
            case 1://未下载
                viewHolder.iv_down_img.setImageResource(R.drawable.map_download);
                viewHolder.tv_state.setText(context.formatDataSize(searchRecord.size));
                viewHolder.tv_state.setTextColor(context.getResources().getColor(R.color.theme_color_454653));
                break;
            case 3://下载中
                viewHolder.iv_down_img.setImageResource(R.drawable.map_download);
                viewHolder.tv_state.setText(context.getResources().getString(R.string.downing) + context.formatDataSize(searchRecord.size));
                viewHolder.tv_state.setTextColor(context.getResources().getColor(R.color.main_color));
                break;
            case 2://已下载
                viewHolder.iv_down_img.setImageResource(R.drawable.map_downloaded);
                viewHolder.tv_state.setText(context.getResources().getString(R.string.downloaded) + context.formatDataSize(searchRecord.size));
                viewHolder.tv_state.setTextColor(context.getResources().getColor(R.color.secondary_color_999999));
                break;
            // This branch sets the icon and text but not the colour, so a recycled row keeps the
            // text colour from its previous bind.
            default:
                viewHolder.iv_down_img.setImageResource(R.drawable.map_download);
                viewHolder.tv_state.setText(context.formatDataSize(searchRecord.size));
                break;
        }
        viewHolder.iv_down_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position back from the tag set during binding and hands that record's
                // city name and id to the activity.
                int position = (int) v.getTag();
                MKOLSearchRecord searchRecord = records.get(position);
                context.startDownload(searchRecord.cityName,searchRecord.cityID);
            }
        });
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
