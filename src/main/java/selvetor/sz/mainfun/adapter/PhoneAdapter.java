/*
 * Feeds an AutoCompleteTextView's dropdown of saved phone contacts, kept in storage through
 * phoneDol. filterList holds every stored contact, while mList holds what the dropdown shows.
 * ArrayFilter rebuilds mList from filterList by phone prefix and then appends a clear-all row,
 * which getItemViewType treats as the last position. Deleting one row, clearing all, or adding
 * through addDate changes storage and both lists together, so a later filter pass starts from
 * current data. Rows get a touch highlight that moves from the previously touched row to the
 * current one, and tapping a row copies its number into the text field.
 */
package selvetor.sz.mainfun.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.db.PhoneContactPay;
import selvetor.sz.mainfun.entity.PhoneContact;

public class PhoneAdapter extends BaseAdapter implements Filterable {

	/**
	 * Copy of filterList made at the start of every filter pass, which that pass then scans
	 * instead of the live list.
	 */
	private ArrayList<PhoneContact> mUnfilteredData;
	/**
	 * Rows the dropdown shows; getCount, getItem and getView all index into it, and after a filter
	 * pass its last entry is the clear-all row.
	 */
	private List<PhoneContact> mList;
	/**
	 * Every stored contact and never the clear-all row; each filter pass starts from it.
	 */
	private List<PhoneContact> filterList;

	private Context context;
	private AutoCompleteTextView autoCompleteTextView;
	private PhoneContactPay phoneDol;
	/**
	 * Created once by getFilter and reused for every later request.
	 */
	private ArrayFilter mFilter;

	/**
	 * mList starts as the given list and filterList as a copy of it. filterList stays the full set,
	 * and mList is replaced on each filter pass.
	 */
	public PhoneAdapter(List<PhoneContact> phoneCotantList, Context context, AutoCompleteTextView autoCompleteTextView, PhoneContactPay phoneDol) {
		super();
		this.mList = phoneCotantList;
		this.context = context;
		this.autoCompleteTextView = autoCompleteTextView;
		this.filterList = new ArrayList<PhoneContact>(phoneCotantList);
		this.phoneDol = phoneDol;
	}

	@Override
	public int getCount() {

		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is the row position, not the contact's stored id.
		return position;
	}

	@Override
	public int getViewTypeCount() {

		// With two view types, the list recycles the two layouts apart, so a convertView reaching
		// getView comes from a row of the same type and carries the holder that type set.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// Only the last row is type 1, the clear-all row; with 3 rows, positions 0 and 1 give 0
		// and position 2 gives 1.
		return mList.size() - 1 != position ? 0 : 1;
	}

	/**
	 * Holds the row view that getView last built or reused; each call overwrites it before
	 * returning it.
	 */
	View view = null;

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		switch (type) {

		case 0:
			ViewHolder holder;
			if (convertView == null) {

				view = View.inflate(context, R.layout.phone_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
				holder.img_delete = (ImageView) view.findViewById(R.id.img_delete);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			view.setOnTouchListener(touchListener);
			PhoneContact contact = mList.get(position);
			holder.tv_name.setText(contact.getName());
			// Needs at least 11 characters, split 3-4-4, so "12345678901" shows as "123 4567
			// 8901"; a shorter number throws StringIndexOutOfBoundsException.
			holder.tv_phone.setText(contact.getPhone().substring(0, 3) + " " + contact.getPhone().substring(3, 7) + " " + contact.getPhone().substring(7, 11));

			// The stored id is put in the button's tag so the click handler can pass it to
			// deleteOne.
			holder.img_delete.setTag("" + mList.get(position).getId());
			holder.img_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Storage, mList and filterList all drop the contact, so no later filter pass
					// brings it back; position is the index captured when this row was bound.
					phoneDol.deleteOne(v.getTag().toString());
					mList.remove(position);
					filterList.remove(contact);

					notifyDataSetChanged();

					// A single row left can only be the clear-all row, so the dropdown is closed.
					if (mList.size() == 1) {
						autoCompleteTextView.dismissDropDown();
					}
				}
			});

