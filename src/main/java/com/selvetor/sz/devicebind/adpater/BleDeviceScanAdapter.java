/*
 * Adapts a list of BLE scan results for a ListView, one row per scanned device. Row count and row
 * data come from the scan list given to the constructor. Each row's icon style comes from a
 * separate list, set through setListViewItem and matched by the same position. getView reuses rows
 * through a ViewHolder kept in the view's tag, then fills the address, a signal-strength level and
 * a colored or gray device icon.
 */
package com.selvetor.sz.devicebind.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.andBle.ble.bean.ScanInfo;
import com.selvetor.sz.common.entiy.ListViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * description:扫描适配器
 */
public class BleDeviceScanAdapter extends BaseAdapter {
    /**
     * Values expected from ListViewItem.getdevice_type(): TYPE_NEW gives the colored icon,
     * TYPE_OLD the gray one.
     */
    public final static int TYPE_NEW = 0;
    public final static int TYPE_OLD = 1;
    private Context mContext;
    private List<ScanInfo> bleList = new ArrayList<>();
    /**
     * Indexed by the same positions as bleList, but it may be shorter; it starts empty until
     * setListViewItem replaces it.
     */
    private ArrayList<ListViewItem> objects;

    public BleDeviceScanAdapter(Context context, List<ScanInfo> bleList) {
        mContext = context;
        this.bleList = bleList;
        objects = new ArrayList<>();
    }

    /**
     * ListView expects getItemViewType to return a value from 0 to one less than this count, which
     * the two type constants satisfy.
     */
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public int getItemViewType(int position) {

        // Positions without an entry fall back to TYPE_NEW, so with 3 items, position 5 gets the
        // colored icon.
        if (objects != null && objects.size() > position) {
            return objects.get(position).getdevice_type();
        }
        return TYPE_NEW;
    }

    public void setListViewItem(ArrayList<ListViewItem> list) {
        objects = list;
    }

    @Override
    public ScanInfo getItem(int position) {
        // Returns null only for a null or empty list; a position past the end still reaches get().
        if (bleList != null && bleList.size() > 0) {
            return bleList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        if (bleList != null && bleList.size() > 0) {
            return bleList.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            int type = getItemViewType(position);
            final ScanInfo bleDevice = getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lst_scan_bluetooth_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.img_rssi.setVisibility(View.VISIBLE);
            // The name is set only when an address exists, so a reused row otherwise keeps its
            // previous text.
            if (bleDevice != null && bleDevice.getScanDevice() != null && !TextUtils.isEmpty(bleDevice.getScanDevice().getAddress())) {
                // An address "AA:BB:CC:DD:EE:FF" is shown as "AABBCCDDEEFF".
                holder.device_name_txt.setText(bleDevice.getScanDevice().getAddress().replaceAll(":", ""));
            }
            holder.img_rssi.setImageResource(R.drawable.device_icon_rssi_level);
            // The level drawable picks its image by level, so an RSSI of -60 becomes level 60.
            holder.img_rssi.setImageLevel(Math.abs(bleDevice.getRssi()));
            if (type == TYPE_NEW) {
                holder.bluetooth_icon.setImageResource(R.drawable.device_default_icon);
            } else if (type == TYPE_OLD) {
                holder.bluetooth_icon.setImageResource(R.drawable.device_default_gray_icon);
            }
        } catch (Exception e) {
            Log.e("ScanFragment", e.toString());
        }
        return convertView;
    }

    /**
     * Holds the row's three child views so that a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView bluetooth_icon;
        TextView device_name_txt;
        ImageView img_rssi;

        public ViewHolder(View view) {
            bluetooth_icon = view.findViewById(R.id.bluetooth_icon);
            device_name_txt = view.findViewById(R.id.menu_item_title);
            img_rssi = view.findViewById(R.id.menu_item_value);
        }
    }
}
