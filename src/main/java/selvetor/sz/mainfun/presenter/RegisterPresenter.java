/*
 * Requests SMS codes, registers a phone account, and binds a third-party account to a phone
 * number, reporting to the view through numeric success and error codes. One SMSVerify, created in
 * the constructor, is reused by every step. Its SMS id from the last requestVerify is what
 * submitRegisterInfo and thirdBindPhone send, so a code must be requested first. Server or
 * verifier messages are kept in mResultString for the view to read after each callback. A
 * successful bind hands the reply to LoginPresenter.parseUserInfoByNetwork, which also logs the
 * user in locally.
 */
package selvetor.sz.mainfun.presenter;

import android.util.Log;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.IGeneralCallBack;
import com.selvetor.sz.common.utils.MD5Util;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import selvetor.sz.mainfun.contract.RegisterContract;
import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;

public class RegisterPresenter implements RegisterContract.Presenter {

    /**
     * Receives every waiting indicator and result code this presenter produces; it is set once in
     * the constructor.
     */
    private final RegisterContract.View IRegisterView;
    /**
     * Created once and never replaced, so later requests overwrite its area, phone, type and SMS
     * id.
     */
    private SMSVerify mSmsVerify;

    public RegisterPresenter(RegisterContract.View registerView) {
        this.IRegisterView = registerView;
        this.mSmsVerify = new SMSVerify();
    }

    /**
     * Returns -1 without any view callback when either field is empty, and 0 once the request has
     * started; the real outcome arrives later through the view.
     */
    @Override
    public int requestVerify(String area, String phone) {

        if (StringUtils.isEmpty(area) || StringUtils.isEmpty(phone)) {
            return -1;
        }

        // Only an area starting with "+" is kept, minus the sign: "+86" becomes "86", while "86"
        // becomes "".
        if (area.startsWith("+")) {
            area = area.substring(1);
        } else {
            area = "";
        }

        IRegisterView.showWaiting(true);

        mSmsVerify.setArea(area);
        mSmsVerify.setPhone(phone);
        mSmsVerify.setType(SMSVerify.VERIFY_TYPE_REGISTER);

        mSmsVerify.request(new IGeneralCallBack() {

            @Override
            public void OnResult(Object result, Object extra) {
                int rtn = (Integer) result;
                mResultString = mSmsVerify.getmResultString();
                if (rtn == SMSVerify.VERIFY_RESULT_SUCC) {
                    IRegisterView.OnSuccess(RegisterContract.REG_ID_REQUEST_VERIFY_SUCCESS);
                } else if (rtn == SMSVerify.VERIFY_RESULT_NOT_NETWORK) {
                    IRegisterView.OnError(RegisterContract.REG_ERROR_NET_FAIL_ID);
                } else {
                    IRegisterView.OnError(RegisterContract.REG_ID_REQUEST_VERIFY_ERROR);
                }
                // The indicator is hidden after the result code is delivered, whatever the
                // outcome.
                IRegisterView.showWaiting(false);
            }
        });

        return 0;
    }

    /**
     * Same as the other overload, except the caller chooses the verify type; every failure is
     * reported as REG_ID_REQUEST_VERIFY_ERROR.
     */
    @Override
    public int requestVerify(String area, String phone, int type) {

        if (StringUtils.isEmpty(area) || StringUtils.isEmpty(phone)) {
            return -1;
        }

        if (area.startsWith("+")) {
            area = area.substring(1);
        } else {
            area = "";
        }

        IRegisterView.showWaiting(true);

        mSmsVerify.setArea(area);
        mSmsVerify.setPhone(phone);
        mSmsVerify.setType(type);

        mSmsVerify.request(new IGeneralCallBack() {

            @Override
            public void OnResult(Object result, Object extra) {
                int rtn = (Integer) result;
                mResultString = mSmsVerify.getmResultString();
                if (rtn == SMSVerify.VERIFY_RESULT_SUCC) {
                    IRegisterView.OnSuccess(RegisterContract.REG_ID_REQUEST_VERIFY_SUCCESS);
                } else {
                    IRegisterView.OnError(RegisterContract.REG_ID_REQUEST_VERIFY_ERROR);
                }
                IRegisterView.showWaiting(false);
            }
        });

        return 0;
    }