			view.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The contact is read again at click time, and the cursor is moved to the end
					// of the inserted number.
					PhoneContact contact = mList.get(position);
					autoCompleteTextView.setText(contact.getPhone());
					autoCompleteTextView.setSelection(contact.getPhone().length());
					autoCompleteTextView.dismissDropDown();
				}
			});
			break;

		case 1:
			if (convertView == null) {

				view = View.inflate(context, R.layout.deleteall_item, null);
				ViewHolder holder1 = new ViewHolder();
				// Keeps the clear-all row's label for performFiltering; it is set only when that
				// layout is first inflated.
				textView = ((TextView) view.findViewById(R.id.tv_name));
				view.setTag(holder1);
			} else {
				view = convertView;
				ViewHolder holder1 = (ViewHolder) view.getTag();
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Acts only while this row is still the last one; both lists are emptied and
					// the dropdown closed before storage is wiped by deleteAll.
					if (mList.size() - 1 == position) {
						mList.clear();
						filterList.clear();
						autoCompleteTextView.dismissDropDown();

						phoneDol.deleteAll();
					}
				}
			});

			break;

		default:
			break;
		}
		return view;

	}

	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_phone;
		public TextView tv_email;
		public ImageView img_delete;

	}

	@Override
	public Filter getFilter() {

		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {

			FilterResults results = new FilterResults();
			mUnfilteredData = new ArrayList<PhoneContact>(filterList);

			ArrayList<PhoneContact> unfilteredValues = mUnfilteredData;
			int count = unfilteredValues.size();

			ArrayList<PhoneContact> newValues = new ArrayList<PhoneContact>(count);

			for (int i = 0; i < count; i++) {
				PhoneContact cachePhoneBean = unfilteredValues.get(i);
				// Null contacts and null numbers are skipped; the test is a case-sensitive prefix
				// match on the number, so prefix "123" keeps "12345678901" and drops
				// "01234567890".
				if (null != cachePhoneBean && null != cachePhoneBean.getPhone()) {
					if (cachePhoneBean.getPhone().startsWith(prefix.toString())) {
						newValues.add(cachePhoneBean);
					}
				} else {
					continue;
				}
			}

			results.values = newValues;
			results.count = newValues.size();

			// No match means only the clear-all row would show, so its label is hidden. This runs on
			// the filter's thread, so the label is changed on the view's own thread.
			final TextView label = textView;
			if (results.count <= 0) {

				if (null != label) {
					try {
						// With no match, the label is hidden after a 100 ms pause on the filter
						// thread; an interruption of the pause is ignored.
						Thread.sleep(100);
					} catch (Exception e) {
					}
					label.post(new Runnable() {
						@Override
						public void run() {
							label.setVisibility(View.GONE);
						}
					});
				}
			} else {

				if (null != label) {
					label.post(new Runnable() {
						@Override
						public void run() {
							label.setVisibility(View.VISIBLE);
						}
					});
				}
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			// Runs on the UI thread and replaces mList outright, so the list handed to the
			// constructor is no longer the one shown.
			mList = (List<PhoneContact>) results.values;
			if (mList == null) {

				mList = new ArrayList<PhoneContact>();
			}

			// The clear-all row is appended after every pass, even an empty one, so mList has at
			// least one row here.
			mList.add(new PhoneContact("清空全部", "000000"));

			// count excludes the appended row: with no match, the adapter is marked invalid rather
			// than changed.
			if (results.count > 0) {
				PhoneAdapter.this.notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	/**
	 * Empties both lists and refreshes the dropdown, but storage is left as it is, unlike the
	 * clear-all row's handler.
	 */
	public void clearAllDate() {

		mList.clear();
		filterList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Reloads after inserting so both lists match what storage now holds, the clear-all row kept.
	 */
	public void addDate(PhoneContact newContact) {

		phoneDol.insertUser(newContact.getName(), newContact.getPhone());

		readDate();
	}

	public void readDate() {

		// A last row that filterList doesn't contain, by equals, is taken to be the clear-all row;
		// with an empty mList nothing is kept.
		ArrayList<PhoneContact> list = phoneDol.queryAll();
		// After a filter pass mList ends with the clear-all row, which filterList never holds; it stays last.
		PhoneContact clearAll = mList.isEmpty() || filterList.contains(mList.get(mList.size() - 1)) ? null : mList.get(mList.size() - 1);

		mList.clear();
		filterList.clear();
		mList.addAll(list);
		filterList.addAll(list);
		if (clearAll != null) {
			mList.add(clearAll);
		}
		notifyDataSetChanged();
	}

	/**
	 * Row last handed to the touch listener; the next press resets its colours.
	 */
	protected View itemView;
	/**
	 * Label of the clear-all row, captured in getView.
	 */
	private TextView textView;

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			TextView tv_name;
			TextView tv_phone;
			ImageView img_delete;

			tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_phone = (TextView) v.findViewById(R.id.tv_phone);
			img_delete = (ImageView) v.findViewById(R.id.img_delete);

			switch (event.getAction()) {
			// A new press first restores the previously touched row, so only one row looks pressed
			// at a time.
			case MotionEvent.ACTION_DOWN:

				if (null != itemView) {
					TextView tv_name1;
					TextView tv_phone1;
					ImageView img_delete1;

					tv_name1 = (TextView) itemView.findViewById(R.id.tv_name);
					tv_phone1 = (TextView) itemView.findViewById(R.id.tv_phone);
					img_delete1 = (ImageView) itemView.findViewById(R.id.img_delete);

					tv_name1.setTextColor(context.getResources().getColor(R.color.pay_color));
					tv_phone1.setTextColor(context.getResources().getColor(R.color.pay_color));
					itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
					img_delete1.setImageDrawable(context.getResources().getDrawable(R.drawable.pay_x1));
				}

				tv_name.setTextColor(context.getResources().getColor(R.color.white));
				tv_phone.setTextColor(context.getResources().getColor(R.color.white));
				v.setBackgroundColor(context.getResources().getColor(R.color.pay_selector_color));
				img_delete.setImageDrawable(context.getResources().getDrawable(R.drawable.pay_x2));

				break;

			// Release restores the normal look; other actions, such as ACTION_CANCEL, leave the
			// highlight until the next press.
			case MotionEvent.ACTION_UP:
				tv_name.setTextColor(context.getResources().getColor(R.color.pay_color));
				tv_phone.setTextColor(context.getResources().getColor(R.color.pay_color));
				v.setBackgroundColor(context.getResources().getColor(R.color.white));
				img_delete.setImageDrawable(context.getResources().getDrawable(R.drawable.pay_x1));
				break;

			default:
				break;
			}

			itemView = v;
			// Returning false leaves the event unconsumed, so the row's normal touch and click
			// handling still runs.
			return false;
		}
	};
}
