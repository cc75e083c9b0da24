/*
 * Keeps the items in its own final list, copying any list passed to the constructor, and answers
 * getCount, getItem and getItemId from it. getItemId is the position, so an item's id changes when
 * items before it are added or removed.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of T that subclasses fill with getView. The adding and removing
 * methods change the data only: the caller calls notifyDataSetChanged when the list should
 * redraw.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Never null and never replaced, so getDataSet always returns this same list.
     */
    private final List<T> mDataSet = new ArrayList<T>();

    public BaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public BaseAdapter(Context context, List<T> data) {
        this(context);
        // A null list leaves the adapter empty.
        if (data != null) {
            mDataSet.addAll(data);
        }
    }

    /**
     * The adapter's own list (changes to it change the adapter's data).
     */
    public List<T> getDataSet() {
        return mDataSet;
    }

    public void addData(T item) {
        mDataSet.add(item);
    }

    public void addData(List<T> data) {
        if (data != null) {
            mDataSet.addAll(data);
        }
    }

    public void removeAll() {
        mDataSet.clear();
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public T getItem(int position) {
        // Throws for a position outside 0 to getCount() - 1, as List.get does.
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
