package com.selvetor.camera.utils;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvetor.sz.common.utils.Logger;

/**
 * Shrinks and fades ViewPager pages as they leave the centre. Position 0 is the centred page, and
 * -1 or 1 is one full page to the left or right.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        Logger.e("TAG", view +" , "+position);
        if (position < -1){ // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1){ // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Scale bottoms out at MIN_SCALE. At position 0.5, scaleFactor = max(0.85, 0.5) =
            // 0.85, and a 1000 px tall page gets vertMargin = 1000 * 0.15 / 2 = 75.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Pulls the shrunken page back toward the centre, so the gap left by scaling stays
            // narrow. Pages on the left shift right; pages on the right shift left.
            if (position < 0){
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            // Alpha follows scale linearly: scale 1 gives alpha 1, and scale 0.85 gives MIN_ALPHA
            // 0.5.
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
