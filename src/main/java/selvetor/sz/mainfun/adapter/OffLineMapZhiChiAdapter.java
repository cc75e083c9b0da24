/*
 * Binds offline-map city records to rows inflated from item_city_offlinemap, storing each row's
 * download state (0 not downloaded, 1 downloading, 2 downloaded) as a keyed tag on allcity_item. A
 * tap on the download area of a cityType 2 row in state 0, with OffLineMapActivity.isXiaZai false,
 * calls the ClickGroupXiaZaiListener with the position and moves the row to state 1. Later states
 * arrive through setYiXiaZai, which lists downloaded positions, and setStatus, which fixes the
 * state of one tracked position; each call refreshes the list. In getView the downloaded list is
 * applied before the tracked position, so the tracked state overrides it for that row.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.util.Log;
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

public class OffLineMapZhiChiAdapter extends BaseAdapter {

    /**
     * 下载监听接口
     */
    public interface  ClickGroupXiaZaiListener{
        /**
         * 点击下载监听
         */
        void onClickGroupXiaZai(int position);
    }
    /**
     * 监听
     */
    ClickGroupXiaZaiListener listener;
    /**
     * 下载监听
     */
    public void setClickGroupXiaZaiListener(ClickGroupXiaZaiListener listener){
        this.listener=listener;
    }

    /**
     * 正在下载
     */
    public interface OnclickGupZhengZaiXiaZaiListener {
        void onclickGupZhengZaiXiaZai(int position);
    }

    OnclickGupZhengZaiXiaZaiListener listener2;

    public void setClickGupZhengZaiXiaZai(OnclickGupZhengZaiXiaZaiListener listener) {
        this.listener2 = listener;
    }

    /**
     * 暂停下载
     */
    public interface OnclickGupZanTingXiaZaiListener {
        void onclickGupZanTingXiaZai(int position);
    }

    OnclickGupZanTingXiaZaiListener listener3;

    public void setClickGupZanTingXiaZai(OnclickGupZanTingXiaZaiListener listener) {
        this.listener3 = listener;
    }
    /**
     * The same list object passed in is kept and read on every getCount and getView call.
     */
    private List<MKOLSearchRecord> zhichiData = new ArrayList<MKOLSearchRecord>();

    private Context context;
	private int positions=-1;

	private int progress=-1;
	
	/**
	 * Holds the state that the bind pass forces onto the row at tempPostion; setStatus writes it
	 * and a tap that starts a download clears it to 0. Values other than 0, 1 or 2 leave the tag
	 * untouched.
	 */
	private int status=0;//默认未下载

	/**
	 * 状态所对应的条目位置
	 */
	private int tempPostion = -1;
	/**
	 * 已下载的条目位置
	 */
	private ArrayList<Integer> yixiazaiList = new ArrayList<Integer>();
	/**
	 * zhichiData must be non-null, since getCount reads its size directly.
	 */
	public OffLineMapZhiChiAdapter(Context context, List<MKOLSearchRecord> zhichiData, List<MKOLSearchRecord> mkOfflineData) {
		super();
		this.context = context;
		this.zhichiData=zhichiData;
	}

	@Override
	public int getCount() {
		return zhichiData.size();
	}

	@Override
	public Object getItem(int i) {
		return zhichiData.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is the position itself, so it is not stable when the list is replaced.
		return i;
	}

	public void setData(List<MKOLSearchRecord> zhichiData) {
		this.zhichiData = zhichiData;
		notifyDataSetChanged();
	}

	public void setChilder() {
	}
	/**
	 * 设置当前点击条目的下载状态
	 * @param postion 条目位置
	 * @param progress 0未下载，1下载中，2已下载
	 */
	public void setStatus(int postion,int progress) {
		// A single position is tracked; calling again with another position hands the override to
		// that row, while the previous row keeps its last tag.
		tempPostion=postion;
		status=progress;
       notifyDataSetChanged();
    }
	public void setYiXiaZai(ArrayList<Integer> yixiazaiList) {
		this.yixiazaiList=yixiazaiList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder holder;


		if (view == null) {
			holder = new ViewHolder();

			view = LayoutInflater.from(context).inflate(R.layout.item_city_offlinemap, null);
			holder.tv_cityName = view.findViewById(R.id.tv_cityName);
			holder.tv_citySize = view.findViewById(R.id.tv_citySize);
			holder.ll_bt_xiazai = view.findViewById(R.id.ll_bt_xiazai);
			holder.iv_xiazai = view.findViewById(R.id.iv_xiazai);
			holder.iv_dowm = view.findViewById(R.id.iv_dowm);
			holder.ll_xiazai = view.findViewById(R.id.ll_xiazai);
			holder.allcity_item = view.findViewById(R.id.allcity_item);


			// A newly inflated view gets name and size here; the record check below writes them
			// again for any non-null record, since holder.record starts null.
			if(zhichiData!=null&&zhichiData.size()>0) {
				holder.tv_cityName.setText(zhichiData.get(position).cityName);
				holder.tv_citySize.setText(formatDataSize(zhichiData.get(position).size));
				// New rows start at state 0, stored in a view tag keyed by R.id.allcity_item. The
				// tag stays with the view while it shows the same city, until the downloaded-list
				// pass or the setStatus pass below overwrites it.
				holder.allcity_item.setTag(R.id.allcity_item,0);
			}
			// The plain tag carries the holder and the keyed tag carries the state, so they
			// coexist on the same views.
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// A view that comes to another city shows that city and starts again at state 0.
		if (holder.record != zhichiData.get(position)) {
			holder.record = zhichiData.get(position);
			holder.tv_cityName.setText(zhichiData.get(position).cityName);
			holder.tv_citySize.setText(formatDataSize(zhichiData.get(position).size));
			holder.allcity_item.setTag(R.id.allcity_item, 0);
			// Text colour and icon go back to the not-downloaded look, so a recycled view drops
			// the styling of the city it showed before.
			holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.back));
			holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_download));
		}

		// Only cityType 1 hides the download button and the size (INVISIBLE keeps its space) and
		// shows iv_dowm; all other types get the download controls.
		if (zhichiData.get(position).cityType == 1){
			holder.ll_bt_xiazai.setVisibility(View.GONE);
			holder.tv_citySize.setVisibility(View.INVISIBLE);
			holder.iv_dowm.setVisibility(View.VISIBLE);
		}else {
			holder.ll_bt_xiazai.setVisibility(View.VISIBLE);
			holder.tv_citySize.setVisibility(View.VISIBLE);
			holder.iv_dowm.setVisibility(View.GONE);
		}


		// Replacing the listener on every bind ties each tap to the current position and holder,
		// not to a city the view showed earlier.
		holder.ll_xiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without a listener, tapping does nothing, including the toasts and the image
				// swap.
				if(listener!=null) {
					Log.e("Rowan","城市类型==="+zhichiData.get(position).cityName+"==="+zhichiData.get(position).cityType+"==="+holder.allcity_item.getTag(R.id.allcity_item));
					// cityType 2 with isXiaZai false acts on the tag; cityType 1 only changes the
					// iv_dowm image; every other case, including cityType 2 while isXiaZai is
					// true, shows the downing toast.
					if (zhichiData.get(position).cityType == 2&&!OffLineMapActivity.isXiaZai){
						if ((int)holder.allcity_item.getTag(R.id.allcity_item) == 0){
							// status is cleared so the setStatus pass treats this row as state 0
							// until setStatus reports otherwise. Only a row that starts a download
							// becomes the one the setStatus pass restyles.
							tempPostion = position;
							status = 0;
							listener.onClickGroupXiaZai(position);
							// Setting 1 after the listener call means a repeat tap falls through
							// both checks and does nothing; no refresh is triggered here, so the
							// text changes on the next bind.
							holder.allcity_item.setTag(R.id.allcity_item,1);
						}else if ((int)holder.allcity_item.getTag(R.id.allcity_item) == 2){
							Toast.makeText(context, R.string.downloaded,Toast.LENGTH_LONG).show();
						}

					}else if (zhichiData.get(position).cityType == 1){
						holder.iv_dowm.setBackground(context.getResources().getDrawable(R.drawable.sheng_up));
					}else {
						Toast.makeText(context, R.string.downing,Toast.LENGTH_LONG).show();
					}
				}
			}

		});

		// Styling happens inside the loop, once per entry, and the final turn's tag decides the
		// look. Example: list [2, 5, 5] at position 5 styles by the old tag on turn one, then
		// turns two and three set 2 and show the downloaded look; duplicates only repeat work.
		if(yixiazaiList!=null&&yixiazaiList.size()>0) {
			for (int i = 0; i < yixiazaiList.size(); i++) {
				// The Integer entry is unboxed for the comparison with the int position, so equal
				// values match.
				if (yixiazaiList.get(i) == position)
					holder.allcity_item.setTag(R.id.allcity_item, 2);

				if ((int) holder.allcity_item.getTag(R.id.allcity_item) == 0) {
					holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.back));
					holder.tv_citySize.setText(formatDataSize(zhichiData.get(position).size));
					holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_download));
				} else if ((int) holder.allcity_item.getTag(R.id.allcity_item) == 1) {
					holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.offline_txt_downloading));
					holder.tv_citySize.setText(context.getResources().getText(R.string.downing) + formatDataSize(zhichiData.get(position).size));
					holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_download));
				} else if ((int) holder.allcity_item.getTag(R.id.allcity_item) == 2) {
					holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_downloaded));
					holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.offline_txt_downloaded));
					holder.tv_citySize.setText(context.getResources().getText(R.string.downloaded) + formatDataSize(zhichiData.get(position).size));
				}
			}
		}

		// Because this runs after the downloaded pass, setStatus can move even a listed downloaded
		// row back to 0 or 1.
		if (tempPostion == position){
			if (status == 0)holder.allcity_item.setTag(R.id.allcity_item, 0);
			else if (status == 1)holder.allcity_item.setTag(R.id.allcity_item, 1);
			else if (status == 2)holder.allcity_item.setTag(R.id.allcity_item, 2);

			if ((int)holder.allcity_item.getTag(R.id.allcity_item) == 0){
				holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.back));
				holder.tv_citySize.setText(formatDataSize(zhichiData.get(position).size));
				holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_download));
			}else if ((int)holder.allcity_item.getTag(R.id.allcity_item) == 1){
				holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.offline_txt_downloading));
				// The size is prefixed with the downing text, for example that text followed by
				// "3.0M".
				holder.tv_citySize.setText(context.getResources().getText(R.string.downing)+formatDataSize(zhichiData.get(position).size));
				holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_download));
			}
			else if ((int)holder.allcity_item.getTag(R.id.allcity_item) == 2){
				holder.iv_xiazai.setBackground(context.getResources().getDrawable(R.drawable.map_downloaded));
				holder.tv_citySize.setTextColor(context.getResources().getColor(R.color.offline_txt_downloaded));
				holder.tv_citySize.setText(context.getResources().getText(R.string.downloaded)+formatDataSize(zhichiData.get(position).size));
			}

		}




		return view;
	}



	/**
	 * Sizes under 1,048,576 give truncated kilobytes: 204800 / 1024 = 200, so "200K", and 1048575
	 * gives "1023K". Larger sizes give megabytes to one decimal: 3145728 gives "3.0M". Formatting
	 * follows the default locale.
	 */
	public String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", (double) size / (1024 * 1024));
		}
		return ret;
	}

	/**
	 * ViewHolder
	 */
	class ViewHolder {
		TextView tv_cityName;
		TextView tv_citySize;
		RelativeLayout ll_bt_xiazai;
		ImageView iv_xiazai;
		ImageView iv_dowm;
		LinearLayout ll_xiazai;
		LinearLayout allcity_item;
		MKOLSearchRecord record;
	}

}
