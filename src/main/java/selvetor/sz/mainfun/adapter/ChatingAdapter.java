/*
 * Shows a list of voice messages in a RecyclerView. Each Recorder row appears either as an
 * outgoing bubble on the right (sendTo "0") or as an incoming bubble on the left, with its width
 * scaled by the message length. A time header is hidden when it matches the previous shown time
 * with its last three characters dropped. Tapping a bubble plays the audio through MediaManager
 * and runs a frame animation. One set of shared fields (clickPostion, playFinished, viewanim,
 * drawable, vHolder) tracks the single playing item; the click handlers, completion callbacks,
 * scroll listener and stopPlay all read and write them. setNewData and addData run clearTime
 * before notifying, then scroll to the last item.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.ChatingActivity;
import selvetor.sz.mainfun.audio.MediaManager;
import selvetor.sz.mainfun.entity.Recorder;
import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.view.CircleImageView;

public class ChatingAdapter extends RecyclerView.Adapter<ChatingAdapter.ChatingViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Recorder> dataList;
    /**
     * Set to the position most recently bound in onBindViewHolder.
     */
    private int index = -1;
    /**
     * Animation view of the item last started. Its tag, "right" or "left", tells each stop path
     * which idle background to restore. It is set to null after that reset.
     */
    protected View viewanim;
    /**
     * Frame animation taken from viewanim's background when playback starts. stopPlay and the
     * scroll listener stop it.
     */
    private AnimationDrawable drawable;
    /**
     * Adapter position of the item being played, or -1 when none. Completion callbacks reset it,
     * but stopPlay does not.
     */
    private int clickPostion = -1;
    /**
     * Holder tied to playback. The scroll listener replaces it when the playing position is bound
     * to a different holder.
     */
    private ChatingViewHolder vHolder = null;
    /**
     * True when nothing is playing. A click that starts playback sets it false; completion or
     * stopPlay sets it true.
     */
    private boolean playFinished = true;
    /**
     * Width bounds for a bubble, 70% and 20% of the screen width, set once in the constructor.
     */
    private int mMaxItemWith, mMinItemWith;
    /**
     * Image source for the other party's avatar, loaded into every row's other_header.
     */
    private String UserPicHead = "";
    private RecyclerView mRecyclerView;

    public ChatingAdapter(Context context, RecyclerView mRecyclerView, String userPicHead) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        UserPicHead = userPicHead;
        this.mRecyclerView = mRecyclerView;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // On a 1080-pixel-wide screen this gives a maximum of 756 and a minimum of 216 pixels.
        mMaxItemWith = (int) (dm.widthPixels * 0.7f);
        mMinItemWith = (int) (dm.widthPixels * 0.2f);

        // Keeps the playing animation in step with scrolling. While the clicked position is inside
        // the visible range and playback is running, the animation is restarted on the holder
        // now bound to that position. Otherwise it is stopped and parked on frame index 2.
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (lastVisiblePosition >= clickPostion
                        && firstVisiblePosition <= clickPostion && !playFinished) {
                    ChatingViewHolder current = (ChatingViewHolder) recyclerView
                            .findViewHolderForAdapterPosition(clickPostion);
                    if (current != null) {
                        vHolder = current;
                        // Outgoing items ("0") animate the right-side view with the play drawable;
                        // all others use the left-side view with play2. The tag is set to match so
                        // the stop paths restore the right idle image.
                        String sendTo = dataList.get(clickPostion).getSendTo();
                        if (sendTo.equals("0")) {
                            vHolder.id_recorder_anim
                                    .setBackgroundResource(R.drawable.play);
                            viewanim = vHolder.id_recorder_anim;
                            viewanim.setTag("right");
                        } else {
                            vHolder.id_recorder_anim2
                                    .setBackgroundResource(R.drawable.play2);
                            viewanim = vHolder.id_recorder_anim2;
                            viewanim.setTag("left");
                        }
                        drawable = (AnimationDrawable) viewanim
                                .getBackground();
                        drawable.start();
                    }
                } else {
                    // Whenever vHolder has been set, drawable has been assigned with it, so it can
                    // be stopped here.
                    if (vHolder != null) {
                        if (clickPostion != -1) {
                            vHolder.id_recorder_anim.clearAnimation();
                            vHolder.id_recorder_anim2.clearAnimation();
                            drawable.stop();
                            drawable.selectDrawable(2);
                        }
                    }

                }
            }
        });
    }

    /**
     * Keeps the given list itself as the backing list; null becomes an empty list. clearTime runs
     * before notifyDataSetChanged so rows bind with the repeated times already blanked.
     */
    public void setNewData(List<Recorder> data) {
        if (null == data) {
            data = new ArrayList<>();
        }
        this.dataList = data;
        clearTime();
        notifyDataSetChanged();
        mRecyclerView.getLayoutManager().scrollToPosition(data.size() - 1);
    }

    /**
     * Appends one item unless an item with the same id is already present. Items with id -1 skip
     * the check and are always appended, so several of them can coexist.
     */
    public void addData(Recorder recorder) {
        if (null == dataList) {
            dataList = new ArrayList<>();
        }

        boolean isContain = false;
        if (recorder.getId() != -1) {
            for (Recorder temp: dataList) {
                if (temp.getId() == recorder.getId()) {
                    isContain = true;
                    break;
                }
            }
        }

        if (!isContain) {
            dataList.add(recorder);
            // clearTime re-scans the whole list, so the new item's time is blanked if it matches
            // the last item that kept a shown time.
            clearTime();
            notifyItemInserted(dataList.size() - 1);
            mRecyclerView.getLayoutManager().scrollToPosition(dataList.size() - 1);
        }
    }

    /**
     * Returns null when no list has been set or the position is at or past the end.
     */
    public Recorder getRecorderByIndex(int position) {
        if (null == dataList || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    public List<Recorder> getDataList() {
        return dataList;
    }

    /**
     * Walks the list in order and compares each non-empty sendTime, minus its last three
     * characters, with that of preRecorder, the last item that kept its time. A match blanks the
     * time; a mismatch makes this item the new reference. Example: "10:15:30" followed by
     * "10:15:45" both reduce to "10:15", so the second is blanked. Items whose time is already ""
     * are skipped and do not become the reference. Blanking changes the Recorder itself, so
     * running this again gives the same result. Non-empty times must have at least three
     * characters.
     */
    private void clearTime() {
        if (dataList == null) {
            return;
        }
        Recorder preRecorder = null;
        for (Recorder recorder: dataList) {
            if (preRecorder != null) {
                if (!"".equals(recorder.getSendTime())) {
                    String sendTime = recorder.getSendTime();
                    String currentTime = sendTime.substring(0, sendTime.length() - 3);
                    String preTime = preRecorder.getSendTime();
                    String preRight = preTime.substring(0, preTime.length() - 3);
                    if (currentTime.equals(preRight)) {
                        recorder.setSendTime("");
                    } else {
                        preRecorder = recorder;
                    }
                }
            } else {
                preRecorder = recorder;
            }
        }
    }
    
    /**
     * Every row uses one layout holding both bubbles; binding decides which bubble is visible.
     */
    @Override
    public ChatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_layout, parent, false);
        ChatingViewHolder holder = new ChatingViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }


    /**
     * Binding sets the time header, the bubble side and the avatars. It also attaches fresh click
     * listeners each time, storing the position in each bubble's tag so a click reads the position
     * from the latest bind.
     */
    @Override
    public void onBindViewHolder(final ChatingViewHolder viewHolder, int position) {
        index = position;
        Recorder recorder = dataList.get(position);
        String sendTime = recorder.getSendTime();
        // Items with id -2 never show a time header.
        if (recorder.getId() == -2) {
            viewHolder.time_tv.setVisibility(View.GONE);
            viewHolder.time_tv.setText("");
        } else {
            if ("".equals(sendTime)) {
                viewHolder.time_tv.setVisibility(View.GONE);
            } else {
                // Drops the last three characters, the same reduction clearTime compares with.
                sendTime = sendTime.substring(0, sendTime.length() - 3);
                viewHolder.time_tv.setText(sendTime);
                viewHolder.time_tv.setVisibility(View.VISIBLE);
            }
        }
        if ("0".equals(recorder.getSendTo())) {
            setMyYuYinView(viewHolder, recorder, position);
        } else {
            setDeviceYuYinView(viewHolder, recorder, position);
        }
        setHeaderImage(viewHolder.my_header, viewHolder.other_header);
        viewHolder.length.setTag(position);
        viewHolder.length.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come within 800 ms of the previous one are ignored.
                if (FastClickUtils.isFastClick(800)) return;
                int position = Integer.valueOf(v.getTag().toString()).intValue();
                // Starts playback when nothing is playing or a different item was tapped. Tapping
                // the item already playing goes to stopPlay instead.
                if (playFinished || clickPostion != position) {
                    // A remote (http) file is not played while the device is offline; the tap does
                    // nothing.
                    if (dataList.get(position).getFilePathString().startsWith("http") && !NetworkUtils.isNetworkConnected(mContext)) {
                        return;
                    }
                    clickPostion = position;
                    vHolder = viewHolder;
                    // Returns the previously animated view to its idle image for its side before
                    // the new one takes over.
                    if (viewanim != null) {
                        if ("left".equals(viewanim.getTag().toString())) {
                            viewanim
                                    .setBackgroundResource(R.drawable.img_volpaly_left3);
                        } else {
                            viewanim
                                    .setBackgroundResource(R.drawable.img_volpaly_right3);
                        }
                        viewanim = null;
                    }
                    viewanim = viewHolder.id_recorder_anim;
                    viewanim.setBackgroundResource(R.drawable.play);
                    viewanim.setTag("right");
                    drawable = (AnimationDrawable) viewanim
                            .getBackground();
                    drawable.start();
                    playFinished = false;
                    // The completion callback resets whichever view viewanim refers to when
                    // playback ends, using the right-side idle image.
                    MediaManager.playSound(mContext, dataList.get(position),
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    playFinished = true;
                                    clickPostion = -1;
                                    viewanim
                                            .setBackgroundResource(R.drawable.img_volpaly_right3);
                                }
                            });
                } else {
                    stopPlay();
                }
            }
        });

        // The incoming bubble follows the same flow as the outgoing one, but animates the
        // left-side view and also marks the message as heard.
        viewHolder.length2.setTag(position);
        viewHolder.length2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick(800)) return;
                int position = Integer.parseInt(v.getTag().toString());
                if (playFinished || clickPostion != position) {
                    if (dataList.get(position).getFilePathString().startsWith("http") && !NetworkUtils.isNetworkConnected(mContext)) {
                        return;
                    }
                    playFinished = false;
                    clickPostion = position;
                    vHolder = viewHolder;
                    if (viewanim != null) {
                        if ("left".equals(viewanim.getTag().toString())) {
                            viewanim
                                    .setBackgroundResource(R.drawable.img_volpaly_left3);
                        } else {
                            viewanim
                                    .setBackgroundResource(R.drawable.img_volpaly_right3);
                        }
                        viewanim = null;
                    }

                    viewanim = viewHolder.id_recorder_anim2;
                    viewanim.setTag("left");
                    viewanim.setBackgroundResource(R.drawable.play2);
                    drawable = (AnimationDrawable) viewanim
                            .getBackground();
                    drawable.start();
                    MediaManager.playSound(mContext, dataList.get(position),
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    playFinished = true;
                                    clickPostion = -1;

                                    viewanim
                                            .setBackgroundResource(R.drawable.img_volpaly_left3);
                                }
                            });
                    // The first play of an unheard message marks it used, hides its red dot and
                    // posts ViewEvent code 2036 carrying the item's tsn.
                    if ("0".equals(dataList.get(position).getIsUsed())) {
                        dataList.get(position).setIsUsed("1");
                        viewHolder.redDot.setVisibility(View.INVISIBLE);
                        EventBus.getDefault().post(new ViewEvent<>(2036).setMessage(dataList.get(position).getTsn()));
                    }
                    // Sends the id of the Recorder captured at bind time on every play started
                    // from this bubble, not only the first.
                    HttpUtils.httpGet("PositionW01/ChatUsed?id=" + recorder.getId(), 0);
                } else {
                    stopPlay();
                }
            }
        });
    }

    /**
     * Shows the outgoing bubble, sets its length label, and sets its width to min + max/60 × time,
     * with time capped at 40. With min 216 and max 756, time 10 gives 216 + 126 = 342 pixels. Any
     * time above 40 gives 216 + 504 = 720 pixels.
     */
    private void setMyYuYinView(ChatingViewHolder viewHolder, Recorder recorder, int position) {
        viewHolder.relativeLayout.setVisibility(View.VISIBLE);
        viewHolder.relativeLayout2.setVisibility(View.GONE);
        viewHolder.seconds.setText(recorder.getChatLenthStr() + "\"");
        ViewGroup.LayoutParams lParams = viewHolder.length.getLayoutParams();
        if (recorder.getTime() > 40) {
            lParams.width = (int) (mMinItemWith + mMaxItemWith / 60f * 40);
        } else {
            lParams.width = (int) (mMinItemWith + mMaxItemWith / 60f * recorder.getTime());
        }

        viewHolder.length.setLayoutParams(lParams);
        // The resend click reads the position back from this tag when clicked. The context must be
        // a ChatingActivity for the cast in that handler.
        viewHolder.img_state.setTag(position);
        switch (recorder.getState()) {
            case Recorder.FINISH:
                viewHolder.img_state.setVisibility(View.GONE);
                // Clears the image and listener so a recycled row does not keep a retry or loading
                // state from an earlier item.
                viewHolder.img_state.setImageBitmap(null);
                viewHolder.img_state.setOnClickListener(null);
                break;
            case Recorder.FAILED:
            case Recorder.CANCEL:
                viewHolder.img_state.setVisibility(View.VISIBLE);
                viewHolder.img_state.setImageResource(R.drawable.vol_reload);
                viewHolder.img_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ChatingActivity) mContext).resendYuYin((Integer) viewHolder.img_state.getTag());
                    }
                });
                break;
            case Recorder.SENDING:
                viewHolder.img_state.setVisibility(View.VISIBLE);
                // The loading drawable is a frame animation and is started so it runs while the
                // item is sending.
                viewHolder.img_state.setImageResource(R.drawable.lading_live);
                ((AnimationDrawable) viewHolder.img_state.getDrawable()).start();
                viewHolder.img_state.setOnClickListener(null);
                break;
        }
    }

    /**
     * Shows the incoming bubble with the same width formula as the outgoing one. The red dot is
     * visible while getIsUsed() is "0", which must not be null.
     */
    private void setDeviceYuYinView(ChatingViewHolder viewHolder, Recorder recorder, int position) {
        viewHolder.relativeLayout.setVisibility(View.GONE);
        viewHolder.relativeLayout2.setVisibility(View.VISIBLE);
        viewHolder.seconds2.setText(recorder.getChatLenthStr() + "\"");
        ViewGroup.LayoutParams lParams = viewHolder.length2.getLayoutParams();
        if (recorder.getTime() > 40) {
            lParams.width = (int) (mMinItemWith + mMaxItemWith / 60f * 40);
        } else {
            lParams.width = (int) (mMinItemWith + mMaxItemWith / 60f * recorder.getTime());
        }
        viewHolder.length2.setLayoutParams(lParams);
        if (recorder.getIsUsed().equals("0")) {
            viewHolder.redDot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.redDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the user's own avatar from the "USER_HEADER" preference and the other party's from
     * UserPicHead. Both fall back to the default icon if loading fails, and both are reloaded on
     * every bind.
     */
    private void setHeaderImage(ImageView myView, ImageView otherView) {

        String USER_HEADER = AppSettings.getPrefString(mContext, "USER_HEADER", "");

        Glide.with(mContext).load(USER_HEADER)
                .error(Glide.with(mContext).asDrawable().load(R.drawable.device_default_icon)).into(myView);
        Glide.with(mContext).load(UserPicHead).error(Glide.with(mContext).asDrawable().load(R.drawable.device_default_icon)).into(otherView);
    }

    /**
     * Holds both bubbles of a row. The right-side set is length, seconds, relativeLayout,
     * id_recorder_anim and img_state; the left-side set is the "2" views plus redDot. Only one set
     * is visible at a time.
     */
    class ChatingViewHolder extends RecyclerView.ViewHolder {

        CircleImageView other_header;
        CircleImageView my_header;
        TextView seconds;
        View length;
        RelativeLayout relativeLayout;
        TextView seconds2;
        View length2;
        RelativeLayout relativeLayout2;
        TextView time_tv;
        ImageView redDot;
        View id_recorder_anim;
        View id_recorder_anim2;
        ImageView img_state;

        public ChatingViewHolder(View itemView) {
            super(itemView);
            other_header = (CircleImageView) itemView.findViewById(R.id.other_header);
            my_header = (CircleImageView) itemView.findViewById(R.id.my_header);

            seconds = (TextView) itemView.findViewById(R.id.recorder_time);
            length = itemView.findViewById(R.id.recorder_length);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);

            seconds2 = (TextView) itemView.findViewById(R.id.recorder_time2);
            length2 = itemView.findViewById(R.id.recorder_length2);
            relativeLayout2 = (RelativeLayout) itemView.findViewById(R.id.relativeLayout2);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            redDot = (ImageView) itemView.findViewById(R.id.reddot);

            id_recorder_anim = itemView.findViewById(R.id.id_recorder_anim);
            id_recorder_anim2 = itemView.findViewById(R.id.id_recorder_anim2);
            img_state = (ImageView) itemView.findViewById(R.id.dot);
        }
    }

    /**
     * Marks playback finished, stops MediaManager and restores the current view's idle image by
     * its tag. clickPostion is left as it is, so the next tap on the same item starts playback
     * because playFinished is now true.
     */
    public void stopPlay() {
        playFinished = true;
        MediaManager.stop();
        if (viewanim != null) {
            if ("left".equals(viewanim.getTag().toString())) {
                viewanim
                        .setBackgroundResource(R.drawable.img_volpaly_left3);
            } else {
                viewanim
                        .setBackgroundResource(R.drawable.img_volpaly_right3);
            }
            viewanim = null;
        }
        if (drawable != null) {
            // Stops the frame animation only when it is running. drawable stays null until the
            // first playback starts.
            if (drawable.isRunning()) {
                drawable.stop();
            }
        }
    }

}
