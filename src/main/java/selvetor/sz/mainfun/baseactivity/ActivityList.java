/*
 * Holds a static registry of live Activity instances that all screens share, and screens add and
 * remove themselves. tuichu finishes each one from a snapshot and then empties the registry, while
 * cleanUser hands off to UserModel.
 */
package selvetor.sz.mainfun.baseactivity;

import android.app.Activity;

import com.selvetor.sz.common.model.UserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens of the app that are alive: BaseActivity adds each one in onCreate and removes it in
 * onDestroy. tuichu() (exit) finishes them all, for the logout; cleanUser() forgets the logged-in
 * user.
 */
public class ActivityList {

    /**
     * Copy-on-write: BaseActivity's handler walks this list while the screen it hands a reply to may
     * remove itself (a sign-in that closes the screen).
     */
    private static final List<Activity> activityList = new CopyOnWriteArrayList<Activity>();

    public static void addActiviy(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static List<Activity> getActivityList() {
        return activityList;
    }

    /**
     * Finishes every listed screen. A screen started just before (the login screen) is not yet
     * listed, so it stays.
     */
    public static void tuichu() {
        // Loops over a copy taken at this moment, so screens that register or remove themselves
        // while others finish do not change the loop.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        // finish() only schedules destruction, so entries would otherwise stay until each
        // onDestroy runs; clearing now empties the list at once, and the later removeActivity
        // calls find nothing.
        activityList.clear();
    }

    /**
     * Clears the stored login of the user (number, password, user key) and drops the user model,
     * so the next UserModel.getInstance() starts without a logged-in user.
     */
    public static void cleanUser() {
        UserModel.getInstance();
        UserModel.clearUserModel();
    }
}
