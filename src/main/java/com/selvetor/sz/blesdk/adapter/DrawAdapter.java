/*
 * Binds BaseAdapter to DrawView.DrawItem data; both constructors pass the context, and optionally
 * a starting list, straight to the base class.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvetor.sz.common.view.DrawView;

import java.util.List;

public class DrawAdapter extends BaseAdapter<DrawView.DrawItem> {


    public DrawAdapter(Context context) {
        super(context);
    }

    public DrawAdapter(Context context, List<DrawView.DrawItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
