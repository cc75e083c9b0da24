/*
 * Binds a RecyclerView grid of album entries, each showing its image loaded by path through
 * ImageLoaderUtil, plus a selection overlay when the entry is marked selected. The grid belongs to
 * one group identified by parentIndex, which the click and long-click callbacks report together
 * with the item position, so one listener can serve several grids. getNetVideoBitmap separately
 * pulls the first frame from a local or streamed video, shrinks it according to the thumbnail kind
 * and posts it to an ImageView.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvetor.sz.common.entiy.AlbumBeanGrid;
import com.selvetor.sz.common.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import selvetor.sz.mainfun.R;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.HolderView> {

    /**
     * Entries backing the grid; the constructor replaces this list with the caller's, which may be
     * null, in which case getItemCount gives 0.
     */
    private List<AlbumBeanGrid.AlbumList> list = new ArrayList<AlbumBeanGrid.AlbumList>();
    protected LayoutInflater inflater;

    private Context mContext;
    /**
     * Index of the group this grid shows, passed back unchanged in every callback.
     */
    private int parentIndex = 0;

    public PhotoAdapter(Context context, List<AlbumBeanGrid.AlbumList> con, int parentIndex) {
        this.inflater = LayoutInflater.from(context);
        this.list = con;
        this.parentIndex = parentIndex;
        this.mContext = context;
    }

    /**
     * Optional; taps do nothing while it is null.
     */
    public PhotoItemClickListener photoItemClickListener;

    public void setPhotoItemClickListener(PhotoItemClickListener photoItemClickListener) {
        this.photoItemClickListener = photoItemClickListener;
    }

    /**
     * Optional; long presses do nothing while it is null.
     */
    public photoItemLongClickListener photoItemLongClickListener;

    public void setPhotoItemLongClickListener(photoItemLongClickListener photoItemLongClickListener) {
        this.photoItemLongClickListener = photoItemLongClickListener;
    }

    @Override
    public PhotoAdapter.HolderView onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // the layout params.
        View view = inflater.inflate(R.layout.item_photo, parent, false);
        PhotoAdapter.HolderView holderView = new HolderView(view);
        return holderView;
    }

    @Override
    public void onBindViewHolder(final HolderView holder, final int position) {

        if (null != list) {
            if (list.size() > 0) {

                // Extensions are matched case-sensitively, so ".MOV" is listed apart from ".mov";
                // video and image paths are both loaded by path with the same photo options.
                if (list.get(position).getPath().endsWith(".mp4")
                        || list.get(position).getPath().endsWith(".avi")
                        || list.get(position).getPath().endsWith(".mov")
                        || list.get(position).getPath().endsWith(".ram")
                        || list.get(position).getPath().endsWith(".MOV")) {

                    ImageLoaderUtil.getImageLoader(mContext).displayImage(list.get(position).getPath(), holder.iv_img, ImageLoaderUtil.getPhotoImageOption());
                } else {
                    ImageLoaderUtil.getImageLoader(mContext).displayImage(list.get(position).getPath(), holder.iv_img, ImageLoaderUtil.getPhotoImageOption());
                }

                // The overlay is set both ways on every bind because holders are recycled; without
                // the GONE branch, a reused holder would keep an earlier item's overlay.
                if (true == list.get(position).isSelected()) {
                    //show selected
                    holder.ll_selected.setVisibility(View.VISIBLE);
                } else {
                    //don't show
                    holder.ll_selected.setVisibility(View.GONE);
                }
            } else {
                holder.ll_selected.setVisibility(View.GONE);
            }
        } else {
            holder.ll_selected.setVisibility(View.GONE);
        }

        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoItemClickListener != null) {
                    // position is the index captured when this holder was bound.
                    photoItemClickListener.onclick(parentIndex, position);
                }
            }
        });

        holder.iv_img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (photoItemLongClickListener != null) {
                    photoItemLongClickListener.onclick(parentIndex, position);
                }
                // Returning false leaves the long press unconsumed, so the click listener can also
                // run when the finger lifts.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class HolderView extends RecyclerView.ViewHolder {

        ImageView iv_img;
        LinearLayout ll_selected;

        public HolderView(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            ll_selected = (LinearLayout) itemView.findViewById(R.id.ll_selected);
        }
    }

    public interface PhotoItemClickListener {
        void onclick(int parentIndex, int position);
    }

    public interface photoItemLongClickListener {
        void onclick(int parentIndex, int position);
    }

    public void getNetVideoBitmap(final ImageView mViewFinder, final String filePath, final int size, final boolean targetSize, final int type) {

        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap b = null;
        final Runnable mViewFinderRunnable = new Runnable() {

            public void run() {
                mViewFinder.setImageResource(R.drawable.default_image);
            }
        };
        try {
            // Paths starting with http, https or widevine use the overload that takes headers,
            // here an empty table; any other path is opened as a local file.
            if (!filePath.startsWith("http://") && !filePath.startsWith("https://") && !filePath.startsWith("widevine://"))
                mMediaMetadataRetriever.setDataSource(filePath);
            else
                mMediaMetadataRetriever.setDataSource(filePath, new Hashtable<String, String>());

            // Get a single video frame
            b = mMediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }catch (IllegalArgumentException ex) {

            // Only IllegalArgumentException is caught, which leaves b null; other exceptions
            // propagate after the finally block.
            ex.printStackTrace();
        }  finally {
            // The retriever is released whether or not a frame was read; release declares
            // IOException, which is only printed.
            try { mMediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }

        // With no frame, the ImageView is left as it was.
        if (b == null) return;
        if (type == MediaStore.Images.Thumbnails.MINI_KIND) {
            // Scale down the bitmap if it's too large.
            int Width = b.getWidth();
            int Height = b.getHeight();
            int Max = Math.max(Width, Height);
            // The longer side is capped at 512 with the aspect ratio kept: 1920x1080 gives Scale
            // 0.2667, so 512x288; frames up to 512 on both sides are kept as they are.
            if (Max > 512) {
                float Scale = 512f / Max;
                int w = Math.round(Scale * Width);
                int h = Math.round(Scale * Height);
                b = Bitmap.createScaledBitmap(b, w, h, true);
            }
        } else if (type == MediaStore.Images.Thumbnails.MICRO_KIND) {
            // MICRO_KIND gives a 96x96 centre crop, recycling the full frame; any other type keeps
            // the frame unscaled.
            b = ThumbnailUtils.extractThumbnail(b, 96, 96,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }


        final Bitmap mBitmap;
        mBitmap = b;
        if (mBitmap != null) {
            final Runnable mViewFinderRunnable1 = new Runnable() {
                public void run() {
                    mViewFinder.setImageBitmap(mBitmap);
                }
            };
            // post queues setImageBitmap on the view's UI thread, so the frame extraction above
            // can run on another thread.
            mViewFinder.post(mViewFinderRunnable1);
        }
    }
}
