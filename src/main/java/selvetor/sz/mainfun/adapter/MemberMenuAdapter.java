/*
 * Feeds a RecyclerView with menu entries, each showing the image resource and title of a
 * GenListViewValues item. A tap on an entry's content frame is forwarded to an optional
 * OnItemClickListener, together with the entry's position. The click handler reads the listener
 * field at tap time, so a listener can be set before or after items are bound.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.view.adapter.GenListViewValues;

/**
 * 主菜单空间适配器
 */
public class MemberMenuAdapter extends RecyclerView.Adapter<MemberMenuAdapter.ViewHolder> implements View.OnClickListener {
    private List<GenListViewValues> listData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public MemberMenuAdapter(Context mContext, List<GenListViewValues> listData) {
        // Replaces the empty default list with the caller's reference. It must be non-null because
        // getItemCount calls size() on it.
        this.listData = listData;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * A null value means taps are silently ignored.
     */
    protected OnItemClickListener mOnItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the RecyclerView adds the view
        // itself and the parent's layout params apply.
        View view = mInflater.inflate(R.layout.item_homemenu_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (null != listData && listData.size() > 0) {
            holder.img_pic.setImageResource(listData.get(position).getImgResources());
            holder.tv_name.setText(listData.get(position).getTitle());
        }
        // A new click listener is set on each bind. It captures the position passed at bind time,
        // so a tap reports the index the item had when it was last bound.
        holder.fm_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Receives the tapped content frame and the bind-time position of its entry.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pic = null;
        TextView tv_name = null;
        TextView img_number = null;
        FrameLayout fm_content = null;

        public ViewHolder(View view) {
            super(view);
            img_pic = (ImageView) view.findViewById(R.id.id_img_pic);
            tv_name = (TextView) view.findViewById(R.id.id_tv_name);
            img_number = (TextView) view.findViewById(R.id.id_tv_number);
            fm_content = (FrameLayout) view.findViewById(R.id.fm_content);
        }
    }
}
