/*
 * Feeds a RecyclerView with touch-friend entries, where each row shows a name and a head picture
 * loaded through Glide, plus edit and delete icons. Row taps, edit taps and delete taps go to
 * three separate listener interfaces. Each listener receives the TouchFriend at the clicked
 * position, and a tap does nothing when its listener is unset. setData replaces the list and
 * addData extends it, and both refresh the whole list.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.WatchTouchFriend;
import com.selvetor.sz.common.view.CircleImageView;

public class WatchTouchAdapter extends RecyclerView.Adapter<WatchTouchAdapter.AdvierHoler> {
    private Context context;
    private List<WatchTouchFriend.TouchFriend> list;
    private OnItemClickLitener Onitem;
    private OnEditWatchTouch onItemEdit;
    private OnDeleteWatchTouch onItemDelete;
    public void setOnItemClickLitener(OnItemClickLitener litener) {
        this.Onitem = litener;
    }
    public void setOnItemEditClickLitener(OnEditWatchTouch onItemEdit) {
        this.onItemEdit = onItemEdit;
    }

    public void setOnItemDeleteClickLitener(OnDeleteWatchTouch onItemDelete) {
        this.onItemDelete = onItemDelete;
    }

    public WatchTouchAdapter(Context context) {
        this.context = context;
        // list is always null at this point, so an empty list is created and getItemCount works
        // before setData is called.
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    /**
     * Keeps the caller's list by reference, so a later addData appends into that same list.
     */
    public void setData(List<WatchTouchFriend.TouchFriend> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }


    /**
     * Appends to whichever list is current, so after setData it adds to the list the caller passed
     * in.
     */
    public void addData(List<WatchTouchFriend.TouchFriend> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public AdvierHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the RecyclerView is not used when the row's root layout
        // params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.item_watch_touch, null, false);
        return new AdvierHoler(view);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(AdvierHoler holder, final int position) {
        WatchTouchFriend.TouchFriend touchFriend = list.get(position);
        holder.firend_name_tv.setText(touchFriend.getFriendName());
        // If the head picture fails to load, Glide runs a separate request for device_default_icon
        // instead.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).asDrawable().load(touchFriend.getHeadPic());
        requestBuilder
                .error(Glide.with(context).asDrawable().load(R.drawable.device_default_icon)).into(holder.firend_head_iv);

        // Each listener calls list.get with the position fixed at bind time, so the friend passed
        // is whatever sits at that index when the tap happens.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Onitem != null) {
                    Onitem.onItemClick(list.get(position));
                }
            }
        });
        //编辑
        holder.watch_touch_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemEdit != null) {
                    onItemEdit.onItemClick(list.get(position));
                }
            }
        });

        //删除
        holder.watch_touch_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDelete != null) {
                    onItemDelete.onItemClick(list.get(position));
                }
            }
        });

    }


    /**
     * Holds the row views, which are looked up once per created view.
     */
    public class AdvierHoler extends RecyclerView.ViewHolder {
        private TextView firend_name_tv;
        private CircleImageView firend_head_iv;
        private ImageView watch_touch_edit,watch_touch_delete;
        public AdvierHoler(View view) {
            super(view);
            firend_name_tv = view.findViewById(R.id.firend_name_tv);
            firend_head_iv = view.findViewById(R.id.firend_head_iv);
            watch_touch_edit = view.findViewById(R.id.watch_touch_edit);
            watch_touch_delete = view.findViewById(R.id.watch_touch_delete);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(WatchTouchFriend.TouchFriend friend);
    }
    public interface OnEditWatchTouch {
        void onItemClick(WatchTouchFriend.TouchFriend friend);
    }

    public interface OnDeleteWatchTouch {
        void onItemClick(WatchTouchFriend.TouchFriend friend);
    }
}
