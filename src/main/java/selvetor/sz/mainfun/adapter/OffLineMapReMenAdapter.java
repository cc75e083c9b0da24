/*
 * Lists offline-map city records, one row per MKOLSearchRecord, with the city name, its size and a
 * download icon whose look follows a state of 0, 1 or 2 kept as a tag on the row's allcity_item
 * view. getView settles that state in a fixed order: a new record resets it to 0, the downloaded
 * positions from setYiXiaZai force 2, and last the one row named by setStatus takes the given
 * status. A permitted tap on a state-0 row reports its position through ClickGroupXiaZaiListener
 * and marks the tag 1.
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
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.OffLineMapActivity;

public class OffLineMapReMenAdapter extends BaseAdapter {
	private List<MKOLSearchRecord> remenData = new ArrayList<MKOLSearchRecord>();
	private Context context;
	ClickGroupXiaZaiListener listener;
	OnclickGupZhengZaiXiaZaiListener listener2;
	OnclickGupZanTingXiaZaiListener listener3;
	private int status = 0;//0 未下载     1 正在下载    2 已下载
	/**
	 * Row that the last pass of getView restyles from status; -1 matches no row until setStatus or
	 * a tap sets it.
	 */
	private int tempPostion = -1;
	private int yixiazaiPostion = -1;
	private int positions = -1;
	/**
	 * Row positions, not records, matched against the getView position, so they must index
	 * remenData the same way.
	 */
	private ArrayList<Integer> yixiazaiList = new ArrayList<Integer>();
	/**
	 * Keeps the caller's list itself, not a copy; a null list makes getCount throw.
	 */
	public OffLineMapReMenAdapter(Context context,
			List<MKOLSearchRecord> remenData) {
		super();
		this.context = context;
		this.remenData = remenData;
	}

	@Override
	public int getCount() {
		return remenData.size();
	}

	@Override
	public Object getItem(int position) {
		return remenData.get(position);
	}
	/**
	 * Swaps in the caller's list and rebinds; a row's state tag resets only where the record at
	 * that position is a different object.
	 */
	public void setData(List<MKOLSearchRecord> remenData){
		this.remenData = remenData;
		notifyDataSetChanged();
	}
	/**
	 * Restyles only the row whose position equals tempPostion. A status other than 0, 1 or 2
	 * leaves that row's tag as it was. A tap that starts a download also sets tempPostion.
	 */
	public void setStatus(int tempPostion ,int status){
		this.tempPostion = tempPostion;
		this.status = status;
		notifyDataSetChanged();
	}

	public void setYiXiaZai(ArrayList<Integer> yixiazaiList) {
		this.yixiazaiList = yixiazaiList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up once at inflation and the holder rides on the row's tag, so
		// recycled rows skip findViewById.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_offlinemap, null);
			holder.tv_cityName = (TextView) convertView.findViewById(R.id.tv_cityName);
			holder.tv_citySize = (TextView) convertView.findViewById(R.id.tv_citySize);
			holder.ll_bt_xiazai = (RelativeLayout) convertView.findViewById(R.id.ll_bt_xiazai);
			holder.iv_xiazai = (ImageView) convertView.findViewById(R.id.iv_xiazai);
			holder.iv_dowm = (ImageView) convertView.findViewById(R.id.iv_dowm);
			holder.ll_xiazai = (LinearLayout) convertView.findViewById(R.id.ll_xiazai);
			holder.allcity_item = (LinearLayout) convertView.findViewById(R.id.allcity_item);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The record is compared by reference: rebinding the same object to the same view keeps
		// its state tag and look.
		if(remenData != null && remenData.size() > 0 && holder.record != remenData.get(position)){
			holder.record = remenData.get(position);
			holder.tv_cityName.setText(remenData.get(position).cityName);
			holder.tv_citySize.setText(formatDataSize(remenData.get(position).size));
			// The state tag and its look are reset to 0 when the view comes to another city, so a
			// recycled view does not keep another row's state.
			holder.allcity_item.setTag(R.id.allcity_item, 0);
			holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.back));
			holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_download));

		}
		// Set again on every bind, so the captured position and holder belong to the row this view
		// shows now, not the row it showed before recycling.
		holder.ll_xiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While OffLineMapActivity.isXiaZai is true, or no listener is set, every tap only
				// shows the downing toast; a state-1 row ignores taps.
				if (listener != null && !OffLineMapActivity.isXiaZai) {
					if ((Integer) holder.allcity_item.getTag(R.id.allcity_item) == 0) {
						// Only a row that starts a download becomes the one the setStatus pass
						// restyles, and it starts at state 0.
						tempPostion = position;
						status = 0;
						listener.onClickGroupXiaZai(position);
						// The tag changes without a rebind; while tempPostion and status stay as
						// this tap set them, the next getView puts this row back to 0.
						holder.allcity_item.setTag(R.id.allcity_item, 1);
					} else if ((Integer) holder.allcity_item.getTag(R.id.allcity_item) == 2) {
						Toast.makeText(context, R.string.downloaded, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, R.string.downing, Toast.LENGTH_LONG).show();
				}

			}
		});
		// Example: with yixiazaiList [3], row 3 gets tag 2 and the downloaded icon and text; other
		// rows are restyled from the tag they hold, and the loop's last pass matches the final
		// tag.
		if(yixiazaiList != null && yixiazaiList.size() > 0){
			for (int i = 0; i < yixiazaiList.size(); i++){
				if(yixiazaiList.get(i) == position){
					holder.allcity_item.setTag(R.id.allcity_item, 2);
				}
				if((Integer) holder.allcity_item.getTag(R.id.allcity_item) == 0){
					holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.back));
					holder.tv_citySize.setText(formatDataSize(remenData.get(position).size));
					holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_download));
				}else if((Integer) holder.allcity_item.getTag(R.id.allcity_item) == 1){
					holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.offline_txt_downloading));
					holder.tv_citySize.setText(context.getResources().getText(R.string.downing)+formatDataSize(remenData.get(position).size));
					holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_download));
				}else if((Integer) holder.allcity_item.getTag(R.id.allcity_item) == 2){
					holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_downloaded));
					holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.offline_txt_downloaded));
					holder.tv_citySize.setText(context.getResources().getText(R.string.downloaded) + formatDataSize(remenData.get(position).size));
				}
			}
		}


			// Runs after the downloaded pass, so this row wins: setStatus(3, 0) shows row 3 as not
			// downloaded even if 3 is in yixiazaiList, and setStatus(4, 1) shows row 4 with the
			// downing text before its size.
			if(tempPostion == position){
				if (status == 0){
					holder.allcity_item.setTag(R.id.allcity_item, 0);
				}else if(status == 1){
					holder.allcity_item.setTag(R.id.allcity_item, 1);
				}else if (status == 2){
					holder.allcity_item.setTag(R.id.allcity_item, 2);
				}

				if((Integer) holder.allcity_item.getTag(R.id.allcity_item) == 0){
					holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.back));
					holder.tv_citySize.setText(formatDataSize(remenData.get(position).size));
					holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_download));
				}else if((Integer) holder.allcity_item.getTag(R.id.allcity_item) == 1){
					holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.offline_txt_downloading));
					holder.tv_citySize.setText(context.getResources().getText(R.string.downing)+formatDataSize(remenData.get(position).size));
					holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_download));
				}else if((Integer) holder.allcity_item.getTag(R.id.allcity_item) == 2){
					holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_downloaded));
					holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.offline_txt_downloaded));
					holder.tv_citySize.setText(context.getResources().getText(R.string.downloaded)+formatDataSize(remenData.get(position).size));
				}

		}

		return convertView;
	}
	class ViewHolder{
		LinearLayout ll_xiazai;
		TextView tv_cityName;
		TextView tv_citySize;
		RelativeLayout ll_bt_xiazai;
		ImageView iv_xiazai;
		ImageView iv_dowm;
		LinearLayout allcity_item;
		MKOLSearchRecord record;

	}
	/**
	 * Below 1048576 the size shows as truncated whole K, else as M to one decimal: 524800 gives
	 * "512K", 3670016 gives "3.5M"; the default locale sets the decimal mark.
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
	/**
	 * Receives the tapped row's list position, which getItem maps back to its record.
	 */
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
