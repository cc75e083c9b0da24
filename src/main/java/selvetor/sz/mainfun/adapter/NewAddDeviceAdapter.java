/*
 * Shows each NewAddDeviceEntity as a square tile, a third of the screen wide, holding an image and
 * a name. getView inflates item_newadddevice only when no recycled view is passed in, and keeps
 * the three child views in a ViewHodler stored as the view's tag. On every bind it then resizes
 * the tile and fills it from the entity at that position.
 */
package selvetor.sz.mainfun.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.NewAddDeviceEntity;
import selvetor.sz.mainfun.view.SoftReferenceImageView;

public class NewAddDeviceAdapter extends BaseAdapter {
	private Activity mContext;
	/**
	 * The constructor replaces this with the caller's list by reference, so changes the caller
	 * makes to that list appear after notifyDataSetChanged.
	 */
	private List<NewAddDeviceEntity> listData = new ArrayList<NewAddDeviceEntity>();

	public NewAddDeviceAdapter(Activity mContext,
			List<NewAddDeviceEntity> listDates) {
		this.mContext = mContext;
		this.listData = listDates;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		WindowManager wm = mContext.getWindowManager();
		ViewHodler HodlerTag = null;
		if (view == null) {
			HodlerTag = new ViewHodler();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_newadddevice, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			HodlerTag.ll_function = (LinearLayout) view
					.findViewById(R.id.ll_function);
			HodlerTag.iv_function = (SoftReferenceImageView) view
					.findViewById(R.id.iv_function);
			HodlerTag.tv_function = (TextView) view
					.findViewById(R.id.tv_function);
			view.setTag(HodlerTag);
		} else {
			HodlerTag = (ViewHodler) view.getTag();
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) HodlerTag.ll_function
				.getLayoutParams();
		// Width and height both come from the display width, so on a 1080-pixel-wide display each
		// tile becomes 360 by 360 pixels.
		layoutParams.width = wm.getDefaultDisplay().getWidth() / 3;
		layoutParams.height = layoutParams.width;
		HodlerTag.ll_function.setLayoutParams(layoutParams);
		// An empty or null image URL falls back to the bt01 drawable. Otherwise the image is
		// loaded from the URL and stretched with FIT_XY.
		if (listData != null && listData.size() > 0) {
			// 加载图片
			if (!TextUtils.isEmpty(listData.get(position).getImageUrl()))
				HodlerTag.iv_function.setImageUrlAndSaveLocal(
						listData.get(position).getImageUrl(), true,
						ImageView.ScaleType.FIT_XY);
			else
				HodlerTag.iv_function.setImageResource(R.drawable.bt01);
			HodlerTag.tv_function.setText(listData.get(position).getName());
		}
		return view;
	}

	class ViewHodler {
		LinearLayout ll_function;
		SoftReferenceImageView iv_function;
		TextView tv_function;
	}
}
