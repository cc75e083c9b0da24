/*
 * Plays one video whose Uri is passed as the "video" parcelable extra, with a standard
 * MediaController bound to the VideoView. When the player is prepared, the view is stretched to
 * the screen height and playback starts. A tap on the video starts it again if it is not already
 * playing.
 */
package com.selvetor.camera.view;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selvetor.camera.R;
import com.selvetor.sz.common.utils.ScreenUtils;
import com.selvetor.sz.common.base.BaseActivity;

public class VideoPreviewActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_preview);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        videoView = (VideoView) findViewById(R.id.video);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        Uri path = getIntent().getParcelableExtra("video");
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);
        mc.setMediaPlayer(videoView);
        videoView.setMediaController(mc);
        videoView.setVideoURI(path);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cast requires the VideoView's parent in this layout to be a LinearLayout.
                LinearLayout.LayoutParams videoViewParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                videoViewParams.height = ScreenUtils.getScreenHeight(VideoPreviewActivity.this);
                videoView.setLayoutParams(videoViewParams);
                playVideo();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * A tap during playback does nothing rather than calling start again; pausing is left to the
     * controller.
     */
    void playVideo() {
        if (videoView.isPlaying()) {
            return;
        }
        videoView.start();
    }


}
