/*
 * Keeps one shared MediaPlayer for every voice message. playSound creates the player on first use
 * or resets it, sets the source, and prepares it asynchronously; the prepared listener then starts
 * playback. pause, resume and stop all act on that same player. isPause records that pause()
 * stopped it, so resume() restarts only a player paused that way. release frees the player and
 * nulls it, so the next playSound builds a new one.
 */
package selvetor.sz.mainfun.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import selvetor.sz.mainfun.entity.Recorder;

/**
 * 语音播放: plays one voice message at a time, from its local file or from its URL on the server.
 * Starting a new one stops the one playing.
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;

    public static void playSound(Context context, Recorder recorder, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // After an error the player is reset to idle, so the next playSound can set a
                    // new source on it.
                    mp.reset();
                    return false;
                }
            });
        } else {
            // Resetting puts a reused player back in the idle state, the only state in which
            // setDataSource is allowed.
            mMediaPlayer.reset();
        }
        isPause = false;
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // A message from the server is played from its URL, so it is prepared off the main thread.
            mMediaPlayer.setDataSource(recorder.getFilePathString());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup leaves the player reset, so no half-configured source remains for the
            // next call.
            mMediaPlayer.reset();
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void stop() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
        }
        isPause = false;
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPause = false;
    }
}
