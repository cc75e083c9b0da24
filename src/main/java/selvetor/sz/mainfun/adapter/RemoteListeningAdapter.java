/*
 * Lists remote listening recordings, each row showing an address, a formatted add date and a play
 * or stop icon, with the same avatar on every row. Taps on the play icon are passed by position to
 * a single OnClickPlayBtn listener. The play state is read from each Recorder, so the caller
 * changes it and refreshes the list to swap the icon.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvetor.sz.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.Recorder;
import com.selvetor.sz.common.view.CircleImageView;

public class RemoteListeningAdapter extends RecyclerView.Adapter<RemoteListeningAdapter.ViewHolder> {
    private Context mContext;
    private List<Recorder> mDatas;
    /**
     * Avatar URL shared by every row; when null or empty, a bundled drawable is used instead.
     */
    private String headurl;

    public RemoteListeningAdapter(Context context, List<Recorder> recorders, String headurl){
        this.mContext = context;
        this.mDatas = recorders;
        this.headurl = headurl;
    }
    /**
     * One formatter per adapter with a year-month-day hour:minute:second pattern, handed to
     * TimeUtils for each row.
     */
    private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View view = LayoutInflater.from(mContext).inflate(R.layout.item_remotelistening,null,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The last row hides its separator line and the others show it. This is reset on every
        // bind because rows are recycled.
        if (position == mDatas.size() - 1){
            holder.tv_line2.setVisibility(View.GONE);
        }else {
            holder.tv_line2.setVisibility(View.VISIBLE);
        }
        if (null != mDatas && mDatas.size() > 0){
            Recorder recorder = mDatas.get(position);
            holder.tv_location.setText(recorder.getAddress());
            // The time text is set only when the recorder has a non-empty add date.
            if (!TextUtils.isEmpty(recorder.getAddDate())){
                holder.tv_time.setText(TimeUtils.formattingTime(recorder.getAddDate(), dateformat));
            }
            // The idle icon shows when the recorder is not playing, and the other icon shows while
            // it plays.
            if (false == recorder.getisPlaying()){     //开始
                holder.iv_play.setImageResource(R.drawable.yclt_ks);
            } else if (true == recorder.getisPlaying()){        //停止
                holder.iv_play.setImageResource(R.drawable.yclt_zt);
            }
        }
        // Glide loads the avatar URL into the circular image view.
        if (null != headurl && !headurl.isEmpty()){
            Glide.with(mContext).load(headurl).into(holder.iv_img);
        }else {
            holder.iv_img.setImageResource(R.drawable.yclt_tb);
        }
        // The listener is set on every bind, so the captured position matches this row. With no
        // listener registered, taps do nothing.
        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickPlayBtn != null){
                    onClickPlayBtn.ClickPlay(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0:mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_location;
        TextView tv_time;
        TextView tv_line2;
        ImageView iv_play;
        CircleImageView iv_img;
        public ViewHolder(android.view.View view) {
            super(view);
            tv_location = view.findViewById(R.id.tv_location);
            tv_time = view.findViewById(R.id.tv_time);
            tv_line2 = view.findViewById(R.id.tv_line2);
            iv_play = view.findViewById(R.id.iv_play);
            iv_img = view.findViewById(R.id.iv_img);
        }
    }

    public interface OnClickPlayBtn{
        void ClickPlay(int position);
    }
    /**
     * A single listener slot, replaced by each call to setOnClickPlayBtn.
     */
    OnClickPlayBtn onClickPlayBtn;
    public void setOnClickPlayBtn(OnClickPlayBtn onClickPlayBtn){
        this.onClickPlayBtn = onClickPlayBtn;
    }
}
