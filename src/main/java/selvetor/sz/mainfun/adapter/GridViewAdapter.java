/*
 * Shows album images in a grid, loading each path with Glide and falling back to bb_xc_jzsb when
 * it fails. Each cell's delete icon is toggled from isAll and selectedIds. An optional
 * isFinishNotifyDataSetChanged callback is told whenever the last cell is bound.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvetor.sz.common.entiy.AlbumBeanGrid;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;

/**
 * Grid of album images. When isAll is true, every cell shows the delete icon; otherwise the cells
 * whose ID is in selectedIds show it.
 */
public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AlbumBeanGrid.AlbumList> mData = new ArrayList<AlbumBeanGrid.AlbumList>();
	private boolean isAll;
	private ArrayList<String> selectedIds;
	private isFinishNotifyDataSetChanged isFinish_Listener = null;

	/**
	 * The lists are kept by reference, so the caller can change selectedIds and call
	 * notifyDataSetChanged to redraw the icons. selectedIds is never read while isAll is true,
	 * because the || short-circuits.
	 */
	public GridViewAdapter(Context mContext,ArrayList<AlbumBeanGrid.AlbumList> mData,boolean isAll,ArrayList<String> selectedIds) {
		this.mContext = mContext;
		this.mData = mData;
		this.isAll = isAll;
		this.selectedIds = selectedIds;
	}
	public void setFinishListener(isFinishNotifyDataSetChanged isFinish_Listener){
		this.isFinish_Listener = isFinish_Listener;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public AlbumBeanGrid.AlbumList getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The view returned: either the one just inflated or the recycled convertView.
		View convertView1;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView1 = LayoutInflater.from(mContext).inflate(R.layout.item_watch_grid, null);
			holder.mImageView = (ImageView) convertView1.findViewById(R.id.grid_view_iv);
			holder.watch_delete_icon = (ImageView) convertView1.findViewById(R.id.watch_delete_icon);
			convertView1.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			convertView1 = convertView;
		}

		Glide.with(mContext).load(mData.get(position).getPath()).error(Glide.with(mContext).asDrawable().load(R.drawable.bb_xc_jzsb)).into(holder.mImageView);
		// IDs are matched with contains, which compares them by equals; the icon is set on both
		// branches because cells are recycled.
		if (isAll || selectedIds.contains(mData.get(position).getId())) {
			holder.watch_delete_icon.setVisibility(View.VISIBLE);
		} else {
			holder.watch_delete_icon.setVisibility(View.GONE);
		}
		// Fires each time the last position is bound, which can happen on every redraw or scroll
		// back to the end, not once per data change; an empty list never fires it.
		if(isFinish_Listener != null){
			if (position==mData.size()-1){
				isFinish_Listener.finishNotifyDataSetChanged();
			}
		}
		return convertView1;
	}

	class ViewHolder {
		private ImageView mImageView;
		private ImageView watch_delete_icon;
	}
	public interface isFinishNotifyDataSetChanged {
		void finishNotifyDataSetChanged();
	}
	
	
}
