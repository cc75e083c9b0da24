/*
 * Signs the user in, either with a saved or typed account and password or with a phone number plus
 * SMS code, and fetches rotating advertisement entries and extra profile fields. Each login
 * request is posted through HttpUtils, and every reply goes through parseLoginResult. On success,
 * parseUserInfoByNetwork copies the reply into the UserModel singleton and the app preferences,
 * and getUserInfo then runs a follow-up query. Results reach the view through numeric
 * OnSuccess/OnError codes. Server messages are kept in mResultString, so the view can read them
 * after an error callback. SMS login only works after requestVerify has created mSMSVerify in the
 * same presenter instance.
 */
package selvetor.sz.mainfun.presenter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.HDateGsonAdapter;
import com.selvetor.sz.common.base.IGeneralCallBack;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.MD5Util;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.contract.LoginContract;
import selvetor.sz.mainfun.model.LoginData;
import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import selvetor.sz.mainfun.utils.Utils;

public class LoginPresenter implements LoginContract.Presenter {

    private static final String TAG = "LoginPresenter";
    /**
     * The view that receives every waiting indicator, success code and error code from this
     * presenter; it is set once in the constructor.
     */
    private final LoginContract.View LoginView;

    /**
     * Last message worth showing: the server's rMessage after a failed login, the verifier's
     * message after a code request, or empty after a successful login.
     */
    private String mResultString;

    public LoginPresenter(LoginContract.View loginView) {
        this.LoginView = loginView;
    }

    /**
     * Auto-login: the saved password is posted exactly as stored, with no hashing, whereas the
     * two-argument overload hashes the typed password before sending it.
     */
    @Override
    public void doLogin() {

        // 取本机存储的用户名密码，如果不为空，则直接去登录
        // 如果用户名密码为空，则提示用户要注册
        String userNo = UserModel.getInstance().getLocalSaveUserNo();
        String password = UserModel.getInstance().getLocalSavePassword();

        if (!StringUtils.isEmpty(userNo) && !StringUtils.isEmpty(password)) {
            requestLogin(userNo, password);

        } else {
            // No saved pair means nothing is sent, and the view is told to prompt for registration
            // instead.
            LoginView.OnError(LoginContract.LOGIN_ERROR_NO_SAVE_PWD_ID);
        }
    }

