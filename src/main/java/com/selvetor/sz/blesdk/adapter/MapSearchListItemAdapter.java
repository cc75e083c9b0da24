/*
 * Lists Baidu map search results, each PoiInfo row showing its name and address. addAll swaps in a
 * new batch, and getView reuses row views through a Hander kept in the view's tag.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selvetor.sz.blesdk.R;

import java.util.ArrayList;
import java.util.List;

public class  MapSearchListItemAdapter extends android.widget.BaseAdapter{
	private List<PoiInfo> list;
	final Context mContext;

	public MapSearchListItemAdapter(Context ctx){
		this.mContext = ctx;
		if(list == null){
			list = new ArrayList<PoiInfo>();
		}
	}
	/**
	 * Clears the adapter's own list and copies into it, so the passed list is not kept.
	 */
	public void addAll(List<PoiInfo> list){
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The row id is the position itself.
	 */
	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final PoiInfo info = list.get(position);
		Hander hander;
		if(convertView == null){
			hander = new Hander();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.map_search_list_item, null ,false);
			hander.tvname = (TextView) convertView.findViewById(R.id.tv_name);
			hander.tvaddr = (TextView) convertView.findViewById(R.id.tv_addr);
			convertView.setTag(hander);
		}
		else{
			hander = (Hander)convertView.getTag();
		}
		hander.tvname.setText(info.name);
		hander.tvaddr.setText(info.address);
		return convertView;
	}

	public class Hander{
		public TextView tvname,tvaddr;
	}
}
