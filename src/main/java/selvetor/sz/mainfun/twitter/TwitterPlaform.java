/*
 * Signs a user in with Twitter through the Twitter SDK running under Fabric. The constructor
 * registers TwitterCore with the app's key and secret, then creates the auth client. login()
 * starts authorization on a new thread. On success the callback stores the user id as text in
 * TwitterId, which getTwitterId() returns; on failure it shows a short toast. Until a success
 * callback has run, the id stays the empty string, so callers must read it only after sign-in has
 * finished.
 */
package selvetor.sz.mainfun.twitter;

import android.app.Activity;
import android.widget.Toast;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.zhy.http.okhttp.utils.Platform;

import io.fabric.sdk.android.Fabric;

public class TwitterPlaform extends Platform {
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY"
            ;
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET"
            ;

    private Activity mContext;
    private TwitterAuthClient twitterAuthClient;

    /**
     * Written from the SDK callback and read through getTwitterId(); stays empty until a sign-in
     * succeeds.
     */
    public String TwitterId = "";

    public TwitterPlaform(Activity mContext) {
        this.mContext = mContext;
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        // The kit is registered here, before the auth client below is created, because that client
        // draws on the initialized TwitterCore.
        Fabric.with(this.mContext, new TwitterCore(authConfig));
        twitterAuthClient = new TwitterAuthClient();
    }

    public void login() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                twitterAuthClient.authorize(mContext, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        String autToken = String.valueOf(result.data.getAuthToken());
                        // The numeric user id is concatenated with an empty string to turn it into
                        // text, so a user id of 12345 is stored as "12345".
                        String openid = result.data.getUserId() + "";
                        if(openid != null && autToken != null){
                            TwitterId = openid;
                        }
                    }
                    @Override
                    public void failure(TwitterException e) {
                        Toast.makeText(mContext, "login fail", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    public String getTwitterId() {
        return TwitterId;
    }

    /**
     * Exposed so the hosting activity can forward its activity results to this client, which the
     * SDK's authorize flow needs before it can deliver the success or failure callback.
     */
    public TwitterAuthClient getTwitterAuthClient(){
        return twitterAuthClient;
    }
}
