/*
 * Speaks text through one shared TextToSpeech engine. getInstance gives the single manager, and
 * init creates the engine once. The engine reports its start through onEngineReady, which sets the
 * phone's language and speaks whatever speech queued in mPending meanwhile. Every entry point
 * locks on the manager, so the listener, init and speech never touch mTts, mReady or mPending at
 * the same time.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speaks short texts aloud (countdowns, "paused", "go on") through the phone's text-to-speech
 * engine. init sets the engine up once; texts given before it is ready are spoken once it is.
 */
public class MscManager {
    private static final String TAG = "MscManager";

    private static MscManager instance;

    private TextToSpeech mTts;
    private boolean mReady = false;
    /**
     * Texts asked for before the engine was ready, in order.
     */
    private final List<String> mPending = new ArrayList<>();
    /**
     * Counts up with every utterance, so each gets its own id ("msc0", "msc1", ...).
     */
    private int mUtteranceId = 0;
    /**
     * Holds a start status that arrives while mTts is still unassigned, until init can act on it.
     */
    private Integer mEarlyStatus;

    private MscManager() {
    }

    public static synchronized MscManager getInstance() {
        if (instance == null) {
            instance = new MscManager();
        }
        return instance;
    }

    /**
     * Sets the speech engine up, in the language of the phone.
     *
     * @param engineType 0 for the phone's own engine, the one kind there is here
     */
    public synchronized void init(Context context, int engineType) {
        // A second init does nothing while an engine exists; after a failed start mTts is null
        // again, so init may try once more.
        if (mTts != null) {
            return;
        }
        mTts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The listener takes the manager's lock. If it runs on another thread, it waits
                // until init has returned and mTts is set.
                synchronized (MscManager.this) {
                    if (mTts == null) {
                        // Reported from inside the constructor: handled once it has returned.
                        mEarlyStatus = status;
                    } else {
                        onEngineReady(status);
                    }
                }
            }
        });
        // Handles the status stored while the constructor ran; now that mTts is assigned,
        // onEngineReady can use it.
        if (mEarlyStatus != null) {
            int status = mEarlyStatus;
            mEarlyStatus = null;
            onEngineReady(status);
        }
    }

    private synchronized void onEngineReady(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.e(TAG, "text to speech failed to start: " + status);
            // With mTts null, speech ignores texts again, and the queued texts are dropped rather
            // than kept for a later engine.
            mTts = null;
            mPending.clear();
            return;
        }
        mTts.setLanguage(Locale.getDefault());
        mReady = true;
        // mReady is set first, so the queued texts go straight to the engine in the order they
        // were asked for.
        for (String text : mPending) {
            speak(text);
        }
        mPending.clear();
    }

    /**
     * Speaks the text after what is being spoken. Does nothing before init.
     */
    public synchronized void speech(String text) {
        if (mTts == null || text == null) {
            return;
        }
        if (!mReady) {
            mPending.add(text);
            return;
        }
        speak(text);
    }

    /**
     * QUEUE_ADD puts the text after any utterance still playing instead of cutting it off.
     */
    private void speak(String text) {
        mTts.speak(text, TextToSpeech.QUEUE_ADD, null, "msc" + (mUtteranceId++));
    }
}
