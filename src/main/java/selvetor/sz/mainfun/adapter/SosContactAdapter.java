/*
 * Displays emergency contacts held in two parallel lists, names and numbers, where the same index
 * describes one contact. Both lists must stay the same length, and getCount follows numbers.
 * Tapping a row's delete area opens a confirmation dialog. Confirming calls removeItem, which
 * drops the entry locally, shows the myd dialog and sends the whole remaining list to the server.
 * A failed request puts the contact back, and each callback closes both dialogs.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.selvetor.sz.common.utils.AppSettings;

import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.utils.AsyncHttpUtil;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;

public class SosContactAdapter extends BaseAdapter {

	private Context context;
	private List<String> numbers;
	private List<String> names;
	private LayoutInflater inflater;
	private MyAlertDialog dialog;
	private MyDialog myd;


	public SosContactAdapter(Context context, List<String> names, List<String> numbers) {
		this.names = names;
		this.context = context;
		this.numbers = numbers;
		dialog = new MyAlertDialog(context);
		myd = new MyDialog(context, R.style.add_dialog);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return numbers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns one string, the name and the number joined by a comma.
		return names.get(position)+","+numbers.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SOSViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sos_contact_lv_item, null);

			holder = new SOSViewHolder();
			holder.sos_nameTv = (TextView) convertView.findViewById(R.id.sos_contact_lv_name_tv);
			holder.sos_phoneTv = (TextView) convertView.findViewById(R.id.sos_contact_lv_phone_tv);
			holder.sos_deleteLl = (LinearLayout) convertView.findViewById(R.id.sos_contact_lv_delete_ll);
			holder.sos_imageIv = (ImageView) convertView.findViewById(R.id.sos_contact_lv_image_iv);
			convertView.setTag(holder);
		} else {
			holder = (SOSViewHolder) convertView.getTag();
		}

		final SOSViewHolder finalHolder = holder;
		if (names != null && names.size() > 0 && numbers != null && numbers.size() >
				0) {

			holder.sos_nameTv.setText(names.get(position));
			holder.sos_phoneTv.setText(numbers.get(position));
			// The listener is reattached on each bind so it captures this row's position. The
			// confirm button removes the contact first and then shows myd titled with
			// R.string.dialog_toast_del, which the request callbacks cancel.
			holder.sos_deleteLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				dialog.multyButtonDialog()
						.setMsg(context.getResources().getString(R.string.watch_delete_number_tip))
						.setPositiveButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								removeItem(position,finalHolder);
								myd.show();
								myd.setTitle(context.getResources().getString(R.string.dialog_toast_del));
							}
						}).setNegativeButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();

				}
			});
		}
		return convertView;
	}
	class SOSViewHolder {
		TextView sos_nameTv, sos_phoneTv;
		LinearLayout sos_deleteLl;
		ImageView sos_imageIv;
	}

	/**
	 * remove and insert change both lists at the same index to keep them paired; insert needs 0 <=
	 * index <= size.
	 */
	public void remove(int position){
		names.remove(position);
		numbers.remove(position);
		notifyDataSetChanged();
	}
	public void insert(String name,String phone,int index){
		names.add(index,name);
		numbers.add(index,phone);
		notifyDataSetChanged();
	}

	/**
	 * Removes before the request so the list updates at once; phone and name are kept for the
	 * rollback in onFailure.
	 */
	public void removeItem(final int position, final SOSViewHolder holder) {
		StringBuffer sosPhone = new StringBuffer();
		StringBuffer sosName = new StringBuffer();
		StringBuffer defaultPhone = new StringBuffer();
		final String phone = numbers.remove(position);
		final String name = names.remove(position);
		notifyDataSetChanged();

		// The server takes four comma-terminated slots. With no contacts left, it gets four bare
		// commas for both sos and sosName.
		if(numbers.size() == 0){
			for (int j = 0; j < 4; j++) {
				sosPhone.append(",");
				sosName.append(",");
			}

		}else{
		// Example: two numbers left, p1 and p2, give sosPhone "p1,p2," and defaultPhone ",,", so
		// sos is sent as "p1,p2,,,". The same padding is appended to sosName.
		for (int i = 0; i < numbers.size(); i++) {
			String numTrim2 = numbers.get(i);
			sosPhone.append(numTrim2+",");
			sosName.append(names.get(i)+",");
		}
		// pad the remaining empty slots
		for (int j = 0; j < 4 - numbers.size(); j++) {
			defaultPhone.append(",");
		}}

		// The account phone number and device TSN come from saved preferences, each defaulting to
		// an empty string.
		AsyncHttpUtil.get("Position/SetSOSBookNew?Phone=" + AppSettings.getPrefString(context, "PhoneNum", "") + "&tsn=" + AppSettings.getPrefString(context, "TSN", "") + "&sos=" +sosPhone+defaultPhone + "&sosName=" +sosName+defaultPhone, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// rData must be present. If getString throws, the catch prints the trace,
					// skips the toast, refreshes the list and dismisses the dialogs.
					response.getString("rData");
					String needDel_str = context.getResources().getString(R.string.deleted_successfully);
					Toast.makeText(context,needDel_str, Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
					dialog.dismiss();
					myd.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					notifyDataSetChanged();
					dialog.dismiss();
					myd.cancel();
				}

				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The rollback appends the removed contact to the end of both lists, not at its
				// old index, so its place in the list can change.
				numbers.add(phone);
				names.add(name);
				notifyDataSetChanged();
				Toast.makeText(context,context.getResources().getString(R.string.TOAST_NETWORK), Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				myd.cancel();

				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onCancel() {
				super.onCancel();

			}
		});

	}


}
