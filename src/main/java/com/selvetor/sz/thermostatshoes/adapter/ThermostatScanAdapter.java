/*
 * Adapts a list of scanned Bluetooth devices to list rows. Each row shows the device MAC without
 * colons, followed by its name, a signal icon set from the current RSSI, and a coloured or grey
 * device icon chosen by row type. Rows come from bleList by position. Each row's type comes from
 * the objects list at the same position, set through setListViewItem, and positions past its end
 * default to type 0. The adapter keeps the caller's list reference, so the caller changes that
 * list and then notifies the adapter.
 */
package com.selvetor.sz.thermostatshoes.adapter;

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

public class ThermostatScanAdapter extends BaseAdapter {
    /**
     * These are the two values getView checks when choosing the device icon, and getViewTypeCount
     * reports both.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_OLD = 1;

    private Context mContext;
    private List<MTBLEDevice> bleList = new ArrayList<>();

    private ArrayList<ListViewItem> objects;

    public ThermostatScanAdapter(Context context, List<MTBLEDevice> scanBleItems) {
        this.mContext = context;
        this.bleList = scanBleItems;
        objects = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Any exception while binding is only logged, and the row is returned as far as it was
        // bound.
        try {
            int type = getItemViewType(position);
            MTBLEDevice item = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.lst_scan_bluetooth_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.img_rssi.setVisibility(View.VISIBLE);

            // A MAC "AA:BB:CC:DD:EE:FF" with name "X" is shown as "AABBCCDDEEFF(X)". A row with an
            // empty MAC keeps whatever text its recycled view had.
            if (item != null && !TextUtils.isEmpty(item.getMac()))
                holder.device_name_txt.setText(item.getMac().replaceAll(":", "") + "(" + item.getName() + ")");

            holder.img_rssi.setImageResource(R.drawable.device_icon_rssi_level);
            // The signal drawable selects its image from the level set here, which is the device's
            // current RSSI value.
            holder.img_rssi.setImageLevel(item.getCurrent_rssi());

            // A type other than 0 or 1 leaves the icon from the recycled view unchanged.
            if (type == 0) {
                holder.bluetooth_icon.setImageResource(R.drawable.device_default_icon);
            } else if (type == 1) {
                holder.bluetooth_icon.setImageResource(R.drawable.device_default_gray_icon);
            }

        } catch (Exception e) {
            Log.e("ScanFragment", e.toString());
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // objects is null only after setListViewItem(null). In that case every row is treated as
        // type 0.
        if (objects == null) {
            return 0;
        } else {
            if (position < objects.size())
                return objects.get(position).getdevice_type();
            else
                return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every value returned by getItemViewType to be below this count, so the
        // types stay limited to 0 and 1.
        return 2;
    }

    public void setListViewItem(ArrayList<ListViewItem> objects) {
        this.objects = objects;
    }

    @Override
    public int getCount() {
        // A null or empty device list yields zero rows, so getItem and getView are not asked for
        // any position.
        if (bleList != null && bleList.size() > 0) {
            return bleList.size();
        } else
            return 0;
    }

    @Override
    public MTBLEDevice getItem(int position) {
        if (bleList != null && bleList.size() > 0) {
            return bleList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the three child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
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
