/*
 * Builds the rows of a menu from QLMeListItem entries, inflating a layout by item type and keeping
 * the finished views in a list that getView returns unchanged. Each item's id is stored as the tag
 * of the row's text view, and getItemID reads it back by position. The row whose id is 1 shows a
 * red dot when the preference "app_have_update" is true. tipDialog is a static helper that does
 * not touch the list.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.QLMeListItem;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class MeListViewAdapter extends BaseAdapter {
	private final static String TAG = "MeListViewAdapter";
	/**
	 * Row type codes read from QLMeListItem.mType; TYPE_R_ARROR and TYPE_R_ARROR_NO_ICON inflate
	 * the same layout and differ only in whether the icon shows.
	 */
	public final static int TYPE_R_ARROR = 0;
	public final static int TYPE_NOMARL = 1;
	public final static int TYPE_L_OFFSET = 2;

	public final static int YYPE_R_ARROR2 = 3;

	public final static int TYPE_R_ARROR_NO_ICON = 4;
	private List<View> mlstView = new ArrayList<View>();

	private final Context mContext;

	public MeListViewAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mlstView.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= 0 && position < mlstView.size()) {
			return mlstView.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are prebuilt, so convertView is never reused; out-of-range positions return null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= 0 && position < mlstView.size()) {
			return mlstView.get(position);
		}
		return null;

	}

	/**
	 * A null list leaves the current rows in place; a non-null list clears them first, then adds
	 * each item in order.
	 */
	public void addItems(List<QLMeListItem> lstItem) {
		if (lstItem != null) {
			mlstView.clear();
			Iterator<QLMeListItem> iterator = lstItem.iterator();
			while (iterator.hasNext()) {
				addItem(iterator.next());
			}
		}
	}

	/**
	 * Appends one row; items of a type with no layout produce no row and are dropped without
	 * error.
	 */
	public void addItem(QLMeListItem item) {
		View view = null;
		// 其他类型不生成列表项
		switch (item.mType) {
		case TYPE_NOMARL:
			view = LayoutInflater.from(mContext).inflate(R.layout.me_listview_item1,
					null);
			break;
		case TYPE_L_OFFSET:
			view = LayoutInflater.from(mContext).inflate(R.layout.me_listview_item2,
					null);
			break;
		case TYPE_R_ARROR_NO_ICON:
			view = LayoutInflater.from(mContext).inflate(R.layout.me_listview_item,
					null);
			break;
		case TYPE_R_ARROR:
			view = LayoutInflater.from(mContext).inflate(R.layout.me_listview_item,
					null);
			break;
		}
		if (view != null) {
			final ImageView _image = (ImageView) view
					.findViewById(R.id.list_item_img);
			// Items with an icon set their image resource; the no-icon type hides the image view.
			if (item.mType != TYPE_R_ARROR_NO_ICON)
				_image.setImageResource(item.mImageResid);
			else {
				_image.setVisibility(View.GONE);
			}
			final TextView _textView = (TextView) view
					.findViewById(R.id.list_item_text);
			final TextView rDotTextView = (TextView) view
					.findViewById(R.id.tv_new);
			_textView.setText(item.mText);
			_textView.setTag(item.mItemID);
			mlstView.add(view);
			// 应用更新项显示新版本红点
			if (item.mItemID == 1) {
				boolean isNeedUpdate = SharedPreferencesUtils.getBoolean("app_have_update",false);
				rDotTextView.setVisibility(isNeedUpdate?View.VISIBLE:View.GONE);
			} else {
				rDotTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns 0 for an out-of-range position, a missing tag or any exception while reading it; a
	 * row built from an item with mItemID 5 returns 5.
	 */
	public int getItemID(int position) {
		if (position >= 0 && position < mlstView.size()) {
			try {
				Object obj = mlstView.get(position)
						.findViewById(R.id.list_item_text).getTag();
				if (obj != null) {
					return (Integer) obj;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Static and takes a context so it can build the dialog and load its strings from any screen.
	 */
	public static void tipDialog(final Context ctx) {
		final MyAlertDialog dialog2 = new MyAlertDialog(ctx);
		// Both buttons only close the dialog, so its only effect is to show the message.
		dialog2.TowBtnDialog()
				.setMsg(ctx.getResources().getString(R.string.apn_setting__tip_dailog))
				.PositiveContent(
						ctx.getResources().getString(R.string.apn_setting_carry))
				.NagetiveContent(
						ctx.getResources().getString(R.string.str_cancel))
				.setPositiveButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.cancel();
					}
				}).setNegativeButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.cancel();
					}
				}).setCancelable(false);
		dialog2.show();
	}


}
