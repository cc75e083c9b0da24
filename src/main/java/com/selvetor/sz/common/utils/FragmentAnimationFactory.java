/*
 * Maps a transition index to a FragmentTransaction setting through a lazily made single instance.
 * Indexes 0 to 3 pick from TRANSITIONS and go to setTransition; indexes 4 to 15 pick an enter and
 * exit pair from ANIMATORS and go to setCustomAnimations. Anything else falls back to no
 * transition. The order of the rows in the two tables is what gives each index its meaning, and
 * adding a row extends the valid range.
 */
package com.selvetor.sz.common.utils;

import android.app.FragmentTransaction;

import com.selvetor.sz.common.R;

/**
 * Transitions for swapping fragments, chosen by index:
 * 0 none, 1 open, 2 close, 3 fade (the system's own transitions);
 * 4 cross fade, 5 zoom in, 6 zoom out, 7 stretch sideways, 8 stretch up and down, 9 rotate,
 * 10 flip sideways, 11 flip up and down, 12 slide to the left, 13 slide to the right,
 * 14 slide up, 15 slide down.
 * An index outside these gives no animation.
 */
public class FragmentAnimationFactory {

    /**
     * Made on the first getInstance call and kept for the life of the process.
     */
    private static FragmentAnimationFactory instance;

    /**
     * The system transitions of indexes 0 to 3.
     */
    private static final int[] TRANSITIONS = {
            FragmentTransaction.TRANSIT_NONE,
            FragmentTransaction.TRANSIT_FRAGMENT_OPEN,
            FragmentTransaction.TRANSIT_FRAGMENT_CLOSE,
            FragmentTransaction.TRANSIT_FRAGMENT_FADE,
    };

    /**
     * Enter and exit animators of indexes 4 and up.
     */
    private static final int[][] ANIMATORS = {
            {R.animator.utils_frag_fade_in, R.animator.utils_frag_fade_out},
            {R.animator.utils_frag_zoom_in_enter, R.animator.utils_frag_zoom_in_exit},
            {R.animator.utils_frag_zoom_out_enter, R.animator.utils_frag_zoom_out_exit},
            {R.animator.utils_frag_stretch_x_enter, R.animator.utils_frag_stretch_x_exit},
            {R.animator.utils_frag_stretch_y_enter, R.animator.utils_frag_stretch_y_exit},
            {R.animator.utils_frag_rotate_enter, R.animator.utils_frag_rotate_exit},
            {R.animator.utils_frag_flip_y_enter, R.animator.utils_frag_flip_y_exit},
            {R.animator.utils_frag_flip_x_enter, R.animator.utils_frag_flip_x_exit},
            {R.animator.utils_frag_from_right, R.animator.utils_frag_to_left},
            {R.animator.utils_frag_from_left, R.animator.utils_frag_to_right},
            {R.animator.utils_frag_from_bottom, R.animator.utils_frag_to_top},
            {R.animator.utils_frag_from_top, R.animator.utils_frag_to_bottom},
    };

    private FragmentAnimationFactory() {
    }

    /**
     * Synchronized so that two threads calling at once can't each build an instance.
     */
    public static synchronized FragmentAnimationFactory getInstance() {
        if (instance == null) {
            instance = new FragmentAnimationFactory();
        }
        return instance;
    }

    /**
     * Sets the transition of the given index on the transaction; call it before add or replace.
     */
    public void setFragmentAnimation(FragmentTransaction transaction, int index) {
        if (index >= 0 && index < TRANSITIONS.length) {
            transaction.setTransition(TRANSITIONS[index]);
        } else if (index >= TRANSITIONS.length && index < TRANSITIONS.length + ANIMATORS.length) {
            // Example: index 12 gives row 12 - 4 = 8, the pair that enters from the right and
            // leaves to the left.
            int[] pair = ANIMATORS[index - TRANSITIONS.length];
            // The two-argument form sets only the enter and exit animators, not the ones used when
            // the back stack is popped.
            transaction.setCustomAnimations(pair[0], pair[1]);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        }
    }
}
