/*
 * Lists friend requests in a RecyclerView, each with a name, an avatar loaded by Glide, and either
 * the agree/refuse button row or a status text chosen from the item's state code. setData replaces
 * the list, addData appends to it, and both refresh the whole view. Taps on agree and on refuse
 * hand the item at that position to the OnAgreeWatchTouch or OnRefuseWatchTouch callback, each
 * registered on its own.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.NewFriend;
import com.selvetor.sz.common.view.CircleImageView;

public class FriendRequestAdapter extends RecyclerView.Adapter<FriendRequestAdapter.AdvierHoler> {

    private Context context;

    private List<NewFriend.RDataBean.ListBean> list;

    /**
     * Both callbacks stay null until set; while one is null, taps on its button do nothing.
     */
    private OnAgreeWatchTouch onItemAgree;
    private OnRefuseWatchTouch onItemRefuse;

    /**
     * The two interfaces have the same shape but are separate types, so the agree handler and the
     * refuse handler are registered independently.
     */
    public interface OnAgreeWatchTouch {
        void onItemClick(NewFriend.RDataBean.ListBean bean);
    }
    public interface OnRefuseWatchTouch {
        void onItemClick(NewFriend.RDataBean.ListBean bean);
    }

    public void setOnItemAgreeClickLitener(OnAgreeWatchTouch onItemAgree) {
        this.onItemAgree = onItemAgree;
    }
    public void setOnItemRefuseClickLitener(OnRefuseWatchTouch onItemRefuse) {
        this.onItemRefuse = onItemRefuse;
    }
    /**
     * The list starts empty so that getItemCount returns 0 before any setData.
     */
    public FriendRequestAdapter(Context context) {
        this.context = context;
        if(list==null){
            list = new ArrayList<>();
        }
    }


    /**
     * Keeps the caller's list by reference, so a later addData appends into that same list object.
     */
    public void setData(List<NewFriend.RDataBean.ListBean> data) {
        this.list = data;
        this.notifyDataSetChanged();
    }
    /**
     * Appends to whichever list is current: the constructor's empty list or the one last given to
     * setData.
     */
    public void addData(List<NewFriend.RDataBean.ListBean> data) {
        list.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public AdvierHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the view when it shows the item.
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_friend, null,
                false);
        AdvierHoler holder = new AdvierHoler(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(AdvierHoler holer, final int position) {
        NewFriend.RDataBean.ListBean bean = list.get(position);

        holer.new_friend_name.setText(bean.getFriendName());// 名称

        // If headPic fails to load, Glide shows device_default_icon in its place.
        Glide.with(context).load(bean.getHeadPic())
                .error(Glide.with(context).asDrawable().load(R.drawable.device_default_icon))
                .into(holer.new_friend_headic);

        // Stores the bound position as the item view's tag.
        holer.itemView.setTag(position);
        /** state  0 待操作  1 申请 2拒绝好友申请 3对方拒绝  4 已添加为黑名单  5已删除好友  6对方删除好友 7已过期*/
        if (bean.getState()==0){
            holer.friend_request_ll.setVisibility(View.VISIBLE);
            holer.friend_request_state.setVisibility(View.GONE);

        }else if (bean.getState()==1){
            holer.friend_request_ll.setVisibility(View.GONE);
            holer.friend_request_state.setVisibility(View.VISIBLE);
            holer.friend_request_state.setText(context.getString(R.string.wait_other_agree));

        }else if (bean.getState()==2){
            holer.friend_request_ll.setVisibility(View.GONE);
            holer.friend_request_state.setVisibility(View.VISIBLE);
            holer.friend_request_state.setText(context.getString(R.string.str_rejected));
        }else if (bean.getState()==3){
            holer.friend_request_ll.setVisibility(View.GONE);
            holer.friend_request_state.setVisibility(View.VISIBLE);
            holer.friend_request_state.setText(context.getString(R.string.str_other_refused));
        }else if (bean.getState()==4){
            holer.friend_request_ll.setVisibility(View.GONE);
            holer.friend_request_state.setVisibility(View.VISIBLE);
            holer.friend_request_state.setText(context.getString(R.string.add_blacklisted));
        }else if (bean.getState()==5){
            holer.friend_request_ll.setVisibility(View.GONE);
            holer.friend_request_state.setVisibility(View.VISIBLE);
            holer.friend_request_state.setText(context.getString(R.string.str_deleted));
        }else if (bean.getState()==6){
            holer.friend_request_ll.setVisibility(View.GONE);
            holer.friend_request_state.setVisibility(View.VISIBLE);
            holer.friend_request_state.setText(context.getString(R.string.str_other_delete));
        }else if (bean.getState()==7){
            holer.friend_request_ll.setVisibility(View.GONE);
            holer.friend_request_state.setVisibility(View.VISIBLE);
            holer.friend_request_state.setText(context.getString(R.string.str_expired));
        }

        // The listeners are replaced on each bind, and at tap time they look up the item in the
        // current list by the position captured here.
        holer.new_friend_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemAgree != null) {
                    onItemAgree.onItemClick(list.get(position));
                }
            }
        });

        holer.new_friend_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemRefuse != null) {
                    onItemRefuse.onItemClick(list.get(position));
                }
            }
        });

    }

    /**
     * Finds the six child views once per holder so that binding only sets their contents.
     */
    public class AdvierHoler extends RecyclerView.ViewHolder{

        private TextView new_friend_name;
        private TextView friend_request_state;
        private CircleImageView new_friend_headic;
        private LinearLayout friend_request_ll;
        private Button new_friend_agree;
        private Button new_friend_refuse;

        public AdvierHoler(View itemView) {
            super(itemView);
            friend_request_ll = (LinearLayout) itemView.findViewById(R.id.friend_request_ll);
            new_friend_name = (TextView) itemView.findViewById(R.id.new_friend_name);
            friend_request_state = (TextView) itemView.findViewById(R.id.friend_request_state);
            new_friend_headic = (CircleImageView) itemView.findViewById(R.id.new_friend_headic);
            new_friend_agree = (Button) itemView.findViewById(R.id.new_friend_agree);
            new_friend_refuse = (Button) itemView.findViewById(R.id.new_friend_refuse);
        }
    }

}
