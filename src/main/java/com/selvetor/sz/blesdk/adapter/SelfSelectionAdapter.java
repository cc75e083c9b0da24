package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.DeviceLedImage;
import com.selvetor.sz.common.view.CustomRoundAngleImageView;

import java.util.ArrayList;

/**
 * Feeds a grid with DeviceLedImage thumbnails followed by one trailing add-image cell. Both update
 * methods point the adapter at the caller's list and notify, and neither appends. getView reuses
 * convert views through a holder kept in the view's tag. It loads images with Glide and marks
 * selected images with a different background.
 */
public class SelfSelectionAdapter extends BaseAdapter{
	private ArrayList<DeviceLedImage> Graphical_ImageList = null;
	private Context context;

	public SelfSelectionAdapter(Context context) {
		// Starts with an empty list, so before any refresh getCount is 1, the add cell alone.
		if (Graphical_ImageList == null) {
			Graphical_ImageList = new ArrayList<>();
		}
		this.context=context;
	}
	public void RefreshGraphicalList(ArrayList<DeviceLedImage> Graphical_list) {
		Graphical_ImageList = Graphical_list;
		notifyDataSetChanged();
	}
	/**
	 * Like RefreshGraphicalList, this replaces the list with the caller's own list rather than
	 * appending to it.
	 */
	public void AddGraphicalImageList(ArrayList<DeviceLedImage> temp) {
		Graphical_ImageList = temp;
		notifyDataSetChanged();
	}
	// One extra cell at the end for the "add image" entry
	@Override
	public int getCount() {
		return Graphical_ImageList.size()+1;
	}

	@Override
	public DeviceLedImage getItem(int position) {
		// Indexes the list directly, so the add cell's position, which equals size(), throws
		// IndexOutOfBoundsException.
		return Graphical_ImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GraphicalViewHolder holder;
		if(convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_graphical,null);
			holder = new GraphicalViewHolder();
			holder.graphical_image = convertView.findViewById(R.id.graphical_image);
			convertView.setTag(holder);
		}else {
			holder=(GraphicalViewHolder)convertView.getTag();
		}
		// With 3 images, positions 0 to 2 load through Glide and position 3 shows bj_add_tp.
		if(position<Graphical_ImageList.size()){
			Glide.with(context).load(Graphical_ImageList.get(position).getImagePath()).into(holder.graphical_image);
		}else{
			holder.graphical_image.setImageResource(R.drawable.bj_add_tp);
		}

		// Only image cells get a background here, chosen by isSelect. The add cell keeps whatever
		// background its reused view had.
		if(Graphical_ImageList.size()>0&&position<Graphical_ImageList.size()){
			if(Graphical_ImageList.get(position).isSelect()){
				holder.graphical_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_graphical_true));
			}else{
				holder.graphical_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_graphical));
			}
		}


		return convertView;
	}
	class GraphicalViewHolder{
		CustomRoundAngleImageView graphical_image;

	}
}
