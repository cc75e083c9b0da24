/*
 * Backs a grid of class-schedule cells built from a list of names, with every cell given the same
 * fixed height. An empty name gets a selector background, and any other name gets a rounded
 * background filled with a random color. Tapping a cell opens MyAlertDialog to edit that name. On
 * confirm, if a network check passes, the new name is written into the list and the whole list is
 * sent to ClassScheduleActivity in a message with what 0x532.
 */
package selvetor.sz.mainfun.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.utils.NetworkUtils;

import java.util.List;
import java.util.Random;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.ClassScheduleActivity;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class Class_Schedule_Adapter extends BaseAdapter {
    private List<String> nameArray;
    private LayoutInflater inflater;
    private Context context;
    /**
     * This is the cell height in pixels. It is applied to the TextView's layout params only when a
     * row is inflated.
     */
    private int height;
    private MyAlertDialog alertDialog;

    public Class_Schedule_Adapter(Context context, List<String> nameArray, int height) {
        super();
        this.nameArray = nameArray;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.height = height;
        // One dialog instance is created here and reused for every cell tap.
        alertDialog = new MyAlertDialog(context);
    }

    @Override
    public int getCount() {
        return nameArray.size();
    }

    @Override
    public Object getItem(int position) {
        return nameArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.class_schedule_gvitem, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.kechen_item);
            viewHolder.textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(nameArray.get(position));
        // An empty string marks a free slot, which gets the plain selector instead of a colored
        // block.
        if (nameArray.get(position).equals("")) {
            viewHolder.textView
                    .setBackground(context.getResources().getDrawable(R.drawable.class_schedule_gvitem_selector));
        } else {
            // Each channel is drawn from 0–199, for example rgb(120, 45, 199), so no cell becomes
            // near-white. A new color is picked every time the cell is bound.
            Random random = new Random();
            int color = Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
            // mutate gives this drawable its own state, so setting its color does not recolor
            // other cells loaded from the same resource.
            GradientDrawable gradientDrawable = (GradientDrawable) context.getResources()
                    .getDrawable(R.drawable.class_schedule_gvitem_roundcorner).mutate();
            gradientDrawable.setColor(color);
            viewHolder.textView.setBackground(gradientDrawable);
        }
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.addScheduleNameDialog(nameArray.get(position))
						.setPositiveButton(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Nothing happens unless one of the two network checks passes. In
								// that case the dialog stays open.
								if (NetworkUtils.isWifiConnected(context) || NetworkUtils.isNetworkConnected(context)) {
									// The new name is the confirm button's tag text before the
									// first comma; for example, "Math,2" gives "Math". The literal
									// "null" is turned into an empty string, which clears the
									// slot.
									String str = v.getTag().toString().split(",")[0];
									if ("null".equals(str)) {
										str = "";
									}
									// This changes the caller's list in place, and that same list
									// object is what gets sent as msg.obj.
									nameArray.set(position, str);
									Message msg = new Message();
									msg.what = 0x532;
									msg.obj = nameArray;
									ClassScheduleActivity.sendMsg(msg);
									alertDialog.dismiss();
								}
							}
						}).setNegativeButton(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
				alertDialog.show();
			}
		});
        return convertView;
    }

    class ViewHolder {
        ImageView kechen_img;
        TextView textView;
    }

}
