/*
 * Shows an editable list of alarms, each with a time and an on/off image. Tapping the image flips
 * the entity's mode string between "0" and "1". Tapping the time opens a 24-hour picker and writes
 * the zero-padded hour and minute back into the entity. All edits change the caller's list in
 * place and only redraw the row that was tapped.
 */
package selvetor.sz.mainfun.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.WatchDateEntity;

public class AlarmAdapter extends BaseAdapter {
    private ArrayList<WatchDateEntity> list;
    private Context mcontext;
    /**
     * Holds the last time picked in any row and is shared across rows.
     */
    private String time;

    public AlarmAdapter(Context mcontext, ArrayList<WatchDateEntity> list) {
        this.list = list;
        this.mcontext = mcontext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.alarm_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.alarm_time = (TextView) convertView.findViewById(R.id.alarm_time);
            viewHolder.alarm_iv = (ImageView) convertView.findViewById(R.id.alarm_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Shows the stored strings as they are, so unpadded values "7" and "5" show as "7:5";
        // values set through the picker are already padded.
        viewHolder.alarm_time.setText(list.get(position).getHour() + ":" + list.get(position).getMinun());
        if ("0".equals(list.get(position).getMode())) {
            viewHolder.alarm_iv.setImageResource(R.drawable.setting_riv0);
        } else {
            viewHolder.alarm_iv.setImageResource(R.drawable.setting_riv1);
        }

        // The click handler reads the row position from this tag.
        viewHolder.alarm_iv.setTag(position);

        final ViewHolder viewHolder2 = viewHolder;
        viewHolder.alarm_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int getposition = (Integer) v.getTag();
                // Any mode other than "0" is treated as on and becomes "0".
                if ("0".equals(list.get(getposition).getMode())) {
                    viewHolder2.alarm_iv.setImageResource(R.drawable.setting_riv1);
                    list.get(getposition).setMode("1");
                } else {
                    viewHolder2.alarm_iv.setImageResource(R.drawable.setting_riv0);
                    list.get(getposition).setMode("0");
                }
            }
        });
        viewHolder.alarm_time.setTag(position);
        viewHolder.alarm_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int getposition = (Integer) v.getTag();
                Calendar c = Calendar.getInstance();
                // The picker opens at the current clock time, not at the alarm's stored time.
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinun = c.get(Calendar.MINUTE);
                TimePickerDialog tpk = new TimePickerDialog(mcontext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int munun) {
                        // Pads single digits with a leading zero, so hour 7 and minute 5 give
                        // "07:05" and hour 14 and minute 30 give "14:30".
                        if (hour < 10) {
                            if (munun < 10) {
                                time = "0" + hour + ":" + "0" + munun;
                                viewHolder2.alarm_time.setText(time);
                            } else {
                                time = "0" + hour + ":" + munun;
                                viewHolder2.alarm_time.setText(time);
                            }
                        } else {
                            if (munun < 10) {
                                time = hour + ":" + "0" + munun;
                                viewHolder2.alarm_time.setText(time);
                            } else {
                                time = hour + ":" + munun;
                                viewHolder2.alarm_time.setText(time);
                            }
                        }
                        // Splitting the padded string stores "07" and "05" for the example above,
                        // so stored values keep the padding.
                        list.get(getposition).setHour(time.split(":")[0]);
                        list.get(getposition).setMinun(time.split(":")[1]);
                    }
                }, mHour, mMinun, true);
                tpk.show();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView alarm_time;
        ImageView alarm_iv;
    }

    public void notidataChanged() {
        notifyDataSetChanged();
    }
}
