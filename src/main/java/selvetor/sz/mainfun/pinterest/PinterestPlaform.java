/*
 * Starts a Pinterest login through the SDK's shared PDKClient, asking for the read_public and
 * write_public scopes, and keeps the user's text form once login succeeds. login() returns at once
 * and the result comes back through a callback, so pinterestId stays "" until onSuccess runs and
 * getPinterestId called earlier returns "". Failures are only logged.
 */
package selvetor.sz.mainfun.pinterest;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.pinterest.android.pdk.PDKCallback;
import com.pinterest.android.pdk.PDKClient;
import com.pinterest.android.pdk.PDKException;
import com.pinterest.android.pdk.PDKResponse;
import com.zhy.http.okhttp.utils.Platform;

import java.util.ArrayList;
import java.util.List;

public class PinterestPlaform extends Platform {

    private PDKClient pinterestAuthClient;
    public String pinterestId = "";
    /**
     * Scopes sent with every login call; both are added once, when the object is built.
     */
    List scopes = new ArrayList();
    private Activity mContext;
    public PinterestPlaform(Activity context) {
        mContext = context;
        new PDKClient();
        pinterestAuthClient = PDKClient.getInstance();
        scopes.add("read_public");
        scopes.add("write_public");
    }

    /** 登录授权 */
    public void login() {
        pinterestAuthClient.login(mContext, scopes, new PDKCallback() {
            @Override
            public void onSuccess(PDKResponse response) {
                // A user text that is empty leaves the previous pinterestId in place.
                if (!TextUtils.isEmpty(response.getUser().toString())) {//获取用户信息并保存
                    pinterestId = response.getUser().toString();
                }
            }

            @Override
            public void onFailure(PDKException exception) {
                Log.e("返回的错误:", "exception=" + exception.toString());
            }
        });
    }

    /** 获取用户信息 */
    public String getPinterestId() {
        return pinterestId;
    }

    /** 获取授权的client */
    public PDKClient getPinterestAuthClientAuthClient() {
        return pinterestAuthClient;
    }


}
