/*
 * Shows offline-map search records as an expandable list. Each record is a group, and its
 * childCities, if any, are its children. A per-city-name download state from stateMap picks each
 * leaf row's icon, size label and text color, and updateState swaps that map and redraws. Tapping
 * the icon of a leaf group or of a child row calls the activity's startDownload with that city's
 * name and ID. Groups that have children act only as headers, with an arrow that follows
 * isExpanded. Row views are recycled through an ItemHolder kept in each view's tag.
 */
package selvetor.sz.mainfun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.OfflineMapActivityV2;

public class CityExpandableListAdapter extends BaseExpandableListAdapter {

	private OfflineMapActivityV2 context;
	private List<MKOLSearchRecord> records;
	/**
	 * Keyed by city name. Every city drawn as a leaf must have an entry, because the value is
	 * unboxed for the switch in both view methods.
	 */
	private HashMap<String, Integer> stateMap;

	public CityExpandableListAdapter(OfflineMapActivityV2 context, List<MKOLSearchRecord> records,
			HashMap<String, Integer> stateMap) {
		this.context = context;
		this.stateMap = stateMap;
		// A null list becomes an empty one, so getGroupCount returns 0 instead of failing.
		this.records = records == null ? new ArrayList<MKOLSearchRecord>() : records;
	}

	/**
	 * The new map replaces the old one by reference, and notifyDataSetChanged makes every visible
	 * row rebind against it.
	 */
	public void updateState(HashMap<String, Integer> stateMap) {
		this.stateMap = stateMap;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return records.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A record without childCities reports zero children, so its group has nothing to expand.
		if (records.get(groupPosition).childCities != null) {
			return records.get(groupPosition).childCities.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return records.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Leaf groups have no children, so this returns null for them.
		if (records.get(groupPosition).childCities != null) {
			return records.get(groupPosition).childCities.get(childPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		ItemHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_offline_map_item, parent, false);
			holder = new ItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		MKOLSearchRecord record = records.get(groupPosition);

		holder.txt.setText(record.cityName);
		// The position goes into the icon's tag and is read back at click time, so the click acts
		// on the row this view was last bound to.
		holder.img.setTag(groupPosition);
		// Group rows get the selector background, while child rows are given a plain color
		// background instead.
		holder.item.setBackground(context.getResources().getDrawable(R.drawable.white_gray_bg_selector));
		// No child list means the group is itself a downloadable city, so its row shows state and
		// can start a download.
		if (record.childCities == null) {
			// download state of the city: 3 downloading, 2 downloaded, 1 paused
			switch (stateMap.get(record.cityName)) {
			case 3:
				holder.img.setImageResource(R.drawable.map_download);
				holder.size.setText(context.getResources().getString(R.string.downing)
						+ context.formatDataSize(record.size));
				holder.size.setTextColor(context.getResources().getColor(R.color.main_color));
				break;
			case 2:
				holder.img.setImageResource(R.drawable.map_downloaded);
				holder.size.setText(context.getResources().getString(R.string.downloaded)
						+ context.formatDataSize(record.size));
				holder.size.setTextColor(context.getResources().getColor(R.color.secondary_color_999999));
				break;
			case 1:
				holder.img.setImageResource(R.drawable.map_download);
				holder.size.setText(context.formatDataSize(record.size));
				holder.size.setTextColor(context.getResources().getColor(R.color.theme_color_454653));
				break;
			// Unknown codes do not set a text color, so a recycled view keeps whatever color it
			// last had.
			default:
				holder.img.setImageResource(R.drawable.map_download);
				holder.size.setText(context.formatDataSize(record.size));
				break;
			}
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int groupPosition = (Integer) view.getTag();
					MKOLSearchRecord record = records.get(groupPosition);

					context.startDownload(record.cityName, record.cityID);
				}
			});
		} else {
			// The listener is removed before setClickable(false) because setOnClickListener makes
			// a view clickable. In this order the icon ends up not clickable and taps fall through
			// to the row, which expands it.
			holder.size.setText("");
			holder.img.setOnClickListener(null);
			holder.img.setClickable(false);
			if (isExpanded) {
				holder.img.setImageResource(R.drawable.sheng_up);
			} else {
				holder.img.setImageResource(R.drawable.sheng_down);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_offline_map_item, parent, false);
			holder = new ItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// Each child reads its data from its parent record's childCities list.
		MKOLSearchRecord record = records.get(groupPosition);

		// The guard keeps a group with a null or empty child list from drawing anything. The
		// recycled view is then returned as it was.
		if (record.childCities != null && record.childCities.size() > 0) {
			MKOLSearchRecord childRecord = record.childCities.get(childPosition);
			holder.txt.setText(childRecord.cityName);
			// Both positions are packed into one tag string. For example, group 3, child 5 gives
			// "3,5", which the click handler splits apart again.
			holder.img.setTag(groupPosition + "," + childPosition);
			holder.item.setBackgroundResource(R.color.activity_background);
			switch (stateMap.get(childRecord.cityName)) {
			case 3:
				holder.img.setImageResource(R.drawable.map_download);
				holder.size.setText(context.getResources().getString(R.string.downing)
						+ context.formatDataSize(childRecord.size));
				holder.size.setTextColor(context.getResources().getColor(R.color.main_color));
				break;
			case 2:
				holder.img.setImageResource(R.drawable.map_downloaded);
				holder.size.setText(context.getResources().getString(R.string.downloaded)
						+ context.formatDataSize(childRecord.size));
				holder.size.setTextColor(context.getResources().getColor(R.color.secondary_color_999999));
				break;
			case 1:
				holder.img.setImageResource(R.drawable.map_download);
				holder.size.setText(context.formatDataSize(childRecord.size));
				holder.size.setTextColor(context.getResources().getColor(R.color.theme_color_454653));
				break;
			// As with groups, unknown codes leave the text color from the view's previous use.
			default:
				holder.img.setImageResource(R.drawable.map_download);
				holder.size.setText(context.formatDataSize(childRecord.size));
				break;
			}

			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// This reverses the tag format: "3,5" gives groupPosition 3 and childPosition
					// 5.
					String[] positions = ((String) view.getTag()).split(",");
					int groupPosition = Integer.valueOf(positions[0]);
					int childPosition = Integer.valueOf(positions[1]);

					MKOLSearchRecord record = records.get(groupPosition).childCities.get(childPosition);

					context.startDownload(record.cityName, record.cityID);
				}
			});
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Group and child rows share one layout, so a single holder type caches the row, name, state
	 * text and icon views.
	 */
	class ItemHolder {
		View item;
		TextView txt;
		TextView size;
		ImageView img;

		ItemHolder(View view) {
			item = view;
			txt = (TextView) item.findViewById(R.id.tv_city_name);
			size = (TextView) item.findViewById(R.id.tv_state);
			img = (ImageView) item.findViewById(R.id.iv_down_img);
		}
	}
}
