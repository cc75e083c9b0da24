/*
 * Shows message-log entries as list rows. Each row has a read or unread icon, the message text,
 * the log time formatted as yyyy-MM-dd HH:mm in the default locale, and an address with a location
 * icon when one is present. Tapping delete only passes the row position to the registered
 * OnRemoveListener. Changing the list and refreshing is left to that listener.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.MessageChildEntity;

public class D01MessageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's list, so the adapter reads the
	 * caller's list directly.
	 */
	private List<MessageChildEntity> listData = new ArrayList<MessageChildEntity>();
	protected LayoutInflater inflater;
	/**
	 * One formatter is built in the constructor and reused for every row.
	 */
	private SimpleDateFormat dateformat;
	OnRemoveListener mRemoveListener;

	public D01MessageAdapter(Context mContext, List<MessageChildEntity> listData) {
		this.mContext = mContext;
		this.listData = listData;
		inflater = LayoutInflater.from(mContext);
		dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	}

	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		View mView = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			mView = inflater.inflate(R.layout.item_d01message, null);
			mHolder.iv_img = (ImageView) mView.findViewById(R.id.iv_img);
			mHolder.tv_content = (TextView) mView.findViewById(R.id.tv_content);
			mHolder.tv_time = (TextView) mView.findViewById(R.id.tv_time);
			mHolder.tv_location = (TextView) mView.findViewById(R.id.tv_location);
			mHolder.tvDelete = (TextView) mView.findViewById(R.id.tvDelete);

			mView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			mView = convertView;
		}
		final MessageChildEntity entity = listData.get(position);
		// A read value of 0 shows the unread icon, and any other value shows the read icon.
		if (entity.getRead() == 0)
			mHolder.iv_img.setImageResource(R.drawable.xxzx_wck);
		else
			mHolder.iv_img.setImageResource(R.drawable.xxzx_ck);
		mHolder.tv_content.setText(entity.getLogMsg());
		// log time comes as "/Date(millis)/"
		String strTime = entity.getLogTime().replace("/Date(", "");
		// Removing the wrapper turns "/Date(1500000000000)/" into "1500000000000". Any other text
		// left in the string makes parseLong throw a NumberFormatException.
		strTime = strTime.replace(")/", "");
		long lTime = Long.parseLong(strTime);
		Date myDate = new Date(lTime);
		mHolder.tv_time.setText(dateformat.format(myDate));
		if (TextUtils.isEmpty(entity.getAddr())) {
			mHolder.tv_location.setVisibility(View.GONE);
		} else {
			mHolder.tv_location.setVisibility(View.VISIBLE);
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.bbkq_dw);
			// setCompoundDrawables draws using the drawable's own bounds, so these must be set
			// first or the icon has no size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// This is an 8-pixel gap between the location icon and the address text.
			mHolder.tv_location.setCompoundDrawablePadding(8);
			mHolder.tv_location.setCompoundDrawables(drawable, null, null, null);
			mHolder.tv_location.setText(entity.getAddr());
		}
		// The listener is replaced on every bind, so it always captures the position this row
		// currently shows.
		mHolder.tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a registered listener, a delete tap does nothing.
				if (mRemoveListener != null)
					mRemoveListener.onRemove(position);
			}
		});
		return mView;
	}

	public void setRemoveListener(OnRemoveListener mListener) {
		this.mRemoveListener = mListener;
	}

	public class ViewHolder {
		ImageView iv_img;
		TextView tv_content, tv_time, tv_location, tvDelete;
	}

	/**
	 * The implementer receives the tapped row's position and handles removing the entry.
	 */
	public interface OnRemoveListener {
		public void onRemove(int position);

	}

}
