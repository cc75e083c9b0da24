/*
 * Shows a grid of names, each paired with the image resource at the same index, and draws one
 * selected position in red and the rest in black. setNotifyDataChange records that position and
 * redraws the grid. The count comes from names alone, so images needs at least as many entries.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;

/**
 * Ivite_Family适配器
 */

public class IviteFamilyAdapter extends BaseAdapter{
	
	private LayoutInflater layoutInflater;
	private ArrayList<String> names;
	private ArrayList<Integer> images;
	private Context context;
	/**
	 * Starts at -1, which matches no position, so no cell is red until a selection is set.
	 */
	private int selectId=-1;
	public IviteFamilyAdapter(Context context,ArrayList<String> names,ArrayList<Integer> images) {
		this.context=context;
		this.names=names;
		this.images=images;
		layoutInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Any id outside the list's range leaves every cell black.
	 */
	public void setNotifyDataChange(int id) {
		selectId=id;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IviteFamilyHolder inHolder=null;
		if (convertView==null) {
			convertView=layoutInflater.inflate(R.layout.invite_family_gv_item, null);
			inHolder=new IviteFamilyHolder();
			inHolder.nameTv=(TextView)convertView.findViewById(R.id.ivite_family_gv_item_tv);
			inHolder.iamgeIv=(ImageView)convertView.findViewById(R.id.ivite_family_gv_item_iv);	
			convertView.setTag(inHolder);
		}else {
			inHolder=(IviteFamilyHolder)convertView.getTag();
		}
		inHolder.nameTv.setText(names.get(position));
		inHolder.iamgeIv.setImageResource(images.get(position));
		// Both colour branches run on each bind, so a recycled cell never keeps an old highlight.
		if (position==selectId) {
			inHolder.nameTv.setTextColor(context.getResources().getColor(R.color.red));
		}else {
			inHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}
	public class IviteFamilyHolder{

		TextView nameTv;
		ImageView iamgeIv;
	}

}
