/*
 * Shows string labels as radio buttons in a grid with at most one checked, the one at
 * selectorPosition. changeState moves the check and redraws. setType resets the check to none or
 * to the first item but does not notify, so the caller must refresh. getRefreshList refills the
 * list from an array. getView inflates a new view on every call and ignores convertView.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.selvetor.sz.blesdk.R;

import java.util.ArrayList;
import java.util.List;

public class SpecialGridViewAdaper extends BaseAdapter {

    /**
     * -1 means nothing is checked, since no position is negative.
     */
    private int selectorPosition = -1;
    private List<String> mList;
    private Context mContext;

    public SpecialGridViewAdaper(Context context,List<String> list) {
        // The empty list made here is replaced at once, so mList becomes the caller's own list.
        // getRefreshList then clears and refills that same list.
        if (mList == null) {
            mList = new ArrayList<String>();
        }
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Inch mode checks nothing, and any other mode checks the first item.
     */
    public void setType(boolean isInch) {
        if (isInch) {
            selectorPosition = -1;
        } else {
            selectorPosition = 0;
        }
    }

    /**
     * Copies the array elements in order into the list and redraws. This throws if mList is null.
     */
    public void getRefreshList(String[] stringList ) {
        mList.clear();
        for (int i=0;i<stringList.length;i++){
            mList.add(stringList[i]);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mList != null) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (mList != null) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = View.inflate(mContext, R.layout.item_special_gridview, null);
        RadioButton tv = (RadioButton) convertView.findViewById(R.id.rl_special);
        tv.setText(mList.get(position));

        // Only the cell whose position equals selectorPosition is checked. With -1, every cell is
        // unchecked.
        if (selectorPosition == position) {
            tv.setChecked(true);
        } else {
            tv.setChecked(false);
        }

        return convertView;
    }

    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }
}
