/*
 * Holds ready-made row views for map search results instead of data items. addItem inflates a row,
 * fills in the name and address, and keeps the coordinate as the row's tag. getView ignores
 * convertView and returns the stored view for that position. clear empties the list, so the next
 * results start from nothing.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;

public class MapSearchListItemAdapter extends BaseAdapter {
	List<View> mlstItemView = new ArrayList<View>();
	final Context mContext;

	public MapSearchListItemAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mlstItemView.size();
	}

	@Override
	public Object getItem(int position) {
		return mlstItemView.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An out-of-range position returns null instead of throwing.
		if (position < 0 || position >= mlstItemView.size()) {
			return null;
		}
		return mlstItemView.get(position);
	}

	public void addItem(String strName, String strAddr, LatLng pt) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.map_search_list_item, null,
				false);
		if (null == view) {
			return;
		}
		TextView tView1 = (TextView) view.findViewById(R.id.tv_name);
		TextView tView2 = (TextView) view.findViewById(R.id.tv_addr);
		if (tView1 != null && tView2 != null) {
			tView1.setText(strName);
			tView2.setText(strAddr);
		}
		// The LatLng is stored on the row's root view, so getItem(position).getTag() gives that
		// result's coordinate.
		view.setTag(pt);
		mlstItemView.add(view);
	}

	/**
	 * Removes from the end one view at a time, then clears; afterwards getCount returns 0.
	 */
	public void clear() {
		int count = mlstItemView.size();
		for (int i = 0; i < count; i++) {
			View view = mlstItemView.remove(mlstItemView.size() - 1);
		}
		mlstItemView.clear();
	}

}
