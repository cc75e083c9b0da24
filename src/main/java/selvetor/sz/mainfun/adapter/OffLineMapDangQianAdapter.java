/*
 * Lists offline map city records from the Baidu map SDK, showing each city's name, formatted size
 * and download state. A row counts as finished when its cityType is 3, downloading when its cityID
 * is in downloadingCities, and otherwise not downloaded. Tapping a not-downloaded row's download
 * area calls ClickGroupXiaZaiListener and, unless OffLineMapActivity.isXiaZai is set, marks the
 * city as downloading. The owner pushes progress through setProgress, which redraws the list.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.OffLineMapActivity;
import selvetor.sz.mainfun.view.RoundProgressBar;

public class OffLineMapDangQianAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this with the caller's list by reference, so records the caller
	 * updates appear on the next redraw.
	 */
	private List<MKOLSearchRecord> dangqian = new ArrayList<MKOLSearchRecord>();

	public OffLineMapDangQianAdapter(Context context,
			List<MKOLSearchRecord> listDates) {
		this.context = context;
		this.dangqian = listDates;
	}

	@Override
	public int getCount() {
		return dangqian.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dangqian.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * These hold only the latest setProgress call, so a progress of -1 affects just that one row
	 * on the following binds.
	 */
	private int positions = -1;
	private int progress = 0;

	public void setProgress(int position, int progress) {
		this.positions = position;
		this.progress = progress;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder HodlerTag = null;
		if (view == null) {
			HodlerTag = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_city_offlinemap, null);

			HodlerTag.tv_cityName = (TextView) view
					.findViewById(R.id.tv_cityName);
			HodlerTag.tv_citySize = (TextView) view
					.findViewById(R.id.tv_citySize);
			HodlerTag.ll_bt_xiazai = (RelativeLayout) view
					.findViewById(R.id.ll_bt_xiazai);
			HodlerTag.iv_dowm = (ImageView) view.findViewById(R.id.iv_dowm);
			HodlerTag.iv_xiazai = (ImageView) view.findViewById(R.id.iv_xiazai);
			HodlerTag.iv_zhengzaixiazai = (ImageView) view
					.findViewById(R.id.iv_zhengzaixiazai);
			HodlerTag.iv_zaiting = (ImageView) view.findViewById(R.id.iv_zaiting);
			HodlerTag.ll_xiazai = (LinearLayout) view.findViewById(R.id.ll_xiazai);
			HodlerTag.ll_zhengzaixiazai = (LinearLayout) view
					.findViewById(R.id.ll_zhengzaixiazai);
			HodlerTag.ll_zaiting = (LinearLayout) view
					.findViewById(R.id.ll_zaiting);
			HodlerTag.rp_jindu = (RoundProgressBar) view.findViewById(R.id.rp_jindu);
			view.setTag(HodlerTag);
		} else {
			HodlerTag = (ViewHolder) view.getTag();
		}
		if (dangqian != null && dangqian.size() > 0) {
			HodlerTag.tv_cityName.setText(dangqian.get(position).cityName);
			HodlerTag.tv_citySize.setText(formatDataSize(dangqian.get(position).size));
			HodlerTag.iv_xiazai.setVisibility(View.VISIBLE);
		}
		HodlerTag.iv_dowm.setVisibility(View.GONE);
		final ViewHolder holder = HodlerTag;
		// status and isDownloading are adapter-wide fields that hold whatever the most recent bind
		// left in them, so the click recomputes status for its own row. 0 starts a download
		// through listener, while 1 and 2 only show a toast.
		holder.ll_xiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				status = rowStatus(position);
				if (listener != null && status == 0) {
					listener.onClickGroupXiaZai(position);
					// The city is recorded only when the activity's isXiaZai flag is false once
					// the listener returns. Otherwise nothing changes in this adapter.
					if (!OffLineMapActivity.isXiaZai) {
						holder.ll_xiazai.setVisibility(View.VISIBLE);
						isDownloading = true;
						// Tracking by cityID instead of position keeps the downloading mark on the
						// right city even if the list order changes.
						downloadingCities.add(dangqian.get(position).cityID);
					}
				} else if (listener != null && status == 1) {
					Toast.makeText(context, R.string.downing, Toast.LENGTH_LONG)
							.show();
				} else if (listener != null && status == 2) {
					Toast.makeText(context, R.string.downloaded,
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// When progress is -1 for this row, only the ll_xiazai panel is shown and the in-progress
		// and paused panels are hidden. Other progress values change nothing in this method.
		if (positions == position && progress == -1) {
			holder.ll_xiazai.setVisibility(View.VISIBLE);
			holder.ll_zhengzaixiazai.setVisibility(View.GONE);
			holder.ll_zaiting.setVisibility(View.GONE);
		}

		/*-------- 下载完成 ----*/
		if (dangqian.get(position).cityType == 3) {
			holder.iv_xiazai.setBackground(context.getResources().getDrawable(
					R.drawable.map_downloaded));
			holder.tv_citySize.setTextColor(context.getResources().getColor(
					R.color.offline_txt_downloaded));
			holder.tv_citySize.setText(context.getResources().getText(
					R.string.downloaded)
					+ formatDataSize(dangqian.get(position).size));
			// Binding a finished city drops it from downloadingCities. status then holds 2 until
			// the next row is bound.
			isDownloading = false;
			downloadingCities.remove(dangqian.get(position).cityID);
			status = 2;
		} else if (downloadingCities.contains(dangqian.get(position).cityID)) {
			holder.tv_citySize.setTextColor(context.getResources().getColor(
					R.color.offline_txt_downloading));
			holder.tv_citySize.setText(context.getResources().getText(
					R.string.downing)
					+ formatDataSize(dangqian.get(position).size));
			holder.iv_xiazai.setBackground(context.getResources().getDrawable(
					R.drawable.map_download));
			status = 1;
		} else {
			holder.iv_xiazai.setBackground(context.getResources().getDrawable(
					R.drawable.map_download));
			holder.tv_citySize.setTextColor(context.getResources().getColor(
					R.color.offline_txt_size));
			holder.tv_citySize.setText(formatDataSize(dangqian.get(position).size));
			status = 0;
		}
		return view;
	}

	class ViewHolder {
		TextView tv_cityName, tv_citySize;
		RelativeLayout ll_bt_xiazai;
		ImageView iv_dowm, iv_xiazai, iv_zhengzaixiazai, iv_zaiting;
		LinearLayout ll_xiazai, ll_zhengzaixiazai, ll_zaiting;
		RoundProgressBar rp_jindu;
	}

	/**
	 * Sizes under 1 MiB are shown in whole kilobytes by integer division, and larger ones in
	 * megabytes with one decimal in the default locale. For example, 512000 gives 500K, 1500 gives
	 * 1K, 1000 gives 0K and 3145728 gives 3.0M.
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
	 * 分组下载监听器
	 */
	public interface ClickGroupXiaZaiListener {
		public void onClickGroupXiaZai(int position);
	}

	public interface OnclickGupZhengZaiXiaZaiListener {
		public void onclickGupZhengZaiXiaZai(int position);
	}

	public interface OnclickGupZanTingXiaZaiListener {
		public void onclickGupZanTingXiaZai(int position);
	}

	ClickGroupXiaZaiListener listener;
	OnclickGupZhengZaiXiaZaiListener listener2;
	OnclickGupZanTingXiaZaiListener listener3;

	public void setClickGroupXiaZaiListener(ClickGroupXiaZaiListener listener) {
		this.listener = listener;
	}

	public void setClickGupZhengZaiXiaZai(
			OnclickGupZhengZaiXiaZaiListener listener2) {
		this.listener2 = listener2;
	}

	public void setClickGupZanTingXiaZai(
			OnclickGupZanTingXiaZaiListener listener3) {
		this.listener3 = listener3;
	}

	private boolean isDownloading = false;
	private int status = 0; // 0--未下载， 1--下载中，2--下载完成
	/**
	 * Holds the IDs of cities a click marked as downloading. An ID is removed when a bind sees
	 * that city finished, and the set lasts only as long as the adapter.
	 */
	private Set<Integer> downloadingCities = new HashSet<Integer>();

	/**
	 * Computes the same three-way state the bind uses, but from the record itself instead of the
	 * shared status field, so a click on any row gets that row's state. It returns 2 for cityType
	 * 3, 1 for an ID in downloadingCities, and 0 otherwise.
	 */
	private int rowStatus(int position) {
		MKOLSearchRecord record = dangqian.get(position);
		if (record.cityType == 3) {
			return 2;
		}
		return downloadingCities.contains(record.cityID) ? 1 : 0;
	}

}
