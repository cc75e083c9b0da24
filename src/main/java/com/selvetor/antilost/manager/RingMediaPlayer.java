/*
 * Keeps one lazily created, looping MediaPlayer per alarm sound in static fields, shared by every
 * caller. The get methods build it from a raw resource on first use. The clear methods stop it,
 * release it and null the field.
 */
package com.selvetor.antilost.manager;

import android.content.Context;
import android.media.MediaPlayer;

import com.selvetor.antilost.R;

public final class RingMediaPlayer {

    private static MediaPlayer mWarningMediaPlayer;
    private static MediaPlayer mLookPhoneMediaPlayer;

    public static MediaPlayer getWarningMediaPlayer(Context context) {

        if (mWarningMediaPlayer == null) {
            mWarningMediaPlayer = MediaPlayer.create(context, R.raw.disconnect_ring);
            mWarningMediaPlayer.setLooping(true);
        }
        return mWarningMediaPlayer;
    }

    public static MediaPlayer getLookPhoneMediaPlayer(Context context) {

        if (mLookPhoneMediaPlayer == null) {
            mLookPhoneMediaPlayer = MediaPlayer.create(context, R.raw.ring_music);
            mLookPhoneMediaPlayer.setLooping(true);
        }
        return mLookPhoneMediaPlayer;
    }


    /**
     * Nulling after release is what lets the getter recreate the player, since a released
     * MediaPlayer cannot be started again.
     */
    public static void clearWarningMediaPlayer(){
        if (mWarningMediaPlayer != null) {
            mWarningMediaPlayer.stop();
            mWarningMediaPlayer.release();
            mWarningMediaPlayer = null;
        }
    }

    public static void clearLookPhoneMediaPlayer(){
        if (mLookPhoneMediaPlayer != null) {
            mLookPhoneMediaPlayer.stop();
            mLookPhoneMediaPlayer.release();
            mLookPhoneMediaPlayer = null;
        }
    }
}
