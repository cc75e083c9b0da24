/*
 * Binds a list of spread-level entries into rows of a ListView-style list, each showing the
 * entry's level, a received-of-total count and a price followed by a unit string. The holder
 * pattern caches the row's three text views in the row's tag, so a recycled row skips the view
 * lookups. The type passed to the constructor decides whether the count column is visible.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;

import java.util.List;

public class ReceiveAdapte extends BaseAdapter {
	private List<AdvertisingBean.SpreadLevelBean> list;
	private LayoutInflater inflater;
	private Context context;
	private int TYPE = 2; // 2 hides the reception count, 1 shows it

	public ReceiveAdapte(Context context, List<AdvertisingBean.SpreadLevelBean> list, int type) {
		this.list = list;
		this.context = context;
		TYPE = type;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View converView, final ViewGroup parent) {
		ReceiveHoler holer = null;
		// A null convertView means there is no row to reuse, so a new one is inflated and its
		// views are looked up once; otherwise the holder stored in the tag is reused.
		if (converView == null) {
			holer = new ReceiveHoler();
			converView = inflater.inflate(R.layout.spreadlevel_adapter, null);
			holer.receive_adapter_acceptV3 = converView.findViewById(R.id.acceptV3);
			holer.reception_tv = converView.findViewById(R.id.reception_tv);
			holer.receive_adapter_acceptV3_jine = converView.findViewById(R.id.accept_jine);
		} else {
			holer = (ReceiveHoler) converView.getTag();
		}
		converView.setTag(holer);
		// Any type other than 1 or 2 leaves the count view's visibility as the inflated or
		// recycled row already had it.
		if (TYPE == 2) {
			holer.reception_tv.setVisibility(View.GONE);
		} else if (TYPE == 1) {
			holer.reception_tv.setVisibility(View.VISIBLE);
		}
		final AdvertisingBean.SpreadLevelBean netBean = list.get(position);
		holer.receive_adapter_acceptV3.setText(netBean.getLevel());
		// For example, a received count of 3 and a user count of 10 show as "3/10".
		holer.reception_tv.setText(netBean.getRevCount() + "/" + netBean.getUserCount());
		holer.receive_adapter_acceptV3_jine.setText(netBean.getPrice() + context.getString(R.string.price_unit));
		return converView;

	}

	public class ReceiveHoler {
		private TextView receive_adapter_acceptV3;
		private TextView receive_adapter_acceptV3_jine;
		private TextView reception_tv;

	}

}
