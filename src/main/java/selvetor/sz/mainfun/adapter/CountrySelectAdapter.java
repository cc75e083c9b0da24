/*
 * Lists countries from SortModel entries, showing each one's name, English name and dialing code
 * with a "+" prefix. A letter header appears only on the first row of each letter group. That row
 * is found by comparing a row's section, which is the character code of its sort letter, with the
 * first position holding that letter. Rows that share a letter only get a single header if they
 * sit next to each other. updateListView replaces the list and refreshes it.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selvetor.sz.common.entiy.SortModel;

import java.util.List;

import selvetor.sz.mainfun.R;

public class CountrySelectAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list = null;
	private Context mContext;

	public CountrySelectAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replaces the data and refreshes the list.
	 * 
	 * @param list
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.country_select_lv_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.country_select_title);
			viewHolder.tv_country_select_title_eg = (TextView) view.findViewById(R.id.tv_country_select_title_eg);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.country_select_catalog);
			viewHolder.code = (TextView) view.findViewById(R.id.country_select_code);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The section is a character code; for example, sort letter "C" gives 67.
		int section = getSectionForPosition(position);

		// only the first item of each letter group shows the letter header
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(this.list.get(position).getName());
		viewHolder.tv_country_select_title_eg.setText(this.list.get(position).getName_eg());
		viewHolder.code.setText("+" + this.list.get(position).getCode());
		return view;

	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tv_country_select_title_eg;
		TextView code;
	}

	/**
	 * Returns the first character of the sort letters of the item at the given position.
	 */
	@Override
	public int getSectionForPosition(int sectionIndex) {
		return list.get(sectionIndex).getSortLetters().charAt(0);
	}

	/**
	 * Returns the position of the first item whose upper-cased sort letter equals the section, or -1.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// This linear scan runs once per getView call, so binding a row costs time in proportion
		// to the list length.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		// No row has position -1, so a section with no match never shows a header.
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied.
		return null;
	}

	private String getAlpha(String str) {
		// This takes the first character of the trimmed string and upper-cases it. Letters A–Z are
		// returned as they are and anything else becomes "+"; for example, " china" gives "C" and
		// "1x" gives "+".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "+";
		}
	}
}
