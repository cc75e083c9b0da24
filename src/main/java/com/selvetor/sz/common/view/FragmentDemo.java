/*
 * Holds a Fragment whose page is a plain full-screen TextView, numbered in the order instances are
 * constructed, with its colour chosen from that number.
 */
package com.selvetor.sz.common.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fragments for the transition demo of TestActivity.
 */
public class FragmentDemo {

    /**
     * A page filled with one colour and its number, so the swap between two pages can be seen.
     * Each new instance takes the next colour and number.
     */
    public static class TestFragment extends Fragment {
        private static final int[] COLORS = {0xFF1E88E5, 0xFFF78B33, 0xFF02CBDD, 0xFFD13FF4};
        /**
         * Shared by all instances and only ever increased, so the numbers keep counting across
         * pages. A fragment the system recreates through the no-arg constructor also gets a new
         * number.
         */
        private static int sCreated = 0;
        private final int mNumber;

        public TestFragment() {
            mNumber = ++sCreated;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView page = new TextView(inflater.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            page.setGravity(Gravity.CENTER);
            page.setTextSize(48);
            page.setTextColor(0xFFFFFFFF);
            // Colours repeat every four pages: page 5 gets index (5 - 1) % 4 = 0, the same colour
            // as page 1.
            page.setBackgroundColor(COLORS[(mNumber - 1) % COLORS.length]);
            page.setText(String.valueOf(mNumber));
            return page;
        }
    }
}
