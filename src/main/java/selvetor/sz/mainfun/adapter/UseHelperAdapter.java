/*
 * Lists help entries, each showing a name and an image fetched with Glide, and passes the tapped
 * entry to an optional listener. setData replaces the held list with the caller's own object,
 * while addData appends into whichever list is held. After a setData call, later additions
 * therefore land in the caller's list. Both methods refresh every row.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.UserHelperEntity;

/**
 * 使用帮助Adapter
 */
public class UseHelperAdapter extends RecyclerView.Adapter<UseHelperAdapter.AdvierHoler> {
    private Context context;
    private ArrayList<UserHelperEntity.RDataBean.ListBean> list;

    private OnItemClickLitener Onitem;

    public interface OnItemClickLitener {
        void onItemClick(UserHelperEntity.RDataBean.ListBean listBean);
    }

    public void setOnItemClickLitener(OnItemClickLitener Onitem) {
        this.Onitem = Onitem;
    }

    public UseHelperAdapter(Context context) {
        this.context = context;
        // The field is always null at this point, so the adapter starts with an empty list and
        // shows no rows until data arrives.
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
    }

    public void setData(ArrayList<UserHelperEntity.RDataBean.ListBean> list) {
        // The argument must be non-null, because getItemCount and addData use it without a check.
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(ArrayList<UserHelperEntity.RDataBean.ListBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public AdvierHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_helper, null, false);
        return new AdvierHoler(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(AdvierHoler holer, final int position) {
        final UserHelperEntity.RDataBean.ListBean bean = list.get(position);

        holer.tv_jiBuXie.setText(bean.getName());
        // With disk caching off, any image not already held in memory is fetched again from its
        // URL.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.device_default_icon)//加载时显示  比如正在加载中的圈圈或者动画。
                .error(R.drawable.device_default_icon)  //加载失败时显示
                .diskCacheStrategy(DiskCacheStrategy.NONE);// 缓存文件 none：表示取消磁盘缓存策略

        Glide.with(context)
                .load(bean.getImageUrl())
                .apply(options)
                .into(holer.v0_icon);
        holer.itemView.setTag(position);
        holer.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Onitem != null) {
                    // Looks the entry up at tap time using the bind-time position, so it reads
                    // whatever entry sits at that index in the current list.
                    Onitem.onItemClick(list.get(position));
                }
            }
        });
    }


    public class AdvierHoler extends RecyclerView.ViewHolder {

        private ImageView v0_icon;
        private TextView tv_jiBuXie;

        public AdvierHoler(View itemView) {
            super(itemView);
            v0_icon = (ImageView) itemView.findViewById(R.id.v0_icon);
            tv_jiBuXie = (TextView) itemView.findViewById(R.id.tv_jiBuXie);


        }
    }
}
