/*
 * Drives the password-reset screen: it asks SMSVerify to send a reset code, checks the code the
 * user enters, and then posts the new password to the server, either as an account reset or as a
 * Bluetooth-bound reset. Every action first turns on the view's waiting indicator and turns it off
 * when the asynchronous reply arrives, then reports a success id or an error id from
 * ResetPassWordContract. The last message from the server or the verifier is kept in
 * mResultString, so the view can read it through getResultString, normally from inside its
 * OnSuccess or OnError handler. One SMSVerify instance is reused across calls, so the area, phone
 * and start type set while requesting a code are still there when the code is checked.
 */
package selvetor.sz.mainfun.presenter;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.IGeneralCallBack;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.MD5Util;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import selvetor.sz.mainfun.contract.ResetPassWordContract;
import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;

public class ResetPassWordPresenter implements ResetPassWordContract.Presenter {
    private final ResetPassWordContract.View IResetView;
    /**
     * Kept for the presenter's whole life, so the area, phone and stored callback carry over from
     * requestVerify to checkVerify.
     */
    private SMSVerify mSmsVerify;
    /**
     * Most callbacks overwrite this before notifying the view, so calling getResultString inside a
     * view handler returns the message for that reply.
     */
    private String mResultString;
    private String startType;

    public ResetPassWordPresenter(ResetPassWordContract.View View) {
        IResetView = View;

        mSmsVerify = new SMSVerify();
    }

    @Override
    public void setStartType(String startType) {
        this.startType = startType;
        // Passed on so that SMSVerify decides whether to send the phone alone or prefixed with the
        // area code.
        mSmsVerify.setStartType(startType);
    }

    @Override
    public int requestVerify(String Area, String Phone) {
        // Returns -1 without showing the waiting indicator when either part is missing. A return
        // of 0 only means the request was sent; the outcome arrives later through the view.
        if (StringUtils.isEmpty(Area) || StringUtils.isEmpty(Phone)) {
            return -1;
        }

        IResetView.showWaiting(true);
        mSmsVerify.setArea(Area);
        mSmsVerify.setPhone(Phone);
        mSmsVerify.setType(SMSVerify.VERIFY_TYPE_RESET_PWD);
        mSmsVerify.request(new IGeneralCallBack() {
            @Override
            public void OnResult(Object Obj, Object Obj2) {
                int Result = (int) Obj;

                // Copied before the view is told, so a handler that calls getResultString sees the
                // message for this reply.
                mResultString = mSmsVerify.getmResultString();

                if (Result == SMSVerify.VERIFY_RESULT_SUCC) {
                    IResetView.OnSuccess(ResetPassWordContract.RESET_PWD_ID_REQUEST_VERIFY_SUCCESS);

                } else if (Result == SMSVerify.VERIFY_RESULT_NOT_NETWORK) {
                    // The value -11 comes from SMSVerify's onFailure, which means the HTTP call
                    // itself failed. Every other non-zero code collapses into one verify error.
                    IResetView.OnError(ResetPassWordContract.RESET_PWD_ERROR_NET_FAIL_ID);

                } else {
                    IResetView.OnError(ResetPassWordContract.RESET_PWD_ID_REQUEST_VERIFY_ERROR);
                }
                IResetView.showWaiting(false);
            }
        });

        return 0;
    }


    @Override
    public int requestVerify(String Phone) {
        if (StringUtils.isEmpty(Phone)) {
            return -1;
        }

        IResetView.showWaiting(true);
        // Only the phone is updated here. The area keeps whatever an earlier call set, and when
        // startType is "1" the area is not sent at all.
        mSmsVerify.setPhone(Phone);
        mSmsVerify.setType(SMSVerify.VERIFY_TYPE_RESET_PWD);
        mSmsVerify.request(new IGeneralCallBack() {
            @Override
            public void OnResult(Object Obj, Object Obj2) {
                int Result = (int) Obj;
                mResultString = mSmsVerify.getmResultString();

                if (Result == SMSVerify.VERIFY_RESULT_SUCC) {
                    IResetView.OnSuccess(ResetPassWordContract.RESET_PWD_ID_REQUEST_VERIFY_SUCCESS);

                } else if (Result == SMSVerify.VERIFY_RESULT_NOT_NETWORK) {
                    IResetView.OnError(ResetPassWordContract.RESET_PWD_ERROR_NET_FAIL_ID);

                } else {
                    IResetView.OnError(ResetPassWordContract.RESET_PWD_ID_REQUEST_VERIFY_ERROR);
                }

                IResetView.showWaiting(false);
            }
        });

        return 0;
    }

