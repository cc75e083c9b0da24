/*
 * Sends alarm-clock requests (list, add, update, enable, delete) to the server for a device
 * addressed either by its left MAC or by a tsn value, and reports each outcome to the view as an
 * integer code from AlarmContract. Every request method turns on the view's waiting indicator,
 * builds form parameters that include the phone number stored in app preferences, and posts them.
 * The response callbacks pass the body to parseAlarmModel (list) or parseLostSetResult (changes),
 * which signal the view. The server's rMessage and the parsed list are kept in fields that the
 * view reads through getResult and getAlarmModel after a callback fires.
 */
package com.example.handringlibrary.db.presenter;

import android.text.TextUtils;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.AlarmBean;
import com.example.handringlibrary.db.contract.AlarmContract;
import com.google.gson.Gson;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class AlarmPresenter implements AlarmContract.Presenter {
    private static final String TAG = "AlarmPresenter";

    /**
     * Last rMessage text from the server, shared by every request type; DeleteAlarm's
     * transport-error path stores the exception's text here instead. Overlapping requests
     * overwrite it in whatever order their responses arrive, so getResult reflects only the most
     * recent one.
     */
    private String AlarmResult = "";
    /**
     * Alarm list parsed from the last getAlarmList response with rType 0; it stays null until one
     * arrives and is not cleared by later failures.
     */
    private AlarmBean result = null;

    private final AlarmContract.View AlarmView;

    /**
     * Tells parseLostSetResult which pair of success and failure codes to send, since add, edit,
     * delete and enable share one response parser.
     */
    private enum RequestType {
        ADD, EDIT, DELETE, ENABLE
    }

    public AlarmPresenter(AlarmContract.View mAlarmView) {
        AlarmView = mAlarmView;
    }

    /**
     * Fetches the alarm list. The tsn endpoint is used only when mMacLeft is empty and tsn is not.
     * Every other case, including both empty, goes to the Bluetooth endpoint with mMacLeft as
     * LeftMac. Both paths end in parseAlarmModel on a response and report AlarmContract_Fail on a
     * transport error.
     */
    @Override
    public void getAlarmList(String mMacLeft, String tsn) {
        AlarmView.showWaiting(true);
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("Token", "");
        if (TextUtils.isEmpty(mMacLeft) && !TextUtils.isEmpty(tsn)) {
            // The key is spelled Tsn here, whereas the add, update and delete requests send tsn.
            params.put("Tsn", tsn);
            HttpUtils.post(Config.URL + "PositionW01/GetDeviceAlarmClockList", params, new IHttpUtilsCallBack() {
                @Override
                public void onFailure(int httpCode, String rMessage, String body) {
                    AlarmView.showWaiting(false);
                    AlarmView.OnError(AlarmContract.AlarmContract_Fail);
                }

                @Override
                public void onSuccess(String response) throws Exception {
                    parseAlarmModel(response);
                }
            });
        } else {
            params.put("LeftMac", mMacLeft);
            params.put("RightMac", "");
            // Unlike the tsn branch, this request goes through OkHttpUtils directly and carries
            // the Accept-Language header from Config.language.
            OkHttpUtils.post()
                    .addHeader("Accept-Language", Config.language)
                    .url(Config.URL + "Bluetooth/GetBluetoothDeviceAlarmClockList")
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            AlarmView.showWaiting(false);
                            AlarmView.OnError(AlarmContract.AlarmContract_Fail);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            parseAlarmModel(response);
                        }
                    });
        }
    }

    /**
     * Creates an alarm. The repeat label chooses the Mode value, and dayRepeat supplies the
     * weekday list only for the custom mode. A non-empty mMacLeft selects the Bluetooth endpoint,
     * otherwise the tsn one is used. The response is reported through parseLostSetResult with
     * RequestType.ADD.
     */
    @Override
    public void AddNewAlarm(String mMacLeft, String tsn, int hour, int min, String name, boolean isOpen, String repeat, String dayRepeat) {
        // This is computed before the mode is known, so dayRepeat must be non-null even when
        // repeat picks a fixed mode and the result is discarded.
        String customValue = formatCustomValue(dayRepeat);
        Map<String, String> params = new HashMap<>();
        String url;
        AlarmView.showWaiting(true);
        params.put("Hour", hour + "");
        params.put("Min", min + "");
        params.put("Name", name);
        if (isOpen) {
            params.put("IsOpen", "1");
        } else {
            params.put("IsOpen", "0");
        }
        // repeat is compared with the localized labels, so it must be the exact resource text.
        // Once gives Mode 0, every day gives 1 and working day gives 2; any other text falls
        // through to Mode 3 with the formatted weekday list as CustomValue.
        if (repeat.equals(MyApplication.getAppContext().getString(R.string.remind_only_once))) {
            params.put("Mode", "0");
            params.put("CustomValue", "");
        } else if (repeat.equals(MyApplication.getAppContext().getString(R.string.every_day))) {
            params.put("Mode", "1");
            params.put("CustomValue", "");
        } else if (repeat.equals(MyApplication.getAppContext().getString(R.string.working_day))) {
            params.put("Mode", "2");
            params.put("CustomValue", "");
        } else {
            params.put("Mode", "3");
            params.put("CustomValue", customValue);
        }
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));

        if (!TextUtils.isEmpty(mMacLeft)) {
            params.put("LeftMac", mMacLeft);
            url = "Bluetooth/AddBluetoothDeviceAlarmClock";
        } else {
            params.put("tsn", tsn);
            url = "PositionW01/AddDeviceAlarmClock";
        }
        params.put("RightMac", "");
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AlarmView.showWaiting(false);
                        AlarmView.OnError(AlarmContract.AlarmContract_ADD_Fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseLostSetResult(response, RequestType.ADD);
                    }
                });
    }

    /**
     * Turns a list of localized weekday names into the digit codes sent to the server: Sunday
     * becomes 0 and Monday through Saturday become 1 to 6. For example, the Monday and Wednesday
     * strings joined by a comma give 1,3. Any 7 character is then changed to 0, which maps a
     * numeric 7 onto Sunday. Digits already in the input otherwise pass through as they are.
     */
    private String formatCustomValue(String dayRepeat) {
        // replaceAll treats each weekday string as a regular expression, so the resource texts
        // match literally only while they contain no regex metacharacters.
        String customValue = dayRepeat.replaceAll(MyApplication.getAppContext().getResources().getString(R.string.str_sunday), "0")
                .replaceAll(MyApplication.getAppContext().getResources().getString(R.string.str_monday), "1")
                .replaceAll(MyApplication.getAppContext().getResources().getString(R.string.str_tuesday), "2")
                .replaceAll(MyApplication.getAppContext().getResources().getString(R.string.str_wednesday), "3")
                .replaceAll(MyApplication.getAppContext().getResources().getString(R.string.str_thursday), "4")
                .replaceAll(MyApplication.getAppContext().getResources().getString(R.string.str_friday), "5")
                .replaceAll(MyApplication.getAppContext().getResources().getString(R.string.str_saturday), "6").replace('7', '0');
        // Removes the last character only when the last comma sits at index 0, that is, when the
        // string's only comma is its first character; for example "," becomes an empty string.
        // Strings with commas elsewhere, like 1,3, are returned unchanged.
        if (customValue.lastIndexOf(',') == 0) {
            customValue = customValue.substring(0, customValue.length() - 1);
        }
        return customValue;
    }

    /**
     * Deletes the alarm with the given server id, routed by mMacLeft the same way as AddNewAlarm,
     * and reports through parseLostSetResult with RequestType.DELETE.
     */
    @Override
    public void DeleteAlarm(String mMacLeft, String tsn, int id) {
        Map<String, String> params = new HashMap<>();
        String url;
        AlarmView.showWaiting(true);
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("Id", id + "");
        if (!TextUtils.isEmpty(mMacLeft)) {
            params.put("LeftMac", mMacLeft);
            url = "Bluetooth/DelBluetoothDeviceAlarmClock";
        } else {
            params.put("tsn", tsn);
            url = "PositionW01/DelDeviceAlarmClock";
        }
        params.put("RightMac", "");
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only this error path records the exception text, so getResult after a
                        // failed delete returns it instead of a server message.
                        AlarmResult = e.toString();
                        AlarmView.showWaiting(false);
                        AlarmView.OnError(AlarmContract.AlarmContract_DELETE_Fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseLostSetResult(response, RequestType.DELETE);
                    }
                });
    }

    /**
     * Switches an existing alarm on or off by resending all of its stored fields to the update
     * endpoint, with only IsOpen changed. Unlike UpdateAlarm, the mode comes from the bean's
     * numeric Mode. The device is chosen by the bean's own mac or tsn rather than by arguments.
     */
    @Override
    public void enableAlarm(AlarmBean.Alarm mAlarm, boolean isOpen) {
        AlarmView.showWaiting(true);
        Map<String, String> params = new HashMap<>();
        params.put("Id", mAlarm.getId() + "");
        params.put("Hour", mAlarm.getHour() + "");
        params.put("Min", mAlarm.getMin() + "");
        params.put("Name", mAlarm.getName());
        params.put("IsOpen", isOpen ? "1" : "0");
        params.put("Mode", mAlarm.getMode() + "");
        // The stored CustomValue goes through formatCustomValue again, so it must be non-null; a
        // digit list comes back the same except that 7 becomes 0.
        params.put("CustomValue", formatCustomValue(mAlarm.getCustomValue()));
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        String url;
        if (!TextUtils.isEmpty(mAlarm.getMac())) {
            params.put("LeftMac", mAlarm.getMac());
            url = "Bluetooth/UpdateBluetoothDeviceAlarmClock";
        } else {
            params.put("tsn", mAlarm.getTsn());
            url = "PositionW01/UpdateDeviceAlarmClock";
        }
        params.put("RightMac", "");
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AlarmView.showWaiting(false);
                        // Reports the literal code 8214 rather than a named AlarmContract
                        // constant; UpdateAlarm uses the same value.
                        AlarmView.OnError(8214);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseLostSetResult(response, RequestType.ENABLE);
                    }
                });
    }

    /**
     * Edits an alarm by id with the same parameter rules as AddNewAlarm: mode from the repeat
     * label and device from mMacLeft or tsn. It posts to the update endpoints and reports through
     * parseLostSetResult with RequestType.EDIT.
     */
    @Override
    public void UpdateAlarm(String mMacLeft, String tsn, int id, int hour, int min, String name, boolean isOpen, String repeat, String dayRepeat) {
        String customValue = formatCustomValue(dayRepeat);
        String url;
        Map<String, String> params = new HashMap<>();
        AlarmView.showWaiting(true);
        params.put("Id", id + "");
        params.put("Hour", hour + "");
        params.put("Min", min + "");
        params.put("Name", name);
        if (isOpen) {
            params.put("IsOpen", "1");
        } else {
            params.put("IsOpen", "0");
        }
        if (repeat.equals(MyApplication.getAppContext().getString(R.string.remind_only_once))) {
            params.put("Mode", "0");
            params.put("CustomValue", "");
        } else if (repeat.equals(MyApplication.getAppContext().getString(R.string.every_day))) {
            params.put("Mode", "1");
            params.put("CustomValue", "");
        } else if (repeat.equals(MyApplication.getAppContext().getString(R.string.working_day))) {
            params.put("Mode", "2");
            params.put("CustomValue", "");
        } else {
            params.put("Mode", "3");
            params.put("CustomValue", customValue);
        }
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        if (!TextUtils.isEmpty(mMacLeft)) {
            params.put("LeftMac", mMacLeft);
            url = "Bluetooth/UpdateBluetoothDeviceAlarmClock";
        } else {
            params.put("tsn", tsn);
            url = "PositionW01/UpdateDeviceAlarmClock";
        }
        params.put("RightMac", "");
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AlarmView.showWaiting(false);
                        AlarmView.OnError(8214);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseLostSetResult(response, RequestType.EDIT);
                    }
                });
    }

    /**
     * Handles getAlarmList responses. An rType of 0 stores rMessage, deserializes the whole body
     * into AlarmBean for getAlarmModel, hides the waiting indicator and reports success. Any other
     * rType stores rMessage and reports AlarmContract_Fail. A null body does nothing, and a body
     * that is not JSON or lacks rType or rMessage is only logged, with no callback to the view.
     */
    private void parseAlarmModel(String responseInfo) {
        try {
            if (responseInfo != null) {
                if (new JSONObject(responseInfo).getInt("rType") == 0) {
                    AlarmResult = new JSONObject(responseInfo).getString("rMessage");
                    result = new Gson().fromJson(responseInfo, AlarmBean.class);
                    AlarmView.showWaiting(false);
                    AlarmView.OnSuccess(AlarmContract.AlarmContract_Success);
                } else {
                    AlarmResult = new JSONObject(responseInfo).getString("rMessage");
                    AlarmView.OnError(AlarmContract.AlarmContract_Fail);
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Shared result handler for add, edit, delete and enable. rType 0 sends the success code
     * matching type, and any other rType sends that type's failure code. Both cases go through
     * OnSuccess, so the view tells them apart by code; OnError is reached only from the
     * transport-error callbacks.
     */
    private void parseLostSetResult(String responseInfo, RequestType type) {
        if (responseInfo == null) {
            // A null body returns before the final showWaiting(false) call is reached.
            return;
        }
        try {
            if (new JSONObject(responseInfo).getInt("rType") == 0) {
                AlarmResult = new JSONObject(responseInfo).getString("rMessage");
                switch (type) {
                    case ADD:
                        AlarmView.OnSuccess(AlarmContract.AlarmContract_ADD_Success);
                        break;
                    case DELETE:
                        AlarmView.OnSuccess(AlarmContract.AlarmContract_DELETE_Success);
                        break;
                    case EDIT:
                        AlarmView.OnSuccess(AlarmContract.AlarmContract_Update_Success);
                        break;
                    case ENABLE:
                        AlarmView.OnSuccess(AlarmContract.AlarmContract_Enable_Success);
                        break;
                }
            } else {
                AlarmResult = new JSONObject(responseInfo).getString("rMessage");
                switch (type) {
                    case ADD:
                        AlarmView.OnSuccess(AlarmContract.AlarmContract_ADD_Fail);
                        break;
                    case DELETE:
                        AlarmView.OnSuccess(AlarmContract.AlarmContract_DELETE_Fail);
                        break;
                    case EDIT:
                        AlarmView.OnSuccess(AlarmContract.AlarmContract_Update_Fail);
                        break;
                    case ENABLE:
                        AlarmView.OnSuccess(AlarmContract.AlarmContract_Enable_Fail);
                        break;
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        // Runs after both outcomes and after a parse exception, so the indicator is hidden even
        // when no code was sent because the body was not valid JSON.
        AlarmView.showWaiting(false);
    }

    /**
     * Returns the text from the most recent response or delete error, or an empty string before
     * any.
     */
    @Override
    public String getResult() {
        return AlarmResult;
    }

    /**
     * Null until a getAlarmList call has returned rType 0.
     */
    @Override
    public AlarmBean getAlarmModel() {
        return result;
    }

}
