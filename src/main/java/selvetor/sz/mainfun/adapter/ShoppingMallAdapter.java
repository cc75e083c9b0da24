/*
 * Shows ShoppingMallEntity items as rows with an image and a name in the me_listview_item3 layout.
 * getView ignores convertView and inflates a fresh row on every call, so no view or image state
 * carries over between positions. The SuppressLint annotation silences the lint warning about
 * this.
 */
package selvetor.sz.mainfun.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.ShoppingMallEntity;
import selvetor.sz.mainfun.view.SoftReferenceImageView;

public class ShoppingMallAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShoppingMallEntity> listData = new ArrayList<>();
	/**
	 * Keeps the caller's list itself; later changes to it appear after notifyDataSetChanged.
	 */
	public ShoppingMallAdapter(Context context,List<ShoppingMallEntity> data) {
		mContext = context;
		this.listData = data;
	}


	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}



	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


			View v = LayoutInflater.from(mContext).inflate(R.layout.me_listview_item3, null);


		SoftReferenceImageView listItemImg = (SoftReferenceImageView) v.findViewById(R.id.list_item_img);
		TextView listItemText = (TextView) v.findViewById(R.id.list_item_text);

			if (listData != null && listData.size() > 0) {



				// A non-empty URL goes to SoftReferenceImageView with FIT_XY scaling; an empty or
				// null one falls back to R.drawable.tpmr.
				if (!TextUtils.isEmpty(listData.get(position).getImgUrl())) {
					///保存到本地
					listItemImg.setImageUrlAndSaveLocal(listData.get(position).getImgUrl(), true,
							ImageView.ScaleType.FIT_XY);
				}else{
					listItemImg.setImageResource(R.drawable.tpmr);
				}

				listItemText.setText(listData.get(position).getName());
			}

		return v;
	}


}
