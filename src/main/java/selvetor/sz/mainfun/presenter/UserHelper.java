/*
 * Fetches the app's help list from Terminal/GetAppUseHelp for the phone number stored in
 * preferences and hands it to a UserHelperInterface listener. A reply with rType 0 is parsed again
 * with Gson into UserHelperEntity, and its list is delivered through getUserHelper. Any other
 * rType delivers rMessage through getUserHelperResult, and a failed call delivers the failure
 * callback's second argument there as well.
 */
package selvetor.sz.mainfun.presenter;

import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.HDateGsonAdapter;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import selvetor.sz.mainfun.entity.UserHelperEntity;
import selvetor.sz.mainfun.utils.HttpUtils;

public class UserHelper {
    private UserHelperInterface userHelperInterface;

    public void getUserHelper(final UserHelperInterface userHelperInterface) {
        Map<String, String> params = new HashMap<>();
        // Reads the phone from preferences under "PhoneNum" through the Facebook SDK's application
        // context, defaulting to "" when it is absent.
        params.put("PhoneNum", AppSettings.getPrefString(FacebookSdk.getApplicationContext(), "PhoneNum", ""));
        params.put("Token", "");
        Logger.d(params);
        HttpUtils.post(Config.URL + "Terminal/GetAppUseHelp", params, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String response) throws Exception {
                // An empty or null body calls neither listener method.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject obj = new JSONObject(response);
                    int rType = obj.getInt("rType");
                    if (rType == 0) {
                        if (userHelperInterface != null) {
                            // The whole body is parsed a second time, this time by Gson, and the
                            // list handed over can be null.
                            userHelperInterface.getUserHelper(getUserHelper(response));
                        }
                    } else {
                        if (userHelperInterface != null) {
                            userHelperInterface.getUserHelperResult(obj.getString("rMessage"));
                        }
                    }

                }
            }

            @Override
            public void onFailure(int code, String message, String errMsg) {
                if (userHelperInterface != null) {
                    // The listener receives the second argument, which the other callbacks name
                    // url.
                    userHelperInterface.getUserHelperResult(message);
                }
            }
        });
    }

    /**
     * Receives the outcome of getUserHelper: the list on success, or a message on a server error
     * or a failed call.
     */
    public interface UserHelperInterface {
        public void getUserHelper(ArrayList<UserHelperEntity.RDataBean.ListBean> helper);

        public void getUserHelperResult(String mesage);
    }

    /**
     * Returns null when the input is empty, when Gson yields null or when rData is missing.
     * Otherwise it returns rData's list, which may itself be null.
     */
    private ArrayList<UserHelperEntity.RDataBean.ListBean> getUserHelper(String json) {
        if (!TextUtils.isEmpty(json)) {
            UserHelperEntity mUserHelperEntity = HDateGsonAdapter.createGson().fromJson(json, UserHelperEntity.class);
            if (mUserHelperEntity != null) {
                if (mUserHelperEntity.getRData() != null) {

                    return mUserHelperEntity.getRData().getList();
                }
            }
        }

        return null;
    }
}
