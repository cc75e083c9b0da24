/*
 * Fills the home screen grid shown while no device exists. Each cell is a TextView with an icon
 * above its title, taken from two parallel lists at the same position. Tapping any cell opens one
 * shared single-button dialog asking the user to add a device first. Its button starts
 * NewAddDeviceActivity and then cancels the dialog.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.NewAddDeviceActivity;
import selvetor.sz.mainfun.view.MyAlertDialog;

/**
 * - 初始数据的时候的首页GridView的adapter
 *
 */
public class NullDataHomeGridViewAdapter extends BaseAdapter {
    private Context mcontext;

    public NullDataHomeGridViewAdapter(Context mcontext,
                                       ArrayList<Integer> imgIconList, ArrayList<String> titleList) {
        this.mcontext = mcontext;
        this.imgIconList = imgIconList;
        this.titleList = titleList;
        // One dialog is built here and reused by every cell's click handler, so each tap
        // reconfigures and reshows the same instance.
        dialog = new MyAlertDialog(this.mcontext);
    }

    private ArrayList<String> titleList;
    private ArrayList<Integer> imgIconList;
    private MyAlertDialog dialog;

    @Override
    public int getCount() {
        // The icon list sets the count, so titleList must hold at least as many entries or getView
        // fails on the missing index.
        return imgIconList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgIconList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        Resources res = mcontext.getResources();

        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.home_item_, null);
            vh = new ViewHolder();
            vh.tv = (TextView) convertView.findViewById(R.id.i_txt_gvitem);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }


        Drawable drawable = res.getDrawable(imgIconList.get(position));
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first. Without this the icon would keep empty bounds and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        vh.tv.setCompoundDrawables(null, drawable, null, null);
        vh.tv.setCompoundDrawablePadding(5);
        vh.tv.setText(titleList.get(position));
        // The listener is replaced on every bind. It does not use position, so every cell reacts
        // the same way.
        vh.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.SingeButtonDialog()
                        .setMsg(mcontext.getResources().getString(R.string.dear_your_divice_is_null_please_add_device_first))
                        .setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mcontext, NewAddDeviceActivity.class);
                                mcontext.startActivity(intent);
                                dialog.cancel();
                            }
                        });

                dialog.show();
            }
        });

        return convertView;
    }


    private class ViewHolder {
        private TextView tv;
    }


}
