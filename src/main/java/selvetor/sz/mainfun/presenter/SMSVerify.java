/*
 * Wraps the server's SMS verification calls: request asks for a code, sendCode queries the sending
 * status, and check submits the code the user typed. The caller sets area, phone, type and
 * startType first, then calls one of these methods. Each call stores its callback in mCallBack and
 * later calls it once with an int result and a null second argument; the result is 0 on success, a
 * server rType or rData, -1 or -11. The SMS id returned when a code is sent is saved under
 * "verify_sms_id" in SharedPreferences, and check reads it back from there, so a code must have
 * been requested first, in this session or an earlier one.
 */
package selvetor.sz.mainfun.presenter;

import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.IGeneralCallBack;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.MD5Util;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;

public class SMSVerify {


    /**
     * These values are sent as MethodType when a code is requested; the numbering skips 6.
     */
    public final static int VERIFY_TYPE_REGISTER = 1;
    public static final int VERIFY_TYPE_INVITE_REG = 2;
    public static final int VERIFY_TYPE_CHANG_PWD = 3;
    public static final int VERIFY_TYPE_RESET_PWD = 4;
    public static final int VERIFY_TYPE_OTHER_LOGIN_CHK = 5;
    public static final int VERIFY_TYPE_LOGIN = 7;
    public static final int VERIFY_TYPE_TIXIAN = 8;

    /**
     * Result codes passed to the callback. Besides these, server rType values arrive unchanged.
     */
    public final static int VERIFY_RESULT_SUCC = 0;
    public final static int VERIFY_RESULT_FAIL = -1;
    public static final int VERIFY_RESULT_NOT_NETWORK = -11;
    public static final int VERIFY_RESULT_PHONE_REG_EXIST = 6;
    /**
     * Appended after the sorted pairs in getEncryptionToken.
     */
    private final static String SIGN = "YOUR_SIGN_KEY";

    /**
     * Both fields stay null until they are set; the getters return "" in place of null.
     */
    private String AreaNumber = null;
    private String PhoneNumber = null;
    private String mVerifySmsID;
    private String mResultString;

    private int VerifyType = VERIFY_TYPE_REGISTER;
    /**
     * Holds the result of the latest call, which is also the value passed to mCallBack.
     */
    private int ResultId = VERIFY_RESULT_SUCC;
    /**
     * Replaced by each call to request, sendCode or check, so only the most recent caller receives
     * the next reply.
     */
    private IGeneralCallBack mCallBack = null;
    /**
     * When set to "1", request and check send PhoneNumber without the area code.
     */
    String startType = "";

    public SMSVerify() {

    }

    /**
     * Sets everything request needs except startType. The callback stored here is replaced anyway
     * whenever request, sendCode or check is called.
     */
    public SMSVerify(String Area, String Phone, int Type, IGeneralCallBack callback) {
        AreaNumber = Area;
        PhoneNumber = Phone;
        VerifyType = Type;
        mCallBack = callback;
    }

    public String getAreaNumber() {
        return AreaNumber == null ? "" : AreaNumber;
    }

    public String getPhoneNumber() {
        return PhoneNumber == null ? "" : PhoneNumber;
    }

    public SMSVerify setArea(String Area) {
        AreaNumber = Area;
        return this;
    }

    public SMSVerify setPhone(String Phone) {
        PhoneNumber = Phone;
        return this;
    }

    public SMSVerify setType(int Type) {
        VerifyType = Type;
        return this;
    }

    public String getmVerifySmsID() {
        return mVerifySmsID;
    }

    public void setmVerifySmsID(String mVerifySmsID) {
        this.mVerifySmsID = mVerifySmsID;
    }

    public String getmResultString() {
        return mResultString;
    }

    public void setmResultString(String mResultString) {
        this.mResultString = mResultString;
    }

