/*
 * Screen for setting a watch's APN and sending it to the device. initData reads the "Tsn" and
 * "TerminalPhone" extras and shows a one-time four-page guide. The user picks a country, which
 * sets countryCode and clears the operator and APN fields. Choosing an operator through
 * OperatorActivity (request 100) fills those fields, and each field can also be edited in a
 * dialog. On send, the device phone is saved to the server if it changed, then the APN is posted
 * and the server's reply opens an SMS composer addressed to the device phone. The TextViews double
 * as the store for the entered values, and countryCode, tsn and terminalPhone are shared across
 * these steps.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.countrycode.Country;
import com.selvetor.sz.common.countrycode.CountryCodePick;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.RxUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.response.JsonCallback;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.OperatorInfoVo;

public class ApnSettingActivityV2 extends BaseActivity {

    /**
     * The text in these views is the data itself: the send handler reads APN values straight back
     * from them, and onActivityResult and resetView write into them.
     */
    private TextView tv_country_name, tv_device_phone, tv_apn_name, tv_apn_ip, tv_apn_port, tv_apn_user, tv_apn_pwd, tv_operator_name;
    private TextView apn_setting_guide;

    /**
     * The extra keys "TerminalPhone" and "Tsn" must match the ones initData reads back.
     */
    public static Intent makeIntent(Context context, String terminalPhone, String tsn) {
        Intent intent = new Intent(context, ApnSettingActivityV2.class);
        intent.putExtra("TerminalPhone", terminalPhone);
        intent.putExtra("Tsn", tsn);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup done during the base class's
        // onCreate already finds these views.
        setContentView(R.layout.activity_apn_setting_v2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tv_country_name = findViewById(R.id.tv_country_name);
        tv_device_phone = findViewById(R.id.tv_device_phone);
        tv_apn_name = findViewById(R.id.tv_apn_name);
        tv_apn_ip = findViewById(R.id.tv_apn_ip);
        tv_apn_port = findViewById(R.id.tv_apn_port);
        tv_apn_user = findViewById(R.id.tv_apn_user);
        tv_apn_pwd = findViewById(R.id.tv_apn_pwd);
        tv_operator_name = findViewById(R.id.tv_operator_name);
        apn_setting_guide = findViewById(R.id.apn_setting_guide);

        // Every listener here routes into this activity's onClick. The country and operator labels
        // are not clickable themselves; their rows ll_area_code and ll_yunyingshang are.
        tv_device_phone.setOnClickListener(this);
        tv_apn_name.setOnClickListener(this);
        tv_apn_ip.setOnClickListener(this);
        tv_apn_port.setOnClickListener(this);
        tv_apn_user.setOnClickListener(this);
        tv_apn_pwd.setOnClickListener(this);
        apn_setting_guide.setOnClickListener(this);

        findViewById(R.id.ll_area_code).setOnClickListener(this);
        findViewById(R.id.ll_yunyingshang).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // tsn is later sent with the operator lookup and the phone save. terminalPhone is the last
        // known saved number, which the send handler compares against the edited field.
        tsn = getIntent().getStringExtra("Tsn");
        terminalPhone = getIntent().getStringExtra("TerminalPhone");
        if (!TextUtils.isEmpty(terminalPhone)) {
            tv_device_phone.setText(terminalPhone);
        }
        // The guide is shown after a 300 ms delay through RxUtils rather than directly inside
        // initData.
        RxUtils.delay(300, new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                showGuide();
            }
        });
    }

    /**
     * Builds four highlight pages in this order: area code row, operator row, device phone row,
     * send button. setShowCounts(1) with alwaysShow(false) limits the guide to one showing under
     * the label "label1".
     */
    private void showGuide() {
        GuidePage page1 = GuidePage.newInstance()
                .addHighLight(findViewById(R.id.ll_area_code))
                .setLayoutRes(R.layout.ui_apn_guide_one)
                .setBackgroundColor(getResources().getColor(R.color.transparent_50));

        GuidePage page2 = GuidePage.newInstance()
                .addHighLight(findViewById(R.id.ll_yunyingshang))
                .setLayoutRes(R.layout.ui_apn_guide_two)
                .setBackgroundColor(getResources().getColor(R.color.transparent_50));

        GuidePage page3 = GuidePage.newInstance()
                .addHighLight(findViewById(R.id.ll_device_phone))
                .setLayoutRes(R.layout.ui_apn_guide_three)
                .setBackgroundColor(getResources().getColor(R.color.transparent_50));

        GuidePage page4 = GuidePage.newInstance()
                .addHighLight(findViewById(R.id.btn_send))
                .setLayoutRes(R.layout.ui_apn_guide_four)
                .setBackgroundColor(getResources().getColor(R.color.transparent_50));

        NewbieGuide.with(this)
                .setLabel("label1")
                .addGuidePage(page1)
                .addGuidePage(page2)
                .addGuidePage(page3)
                .addGuidePage(page4)
                .setShowCounts(1)//重复展示控制的次数
                .alwaysShow(false)//是否总是显示
                .show();
    }

    /**
     * Shows the APN guide entry only when the locale language is "en" or "ru" and the stored
     * "type" is one of the six listed models. In that case it also fetches the guide HTML;
     * otherwise the entry is hidden.
     */
    private void initAPNGuide() {
        String str = getBaseActivity().getResources().getConfiguration().locale.getLanguage();
        if (str.equals("en") || str.equals("ru")) {
            String type = SharedPreferencesUtils.getString("type");
//            XD61、XD08、S01、D01、X03、XD60  六类手表支持里临教程
            if (type.equals("XD61") || type.equals("XD08") || type.equals("S01") || type.equals("D01") || type.equals("X03") || type.equals("XD60"))
            {
                apn_setting_guide.setVisibility(View.VISIBLE);
                getAPNGuide();
            } else {
                apn_setting_guide.setVisibility(View.INVISIBLE);
            }
        } else {
            apn_setting_guide.setVisibility(View.INVISIBLE);
        }
    }

    private String terminalPhone, tsn;
    /**
     * Defaults to 86 until the user picks a country.
     */
    private int countryCode = 86;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.apn_setting_guide:
                intent = new Intent(ApnSettingActivityV2.this, ApnGuideActivity.class);
                startActivity(intent);
                break;
            // The picker hands back a Country. Its code replaces countryCode, and resetView clears
            // any operator and APN values that were filled for the previous country.
            case R.id.ll_area_code:
                CountryCodePick.selectCountryCode(this, new CountryCodePick.OnCountryPick() {
                    @Override
                    public void onPick(Country country) {
                        countryCode = country.getCode();
                        tv_country_name.setText(country.getCountryName());
                        resetView();
                    }
                });
                break;
            case R.id.ll_yunyingshang:
                // Passes the country code as a string, the shown country name and tsn. The chosen
                // operator comes back under request code 100 in onActivityResult.
                intent = OperatorActivity.makeIntent(ApnSettingActivityV2.this, String.valueOf(countryCode), tv_country_name.getText().toString(), tsn);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_send:
                // In rehearsal mode nothing is sent; only a tip toast is shown.
                if (Config.isRehearsal) {
                    ToastUtil.showToast(this, getResources().getString(R.string.str_tiyan_tishi));
                    return;
                }
                // A tap that FastClickUtils.isFastClick flags within its 1000 ms window ends the
                // handler, so a double tap does not post twice.
                if (FastClickUtils.isFastClick(1000)) {
                    return;
                }
                // Only the device phone and APN name are required. IP, port, user and password are
                // posted as they are, even when empty.
                String devicePhone = tv_device_phone.getText().toString();
                String apnName = tv_apn_name.getText().toString();
                String apnIp = tv_apn_ip.getText().toString();
                String apnPort = tv_apn_port.getText().toString();
                String apnUser = tv_apn_user.getText().toString();
                String apnPwd = tv_apn_pwd.getText().toString();
                if (TextUtils.isEmpty(devicePhone)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.apn_set_apnDevicePhone_bull));
                    return;
                }
                if (TextUtils.isEmpty(apnName)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.apn_set_apnName_bull));
                    return;
                }
                //如果所邀请的手表 就不保存了
                if (!AppSettings.getPrefString(ApnSettingActivityV2.this, "ISINVITE", false)) {
                    // The save runs only when no number was known or the field differs from it.
                    // For example, with terminalPhone "123" and the field still "123", the save is
                    // skipped.
                    if (TextUtils.isEmpty(terminalPhone) || !terminalPhone.equals(devicePhone)) {
                        saveDevicePhone(devicePhone);
                    }
                }
                // The APN is posted right after the save starts, without waiting for it, and
                // whether or not a save happened.
                sendAPNHttp(apnName, apnIp, apnPort, apnUser, apnPwd);
                break;
            case R.id.tv_device_phone:
                //判断是否为邀请 如果是邀请就不能修改
                if (AppSettings.getPrefString(ApnSettingActivityV2.this, "ISINVITE", false)) {
                    ToastUtil.showToast(ApnSettingActivityV2.this, getString(R.string.baodan_detail_you_cannot_doing));
                } else {
                    /*下面这句代码的意思：跳出编辑设备号码的对话框等*/
                    showEditDialog(1, getString(R.string.device_phone_number), getString(R.string.input_device_phone_number), tv_device_phone.getText().toString());
                }
                break;
            case R.id.tv_apn_name:
                // Each call passes a type code from 1 to 6 that showEditDialog maps back to the
                // field being edited.
                showEditDialog(2, getString(R.string.apn_mane_text), getString(R.string.input_apn_mane), tv_apn_name.getText().toString());
                break;
            case R.id.tv_apn_ip:
                showEditDialog(3, getString(R.string.apn_address), getString(R.string.input_apn_address), tv_apn_ip.getText().toString());
                break;
            case R.id.tv_apn_port:
                showEditDialog(4, getString(R.string.device_port), getString(R.string.input_device_port), tv_apn_port.getText().toString());
                break;
            case R.id.tv_apn_user:
                showEditDialog(5, getString(R.string.apn_user_name), getString(R.string.input_apn_user_name), tv_apn_user.getText().toString());
                break;
            case R.id.tv_apn_pwd:
                showEditDialog(6, getString(R.string.apn_user_password), getString(R.string.input_apn_user_password), tv_apn_pwd.getText().toString());
                break;
        }
    }

    /**
     * When the sure button is pressed, type selects which TextView receives the text. That text is
     * read from the clicked view's tag, so TipAlertDialog must put the entered text there. A type
     * outside 1 to 6 changes nothing. Cancel has no listener and just dismisses.
     */
    private void showEditDialog(final int type, String title, String hint, String value) {
        new TipAlertDialog(this, true).builder()
                .setTitle(title)
                .setEditText(value, 32)
                .setEditViewHint(hint)
                .setNegativeButton(getString(R.string.str_cancel), null)
                .setCancelable(true)
                .setCancelColor(getResources().getColor(R.color.secondary_color_333333))
                .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                .setSureButton(getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (type) {
                            case 1:
                                tv_device_phone.setText(view.getTag().toString());
                                break;
                            case 2:
                                tv_apn_name.setText(view.getTag().toString());
                                break;
                            case 3:
                                tv_apn_ip.setText(view.getTag().toString());
                                break;
                            case 4:
                                tv_apn_port.setText(view.getTag().toString());
                                break;
                            case 5:
                                tv_apn_user.setText(view.getTag().toString());
                                break;
                            case 6:
                                tv_apn_pwd.setText(view.getTag().toString());
                                break;
                        }
                    }
                }).showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the operator pick (request 100) is handled. Its "OperatorBean" extra overwrites the
        // operator name and all five APN fields, replacing any manual edits.
        if (resultCode == RESULT_OK && requestCode == 100) {
            OperatorInfoVo.OperatorVo operatorBean = (OperatorInfoVo.OperatorVo) data.getSerializableExtra("OperatorBean");
            tv_operator_name.setText(operatorBean.getBrand());
            tv_apn_name.setText(operatorBean.getApn());
            tv_apn_ip.setText(operatorBean.getIP());
            tv_apn_port.setText(operatorBean.getPort());
            tv_apn_user.setText(operatorBean.getUserName());
            tv_apn_pwd.setText(operatorBean.getPassword());
        }
    }

    /**
     * Clears the operator and APN fields but keeps the device phone and country, which are not
     * tied to the operator.
     */
    private void resetView() {
        tv_operator_name.setText("");
        tv_apn_name.setText("");
        tv_apn_ip.setText("");
        tv_apn_port.setText("");
        tv_apn_user.setText("");
        tv_apn_pwd.setText("");
    }

    /**
     * After the SEND_SMS permission is granted, it opens the system SMS composer with
     * ACTION_SENDTO, prefilled with message. The user still sends it there. If the permission is
     * denied, a toast is shown instead.
     */
    private void sendSmsToDevices(String message) {
        requestRuntimePermission(new String[]{Manifest.permission.SEND_SMS}, new PermissionListener() {
            @Override
            public void onGranted() {
                // The recipient is the phone field's value when permission is granted, not when
                // send was tapped.
                Uri smsToUri = Uri.parse("smsto:" + tv_device_phone.getText().toString());
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", message);
                startActivity(intent);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                ToastUtil.showToast(ApnSettingActivityV2.this, getResources().getString(R.string.str_no_permision));
            }
        });
    }

    /**
     * Posts the login phone, the new number, countryCode and tsn.
     */
    private void saveDevicePhone(final String devicePhone) {
        OkHttpUtils.post().url(Config.URL + "Terminal/UpdateTerminalPhoneNum")
                .addParams("PhoneNum", AppSettings.getLoginPhone(ApnSettingActivityV2.this))
                .addParams("TerminalPhone", devicePhone)
                .addParams("TerminalPhoneCountryCode", String.valueOf(countryCode))
                .addParams("Tsn", tsn)
                .addParams("Token", "")
                .build()
                .execute(new JsonCallback<String>(ApnSettingActivityV2.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        // Updating terminalPhone makes later sends with the same number skip this
                        // save. ViewEvent 2037 then tells EventBus subscribers which device (tsn
                        // as message) got which number (content).
                        terminalPhone = devicePhone;
                        ViewEvent<String> event = new ViewEvent<>(2037);
                        event.setMessage(tsn);
                        event.setMessage_Content(devicePhone);
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * Posts the five APN values. The server's response string becomes the SMS body sent to the
     * device.
     */
    private void sendAPNHttp(String apnName, String apnIp, String apnPort, String apnUser, String apnPwd) {
        OkHttpUtils.post().url(Config.URL + "Terminal/SetApn")
                .addParams("Apn", apnName)
                .addParams("IP", apnIp)
                .addParams("port", apnPort)
                .addParams("userName", apnUser)
                .addParams("password", apnPwd)
                .build()
                .execute(new JsonCallback<String>(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        sendSmsToDevices(response);
                    }
                });
    }

    /**
     * Requests the recommended APN guide. Network errors show a long toast, and a JSON parse
     * failure is only printed.
     */
    private void getAPNGuide() {
        OkHttpUtils.post().url(Config.URL + "Terminal/GetRecommendApn ")
                .addParams("PhoneNum", AppSettings.getLoginPhone(ApnSettingActivityV2.this))
                .addParams("Mcc", "1")
                .addParams("Lat", "1")
                .addParams("Lng", "1")
                .addParams("CountryName", "USA")
                .addParams("ContryCode", "1")
                .addParams("Token", "")
                .addParams("AppTimeZoneV2", "")
                .addParams("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(ApnSettingActivityV2.this)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ApnSettingActivityV2.this, getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // optInt yields 0 when "rType" is absent, so a reply without it takes
                            // the success branch.
                            int rType = obj.optInt("rType");
                            if (rType == 0) {
                                String rMessage = obj.optString("rMessage");
                                JSONObject result = obj.optJSONObject("rData");//具体的数据（JONS字符串）Object类型
                                JSONArray ItemList = result.optJSONArray("ItemList");
                                // Of the parsed data, only the Html string is kept, stored under
                                // the "html" key in SharedPreferences.
                                String Html = result.optString("Html");
                                SharedPreferencesUtils.putString("html",Html);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
