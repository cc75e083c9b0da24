/*
 * Declares the login contract: numeric result codes for the verification-code, login and ad-page
 * requests, a View, and a Presenter. The Presenter exposes several doLogin overloads along with
 * accessors for the last result, the history numbers and the ad data. Success codes are positive
 * and most error codes are negative.
 */
package selvetor.sz.mainfun.contract;

import com.selvetor.sz.common.base.IBaseView;
import com.selvetor.sz.common.model.UserModel;

import java.util.List;

public interface LoginContract {
    /**
     * The value here is 5000 + 3208 = 8208, and the login success code below is 8209. The same two
     * numbers are used as the success codes in RegisterContract and ResetPassWordContract.
     */
    int LOGIN_ID_REQUEST_VERIFY_SUCCESS = 5000 + 3208;//请求验证码成功
    int LOGIN_ID_REQUEST_VERIFY_ERROR = -5;//请求验证码失败

    int LOGIN_ID_LOGIN_SUCCESS = 5000 + 3209;//登录成功
    int LOGIN_ERROR_PARAM_NULL_ID = -1;//请求参数为空
    int LOGIN_ERROR_NO_SAVE_PWD_ID = -2;//没有保存密码
    int LOGIN_ERROR_NET_FAIL_ID = -3;//网络异常
    int LOGIN_ID_AD_ADDRESS_SUCC = 5000 + 3213;//广告页地址获取成功
    int LOGIN_ERROR_MAIN_ACTIVITY_NO_ID = -4;//不能直接从LoginActivity跳到MainActivity
    int LOGIN_ERROR_NO_VERIFY_ID = -6;//登录失败，没取验证码

    /**
     * This code and LOGIN_ERROR_LOGIN_FIAL are positive, unlike the other error codes, so a sign
     * test alone cannot tell success from failure.
     */
    int LOGIN_ERROR_NO_SMSID = 3;
    int LOGIN_ERROR_LOGIN_FIAL = 6;//登录失败原因

    interface View extends IBaseView {
        void toSetLoginPassword(String nextPath);
    }

    interface Presenter {

        void removeHistoryUser(UserModel.HistoryUserNo userNo);

        String getResultString();

        void doLogin();

        void doLogin(String loginKey, String loginPwd);

        /**
         * This overload takes a third-party openID and token in addition to the key and password.
         */
        void doLogin(String loginKey, String loginPwd, String openID, String token);

        //获取用户信息
        void getUserInfo();

        //返回请求验证码或登录结果
        boolean isLogInSuccess();

        boolean isNewVersionRunFirstTime();

        void requestVerify(String phoneNum, String type);

        void requestPresentationAddress();

        //返回历史登录号码
        List<UserModel.HistoryUserNo> getHistoryUserNo();

        //返回展示页地址
        UserModel.ADData getAdPathUrl();
    }
}
