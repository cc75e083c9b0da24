/*
 * Abstract base holding one AnimatorSet per instance for subclasses to fill in setAnimation;
 * starting the set is left to the caller.
 */
package com.selvetor.sz.common.utils;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * Base of the view animations built from several animators. A subclass adds its animators for
 * the target to animatorSet in setAnimation.
 */
public abstract class BaseAnimatorSet {

    /**
     * The animators that setAnimation adds for one target.
     */
    protected AnimatorSet animatorSet = new AnimatorSet();

    public abstract void setAnimation(View target);
}
