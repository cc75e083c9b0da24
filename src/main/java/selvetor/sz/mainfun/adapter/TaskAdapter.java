/*
 * Shows a list of tasks, each with its name, the growth value it grants, and a button whose
 * background, text color and label follow the task's status. Tapping the button forwards the row's
 * position to the registered ClickBtnListener. The adapter keeps the list reference it was given
 * and works on that object directly.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.TaskEntity;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {
    private List<TaskEntity> listData = new ArrayList<TaskEntity>();
    private Context mContext;
    protected LayoutInflater inflater;
    public ClickBtnListener clickBtnListener;


    /**
     * The list must be non-null, because getItemCount calls size() on it without a check.
     */
    public TaskAdapter(Context context, List<TaskEntity> list) {
        this.mContext = context;
        this.listData = list;
        inflater = LayoutInflater.from(context);
    }


    public void setClickBtnListener(ClickBtnListener clickBtnListener) {
        this.clickBtnListener = clickBtnListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_task, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        if (listData != null && listData.size() > 0) {
            viewHolder.tv_renwu_content.setText(listData.get(position).getTaskName());

            // A growth value of 20 shows as "+20" followed directly by the str_jinyanzhi text.
            viewHolder.tv_renwu_jinyan.setText("+" + listData.get(position).getGrowValue() + mContext.getResources().getString(R.string.str_jinyanzhi));
            // A status other than 0, 1 or 2 changes nothing here. A recycled row then keeps the
            // button style from whatever task it showed before.
            if (listData.get(position).getStatus() == 0) {//未完成
                viewHolder.bt_btn.setClickable(true);
                viewHolder.bt_btn.setBackgroundResource(R.drawable.task_btn_bg_weiwancheng);
                viewHolder.bt_btn.setTextColor(mContext.getResources().getColor(R.color.splash_color));
                viewHolder.bt_btn.setText(mContext.getResources().getString(R.string.str_qwc));
            } else if (listData.get(position).getStatus() == 1) {//可领取
                viewHolder.bt_btn.setClickable(true);
                viewHolder.bt_btn.setBackgroundResource(R.drawable.task_btn_bg_receive);
                viewHolder.bt_btn.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.bt_btn.setText(mContext.getResources().getString(R.string.str_lqjl));
            } else if (listData.get(position).getStatus() == 2) {//已领取
                viewHolder.bt_btn.setBackgroundResource(R.drawable.task_btn_bg_yiwancheng);
                viewHolder.bt_btn.setTextColor(mContext.getResources().getColor(R.color.secondary_color_999999));
                viewHolder.bt_btn.setText(mContext.getResources().getString(R.string.str_ywc));
                viewHolder.bt_btn.setClickable(false);
            }

            // The listener captures position as it was at bind time. It reports that value even if
            // rows shift later without a rebind.
            viewHolder.bt_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickBtnListener != null) {
                        clickBtnListener.clickBtn(position);
                    }
                }
            });
            // This is needed because setOnClickListener makes the button clickable again, which
            // undoes the setClickable(false) applied to status 2 above.
            if (listData.get(position).getStatus() == 2) {
                viewHolder.bt_btn.setClickable(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_renwu_content, tv_renwu_jinyan;
        Button bt_btn;

        public ViewHolder(View view) {
            super(view);
            tv_renwu_content = (TextView) view.findViewById(R.id.tv_renwu_content);
            tv_renwu_jinyan = (TextView) view.findViewById(R.id.tv_renwu_jinyan);
            bt_btn = (Button) view.findViewById(R.id.bt_btn);


        }
    }

    /**
     * Receives the bound position of the task whose button was tapped.
     */
    public interface ClickBtnListener {
        public void clickBtn(int position);
    }
}
