/*
 * A broadcast receiver that logs the user out. On the matching action it clears the saved phone
 * number and area phone, opens the login screen as a new task through the context given to its
 * constructor, and then calls ActivityList.tuichu.
 */
package selvetor.sz.mainfun.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.selvetor.sz.common.utils.AppSettings;

import selvetor.sz.mainfun.activity.LoginActivity2;
import selvetor.sz.mainfun.baseactivity.ActivityList;
import selvetor.sz.mainfun.baseactivity.BaseApplication;

public class MainController extends BroadcastReceiver {
    private final Context mContext;

    public MainController(Context context) {
        this.mContext = context;
    }

    private Context getContext(){
        return this.mContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only this action is handled; every other action is ignored.
        if(action.equals(("发送广播"))){
            AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNum", "");
            AppSettings.setPrefString(FacebookSdk.getApplicationContext(), "area_phone", "");
            getContext().startActivity(new Intent(getContext(), LoginActivity2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            ActivityList.tuichu();
        }
    }
}
