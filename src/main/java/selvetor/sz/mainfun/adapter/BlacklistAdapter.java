/*
 * Shows a list of blocked contacts, each row with a name, an avatar loaded through Glide and a
 * remove button. Rows come from a list that setData replaces or addData extends, and each change
 * is followed by a full refresh. Tapping a row's button hands that row's entry to the listener
 * registered through setOnItemAgreeClickLitener. Nothing happens on a tap until that listener is
 * set.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.BlackList;
import com.selvetor.sz.common.view.CircleImageView;

public class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.AdvierHoler> {
    private Context context;
    private OnRemoveWatchTouch onItemRemove;
    private List<BlackList.RDataBean.ListBean> list;

    public void setOnItemAgreeClickLitener(OnRemoveWatchTouch onItemRemove) {
        this.onItemRemove = onItemRemove;
    }


    public BlacklistAdapter(Context c) {
        context = c;
        // The field has no initializer, so list is always null here. Starting with an empty list
        // lets getItemCount and addData work before setData is first called.
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    public void setData(List<BlackList.RDataBean.ListBean> l) {

        // The given list is kept by reference, so a later addData appends into the very list
        // object the caller passed in.
        this.list = l;

        notifyDataSetChanged();
    }

    public void addData(List<BlackList.RDataBean.ListBean> l) {

        this.list.addAll(l);

        notifyDataSetChanged();
    }


    @Override
    public AdvierHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_blacklist, null, false);

        AdvierHoler holer = new AdvierHoler(view);
        return holer;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final AdvierHoler holer, final int position) {
        BlackList.RDataBean.ListBean dataBean = list.get(position);

        holer.black_list_name.setText(dataBean.getFriendName());

        // If the head picture cannot be loaded, Glide shows device_default_icon in its place.
        Glide.with(context).load(dataBean.getHeadPic()).error(Glide.with(context).asDrawable().load(R.drawable.device_default_icon)).into(holer.black_list_headic);

        // The tag holds the adapter position this row was bound for.
        holer.itemView.setTag(position);

        holer.black_list_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemRemove != null) {
                    // The position used here is the one captured when this row was bound, and the
                    // entry at that index in the current list is passed to the listener.
                    onItemRemove.onItemClick(list.get(position));
                }
            }
        });

    }

    public class AdvierHoler extends RecyclerView.ViewHolder {
        private CircleImageView black_list_headic;
        private TextView black_list_name;
        private Button black_list_remove;

        public AdvierHoler(View view) {
            super(view);

            black_list_name = (TextView) view.findViewById(R.id.black_list_name);
            black_list_headic = (CircleImageView) view.findViewById(R.id.black_list_headic);
            black_list_remove = (Button) view.findViewById(R.id.black_list_remove);
        }
    }

    /**
     * Receives the entry of the row whose remove button was tapped.
     */
    public interface OnRemoveWatchTouch {
        void onItemClick(BlackList.RDataBean.ListBean data);
    }

}