    // MD5 over the key-sorted "key=value" pairs followed by the sign key and "-"
    @NotNull
    private String getEncryptionToken(Map<String, String> params) {
        // TreeMap orders the keys, and the pairs are joined with no separator. For example,
        // AppTimeZoneV2=8, AppVersion=12, MethodType=4 and PhoneNum=8613800000000 give the text
        // AppTimeZoneV2=8AppVersion=12MethodType=4PhoneNum=8613800000000, followed by SIGN and
        // "-".
        TreeMap<String, String> map = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        Set set = map.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append((String) entry.getKey()).append("=").append((String) entry.getValue());
        }
        sb.append(SIGN).append("-");
        String token = MD5Util.md5Encode(sb.toString());
        return token;
    }

    public void request(IGeneralCallBack Callback) {
        mCallBack = Callback;

        Map<String, String> param = new HashMap<>();
        // When startType is "1", the phone is sent as stored and MethodType is always "4",
        // whatever VerifyType holds.
        if (startType != null && startType.equals("1")) {
            param.put("PhoneNum", PhoneNumber);
            param.put("MethodType", "4");

        } else {
            // A leading "+" is dropped from the field itself. For example, area "+86" and phone
            // "13800000000" give PhoneNum "8613800000000".
            if (AreaNumber.startsWith("+")) {
                AreaNumber = AreaNumber.substring(1);
            }
            param.put("PhoneNum", AreaNumber + PhoneNumber);
            param.put("MethodType", "" + VerifyType);
        }

        param.put("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(MyApplication.getAppContext())));
        param.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        // The token is computed before it is added, so it covers every other parameter but not
        // itself.
        param.put("Token", getEncryptionToken(param));

        HttpUtils.post(Config.URL + "User/GetVerifiyCodesV2", param, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    // Starts as a failure, so a body that cannot be parsed reports -1. If rType
                    // parses but rData or rMessage is missing, the parsed rType is kept.
                    ResultId = VERIFY_RESULT_FAIL;
                    try {
                        JSONObject obj = new JSONObject(response);
                        ResultId = obj.getInt("rType");

                        if (ResultId == 0) {
                            // rData holds the SMS id. It is saved to preferences so that check can
                            // read it later, even from another instance.
                            mVerifySmsID = obj.getString("rData");
                            SharedPreferencesUtils.putString("verify_sms_id", mVerifySmsID);
                            mResultString = obj.getString("rMessage");
                        } else {
                            mResultString = obj.getString("rMessage");
                        }

                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    mCallBack.OnResult(ResultId, null);

                } else {
                    ResultId = VERIFY_RESULT_FAIL;
                    mCallBack.OnResult(ResultId, null);
                }
            }

            @Override
            public void onFailure(int code, String url, String errMsg) {
                Logger.e("", code + " " + errMsg);
                // The url argument, not errMsg, becomes the result string, and -11 tells the
                // caller that the call itself failed.
                mResultString = url;
                ResultId = VERIFY_RESULT_NOT_NETWORK;
                mCallBack.OnResult(ResultId, null);
            }
        });
    }

    /**
     * Queries User/GetSendCodeStatus with the area-prefixed phone whatever startType holds, and
     * sends no token.
     */
    public void sendCode(IGeneralCallBack callback) {
        mCallBack = callback;
        Map<String, String> param = new HashMap<>();

        if (AreaNumber.startsWith("+")) {
            AreaNumber = AreaNumber.substring(1);
        }
        param.put("PhoneNum", AreaNumber + PhoneNumber);
        param.put("MethodType", "" + VerifyType);

        HttpUtils.post(Config.URL + "User/GetSendCodeStatus", param, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {

                    ResultId = VERIFY_RESULT_FAIL;
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Here the result comes from rData, not rType. A positive value is treated
                        // as the SMS id and saved, and that same value is passed to the callback,
                        // so success arrives as a positive number rather than 0.
                        ResultId = obj.getInt("rData");
                        if (ResultId > 0) {
                            mVerifySmsID = String.valueOf(ResultId);
                            SharedPreferencesUtils.putString("verify_sms_id", mVerifySmsID);
                        }

                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    // This call leaves mResultString unchanged.
                    mCallBack.OnResult(ResultId, null);

                } else {
                    ResultId = VERIFY_RESULT_FAIL;
                    mCallBack.OnResult(ResultId, null);
                }
            }

            @Override
            public void onFailure(int code, String url, String errMsg) {
                ResultId = VERIFY_RESULT_NOT_NETWORK;
                mCallBack.OnResult(ResultId, null);
            }
        });
    }

    public String getStartType() {
        return startType;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    /**
     * Checks Verify against the SMS id saved under verify_sms_id, not against mVerifySmsID.
     */
    public void check(String Verify, IGeneralCallBack Callback) {
        mCallBack = Callback;
        Map<String, String> param = new HashMap<>();

        // Formats the phone the same way as request, so the number checked matches the one the
        // code was sent to, as long as startType and the fields have not changed.
        if (startType != null && startType.equals("1")) {
            param.put("PhoneNum", PhoneNumber);

        } else {
            if (AreaNumber.startsWith("+")) {
                AreaNumber = AreaNumber.substring(1);
            }
            param.put("PhoneNum", AreaNumber + PhoneNumber);
        }

        param.put("VerifiyCode", Verify);
        param.put("SmsId", SharedPreferencesUtils.getString("verify_sms_id"));
        param.put("Token", "");

        HttpUtils.post(Config.URL + "User/CheckPhoneCode", param, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String response) throws Exception {

                if (response != null) {

                    ResultId = VERIFY_RESULT_FAIL;
                    try {
                        JSONObject obj = new JSONObject(response);
                        ResultId = obj.getInt("rType");
                        if (ResultId == 0) {
                            // A successful check clears the in-memory id but leaves the saved
                            // preference as it was.
                            mVerifySmsID = "";
                            mResultString = obj.getString("rMessage");
                        } else {
                            mResultString = obj.getString("rMessage");
                        }

                    } catch (Exception e) {
                        Logger.exception(e);
                    }

                    mCallBack.OnResult(ResultId, null);

                } else {
                    ResultId = VERIFY_RESULT_FAIL;
                    mCallBack.OnResult(ResultId, null);
                }
            }

            @Override
            public void onFailure(int code, String url, String errMsg) {
                // A failed call reports -1 rather than -11, so the presenter sees the same code as
                // for a rejected verification code.
                ResultId = VERIFY_RESULT_FAIL;
                mResultString = url;
                mCallBack.OnResult(ResultId, null);
            }
        });
    }
}
