/*
 * A started service that tracks online time in five-minute steps and reports it. onCreate resets
 * the stored line_time counter when the saved date_time is not today, records today's date, and
 * schedules a timer that first fires after five minutes and then repeats every five. Each tick
 * adds 5 to line_time and, once the total reaches 10, posts PhoneNum and Duration with xUtils.
 * Successful responses return to this service's handler, and errors go to BaseActivity.sendMsg.
 * onDestroy cancels the timer.
 */
package selvetor.sz.mainfun.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;

public class TimeService extends Service {

    private String TAG = "TimeService";
    private Timer timer = null;
    private Intent timeIntent = null;
    /**
     * Running total; each tick adds 5 to the stored line_time, so time already saved today is kept.
     */
    private int time = 0;

    /**
     * Built with the default constructor, so it dispatches on the looper of the thread that
     * constructs the service.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 100238: 提交在线时长的响应
            if (msg.what == 100238 && msg.obj != null) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int rType = jsonObject.getInt("rType");
                    Logger.json(jsonObject.toString());
                    String rMessage = jsonObject.getString("rMessage");
                    // Only a success is logged; other rType values and bad JSON produce no visible
                    // result.
                    if (rType == 0) {
                        Log.e("提交在线时长", "" + rMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate() {
        super.onCreate();
        init();
        // The formatted date is compared as text with the stored one, so any change of calendar
        // day counts as a new day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // The counter is zeroed only when it is positive and the stored date differs. For example,
        // 30 minutes saved yesterday becomes 0 today, while 30 minutes saved earlier today is
        // kept. Every branch writes today's date to date_time.
        if (AppSettings.getPrefString(BaseApplication.getAppContext(), "line_time", 0) > 0) {
            if (!sdf.format(curDate).equals(AppSettings.getPrefString(BaseApplication.getAppContext(), "date_time", ""))) {
                AppSettings.setPrefString(BaseApplication.getAppContext(), "line_time", 0);
                AppSettings.setPrefString(BaseApplication.getAppContext(), "date_time", sdf.format(curDate));
            } else {
                AppSettings.setPrefString(BaseApplication.getAppContext(), "date_time", sdf.format(curDate));
            }
        } else {
            AppSettings.setPrefString(BaseApplication.getAppContext(), "date_time", sdf.format(curDate));
        }
        // Both the delay and the period are 300000 ms, which is 5 minutes; run executes on the
        // Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendTimeChangedBroadcast();
            }
        }, 1000 * 60 * 5 , 1000 * 60 * 5);

    }

    /**
     * Must run before timer.schedule in onCreate, which needs a non-null timer.
     */
    private void init() {
        timer = new Timer();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "TimeService->onBind");
        // Binding is not offered; the service only works when started.
        return null;
    }

    /**
     * 发送时间变动
     */
    private void sendTimeChangedBroadcast() {
        // Reads and rewrites line_time on each tick, so earlier runs on the same day are added to.
        // Starting from 0, the first tick stores 5 and sends nothing, the second stores 10 and
        // sends Duration 10, and the third sends 15.
        time = AppSettings.getPrefString(BaseApplication.getAppContext(), "line_time", 0) + 5;
        AppSettings.setPrefString(BaseApplication.getAppContext(), "line_time", time);
        if (AppSettings.getPrefString(BaseApplication.getAppContext(), "line_time", 0)>=10) {
            Log.e(TAG, "time=" + AppSettings.getPrefString(BaseApplication.getAppContext(), "line_time", 0));
            addUserLine();
        }
    }

    /**
     * 记录用户在线时长
     */
    private void addUserLine() {
        // Config.paraMap is a shared static map; clearing it first keeps keys left by other
        // callers out of this request.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        // Duration is the day's total so far, not the five-minute increment.
        Config.paraMap.put("Duration", "" + AppSettings.getPrefString(BaseApplication.getAppContext(), "line_time", 0));
        Config.paraMap.put("Token", "");
        httpPost("/UserLevel/AddUserOnline", Config.paraMap, 100238);
    }

    @Override
    public ComponentName startService(Intent service) {
        Log.e(TAG, "TimeService->startService");
        return super.startService(service);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "TimeService->onDestroy");
        // Stops further ticks so the timer thread does not keep adding time after the service is
        // gone.
        timer.cancel();
    }

    public void httpPost(String ROUTER, HashMap<String, String> paraMap,
                         final int httpResponse) {

        String URL = Config.URL + ROUTER;
        RequestParams params = new RequestParams(URL);

        params.addHeader("Accept-Language", "" + Config.language);
        // Every map entry becomes a form body parameter, and the header carries Config.language.
        try {
            Iterator<Map.Entry<String, String>> iter = paraMap.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> temp = iter.next();
                params.addBodyParameter(temp.getKey(), temp.getValue());
            }

            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String arg0) {
                    // 将请求结果交给本服务的handler处理
                    Message m = new Message();
                    // what carries the code the caller passed in, so the handler can tell the
                    // responses apart.
                    m.what = httpResponse;
                    m.obj = arg0;
                    handler.sendMessage(m);

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Message m = new Message();
                    m.what = httpResponse;
                    // A failure is reported as a JSON-like string with rType -200 and the
                    // no-network text, sent through BaseActivity.sendMsg rather than this
                    // service's handler.
                    m.obj = "{'rType': -200," + "'rMessage':'" +
                            TimeService.this.getResources().getString(R.string.network_nonetwork_tip)
                            + "'}";
                    BaseActivity.sendMsg(m);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    // Cancellation only shows a toast.
                    Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinished() {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
