/*
 * Shows city records as rows with a bar and percentage, where only the one row last named by
 * setProgress shows progress. setProgress stores a position and value and rebinds; getView first
 * resets each row to an empty bar, no percentage and the layout's own size color, then applies the
 * stored value to the matching row. A value of 100 shows the downloaded label once and is consumed
 * by resetting the stored value to -1.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;

public class OffLineMapZhengZaiXiaZaiAdapter extends BaseAdapter {
	private List<MKOLSearchRecord> zhengzaixiazaiData = new ArrayList<MKOLSearchRecord>();
	private Context context;
	ClickGroupXiaZaiListener listener;
	OnclickGupZhengZaiXiaZaiListener listener2;
	OnclickGupZanTingXiaZaiListener listener3;
	/**
	 * Together these describe the one tracked row; positions -1 matches no row, progress -1 means
	 * a bar at zero.
	 */
	private int positions = -1;
	private int progress = -1;
	public OffLineMapZhengZaiXiaZaiAdapter(Context context,
			List<MKOLSearchRecord> zhengzaixiazaiData) {
		super();
		this.context = context;
		this.zhengzaixiazaiData = zhengzaixiazaiData;
	}

	@Override
	public int getCount() {
		return zhengzaixiazaiData.size();
	}

	@Override
	public Object getItem(int position) {
		return zhengzaixiazaiData.get(position);
	}
	public void setData(List<MKOLSearchRecord> zhengzaixiazaiData){
		this.zhengzaixiazaiData = zhengzaixiazaiData;
		notifyDataSetChanged();
	}
	/**
	 * A call for another position drops the previous row, which returns to the reset look on its
	 * next bind; setProgress(2, 45) shows "45%" and a bar at 45 in row 2.
	 */
	public void setProgress(int positions , int progress){
		this.positions = positions;
		this.progress = progress;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhengzaixiazai_offlinemap, null);
			holder.tv_cityName = (TextView) convertView.findViewById(R.id.tv_cityName);
			holder.tv_citySize = (TextView) convertView.findViewById(R.id.tv_citySize);
			// Saved once per inflated view so each bind can undo the downloaded color.
			holder.citySizeColors = holder.tv_citySize.getTextColors();
			holder.tv_baifenbi = (TextView) convertView.findViewById(R.id.tv_baifenbi);
			holder.rp_jindu = (ProgressBar) convertView.findViewById(R.id.rp_jindu);
			holder.rp_jindu.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.offline_map), PorterDuff.Mode.SRC_IN);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(zhengzaixiazaiData != null && zhengzaixiazaiData.size() > 0){
			holder.tv_cityName.setText(zhengzaixiazaiData.get(position).cityName);
			holder.tv_citySize.setText(formatDataSize(zhengzaixiazaiData.get(position).size));

		}
		// A new clip drawable on every bind means a recycled view never keeps the tint the
		// progress branch adds; horizontal clipping from the left fills in proportion to the bar's
		// progress.
		ClipDrawable d = new ClipDrawable(new ColorDrawable(context.getResources().getColor(R.color.offline_bg)), Gravity.LEFT | Gravity.CENTER_VERTICAL, ClipDrawable.HORIZONTAL);
		holder.rp_jindu.setProgressDrawable(d);
		holder.rp_jindu.setBackgroundColor(context.getResources().getColor(R.color.offline_bg));
		holder.tv_baifenbi.setText("");
		holder.tv_citySize.setTextColor(holder.citySizeColors);
		if(positions == position){
		// getView changes adapter state here, so if the list binds this row twice only the first
		// bind shows the downloaded text; afterwards the plain size set above stays.
		if(progress == 100){
			// Reset so the completion styling applies once. A later rebind takes the -1
			// branch and zeroes the bar.
			progress = -1;
			holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.offline_txt_downloaded));
			holder.tv_citySize.setText(context.getResources().getText(R.string.downloaded)+formatDataSize(zhengzaixiazaiData.get(position).size));
		} else if(progress == -1){
			holder.rp_jindu.setProgress(0);
		}else{
			holder.tv_baifenbi.setText(progress+"%");
			holder.rp_jindu.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.offline_progress), PorterDuff.Mode.SRC_IN);
			holder.rp_jindu.setProgress(progress);
		}
		}

		return convertView;

	}
	class ViewHolder{
		TextView tv_cityName;
		TextView tv_citySize;
		TextView tv_baifenbi;
		ProgressBar rp_jindu;
		ColorStateList citySizeColors;
	}
	public String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}
	public interface ClickGroupXiaZaiListener{
		public void onClickGroupXiaZai(int positions);
	}
	public void setClickGroupXiaZaiListener(ClickGroupXiaZaiListener listener) {
		this.listener = listener;
	}
	public interface OnclickGupZhengZaiXiaZaiListener{
		public void onclickGupZhengZaiXiaZai(int positions);
	}
	public void setClickGupZhengZaiXiaZai(OnclickGupZhengZaiXiaZaiListener listener) {
		this.listener2 = listener;
	}
	public interface OnclickGupZanTingXiaZaiListener{
		public void onclickGupZanTingXiaZai(int positions);
	}
	public void setChilder(){
		
	}
	public void setClickGupZanTingXiaZai(OnclickGupZanTingXiaZaiListener listener) {
		this.listener3 = listener;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
}
