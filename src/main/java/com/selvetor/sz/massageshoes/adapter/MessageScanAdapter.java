/*
 * Adapter that fills a ListView with scanned BLE devices, one row per entry in the caller's device
 * list. The row text and signal icon come from bleList at a position, while the icon style comes
 * from the ListViewItem list at the same position. When that second list is missing or shorter,
 * the row falls back to TYPE_NEW.
 */
package com.selvetor.sz.massageshoes.adapter;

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

public class MessageScanAdapter extends BaseAdapter {
	
	/**
	 * Compared against ListViewItem.getdevice_type(): TYPE_NEW picks the coloured device icon and
	 * TYPE_OLD the grey one.
	 */
	public static final int TYPE_NEW = 0;
	public static final int TYPE_OLD = 1;

	/**
	 * Starts empty, so every row is TYPE_NEW until setListViewItem supplies a list.
	 */
	private ArrayList<ListViewItem> objects;
	private Context mContext;
	private List<MTBLEDevice> bleList = new ArrayList<MTBLEDevice>();

	public MessageScanAdapter(Context context, List<MTBLEDevice> bleListt) {
		super();
		
		mContext = context;
		// The constructor keeps the caller's list reference, so later changes to that list show up
		// on the next refresh.
		bleList = bleListt;
		objects = new ArrayList<ListViewItem>();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final int type = getItemViewType(position);
			final MTBLEDevice bleDevice = getItem(position);

			ViewHolder holder;
			// Inflated rows are reused through the tag, so every field set below must be set on
			// every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.lst_scan_bluetooth_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.img_rssi.setVisibility(View.VISIBLE);
			if (bleDevice!=null&& !TextUtils.isEmpty(bleDevice.getMac())) {
				// Colons are stripped from the MAC, e.g. "AA:BB:CC:DD:EE:FF" with name "X" gives
				// "AABBCCDDEEFF(X)".
				holder.device_name_txt.setText(bleDevice.getMac().replaceAll(":","")+"("+bleDevice.getName()+")");
			}

			holder.img_rssi.setImageResource(R.drawable.device_icon_rssi_level);
			// The RSSI value is passed as the drawable level, and the level drawable chooses its
			// image from it.
			holder.img_rssi.setImageLevel(bleDevice.getCurrent_rssi());
			if(type == TYPE_NEW) {
				holder.bluetooth_icon.setImageResource(R.drawable.device_default_icon);
			} else if(type == TYPE_OLD) {
				holder.bluetooth_icon.setImageResource(R.drawable.device_default_gray_icon);
			}
		} catch (Exception ex) {
			// Any failure is logged and the partly filled row is still returned.
			Log.e("ScanFragment", ex.toString());
		}

		return convertView;
	}


	@Override
	public int getItemViewType(int position) {
		if (objects != null && (objects.size() > position)) {
			return objects.get(position).getdevice_type();
		} else {
			return TYPE_NEW;
		}

	}

	public void setListViewItem(ArrayList<ListViewItem> objects) {
		this.objects = objects;
	}

	@Override
	public MTBLEDevice getItem(int position) {

		// Returns null when the list is empty.
		if (bleList != null && bleList.size() > 0) {
			return bleList.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		if (bleList != null && bleList.size() > 0) {
			return bleList.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getViewTypeCount() {
		// Covers both values getItemViewType can return through the constants, 0 and 1.
		return 2;
	}


	/**
	 * Caches the three child views so findViewById runs once per inflated row.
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
