/*
 * Queries the media store for music tracks once, in the constructor, before the list view is
 * built, so the title's count and the adapter both see the full list. The list is one object, held
 * by the adapter and returned by getmMusicBeanList. Highlighting and item clicks go through to
 * FileListViewAdapter. Showing the window first sets the activity's window alpha to 0.5 through
 * backgroundAlpha.
 */
package com.selvetor.sz.common.view;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.adapter.FileListViewAdapter;
import com.selvetor.sz.common.entiy.MusicFileBean;
import com.selvetor.sz.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of the music files on the phone (from the media store), read once when the window
 * is made. The playing track is highlighted; while the list shows, the screen behind is dimmed.
 */
public class MusicPopupWindow extends PopupWindow {
    private final Activity mActivity;
    /**
     * Filled by loadMusic and only read after that; shared with the adapter and with callers.
     */
    private final List<MusicFileBean> mMusicBeanList = new ArrayList<>();
    private final FileListViewAdapter mAdapter;

    public MusicPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        // Must run before the title and the adapter are set up, since both read the list.
        loadMusic();
        View view = LayoutInflater.from(activity).inflate(R.layout.music_popup_window, null);
        TextView title = (TextView) view.findViewById(R.id.music_list_title);
        // The title string takes the number of tracks found.
        title.setText(activity.getString(R.string.start_views_music_list, mMusicBeanList.size()));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.music_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new FileListViewAdapter(activity, mMusicBeanList);
        recyclerView.setAdapter(mAdapter);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background must be set for outside touches to close the window; a fully transparent
        // color gives it no look of its own.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.take_photo_anim);
    }

    private void loadMusic() {
        // Column 0 is the title and column 1 the file path, read back by these indexes below.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        Cursor cursor = null;
        try {
            // Only rows flagged as music, sorted by title.
            cursor = mActivity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                    MediaStore.Audio.Media.TITLE);
            // query can return null, which leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a path are skipped.
                if (!TextUtils.isEmpty(path)) {
                    mMusicBeanList.add(new MusicFileBean(cursor.getString(0), path));
                }
            }
        } catch (SecurityException e) {
            // Without the storage permission the list stays empty.
            Logger.i("MusicPopupWindow", e.toString());
        } finally {
            // Closed on every path, including the permission failure.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<MusicFileBean> getmMusicBeanList() {
        // The live list, not a copy.
        return mMusicBeanList;
    }

    /**
     * Highlights the track at this position.
     */
    public void setPositon(int position) {
        mAdapter.setCurrentPosition(position);
        // Redraws every row, so the old highlight is cleared as well.
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickLitener(MusicItemClick itemClick) {
        mAdapter.setOnItemClickLitener(itemClick);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        backgroundAlpha(mActivity, 0.5f);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Sets the opacity of the activity's window, 1 for fully opaque.
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Writing the attributes back to the window applies the change.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Lets callers pass this window's own type as the adapter's click listener.
     */
    public interface MusicItemClick extends FileListViewAdapter.OnItemClickLitener {
    }
}
