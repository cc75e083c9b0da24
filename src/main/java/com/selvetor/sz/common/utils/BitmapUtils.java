/*
 * Process-wide singleton for view rotations: one-shot turns create a fresh animator on each call,
 * while spins are cached per view so start and pause calls act on the same animator.
 */
package com.selvetor.sz.common.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Rotations of image views: turning a view to an angle, and a record that spins while playing.
 */
public class BitmapUtils {

    private static BitmapUtils instance;

    /**
     * Time for one full turn of a spinning view.
     */
    private static final long TURN_DURATION = 8000L;

    /**
     * Spin animators per view, kept so that a paused view resumes at the angle it stopped at.
     */
    private final Map<View, ObjectAnimator> mSpinners = new WeakHashMap<>();

    private BitmapUtils() {
    }

    public static synchronized BitmapUtils getInstance() {
        if (instance == null) {
            instance = new BitmapUtils();
        }
        return instance;
    }

    /**
     * Turns the view from its current angle to the given angle in degrees over duration ms; a
     * duration of 0 sets the angle at once.
     */
    public void rotaingImageView(float angle, View view, long duration) {
        // The angle is absolute: a view at 90 with angle 180 and duration 300 turns 90 degrees in
        // 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), angle);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * mode 1 starts the view spinning round its centre, or resumes it where it was paused;
     * mode 2 pauses it at its current angle. Other modes do nothing.
     */
    public void startRotaing(Context context, int mode, View view) {
        ObjectAnimator spinner = mSpinners.get(view);
        if (mode == 1) {
            if (spinner == null) {
                // The first spin always starts from 0 degrees, whatever angle the view had, and
                // loops linearly without end.
                spinner = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
                spinner.setDuration(TURN_DURATION);
                spinner.setInterpolator(new LinearInterpolator());
                spinner.setRepeatCount(ValueAnimator.INFINITE);
                spinner.setRepeatMode(ValueAnimator.RESTART);
                mSpinners.put(view, spinner);
                spinner.start();
            } else if (spinner.isPaused()) {
                spinner.resume();
            } else if (!spinner.isStarted()) {
                spinner.start();
            }
        } else if (mode == 2) {
            // Without a cached spinner, or when it is not running, mode 2 does nothing.
            if (spinner != null && spinner.isRunning()) {
                spinner.pause();
            }
        }
    }
}
