/*
 * Shows the given map elements as rows that reuse the item_city_offlinemap layout, each with the
 * city name and the str_finish label. getView hides the download control and the size text on
 * every bind and keeps no state of its own.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.view.RoundProgressBar;

public class OffLineMapYiXiaZaiAdapter extends BaseAdapter {
	private List<MKOLUpdateElement> localMapList = new ArrayList<MKOLUpdateElement>();
	private Context context;
	
	
	
	/**
	 * Keeps the caller's list itself; there is no setter, so new content reaches the screen only
	 * through that list and an outside notifyDataSetChanged.
	 */
	public OffLineMapYiXiaZaiAdapter(Context context,
			List<MKOLUpdateElement> localMapList) {
		super();
		this.context = context;
		this.localMapList = localMapList;
	}

	@Override
	public int getCount() {
		return localMapList.size();
	}

	@Override
	public Object getItem(int position) {
		return localMapList.get(position);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_offlinemap, null);
			holder.tv_cityName = (TextView) convertView.findViewById(R.id.tv_cityName);
			holder.tv_citySize = (TextView) convertView.findViewById(R.id.tv_citySize);
			holder.tv_finish = (TextView) convertView.findViewById(R.id.tv_finish);
			holder.ll_bt_xiazai = (RelativeLayout) convertView.findViewById(R.id.ll_bt_xiazai);
			holder.iv_xiazai = (ImageView) convertView.findViewById(R.id.iv_xiazai);
			holder.rp_jindu = (RoundProgressBar) convertView.findViewById(R.id.rp_jindu);
			holder.ll_xiazai = (LinearLayout) convertView.findViewById(R.id.ll_xiazai);
			holder.ll_zhengzaixiazai = (LinearLayout) convertView.findViewById(R.id.ll_zhengzaixiazai);
			holder.ll_zaiting = (LinearLayout) convertView.findViewById(R.id.ll_zaiting);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE keeps the space these views take in the shared layout; doing it on every bind
		// means a recycled view never shows them.
		holder.ll_bt_xiazai.setVisibility(View.INVISIBLE);
		holder.tv_citySize.setVisibility(View.INVISIBLE);
		// Every bind rewrites name, size and label, so a recycled view carries nothing from its
		// previous row; the size is filled in though hidden.
		if(localMapList != null && localMapList.size() > 0){
			holder.tv_cityName.setText(localMapList.get(position).cityName);
			holder.tv_citySize.setText(formatDataSize(localMapList.get(position).size));
			holder.tv_finish.setText(R.string.str_finish);
		}
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout ll_xiazai;
		LinearLayout ll_zhengzaixiazai;
		LinearLayout ll_zaiting;
		TextView tv_cityName;
		TextView tv_citySize;
		TextView tv_finish;
		RelativeLayout ll_bt_xiazai;
		ImageView iv_xiazai;
		RoundProgressBar rp_jindu;
	}
	
	
	/**
	 * Below 1048576 the size becomes truncated whole K, so 2048 gives "2K"; larger values become M
	 * with one decimal.
	 */
	public String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
