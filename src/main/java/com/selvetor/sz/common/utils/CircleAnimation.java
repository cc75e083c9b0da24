/*
 * Spins a view with a RotateAnimation pivoted at the view's own centre. The view is held from
 * construction, so startAnimation and cancel act on it without further arguments. Call
 * startAnimation to begin and cancel to stop; a turns value of 0 or less still gives one turn.
 */
package com.selvetor.sz.common.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Turns a view round its centre at an even pace, one full turn each duration, for the given
 * number of turns: e.g. 1200 ms and 30 turns keep it turning for 36 seconds.
 */
public class CircleAnimation extends RotateAnimation {

    private final View mView;

    public CircleAnimation(long duration, int turns, View view) {
        // Each run goes from 0 to 360 degrees, and 0.5 relative to self puts the pivot at half the
        // view's width and height.
        super(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.mView = view;
        setDuration(duration);
        setInterpolator(new LinearInterpolator());
        // The first turn is not a repeat, so turns - 1 repeats give the number of turns asked.
        setRepeatCount(Math.max(turns - 1, 0));
        // RESTART jumps back to 0 degrees at each repeat; since 360 and 0 look the same, the
        // turning seems unbroken.
        setRepeatMode(Animation.RESTART);
    }

    /**
     * Starts turning from 0 degrees; a running animation restarts.
     */
    public void startAnimation() {
        mView.clearAnimation();
        mView.startAnimation(this);
    }

    /**
     * Stops turning and puts the view back upright.
     */
    @Override
    public void cancel() {
        super.cancel();
        mView.clearAnimation();
    }
}
