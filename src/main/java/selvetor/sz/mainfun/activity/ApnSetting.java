/*
 * Collects APN settings for a device (device phone, APN name, address, port, user name, password)
 * and forwards server-built configuration text to the device by SMS. processMessage receives each
 * field value under codes 10010 to 10015, stores it both in a String field and in mApnDataBean,
 * then rebuilds the list adapter from the bean. The set button posts the bean's values to
 * Terminal/SetApn (reply code 101010), and the cancel button requests Terminal/ApnFactory. When
 * either reply has rType 0, its rData goes to sendSmsToDevices. For English or Russian locales on
 * six listed device types, initView also fetches a recommended-APN reply and saves its Html text
 * to shared preferences.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.ApnSettingAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.ApnDataBean;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;

@Deprecated
public class ApnSetting extends BaseActivity {


    private TextView apn_setting;
    private Button apn_setting_cancel, apn_setting_set;
    private ListView apn_set_lv;
    private ApnSettingAdapter mApnSettingAdapter;
    /**
     * Row labels in the order phone, name, address, port, user name, password, which matches
     * message codes 10010 to 10015.
     */
    private ArrayList<String> items;
    private MyAlertDialog dialog;
    /**
     * These String copies are what the set button validates, while the request itself reads
     * mApnDataBean; processMessage keeps the two in step.
     */
    private String apnDevicePhone = "";
    private String apnPort = "0";
    private String apnName = "";
    private String apnAddress = "0.0.0.0";
    private String apnUserName = "";
    private String apnPassword = "";
    private int Save = 0;

    private ApnDataBean mApnDataBean = new ApnDataBean();
    /**
     * Overwritten twice: initView sets it to the locale's language code (e.g. "en"), and initData
     * resets it to "zh-CN" or "en-US" from Config.languageIsChinese.
     */
    private String language = "zh-CN";
    private String html = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apn_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        apn_setting = (TextView) findViewById(R.id.apn_setting);

        language = getBaseActivity().getResources().getConfiguration().locale.getLanguage();
        // The guide link is visible, and the recommendation request is made, only for "en" or "ru"
        // locales combined with one of the six device types stored under the "type" preference.
        if (language.equals("en") || language.equals("ru")) {
            if (SharedPreferencesUtils.getString("type").equals("XD61") || SharedPreferencesUtils
                    .getString("type")
                    .equals("XD08") || SharedPreferencesUtils.getString("type").equals("S01") || SharedPreferencesUtils
                    .getString("type")
                    .equals("D01") || SharedPreferencesUtils.getString("type").equals("X03") || SharedPreferencesUtils
                    .getString("type").equals("XD60")) {
                apn_setting.setVisibility(View.VISIBLE);
                // getAPNguide reads language when it builds its request, so this call sends the
                // locale code set just above.
                getAPNguide("USA", "1");
            } else {
                apn_setting.setVisibility(View.GONE);
            }
        } else {
            apn_setting.setVisibility(View.GONE);
        }

        // The listener is attached whether or not the view is visible.
        apn_setting.setOnClickListener(this);
        apn_set_lv = (ListView) findViewById(R.id.apn_set_lv);
        apn_setting_cancel = (Button) findViewById(R.id.apn_setting_cancel);
        apn_setting_set = (Button) findViewById(R.id.apn_setting_set);
        dialog = new MyAlertDialog(this);
    }

    @Override
    public void initData() {
        if (Config.languageIsChinese) {
            language = "zh-CN";
        } else {
            language = "en-US";
        }

        apn_setting_cancel.setOnClickListener(this);
        apn_setting_set.setOnClickListener(this);

        items = new ArrayList<>();
        items.add(getResources().getString(R.string.device_phone_number));
        items.add(getResources().getString(R.string.apn_mane));
        items.add(getResources().getString(R.string.apn_address));
        items.add(getResources().getString(R.string.device_port));
        items.add(getResources().getString(R.string.apn_user_name));
        items.add(getResources().getString(R.string.apn_user_password));
        // The adapter is given the bean so rows can show the values entered so far.
        ApnSettingAdapter adapter = new ApnSettingAdapter(this, items, mApnDataBean);
        apn_set_lv.setAdapter(adapter);
    }

    @Override
    public void processMessage(Message msg) {

        switch (msg.what) {
            case 10010:
                Logger.d(msg.obj.toString());
                apnDevicePhone = msg.obj.toString();
                mApnDataBean.setApnDevicePhone(apnDevicePhone);
                break;
            case 10011:
                Logger.d(msg.obj.toString());
                apnName = msg.obj.toString();
                mApnDataBean.setApnName(apnName);
                break;
            case 10012:
                Logger.d(msg.obj.toString());
                apnAddress = msg.obj.toString();
                mApnDataBean.setApnAddress(apnAddress);
                break;
            case 10013:
                Logger.d(msg.obj.toString());
                apnPort = msg.obj.toString();
                mApnDataBean.setApnPort(apnPort);
                break;
            case 10014:
                Logger.d(msg.obj.toString());
                apnUserName = msg.obj.toString();
                mApnDataBean.setApnUserName(apnUserName);
                break;
            case 10015:
                Logger.d(msg.obj.toString());
                apnPassword = msg.obj.toString();
                mApnDataBean.setApnPassword(apnPassword);
                break;
            // Reply to the SetApn post: on rType 0 the returned rData becomes the SMS body sent to
            // the device phone held in the bean.
            case 101010:
                try {
                    JSONObject jsb = new JSONObject(msg.obj.toString());
                    Logger.json(jsb.toString());
                    int rType = jsb.getInt("rType");
                    String rMessage = jsb.getString("rMessage");
                    if (rType == 0) {
                        String rData = jsb.getString("rData");
                        sendSmsToDevices(mApnDataBean.getApnDevicePhone(), rData);
                    } else {
                        Toast.makeText(ApnSetting.this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs after every message, including unmatched codes, so the list always reflects the
        // bean's current values.
        mApnSettingAdapter = new ApnSettingAdapter(this, items, mApnDataBean);
        apn_set_lv.setAdapter(mApnSettingAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apn_setting:
                Intent intent = new Intent(this, ApnGuideActivity.class);
                startActivity(intent);
                break;
            case R.id.apn_setting_cancel:
                // In rehearsal mode both buttons only show a notice and send nothing.
                if (Config.isRehearsal) {
                    Toast.makeText(this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Requests a factory APN configuration for the stored TSN and phone; network
                // errors are ignored in onError.
                OkHttpUtils.get()
                        .url(Config.URL + "Terminal/ApnFactory")
                        .addHeader("Accept-Language", Config.language)
                        .addParams("Tsn", AppSettings.getPrefString(this, "TSN", ""))
                        .addParams("Phone", AppSettings.getPrefString(this, "PhoneNum", ""))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Logger.json(response);
                                try {
                                    JSONObject jsb = new JSONObject(response);
                                    int rType = jsb.getInt("rType");
                                    String rMessage = jsb.getString("rMessage");
                                    if (rType == 0) {
                                        String rData = jsb.getString("rData");
                                        // An empty, "null" or null device phone still opens the
                                        // SMS composer, just with no recipient.
                                        if ("".equals(mApnDataBean.getApnDevicePhone()) || "null"
                                                .equals(mApnDataBean.getApnDevicePhone()) || mApnDataBean
                                                .getApnDevicePhone() == null) {

                                            sendSmsToDevices("", rData);
                                        } else {
                                            sendSmsToDevices(mApnDataBean.getApnDevicePhone(), rData);
                                        }
                                    } else {
                                        Toast.makeText(ApnSetting.this, R.string.str_no_canuse_apn, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            case R.id.apn_setting_set:
                if (Config.isRehearsal) {
                    Toast.makeText(this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (apnDevicePhone.isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.apn_set_apnDevicePhone_bull), Toast
                            .LENGTH_SHORT).show();
                    return;
                }
                if (apnName.isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.apn_set_apnName_bull), Toast
                            .LENGTH_SHORT).show();
                    return;
                }
                // paraMap is a shared static map, so it is cleared first to keep entries from any
                // earlier request out of this one.
                Config.paraMap.clear();
                if (!"".equals(mApnDataBean.getApnName()) && mApnDataBean.getApnName() != null) {
                    Config.paraMap.put("Apn", mApnDataBean.getApnName());
                    Config.paraMap.put("IP", mApnDataBean.getApnAddress());
                    Config.paraMap.put("port", mApnDataBean.getApnPort());
                    Config.paraMap.put("userName", mApnDataBean.getApnUserName());
                    Config.paraMap.put("password", mApnDataBean.getApnPassword());
                    HttpUtils.httpPost("Terminal/SetApn", Config.paraMap, 101010);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.apn_set_apnName_bull), Toast
                            .LENGTH_SHORT).show();
                }
                break;
        }
    }

    //发送短信
    private void sendSmsToDevices(String number, String body) {
        requestRuntimePermission(new String[]{Manifest.permission.SEND_SMS}, new PermissionListener() {
            @Override
            public void onGranted() {
                // For number "123" the URI is "smsto:123"; an empty number gives "smsto:".
                Uri uri = Uri.parse("smsto:" + number);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                sendIntent.putExtra("sms_body", body);
                startActivity(sendIntent);
            }

            @Override
            public void onDenied(List<String> permissions) {
                Toast.makeText(ApnSetting.this.getApplicationContext(), R.string
                        .str_no_permision, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * apn推荐
     */
    public void getAPNguide(String countryName, String countryCode) {
        // Mcc, Lat and Lng are sent as the constant "1", and Token and AppTimeZoneV2 as empty
        // strings.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        paramsMap.put("Mcc", "1");
        paramsMap.put("Lat", "1");
        paramsMap.put("Lng", "1");
        paramsMap.put("CountryName", countryName);
        paramsMap.put("ContryCode", countryCode);
        paramsMap.put("Token", "");
        paramsMap.put("AppTimeZoneV2", "");
        paramsMap.put("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(this)));
        OkHttpUtils
                .post()
                .addHeader("Accept-Language", language)
                .url(Config.URL + "Terminal/GetRecommendApn ")
                .params(paramsMap).
                build()
                .execute(new StringCallback() {

                    // A network failure is logged and reported with a long toast.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("ApnSetting", "e===========" + e);
                        Toast.makeText(ApnSetting.this, getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsb = new JSONObject(response);
                            int rType = jsb.optInt("rType");
                            // Only an rType 0 reply that carries an rData object updates html; its
                            // Html text is also stored under the "html" preference key.
                            if (rType == 0 && jsb.optJSONObject("rData") != null) {
                                String msg = jsb.optString("rMessage");
                                JSONObject rData = jsb.optJSONObject("rData");
                                JSONArray ItemList = rData.optJSONArray("ItemList");
                                html = rData.optString("Html");
                                SharedPreferencesUtils.putString("html", html);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
