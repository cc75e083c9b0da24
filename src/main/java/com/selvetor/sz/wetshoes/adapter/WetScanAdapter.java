/*
 * Feeds a list view with scanned BLE devices: each row shows the device's MAC without colons plus
 * its name, a signal image driven by the current RSSI, and an icon chosen by row type. Device data
 * comes from the constructor's list, while row types come from a separate ListViewItem list given
 * to setListViewItem and matched by position. Rows reuse inflated views through a ViewHolder kept
 * in the view's tag. Any exception while binding a row is logged, and the view is returned as it
 * stands.
 */
package com.selvetor.sz.wetshoes.adapter;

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

public class WetScanAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list; getCount and getItem treat a null list the same as an
     * empty one.
     */
    private List<MTBLEDevice> bleList = new ArrayList<>();
    /**
     * 设备item类型的全局变量
     */
    /**
     * new
     */
    public static final int TYPE_NEW = 0;
    /**
     * old
     */
    public static final int TYPE_OLD = 1;
    /**
     * Parallel to bleList by index; it starts empty, so every row is TYPE_NEW until
     * setListViewItem supplies types.
     */
    private ArrayList<ListViewItem> objects;
    private Context mContext;

    public WetScanAdapter(Context mContext, List<MTBLEDevice> bleList) {
        this.mContext = mContext;
        this.bleList = bleList;
        objects = new ArrayList<ListViewItem>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {

            // 获取设备item类型
            int itemViewType = getItemViewType(position);
            MTBLEDevice mtbleDeviceItem = getItem(position);
            if (convertView == null) {
                // 获取设备item整体布局
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lst_scan_bluetooth_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 设置信号等级是否可见
            holder.img_rssi.setVisibility(View.VISIBLE);
            if (mtbleDeviceItem != null && !TextUtils.isEmpty(mtbleDeviceItem.getMac())) {
                // A device at "AA:BB:CC:DD:EE:FF" named "Shoe" is shown as "AABBCCDDEEFF(Shoe)".
                String macStr = mtbleDeviceItem.getMac().replaceAll(":", "");
                holder.device_name_txt.setText(macStr + "(" + mtbleDeviceItem.getName() + ")");
            }
            //设置bluetooth 的RSSI等级图片
            holder.img_rssi.setImageResource(R.drawable.device_icon_rssi_level);
            // The RSSI value becomes the drawable's level, so the picture shown depends on how
            // that drawable maps levels.
            holder.img_rssi.setImageLevel(mtbleDeviceItem.getCurrent_rssi());
            // 根据item类型设置设备图标
            if (itemViewType == TYPE_NEW) {
                holder.bluetooth_icon.setImageResource(R.drawable.device_default_icon);
            } else if (itemViewType == TYPE_OLD) {
                holder.bluetooth_icon.setImageResource(R.drawable.device_default_gray_icon);
            }
        } catch (Exception e) {
            Log.e("ScanFragment", e.toString());
        }
        return convertView;
    }

    // 获取设备item类型的方法
    @Override
    public int getItemViewType(int position) {
        // Positions past the end of objects fall back to TYPE_NEW, e.g. three types and position 5
        // gives TYPE_NEW.
        if (objects != null && objects.size() > position) {
            return objects.get(position).getdevice_type();
        } else {
            return TYPE_NEW;
        }
    }

    /**
     * Covers TYPE_NEW and TYPE_OLD; every value from getItemViewType must stay below this count.
     */
    @Override
    public int getViewTypeCount() {
        // 设备item类型数量的方法
        return 2;
    }

    /**
     * 将集合的值给了adapter
     *
     * @param object 设备item类型集合
     */
    public void setListViewItem(ArrayList<ListViewItem> object) {
        // Keeps the caller's list itself; a null list makes every row TYPE_NEW.
        this.objects = object;
    }

    @Override
    public MTBLEDevice getItem(int position) {
        if (bleList != null && bleList.size() > 0) {
            return bleList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int arg0) {
        // Each row's id is simply its position.
        return arg0;
    }

    /**
     * Caches the three child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView bluetooth_icon;
        TextView device_name_txt;
        ImageView img_rssi;

        public ViewHolder(View convertView) {
            bluetooth_icon = (ImageView) convertView.findViewById(R.id.bluetooth_icon);
            device_name_txt = (TextView) convertView.findViewById(R.id.menu_item_title);
            img_rssi = (ImageView) convertView.findViewById(R.id.menu_item_value);
        }
    }

    @Override
    public int getCount() {
        // Zero rows for a null or empty list.
        if (bleList != null && bleList.size() > 0) {
            return bleList.size();
        } else {
            return 0;
        }
    }
}
