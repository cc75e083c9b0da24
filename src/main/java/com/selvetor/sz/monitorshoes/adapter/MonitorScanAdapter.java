/*
 * Lists scanned Bluetooth devices from an MTBLEDevice list. Each row shows the device's MAC
 * address without colons, followed by its name, a signal icon driven by the current RSSI, and a
 * coloured or grey device icon. The colour choice comes from a separate ListViewItem list, set
 * through setListViewItem and matched to devices by position. Until that list is set it is empty,
 * so every row counts as TYPE_NEW.
 */
package com.selvetor.sz.monitorshoes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.manager.MTBLEDevice;
import com.selvetor.sz.common.R;
import com.selvetor.sz.common.entiy.ListViewItem;

import java.util.ArrayList;
import java.util.List;

public class MonitorScanAdapter extends BaseAdapter {
    /**
     * These row types double as the two view types and select the coloured or grey device icon.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_OLD = 1;
    private List<MTBLEDevice> bleList = new ArrayList<>();
    private Context mContext;
    private ArrayList<ListViewItem> objects;

    public MonitorScanAdapter(Context mContext, List<MTBLEDevice> list) {
        this.mContext = mContext;
        this.bleList = list;
        objects = new ArrayList<ListViewItem>();
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must return a value below this count, which matches TYPE_NEW and
        // TYPE_OLD.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the ListViewItem list fall back to TYPE_NEW. For example, with
        // 3 devices and 2 items, position 2 gets TYPE_NEW.
        if (objects != null && position >= 0 && position < objects.size()) {
            return objects.get(position).getdevice_type();
        } else {
            return TYPE_NEW;
        }
    }

    /**
     * The list is kept by reference and the adapter is not notified, so rows pick up the new types
     * only on a later refresh.
     */
    public void setListViewItem(ArrayList<ListViewItem> listViewItems) {
        objects = listViewItems;
    }


    @Override
    public MTBLEDevice getItem(int position) {
        // A null or empty device list yields null instead of an index lookup.
        if (bleList != null && bleList.size() > 0) {
            return bleList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        if (bleList != null && bleList.size() > 0) {
            return bleList.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        // Any exception while binding is logged, and the view is still returned.
        try {
            int type = getItemViewType(position);

            MTBLEDevice item = getItem(position);
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.lst_scan_bluetooth_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);

            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            //信号强度显示
            viewHolder.img_rssi.setVisibility(View.VISIBLE);
            if (item != null && !TextUtils.isEmpty(item.getMac())) {
                // Colons are stripped, so "AA:BB:CC:DD:EE:FF" with name "x" shows as
                // "AABBCCDDEEFF(x)".
                String str = item.getMac().replaceAll(":", "");
                viewHolder.device_name_txt.setText(str + "(" + item.getName() + ")");

            }
            //信号强度
            viewHolder.img_rssi.setImageResource(R.drawable.device_icon_rssi_level);
            // The RSSI value becomes the drawable's level, which selects how the signal icon is
            // drawn.
            viewHolder.img_rssi.setImageLevel(item.getCurrent_rssi());

            if (type == TYPE_NEW) {
                viewHolder.bluetooth_icon.setImageResource(R.drawable.device_default_icon);
            } else if (type == TYPE_OLD) {
                viewHolder.bluetooth_icon.setImageResource(R.drawable.device_default_gray_icon);
            }
        } catch (Exception e) {
            Log.e("ScanFragment", e.toString());
        }
        return view;
    }

    private class ViewHolder {

        ImageView bluetooth_icon;
        TextView device_name_txt;
        ImageView img_rssi;

        public ViewHolder(View view) {
            bluetooth_icon = (ImageView) view.findViewById(R.id.bluetooth_icon);
            device_name_txt = (TextView) view.findViewById(R.id.menu_item_title);
            img_rssi = (ImageView) view.findViewById(R.id.menu_item_value);
        }
    }

}
