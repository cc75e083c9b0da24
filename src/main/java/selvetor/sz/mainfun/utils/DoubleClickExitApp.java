/*
 * Consumes back presses. A press more than two seconds after the last one shows a toast and opens
 * a new window, and a second press inside that window finishes the activity.
 */
package selvetor.sz.mainfun.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

import selvetor.sz.mainfun.R;

/**
 * 连按两次返回键退出：第一次提示，两秒内再按一次结束页面
 */
public class DoubleClickExitApp {

    private static final long EXIT_INTERVAL = 2000;
    private final Activity mActivity;
    private long mLastBackTime;

    public DoubleClickExitApp(Activity activity) {
        this.mActivity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = System.currentTimeMillis();
        // mLastBackTime starts at 0, so the first press always takes this branch; a press exactly
        // 2000 ms later still counts as the second press.
        if (now - mLastBackTime > EXIT_INTERVAL) {
            mLastBackTime = now;
            Toast.makeText(mActivity, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
        } else {
            mActivity.finish();
        }
        return true;
    }
}
