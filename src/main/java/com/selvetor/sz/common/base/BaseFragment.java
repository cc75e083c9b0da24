/*
 * Minimal page base whose one addition is the isValid check.
 */
package com.selvetor.sz.common.base;

import android.app.Fragment;

/**
 * Base of the plain pages (guide and wallet pages); each builds its own view in onCreateView.
 */
public class BaseFragment extends Fragment {

    /**
     * Whether the page is to be shown; a page that is not valid gets no place in its pager.
     */
    public boolean isValid() {
        // Pages are shown by default; a subclass overrides this to drop itself.
        return true;
    }
}
