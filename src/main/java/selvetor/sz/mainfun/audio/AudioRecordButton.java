/*
 * Drives a MediaRecorder from touch events. ACTION_DOWN starts an AMR file in the cache's voice
 * folder and moves to STATE_RECORDING. ACTION_MOVE switches between recording and want-to-cancel
 * as the finger leaves or re-enters a margin around the button. ACTION_UP keeps, drops or cancels
 * the file depending on the state and the length. mState, mMediaRecorder and mFilePath carry each
 * recording across these calls, and every path ends by releasing the recorder.
 */
package selvetor.sz.mainfun.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;
import java.util.UUID;

import selvetor.sz.mainfun.R;

/**
 * 按住说话: recording runs while the button is held. Releasing it hands the file and its length to
 * the listener; sliding the finger up out of the button and releasing there drops the recording, and
 * so does a press shorter than a second.
 */
public class AudioRecordButton extends Button {

    /** Shortest recording that is kept, in seconds. */
    private static final float MIN_SECONDS = 1f;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    public interface AudioFinishRecorderListener {
        void onStart();

        void onFinished(float seconds, String filePath);
    }

    private AudioFinishRecorderListener mListener;
    private MediaRecorder mMediaRecorder;
    private String mFilePath;
    private long mStartTime;
    private int mState = STATE_NORMAL;
    private final int mCancelDistance;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cancel margin is 50 dp in pixels. For example, at density 2.0 it is 100 px.
        mCancelDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER);
        setText(R.string.str_recorder_normal);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // If the recorder cannot start, the state stays normal, so the later moves and the
                // release are ignored.
                if (startRecord()) {
                    changeState(STATE_RECORDING);
                    if (mListener != null) {
                        mListener.onStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only matter during a recording. The state follows the finger both ways, so
                // sliding back in returns to STATE_RECORDING.
                if (mState != STATE_NORMAL) {
                    changeState(wantToCancel(x, y) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mState == STATE_RECORDING) {
                    // The length is measured at release, before stopping. For example, starting at
                    // 10000 ms and releasing at 10800 gives 0.8 s, which is below MIN_SECONDS, so
                    // the file is deleted and the too-short text shown.
                    float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
                    // stopRecord is called first, so the recorder is released even for a short
                    // press.
                    if (stopRecord() && seconds >= MIN_SECONDS) {
                        changeState(STATE_NORMAL);
                        if (mListener != null) {
                            mListener.onFinished(seconds, mFilePath);
                        }
                        break;
                    }
                    deleteFile();
                    changeState(STATE_NORMAL);
                    // Set after changeState, so the too-short text replaces the normal label.
                    setText(R.string.str_recorder_too_short);
                } else if (mState == STATE_WANT_TO_CANCEL) {
                    cancelRecord();
                }
                break;
            // When the gesture is cancelled, for example because a parent takes over the touch,
            // the recording is dropped.
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                break;
        }
        // Returning true keeps this view receiving the MOVE and UP events of the gesture.
        return true;
    }

    /**
     * Stops a recording in progress and drops its file.
     */
    public void cancelRecord() {
        // Does nothing when no recording is running.
        if (mState != STATE_NORMAL) {
            stopRecord();
            deleteFile();
            changeState(STATE_NORMAL);
        }
    }

    private boolean wantToCancel(int x, int y) {
        // Sideways, the button's own bounds count. Vertically, the margin extends above and below.
        // For example, on a 100 px tall button with a 100 px margin, y from -100 to 200 still
        // records.
        return x < 0 || x > getWidth() || y < -mCancelDistance || y > getHeight() + mCancelDistance;
    }

    private void changeState(int state) {
        mState = state;
        switch (state) {
            case STATE_NORMAL:
                setText(R.string.str_recorder_normal);
                break;
            case STATE_RECORDING:
                setText(R.string.str_recorder_recording);
                break;
            case STATE_WANT_TO_CANCEL:
                setText(R.string.str_recorder_want_cancel);
                break;
        }
    }

    private boolean startRecord() {
        // Each recording gets a fresh random file name, so earlier files are never overwritten.
        File dir = new File(getContext().getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mFilePath = new File(dir, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
        try {
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, format, encoder, output file, then
            // prepare and start.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(mFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The start time is taken only after start succeeded.
            mStartTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup releases the recorder and nulls it, so a later stopRecord returns
            // false.
            releaseRecorder();
            return false;
        }
    }

    /**
     * Stops the recorder; false when it did not record.
     */
    private boolean stopRecord() {
        if (mMediaRecorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded.
            ok = false;
        }
        // The recorder is released whether or not stop threw, and the field is nulled, so a second
        // stopRecord returns false.
        releaseRecorder();
        return ok;
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void deleteFile() {
        if (mFilePath != null) {
            new File(mFilePath).delete();
        }
    }
}