    @Override
    public void checkVerify(String Verify, String Phone) {

        // getAreaNumber turns null into "", so the account's area code is filled in only when no
        // code request has set one.
        if (mSmsVerify.getAreaNumber().isEmpty()) {
            mSmsVerify.setArea(UserModel.getInstance().getAreaCode());
        }
        // The phone passed here is used only if requestVerify has not already set one; otherwise
        // the number the code was sent to is the one checked.
        if (mSmsVerify.getPhoneNumber().isEmpty()) {
            mSmsVerify.setPhone(Phone);
        }

        IResetView.showWaiting(true);
        mSmsVerify.check(Verify, new IGeneralCallBack() {
            @Override
            public void OnResult(Object Obj, Object Obj2) {
                int Result = (int) Obj;
                // The message is not copied on success, so getResultString still returns the
                // message from the code request.
                if (Result == SMSVerify.VERIFY_RESULT_SUCC) {
                    IResetView.OnSuccess(ResetPassWordContract.RESET_PWD_VERIFY_CHECK_SUCCESS);

                } else {
                    mResultString = mSmsVerify.getmResultString();
                    // The raw result goes to the view, so server rType codes and SMSVerify's -1
                    // all arrive as error ids. SMSVerify returns -1 for a parse failure, an empty
                    // reply or a failed call.
                    IResetView.OnError(Result);
                }

                IResetView.showWaiting(false);
            }
        });
    }

    @Override
    public void submitNewPassWord(String Phone, String PassWord) {
        IResetView.showWaiting(true);
        try {
            Map<String, String> params = new HashMap<>();
            params.put("PhoneNum", Phone);
            // Only the MD5Util.md5Encode digest of the password is sent, not the text as typed.
            params.put("NewPassword", MD5Util.md5Encode(PassWord));
            params.put("Token", "");
            HttpUtils.post(Config.URL + "User/ResetUserPWD", params, new IHttpUtilsCallBack() {

                @Override
                public void onSuccess(String response) throws Exception {
                    // A null body reports nothing to the view; the only effect is that the waiting
                    // indicator is hidden below.
                    if (response != null) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // An rType of 0 means success. Any other rType is passed to OnError
                            // unchanged, while rMessage is stored in mResultString.
                            int ResultId = obj.getInt("rType");
                            mResultString = obj.getString("rMessage");
                            if (ResultId == 0) {
                                IResetView.OnSuccess(ResetPassWordContract.RESET_PWD_ID_RESET_SUCCESS);
                            } else {
                                IResetView.OnError(ResultId);
                            }
                        } catch (Exception e) {
                            // A body that is not JSON, or that lacks rType or rMessage, is
                            // reported as a network failure, and the exception message becomes the
                            // result string.
                            Logger.exception(e);
                            mResultString = e.getMessage();
                            IResetView.OnError(ResetPassWordContract.RESET_PWD_ERROR_NET_FAIL_ID);
                        }

                    }
                    IResetView.showWaiting(false);
                }

                @Override
                public void onFailure(int statusCode, String url, String errMsg) {
                    IResetView.showWaiting(false);
                    mResultString = errMsg;
                    IResetView.OnError(ResetPassWordContract.RESET_PWD_ERROR_NET_FAIL_ID);
                }
            });
        } catch (Exception e) {
            // Only exceptions raised while building or posting the request reach this point; they
            // are printed and the view is not notified.
            e.printStackTrace();
        }
    }

    @Override
    public void submitNewPassWord(String phone, String password, String token) {

    }

    /**
     * Resets the password of a Bluetooth-bound account, identified by the phone and the left and
     * right MAC addresses, by posting to Bluetooth/ResetPwd. The PassWord value goes into NewPwd
     * unchanged, and success is reported as RESET_BIND_PWD_SUCCESS.
     */
    @Override
    public void submitBindNewPassWord(String Phone, String PassWord, String lacMac, String rightMac) {

        IResetView.showWaiting(true);
        try {
            Map<String, String> params = new HashMap<>();
            params.put("PhoneNum", Phone);
            params.put("NewPwd", PassWord);
            params.put("LeftMac", lacMac);
            params.put("RightMac", rightMac);
            params.put("Token", "");
            params.put("AppTimeZoneV2", "");

            HttpUtils.post(Config.URL + "Bluetooth/ResetPwd", params, new IHttpUtilsCallBack() {

                @Override
                public void onSuccess(String response) throws Exception {
                    if (response != null) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int ResultId = obj.getInt("rType");
                            mResultString = obj.getString("rMessage");
                            // Handles rType and rMessage the same way as submitNewPassWord, but
                            // uses its own success id.
                            if (ResultId == 0) {
                                IResetView.OnSuccess(ResetPassWordContract.RESET_BIND_PWD_SUCCESS);
                            } else {
                                IResetView.OnError(ResultId);
                            }
                        } catch (Exception e) {
                            Logger.exception(e);
                            mResultString = e.getMessage();
                            IResetView.OnError(ResetPassWordContract.RESET_PWD_ERROR_NET_FAIL_ID);
                        }

                    }
                    IResetView.showWaiting(false);
                }

                @Override
                public void onFailure(int statusCode, String url, String errMsg) {
                    IResetView.showWaiting(false);
                    mResultString = errMsg;
                    IResetView.OnError(ResetPassWordContract.RESET_PWD_ERROR_NET_FAIL_ID);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getResultString() {
        // Returns null until the first reply that sets a message has arrived.
        return mResultString;
    }

}
