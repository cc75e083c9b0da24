/*
 * Shows message log entries in a RecyclerView. Each row gets a read or unread icon, a title, a
 * formatted time, the message text and an address line when an address is present. The adapter
 * starts with no list and reports zero items until addList supplies one. addList only appends and
 * does not notify the RecyclerView, so callers must trigger a refresh after adding.
 */
package selvetor.sz.mainfun.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.MessageChildEntity;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ChildViewHolder> {

    /**
     * Created lazily by addList, so it stays null until the first non-empty batch arrives.
     */
    private List<MessageChildEntity> messageList;

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_child_item, null, false));
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        MessageChildEntity entity = messageList.get(position);
        // A read flag of 0 selects the unread icon. Any other value selects the read icon.
        if (entity.getRead() == 0) {
            holder.iv_img.setImageResource(R.drawable.xxzx_wck);
        } else {
            holder.iv_img.setImageResource(R.drawable.xxzx_ck);
        }
        holder.tv_content.setText(entity.getTitle());
        // TimeUtils formats the log time with a minute-precision pattern, for example "2020-01-05
        // 14:30" style output.
        holder.tv_time.setText(TimeUtils.formattingTime2(entity.getLogTime(), "yyyy-MM-dd HH:mm"));
        holder.tv_message.setText(entity.getLogMsg());
        // The location row is hidden for a null or empty address and made visible again otherwise.
        // Both branches are needed because a recycled holder keeps its previous visibility.
        if (TextUtils.isEmpty(entity.getAddr())) {
            holder.ll_location.setVisibility(View.GONE);
        } else {
            holder.ll_location.setVisibility(View.VISIBLE);
            holder.tv_location.setText(entity.getAddr());
        }
    }

    public void addList(List<MessageChildEntity> list) {
        // Null or empty input returns early, so no list is created for it.
        if (list == null || list.size() == 0) {
            return;
        }
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        // Items are only appended here and are never removed or replaced.
        messageList.addAll(list);
    }

    @Override
    public int getItemCount() {
        // Guards the initial state, in which addList has not yet been called.
        return messageList == null ? 0 : messageList.size();
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_message;
        private LinearLayout ll_location;
        private TextView tv_location;

        public ChildViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_location = itemView.findViewById(R.id.tv_location);
            ll_location = itemView.findViewById(R.id.ll_location);
        }
    }

}
