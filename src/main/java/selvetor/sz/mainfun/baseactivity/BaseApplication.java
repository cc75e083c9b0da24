/*
 * Application class that prepares process-wide services once at startup. onCreate installs
 * MultiDex, enables JLogEx debug and info logging, and stores static references for getInstance
 * and getAppContext. It also starts a home-key watcher that closes the floating scan window,
 * initialises logging and BLE helpers, and installs a shared OkHttp client that sends
 * Config.language as Accept-Language.
 */
package selvetor.sz.mainfun.baseactivity;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.pinterest.android.pdk.PDKClient;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.andBle.utils.JLogEx;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.HomeWatcher;
import com.selvetor.sz.common.utils.MLog;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.zhy.http.okhttp.OkHttpUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import selvetor.sz.mainfun.utils.FloatScanUtils;

public class BaseApplication extends MyApplication {
    private static Context mContext;
    private static BaseApplication mApplication;
    /**
     * Returns the instance stored in onCreate; it is null until onCreate has run.
     */
    public static synchronized BaseApplication getInstance() {
        return mApplication;
    }

    private HomeWatcher mHomeWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed right after super.onCreate so that classes in secondary dex files load before
        // the helpers below use them.
        MultiDex.install(this);
        JLogEx.mDebugEnable = true;
        JLogEx.mInfoEnable = true;
        mContext = this;
        mApplication = this;
        mHomeWatcher = new HomeWatcher(this);
        // Pressing Home removes the floating scan button only when it exists and is shown; a long
        // press is only logged.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Log.e("MyApplication","onHomePressed");
                if(FloatScanUtils.btnView != null &&FloatScanUtils.btnView.isShown ()){
                    FloatScanUtils.removeWindow();
                }
            }
            @Override
            public void onHomeLongPressed() {
                Log.e("MyApplication","onHomeLongPressed");
            }
        });
        mHomeWatcher.startWatch();

        MLog.INSTANCE.init(this);
        FastBleUtils.create().init(this);
        initOkHttp();
    }

    private void SetThirdLogin() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");
        Fabric.with(this, new TwitterCore(authConfig));
        PDKClient.configureInstance(this, "YOUR_PINTEREST_APP_ID");
        PDKClient.getInstance().onConnect(this);
    }

    public static Context getAppContext() {
        return mContext;
    }

    private void initOkHttp() {
        // The network interceptor reads Config.language on each request, so a language set later
        // in BaseActivity.onCreate applies to later calls. Retry on connection failure is off, so
        // a failed connection is reported to the caller instead of being tried again.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .header("Accept-Language", Config.language)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .retryOnConnectionFailure(false)
                .build();
        // Makes this client the one OkHttpUtils uses for all its requests.
        OkHttpUtils.initClient(okHttpClient);
    }
}
