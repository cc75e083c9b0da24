/*
 * Binds alarm entries to rows that show a name, a zero-padded time, a repeat description and an
 * on/off toggle, and forwards toggle, row and delete clicks to listeners by position. The list
 * comes from AddAlarmList and is read directly on every bind and count. The repeat text depends on
 * the alarm mode: 0, 1 and 2 map to fixed strings, and 3 turns the custom day string into
 * concatenated day names through Week_List. Listeners are optional, and each callback checks for
 * null before calling.
 */
package com.example.handringlibrary.db.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.AlarmBean;

import java.util.ArrayList;

public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.AlarmViewHolder> {

    private Context context;

    /**
     * Returns the held list itself, not a copy.
     */
    public ArrayList<AlarmBean.Alarm> getList_Alarm() {
        return list_Alarm;
    }

    private ArrayList<AlarmBean.Alarm> list_Alarm;

    /**
     * Clears the list held until now unless it is the given one, then keeps the given list by
     * reference, so later changes to it are seen here.
     */
    public void AddAlarmList(ArrayList<AlarmBean.Alarm> list_Alarm) {
        if (this.list_Alarm != list_Alarm) {
            this.list_Alarm.clear();
        }
        this.list_Alarm = list_Alarm;
        notifyDataSetChanged();
    }

    public AlarmListAdapter(Context context) {
        this.context = context;
        // The field is always null at this point, so the adapter starts with an empty list and a
        // count of 0 until AddAlarmList is called.
        if (this.list_Alarm == null) {
            this.list_Alarm = new ArrayList<>();
        }
        // Indexed by day number, with Sunday at 0 through Saturday at 6, which matches the % 7
        // lookup in onBindViewHolder.
        Week_List = new String[]{
                context.getString(R.string.str_Sunday),
                context.getString(R.string.str_Monday),
                context.getString(R.string.str_Tuesday),
                context.getString(R.string.str_Wednesday),
                context.getString(R.string.str_Thursday),
                context.getString(R.string.str_Friday),
                context.getString(R.string.str_Saturday)};


        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts 180 dp to pixels, rounded to nearest; at density 2.0 this gives 360.5, which
        // the cast turns into 360.
        maxLength = (int) (180 * context.getResources().getDisplayMetrics().density + 0.5f);
        mScroller = new Scroller(context, new LinearInterpolator(context, null));
    }

    private String[] Week_List;
    private final int mTouchSlop;
    private final Scroller mScroller;
    private final int maxLength;

    private ToggleButtonOnCheckedChangeListener changeListener;

    public void setToggleButtonOnCheckedChangeListener(ToggleButtonOnCheckedChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private OnItemClickListener clickListener;

    /**
     * Only one listener of each kind is held, so a later call replaces the earlier one.
     */
    public void addOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private OnItemDeleteClickListener deleteClickListener;

    public void addOnItemDeleteClickListener(OnItemDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so one layout serves all items.
        return super.getItemViewType(position);
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_handring_alarm, parent, false);
        return new AlarmViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {

        holder.name_alarm.setText(list_Alarm.get(position).getName());

        // PositionNumber pads each part to two digits, so 7 hours and 5 minutes shows as 07:05.
        holder.time_alarm_tv.setText(PositionNumber(list_Alarm.get(position).getHour()) + ":" + PositionNumber(list_Alarm.get(position).getMin()));


        // Modes 0 to 3 each set the frequency text; any other mode leaves the text as it was set
        // earlier on this view.
        if (list_Alarm.get(position).getMode() == 0) {
            holder.frequency_alarm_tv.setText(context.getString(R.string.remind_only_once));
        } else if (list_Alarm.get(position).getMode() == 1) {
            holder.frequency_alarm_tv.setText(context.getString(R.string.every_day));
        } else if (list_Alarm.get(position).getMode() == 2) {
            holder.frequency_alarm_tv.setText(context.getString(R.string.working_day));
        } else if (list_Alarm.get(position).getMode() == 3) {
            try {
                // For example "1,3,7" gives the Monday, Wednesday and Sunday names run together
                // with no separator; a piece that is not a number makes the raw custom string show
                // instead.
                String[] split = list_Alarm.get(position).getCustomValue().split(",");
                String temp_s = "";
                for (String aSplit : split) {
                    // Sunday may be stored as 7; it is index 0 in Week_List
                    temp_s = temp_s + Week_List[Integer.parseInt(aSplit) % 7];
                }
                holder.frequency_alarm_tv.setText(temp_s);
            } catch (NumberFormatException e) {
                holder.frequency_alarm_tv.setText(list_Alarm.get(position).getCustomValue());
            }
        }

        // Detaching the listener before setChecked stops the state restored for a recycled row
        // from firing the previous row's callback as if the user had toggled it.
        holder.alarm_tg.setOnCheckedChangeListener(null);
        // Only 1 and 0 set the toggle; other values keep its previous state.
        if (list_Alarm.get(position).getIsOpen() == 1) {
            holder.alarm_tg.setChecked(true);
        } else if (list_Alarm.get(position).getIsOpen() == 0) {
            holder.alarm_tg.setChecked(false);
        }

        // All three listeners capture the position at bind time and pass it to their callback.
        holder.alarm_tg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (changeListener != null) {
                    changeListener.onCheckedChangeListener(position, isChecked);
                }
            }
        });
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }

            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onItemDeleteClick(v, position);
                }
            }
        });

    }

    private String PositionNumber(int num) {
        // Adds a leading zero below 10: 5 gives "05" and 12 gives "12".
        return num < 10 ? "0" + num : num + "";
    }


    @Override
    public int getItemCount() {
        return list_Alarm.size();
    }

    /**
     * Looks up the row's views once at creation, so binding only sets their content.
     */
    public static class AlarmViewHolder extends RecyclerView.ViewHolder {

        TextView name_alarm;
        TextView frequency_alarm_tv;
        TextView time_alarm_tv;
        ToggleButton alarm_tg;
        TextView tv_delete;
        RelativeLayout content;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            time_alarm_tv = itemView.findViewById(R.id.time_alarm_tv);
            name_alarm = itemView.findViewById(R.id.name_alarm);
            frequency_alarm_tv = itemView.findViewById(R.id.frequency_alarm_tv);
            alarm_tg = itemView.findViewById(R.id.alarm_tg);
            content = itemView.findViewById(R.id.content);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemDeleteClickListener {
        void onItemDeleteClick(View view, int position);
    }


    /**
     * Reports the row position and the toggle's new checked state.
     */
    public interface ToggleButtonOnCheckedChangeListener {
        void onCheckedChangeListener(int position, boolean isChecked);
    }
}