    @Override
    public void doLogin(String userNo, String password) {

        if (StringUtils.isEmpty(userNo) || StringUtils.isEmpty(password)) {
            LoginView.OnError(LoginContract.LOGIN_ERROR_PARAM_NULL_ID);
            return;
        }

        try {
            // The server expects the MD5 of the typed password, so the plain text never leaves
            // this method.
            String md5password = MD5Util.md5Encode(password);
            requestLogin(userNo, md5password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doLogin(String Area, String CountryName, String Phone, String Code) {

        if (StringUtils.isEmpty(Area) || StringUtils.isEmpty(Phone) || StringUtils.isEmpty(Code)) {
            LoginView.OnError(LoginContract.LOGIN_ERROR_PARAM_NULL_ID);
            return;
        }

        // mSMSVerify is only created by requestVerify, so its SMS id must exist before the code
        // can be submitted with it.
        if (null == mSMSVerify) {
            LoginView.OnError(LoginContract.LOGIN_ERROR_NO_VERIFY_ID);// 没有发送验证码，请点击获取
            return;
        }

        Map<String, String> pairs = new HashMap<>();
        // The waiting indicator stays on until onFailure or parseLoginResult turns it off.
        LoginView.showWaiting(true);

        // A leading "+" is stripped from the area and prefixed to the number, so "+86" and
        // "13800000000" give "8613800000000" with CountryCode "86". An area without "+"
        // contributes nothing, leaving just the phone and an empty CountryCode.
        pairs.put("PhoneNum", ((Area.startsWith("+")) ? Area.substring(1) : "") + Phone);
        pairs.put("CountryName", CountryName);
        pairs.put("CountryCode", ((Area.startsWith("+")) ? Area.substring(1) : ""));
        pairs.put("VerifiyCode", Code);
        pairs.put("SmsId", mSMSVerify.getmVerifySmsID());
        pairs.put("LoginPhone", Phone);
        pairs.put("Token", "");
        Logger.map(TAG, pairs);
        HttpUtils.post(Config.URL + "User/LoginByVerifiyCode", pairs, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int statusCode, String t, String strMsg) {
                LoginView.showWaiting(false);
                LoginView.OnError(LoginContract.LOGIN_ERROR_NET_FAIL_ID);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                // true only marks the SMS path in the log line; both paths then share the same
                // parsing.
                parseLoginResult(response, true);
            }
        });
    }

    /**
     * Posts the account and an already prepared password to the password login endpoint, so
     * callers decide whether hashing is needed.
     */
    private void requestLogin(String userNo, String password) {

        Map<String, String> pairs = new HashMap<>();
        LoginView.showWaiting(true);
        pairs.put("PhoneNum", userNo);
        pairs.put("PassWord", password);

        HttpUtils.post(Config.URL + "User/UserLoginNew", pairs, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int statusCode, String t, String strMsg) {
                LoginView.showWaiting(false);
                LoginView.OnError(LoginContract.LOGIN_ERROR_NET_FAIL_ID);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                parseLoginResult(response, false);
                // Set on every successful HTTP reply, even when parseLoginResult found a
                // server-side error code.
                SharedPreferencesUtils.putString("IsFirstLogin", "true");
            }
        });

    }

    @Override
    public List<UserModel.HistoryUserNo> getHistoryUserNo() {
        List<UserModel.HistoryUserNo> historyList = UserModel.getInstance().getHistoryUserNos();
        return historyList;
    }

    /**
     * Removes the entry by equals and writes the whole list back, so the change persists only
     * through setHistoryUserNos.
     */
    @Override
    public void removeHistoryUser(UserModel.HistoryUserNo historyUserNo) {
        List<UserModel.HistoryUserNo> historyList = UserModel.getInstance().getHistoryUserNos();
        historyList.remove(historyUserNo);
        UserModel.getInstance().setHistoryUserNos(historyList);
    }

    /**
     * 判断是否是新安装后第一次运行
     */
    @Override
    public boolean isNewVersionRunFirstTime() {
        // Returns true, and resets the stored version to the current one, when the stored version
        // is newer than the installed app or equals 100. In every other case, including an
        // upgrade, it returns false and leaves the stored value as it is.
        Context mContext = BaseApplication.getAppContext();
        int preVersion = Utils.getShKeySaveVerNumber(mContext);
        int nowVersion = Utils.getAppVersion(mContext);
        // 此处做一下判断，如果以前保存的版本号更大，则应用被降级，此时，我们认为，保存的版本号不存在了，应该恢复当前版本号
        if (preVersion > nowVersion || 100 == Utils.getShKeySaveVerNumber(mContext)) {
            Utils.setShKeySaveVerNumber(mContext, nowVersion);
            return true;
        }
        return false;
    }

    @Override
    public boolean isLogInSuccess() {
        return UserModel.getInstance().isLoginLoginSuccess();
    }

    /**
     * Hands out the cached ads in rotation, one per call. The last index used is kept in a private
     * preferences file, so the rotation survives restarts. Returns null when no ads are cached.
     */
    @Override
    public UserModel.ADData getAdPathUrl() {
        List<UserModel.ADData> adList = UserModel.getInstance().getADPathList();

        if (adList != null && adList.size() > 0) {

            Context mContext = BaseApplication.getAppContext();
            SharedPreferences sh = mContext.getSharedPreferences("COM_SELVETOR_PUBLICIZE", Context.MODE_PRIVATE);
            // The default of -1 makes the first call return index 0. With three ads, successive
            // calls return 0, 1, 2, 0, and an index left over from a longer earlier list also
            // wraps to 0.
            int idx = sh.getInt("PUBLICIZE_INDEX", -1) + 1;
            if (idx >= adList.size()) {
                idx = 0;
            }
            // commit writes synchronously, so the next call always reads the advanced index.
            sh.edit().putInt("PUBLICIZE_INDEX", idx).commit();

            return adList.get(idx);
        }
        return null;
    }

    /**
     * Handles a login reply. rType 0 is success: NeedSetPwd either sends the raw reply to the
     * set-password screen or fills the user model and reports success. Any other rType is passed
     * as the error code itself. Parse failures are only logged, and the waiting indicator is
     * always hidden at the end.
     */
    private void parseLoginResult(String str, boolean isVerify) {
        if (null != str) {
            try {
                Logger.e("登录模式isVerify：" + isVerify + "返回数据", "str=" + str);
                JSONObject object = new JSONObject(str);
                int rType = object.getInt("rType");
                if (0 == rType) {    // 登录成功

                    boolean isNeedSetPwd = object.getJSONObject("rData").getBoolean("NeedSetPwd");
                    if (isNeedSetPwd) {
                        LoginView.toSetLoginPassword(str);
                    } else {

                        mResultString = "";
                        LoginView.showWaiting(false);
                        // The model is filled before OnSuccess, so the view already sees the new
                        // user when it reacts.
                        parseUserInfoByNetwork(str);

                        LoginView.OnSuccess(LoginContract.LOGIN_ID_LOGIN_SUCCESS);

                        loginSuccessHandler();
                    }
                    // Runs in both success branches. In the set-password branch the "PhoneNum"
                    // preference has not been rewritten, so the query uses whatever value was
                    // stored before.
                    getUserInfo();

                } else {
                    // A rejected login clears the saved credentials, so the no-argument doLogin
                    // reports LOGIN_ERROR_NO_SAVE_PWD_ID next time instead of retrying the same
                    // pair.
                    UserModel.getInstance().setLocalSaveUserNo(null);
                    UserModel.getInstance().setLocalSavePassword(null);
                    UserModel.getInstance().setLocalSaveUserHeadPic(null);
                    UserModel.getInstance().setLoginLoginSuccess(false);

                    // 从服务器端返回的出错时
                    mResultString = object.getString("rMessage");
                    LoginView.showWaiting(false);
                    LoginView.OnError(rType);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        // Also reached when str is null or parsing threw, so the indicator never stays on after a
        // reply.
        LoginView.showWaiting(false);
    }

    /**
     * Static, and shared with RegisterPresenter after a third-party bind. It maps the rData of a
     * login-shaped reply onto UserModel, the login history and the preferences, then marks the
     * user as logged in and posts a ViewEvent.
     */
    public static void parseUserInfoByNetwork(String string) {

        Gson gson = HDateGsonAdapter.createGson();
        Logger.e("这里的数据为:", "string=" + string);
        LoginData loginData = gson.fromJson(string, LoginData.class);
        LoginData.RDataBean ldata = loginData.getRData();

        UserModel.getInstance().setUserName(ldata.getNickName());
        UserModel.getInstance().setUserNo(getNoAreaName(ldata));
        UserModel.getInstance().setAreaCode(getAreaCode(ldata));
        UserModel.getInstance().setHeadPhotoUrl(ldata.getHeadPic());
        // The head picture loads asynchronously, and only a non-null drawable replaces the stored
        // one, so a failed load keeps the previous picture.
        Utils.loadDrawable(BaseApplication.getAppContext(), UserModel.getInstance().getHeadPhotoUrl(), new IGeneralCallBack() {

            @Override
            public void OnResult(Object result, Object extra) {
                Drawable drawable = (Drawable) result;
                if (drawable != null) {
                    UserModel.getInstance().setHeadPhoto(drawable);
                }
            }
        });
        UserModel.getInstance().setFeaturesSign(ldata.getSignature());
        UserModel.getInstance().setUserSex(ldata.getSex());
        UserModel.getInstance().setUserDateOfBirth(ldata.getBirthDay());
        UserModel.getInstance().setLocalSaveUserNo(ldata.getLoginPhone());
        UserModel.getInstance().setLocalSavePassword(ldata.getPassword());
        UserModel.getInstance().setLocalSaveUserKey(ldata.getUserKey());


        // The number without its area code is passed again as the second argument, next to the
        // history entry built from the same fields.
        UserModel.getInstance().addHistoryUser(new UserModel.HistoryUserNo(getAreaCode(ldata), ldata.getCity(), getNoAreaName(ldata), ldata.getHeadPic()), getNoAreaName(ldata));

        AppSettings.setPrefString(BaseApplication.getAppContext(), "DeviceCount", ldata.getDeviceCount());
        // "PhoneNum" is the area code followed by the local number, for example "86" +
        // "13800000000". getUserInfo later sends this value as its Phone parameter.
        AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNum", (getAreaCode(ldata) + getNoAreaName(ldata)));
        AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNumber", getNoAreaName(ldata));
        AppSettings.setPrefString(BaseApplication.getAppContext(), "loginPhone", getNoAreaName(ldata));
        SharedPreferencesUtils.putInt("Id", ldata.getId());

        // Set only after all fields are stored, so isLogInSuccess never reports true for a
        // half-filled model.
        UserModel.getInstance().setLoginLoginSuccess(true);

        UserModel.getInstance().setMapLevel(ldata.getMapLevel());
        UserModel.getInstance().setGoogleMapLevel(ldata.getGoogleMapLevel());

        EventBusUtils.post(new ViewEvent<>(2096));
        AppSettings.setPrefString(BaseApplication.getAppContext(), "is_login", true);
    }

    /**
     * 开启底部Activity
     */
    public static void startMainFrameAcitivity() {
        try {
            Context mContext = BaseApplication.getAppContext();
            mContext.getString(R.string.MAIN_FRAME_ACTION);
            AppSettings.setPrefString(BaseApplication.getAppContext(), "login_state", true);
            Config.isVisible = false;
            // The activity is named by explicit package and class. FLAG_ACTIVITY_NEW_TASK is
            // required because the start comes from the application context rather than an
            // Activity. A missing activity is only logged.
            mContext.startActivity(new Intent()
                    .setComponent(new ComponentName("selvetor.sz.mainfun", "selvetor.sz.mainfun.activity.MainActivity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.exception(e);
        }
    }

    /**
     * Resolves to LoginPhone whenever Name (or Phone, when Name is null) is present. For Name
     * "8613800000000" and LoginPhone "13800000000" it returns "13800000000". It returns null only
     * when both Name and Phone are null.
     */
    private static String getNoAreaName(LoginData.RDataBean ldata) {

        String name = ldata.getName();

        if (name == null) {
            name = ldata.getPhone();
        }
        if (name != null && !name.equals(ldata.getLoginPhone())) {
            name = ldata.getLoginPhone();
        }

        Logger.i("LoginPresenter", "getNoAreaName() " + name);
        return name;
    }

    private static String getAreaCode(LoginData.RDataBean ldata) {
        String area = ldata.getArea();
        if (StringUtils.isEmpty(area)) {
            // With no Area, the code is whatever precedes LoginPhone inside Phone: Phone
            // "+8613800000000" and LoginPhone "13800000000" give index 3 and "+86", which then
            // becomes "86".
            int i = ldata.getPhone().indexOf(ldata.getLoginPhone());
            area = ldata.getPhone().substring(0, i);
        }

        if (area.startsWith("+")) {
            area = area.substring(1);
        }

        Logger.i("LoginPresenter", "getAreaCode() " + area);
        return area;
    }

    /**
     * A user who is already logged in gets the success code at once, with whatever ads are already
     * cached, and no request is made.
     */
    @Override
    public void requestPresentationAddress() {

        Logger.i("LoginPresenter", "requestPresentationAddress() " + UserModel.getInstance().getADPathList().size());
        if (UserModel.getInstance().isLoginLoginSuccess()) {
            LoginView.OnSuccess(LoginContract.LOGIN_ID_AD_ADDRESS_SUCC);
            return;
        }

        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("AppType", "1");
        pairs.put("LinkType", "1");
        pairs.put("Token", "");

        HttpUtils.post(Config.URL + "User/GetAdList", pairs, new IHttpUtilsCallBack() {

            @Override
            public void onFailure(int statusCode, String t, String strMsg) {
                LoginView.OnError(LoginContract.LOGIN_ERROR_NET_FAIL_ID);
            }

            @Override
            public void onSuccess(String response) {
                if (null != response) {

                    try {
                        JSONObject object = new JSONObject(response);
                        int rType = object.getInt("rType");
                        if (0 == rType) {    // 获取成功

                            JSONObject rData = object.getJSONObject("rData");
                            JSONArray Ads = rData.getJSONArray("Ads");
                            if (Ads != null) {
                                int len = Ads.length();
                                // The old list is cleared only once an Ads array is present, so a
                                // failed or non-zero reply keeps the previous ads.
                                UserModel.getInstance().clearADPathList();
                                for (int i = 0; i < len; ++i) {
                                    JSONObject ad = Ads.getJSONObject(i);
                                    if (ad == null) {
                                        continue;
                                    }
                                    // getString throws when Url or LinkUrl is missing. The outer
                                    // catch then logs it, the remaining ads are dropped and no
                                    // success code is sent.
                                    String Url = ad.getString("Url");
                                    String LinkUrl = ad.getString("LinkUrl");
                                    if (!StringUtils.isEmpty(Url) && !StringUtils.isEmpty(LinkUrl)) {
                                        UserModel.getInstance().addADPath(Url, LinkUrl);
                                    }
                                }
                            }

                            // A non-zero rType sends neither a success nor an error code to the
                            // view.
                            LoginView.OnSuccess(LoginContract.LOGIN_ID_AD_ADDRESS_SUCC);
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            }
        });


    }

    /**
     * Holds the verifier from the latest requestVerify; the SMS-code doLogin reads its SMS id.
     */
    private SMSVerify mSMSVerify;

    @Override
    public void requestVerify(String area, String phone) {
        Logger.e("登录获取验证码的时候:","area="+area+" ;phone="+phone);
        LoginView.showWaiting(true);

        // A new verifier on every request means a later code request replaces the SMS id from an
        // earlier one.
        mSMSVerify = new SMSVerify();
        mSMSVerify.setArea(area);
        mSMSVerify.setPhone(phone);
        mSMSVerify.setType(SMSVerify.VERIFY_TYPE_LOGIN);

        mSMSVerify.request(new IGeneralCallBack() {

            @Override
            public void OnResult(Object result, Object extra) {
                int rtn = (Integer) result;
                // Copied before the view callbacks so getResultString already returns the
                // verifier's message when they run.
                mResultString = mSMSVerify.getmResultString();
                LoginView.showWaiting(false);
                if (rtn == SMSVerify.VERIFY_RESULT_SUCC) {
                    LoginView.OnSuccess(LoginContract.LOGIN_ID_REQUEST_VERIFY_SUCCESS);
                } else {
                    LoginView.OnError(LoginContract.LOGIN_ID_REQUEST_VERIFY_ERROR);
                }

            }
        });
    }

    @Override
    public String getResultString() {
        return mResultString;
    }

    private void loginSuccessHandler() {
    }

    @Override
    public void getUserInfo() {
        Map<String, String> pairs = new HashMap<>();
        // Reads the "PhoneNum" preference written by parseUserInfoByNetwork, or sends "" if it was
        // never set.
        pairs.put("Phone", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        HttpUtils.get(Config.URL + "User/GetUserInfoV2", pairs, new IHttpUtilsCallBack() {

            @Override
            public void onSuccess(String response) throws Exception {
                try {
                    JSONObject object = new JSONObject(response);
                    int rType = object.getInt("rType");
                    if (0 == rType) {    // 获取成功

                        String Data = object.getString("rData");

                        // rData is a "|"-separated string: the nickname first, then the head
                        // picture.
                        String[] Datas = Data.split("\\|");
                        if (Datas.length > 0) {
                            AppSettings.setPrefString(BaseApplication.getAppContext(), "UserName", Datas[0]);
                        }

                        if (Datas.length > 1) {
                            String head = Datas[1];
                            if (!TextUtils.isEmpty(head)) {
                                AppSettings.setPrefString(BaseApplication.getAppContext(), "USER_HEADER", head);
                            }
                        } else {
                            // split drops trailing empty parts, so both "Tom" and "Tom|" give one
                            // part and clear USER_HEADER. With "Tom|pic", the stored header
                            // becomes "pic".
                            AppSettings.setPrefString(BaseApplication.getAppContext(), "USER_HEADER", "");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the previously stored name and header stay in place.
            @Override
            public void onFailure(int statusCode, String t, String strMsg) {

            }
        });
    }
}
