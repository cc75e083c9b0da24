/*
 * Static registry that activities join through addActivity and leave through remoActivity; lookups
 * skip finishing entries, and an activity is held until it is removed.
 */
package com.selvetor.sz.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, in the order they were created; the last one is the top.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Duplicates are skipped, so a repeated add keeps the first position.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void remoActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently added activity that is still alive, or null when there is none.
     */
    public static Activity getTopActivity() {
        // Walks from the newest: with [A, B] and B finishing, A is returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Whether an activity of this class is alive.
     */
    public static boolean isExist(Class<?> clazz) {
        for (Activity activity : activities) {
            // Exact class match; an instance of a subclass does not count.
            if (activity.getClass().equals(clazz) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