    @Override
    public void submitRegisterInfo(String area, String phone, String password, String code) {
        IRegisterView.showWaiting(true);


        try {
            // Unlike requestVerify, an area without "+" is kept as typed, so "86" and "+86" both
            // give "86" here.
            if (area.startsWith("+")) {
                area = area.substring(1);
            }
            Map<String, String> pairs = new HashMap<>();
            pairs.put("PhoneNum", area + phone);
            pairs.put("PassWord", MD5Util.md5Encode(password));
            pairs.put("VerifiyCode", code);
            // The id comes from the last requestVerify on this presenter.
            pairs.put("SmsId", mSmsVerify.getmVerifySmsID());
            pairs.put("Address", "");
            pairs.put("LoginPhone", phone);
            pairs.put("Token", "");

            HttpUtils.post(Config.URL + "User/UserRegisterNew", pairs, new IHttpUtilsCallBack() {

                @Override
                public void onFailure(int statusCode, String t, String strMsg) {
                    IRegisterView.showWaiting(false);
                    mResultString = "";
                    IRegisterView.OnError(RegisterContract.REG_ERROR_NET_FAIL_ID);
                }

                @Override
                public void onSuccess(String response) throws Exception {
                    if (null != response) {

                        try {
                            JSONObject object = new JSONObject(response);
                            int rType = object.getInt("rType");
                            // Read before rType is checked, so getResultString gives the server
                            // text for both success and error codes.
                            mResultString = object.getString("rMessage");

                            if (0 == rType) {    // 注册成功

                                IRegisterView.OnSuccess(RegisterContract.REG_ID_REGISTER_SUCCESS);

                            } else {
                                // 从服务器端返回的出错时
                                IRegisterView.OnError(rType);
                            }
                        } catch (Exception e) {
                            // An unparsable reply is reported as a network failure with an empty
                            // message.
                            Logger.exception(e);
                            mResultString = "";
                            IRegisterView.OnError(RegisterContract.REG_ERROR_NET_FAIL_ID);
                        }
                    }
                    // Also runs when response is null; in that case the indicator is hidden and no
                    // result code is sent.
                    IRegisterView.showWaiting(false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The code is checked locally through the verifier first, and only a match triggers the bind
     * request.
     */
    @Override
    public void thirdBindPhone(String area, final String phone, String verifyCode, final String openID, final int type, final String UserOtherName) {

        // A null SMS id means no code was ever requested, so the user is asked to request one and
        // nothing is sent.
        if (mSmsVerify.getmVerifySmsID() == null) {
            IRegisterView.OnError(RegisterContract.NO_GET_VERIFY);  // 没有发送验证码，请点击获取
            return;
        }

        IRegisterView.showWaiting(true);

        mSmsVerify.check(verifyCode, new IGeneralCallBack() {

            @Override
            public void OnResult(Object result, Object extra) {
                // 如果0，表示验证成功，相反为失败
                int rtn = (Integer) result;

                // On success the waiting indicator stays on until bindRegisterHandler's request
                // finishes.
                if (rtn == SMSVerify.VERIFY_RESULT_SUCC) {
                    // 验证成功，开始绑定注册
                    bindRegisterHandler(area, phone, openID, type, UserOtherName);

                } else {
                    IRegisterView.showWaiting(false);
                    mResultString = mSmsVerify.getmResultString();
                    // The verifier's own result code is passed straight to the view as the error
                    // code.
                    IRegisterView.OnError(rtn);
                }

            }

        });
    }

    /**
     * Last message for the view: the server's rMessage, the verifier's message, or empty after a
     * network or parse failure.
     */
    private String mResultString;

    // 发起绑定的处理方法
    private void bindRegisterHandler(String Acoount, String Phone, String OtherNo, final int type, final String UserOtherName) {
        // 去发起异步请求，注册用户名
        Map<String, String> pairs = new HashMap<>();
        // The area is stripped of "+" only, so "+86" and "13800000000" give PhoneNum
        // "8613800000000". The bind type is sent as its decimal string.
        if (Acoount.startsWith("+")) {
            Acoount = Acoount.substring(1);
        }
        pairs.put("PhoneNum", Acoount + Phone);
        pairs.put("OtherNo", OtherNo);
        pairs.put("Type", "" + type);
        pairs.put("LoginPhone", Phone);
        pairs.put("UserOtherName", UserOtherName);

        HttpUtils.post(Config.URL + "User/UserOtherRegisterNew", pairs, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int statusCode, String t, String strMsg) {
                IRegisterView.showWaiting(false);
                mResultString = "";
                IRegisterView.OnError(RegisterContract.REG_ERROR_NET_FAIL_ID);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                try {
                    // Hidden first, so a null or unparsable response never leaves the indicator
                    // showing.
                    IRegisterView.showWaiting(false);
                    if (null != response) {
                        Log.e("注册返回数据:","result"+response);
                        JSONObject object = new JSONObject(response);
                        int rType = object.getInt("rType");
                        mResultString = object.getString("rMessage");

                        if (0 == rType) {    // 注册成功
                            // A bind reply carries login data, so the user model is filled before
                            // the view hears of success.
                            LoginPresenter.parseUserInfoByNetwork(response);
                            IRegisterView.OnSuccess(RegisterContract.REG_ID_THIRD_BIND_SUCCESS);
                        } else {
                            // 从服务器端返回的出错时
                            IRegisterView.OnError(rType);
                        }
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                    mResultString = "";
                    IRegisterView.OnError(RegisterContract.REG_ERROR_NET_FAIL_ID);
                }
            }
        });
    }

    @Override
    public String getResultString() {
        return mResultString;
    }
}
