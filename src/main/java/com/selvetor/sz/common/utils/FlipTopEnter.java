/*
 * Entrance animation that plays three animators together on the target: it turns about the X axis
 * from 90 to 0 degrees, slides down into place and fades from 20% to full opacity.
 */
package com.selvetor.sz.common.utils;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

public class FlipTopEnter extends BaseAnimatorSet {
    @Override
    public void setAnimation(View target) {
        DisplayMetrics displayMetrics = target.getContext().getResources().getDisplayMetrics();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "rotationX", 90, 0),
                ObjectAnimator.ofFloat(target, "translationY", -displayMetrics.density * 200, 0),
                ObjectAnimator.ofFloat(target, "alpha", 0.2f, 1f)
        );
    }
}
