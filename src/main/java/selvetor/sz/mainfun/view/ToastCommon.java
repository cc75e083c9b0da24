/*
 * Keeps a lazily created single instance holding the last Toast, so each ToastShow call cancels
 * the toast still showing before building the new one.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * One toast for the whole app, shown in the middle of the screen: a new text replaces the one
 * still showing instead of queuing behind it.
 */
public class ToastCommon {
    private static ToastCommon toastCommon;
    private Toast toast;

    private ToastCommon() {
    }

    public static ToastCommon createToastConfig() {
        if (toastCommon == null) {
            toastCommon = new ToastCommon();
        }
        return toastCommon;
    }

    public void ToastShow(Context context, String text) {
        if (toast != null) {
            // Cancelling first means rapid calls show only the newest text instead of a queue.
            toast.cancel();
        }
        // Built on the application context, so the toast holds no reference to the calling
        // Activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
