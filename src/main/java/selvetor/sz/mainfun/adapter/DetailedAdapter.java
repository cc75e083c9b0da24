/*
 * Shows a list of DetailedEntity records in a RecyclerView, each row giving the remark, a balance
 * label followed by the total, a converted time and a signed amount. setData swaps in a new
 * backing list and addData appends to the current one; both refresh the whole list, and
 * getItemCount and onBindViewHolder read that same list. Row taps reach an optional
 * OnItemClickListener with the bound position and the entity stored as the row's tag.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.DetailedEntity;

public class DetailedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private SimpleDateFormat dateformat;

    protected LayoutInflater inflater;


    /**
     * Backing list for every row; the constructor replaces the null start value with an empty
     * list.
     */
    private ArrayList<DetailedEntity> DetailedEntity_List = null;

    OnItemClickListener onItemClickListener;

    public DetailedAdapter(Context context) {
        mContext = context;
        // Always true here, since the field starts null; it gives addData a list to append to
        // before any setData call.
        if (DetailedEntity_List == null) {
            DetailedEntity_List = new ArrayList<DetailedEntity>();
        }

        this.inflater = LayoutInflater.from(context);

        dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }


    /**
     * Later addData calls append to the list passed here.
     */
    public void setData(ArrayList<DetailedEntity> List) {
        this.DetailedEntity_List = List;

        this.notifyDataSetChanged();

    }

    public void addData(ArrayList<DetailedEntity> List) {
        DetailedEntity_List.addAll(List);
        this.notifyDataSetChanged();

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving the attaching to RecyclerView.
        return new ItemViewHolder(inflater.inflate(R.layout.item_detailed, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips binding when the list is null or empty, so get(position) is never called on it.
        if (DetailedEntity_List != null && DetailedEntity_List.size() > 0) {
            final DetailedEntity entity = DetailedEntity_List.get(position);

            ((ItemViewHolder) holder).ll_content.setTag(DetailedEntity_List.get(position));

            final ItemViewHolder h = (ItemViewHolder) holder;

            h.tv_content.setText(entity.getRemark());
            h.tv_yue.setText(mContext.getResources().getString(R.string.str_mingxi_item_yue) + entity.getTotalMoney());

            String addDate = entity.getAddDate();
            addDate = addDate.replace("/Date(", "").replace(")/", "");
            h.tv_time.setText(TimeUtils.ChangeTime(entity.getAddDate()));

            // Any type other than 0 falls to the minus branch, e.g. type 1 with money 5 shows
            // "-5".
            if (entity.getType() == 0) {//“type”:0 //0：添加金额，1：减少金额
                h.tv_jine.setText("+" + entity.getMoney());
            } else {
                h.tv_jine.setText("-" + entity.getMoney());
            }


            // A new listener is set on each bind; position is the value captured at bind time,
            // while the entity comes from the tag set just above.
            h.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until setOnItemClickListener has supplied a listener.
                    if (null != onItemClickListener) {
                        onItemClickListener.onClick(position, (DetailedEntity) v.getTag());
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return DetailedEntity_List == null ? 0 : DetailedEntity_List.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        TextView tv_yue;
        TextView tv_time;
        TextView tv_jine;
        LinearLayout ll_content;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_yue = (TextView) itemView.findViewById(R.id.tv_yue);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_jine = (TextView) itemView.findViewById(R.id.tv_jine);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);


        }
    }

    /**
     * Receives the tapped row's position and its DetailedEntity.
     */
    public interface OnItemClickListener {

        void onClick(int position, DetailedEntity entity);
    }
}
