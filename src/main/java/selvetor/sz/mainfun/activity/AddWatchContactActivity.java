/*
 * Lets the user add a watch contact number or edit one, and sends it to the server. The screen
 * closes once the server answers with rType 0. initData reads the existing name and number lists
 * from the launching Intent and, in edit mode, the contact's own fields. onClick checks the form,
 * then picks a request by the product type stored under "PRODUCT" and by add or edit mode. The S01
 * add goes through HttpUtils and its reply comes back in processMessage as message 100348, while
 * the other requests handle replies in their own callbacks.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.selvetor.sz.blesdk.entity.ReturnVo;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.countrycode.Country;
import com.selvetor.sz.common.countrycode.CountryCodePick;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.AsyncHttpUtil;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.BlackTitleBarView;

public class AddWatchContactActivity extends BaseActivity {

    private static final int SELECTCOUNTRYCODE = 10001;
    private BlackTitleBarView title_bar;
    /**
     * 姓名
     */
    private EditText name_et;
    /**
     * 电话号码
     */
    private EditText phone_et;
    /**
     * Names and numbers of the contacts already stored, read from the launching Intent in
     * initData. They are parallel lists, where entry i of one matches entry i of the other. Both
     * the add path and the non-S01 edit path build the comma-separated phone book from them.
     */
    private ArrayList<String> names;
    private ArrayList<String> numbers;
    /**
     * Rebuilt on each save in add mode. numbersb and namesb hold the existing entries plus the new
     * one, joined by commas, and sb holds the trailing commas that pad both strings.
     */
    private StringBuffer numbersb;
    private StringBuffer namesb;
    private StringBuffer sb;
    /**
     * Device serial from the "TSN" preference, replaced by the Intent's "Tsn" value in edit mode.
     */
    private String tsn;
    private TextView watch_tv_country_code;// 选择国家
    private TextView tv_country_code;
    /**
     * Set by the country picker, or by the Intent in edit mode, and both must be non-empty before
     * any save is sent.
     */
    private String mCountry;// 国家名称
    private String mCountrycode;// 国家code
    private TextView right_tv;
    /**
     * Endpoint for the non-S01 add path; the edit path uses a local url of its own.
     */
    private String url;
    /**
     * Server id of the contact being edited, sent only by updateContactS01.
     */
    private String Id;
    /**
     * From the Intent's "isUpdate" extra; on save it decides between editing an existing contact
     * and adding a new one.
     */
    private boolean isUpdate;
    private WaitingDialogV2 mWaitingDialogV2;//请稍后

    @Override
    protected void onCreate(Bundle arg0) {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        setContentView(R.layout.activity_add_watch_contact);
        super.onCreate(arg0);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks this screen as active each time it starts; onDestroy sets the flag back to false.
        AppSettings.setPrefString(this, Config.ISWATCH, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_right_tv://保存
                // The trimmed name is rejected if it contains any of the ASCII or full-width
                // punctuation marks in the pattern. This check runs before the network check, so
                // it still gives feedback when offline.
                String s = name_et.getText().toString().trim();
                //将输入的内容与正则表达式比较
                Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher m = p.matcher(s);
                //返回一个布尔值，是否存在特殊字符
                if (m.find()) {// true
                    Toast.makeText(
                            this,
                            getResources().getString(
                                    R.string.watch_edit_number_other_tip), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                String phone = phone_et.getText().toString().trim();// 电话号码
                // With no network the tap does nothing further and no message is shown.
                if (NetworkUtils.isNetworkConnected(AddWatchContactActivity.this)) {
                    if ("".equals(name_et.getText().toString().trim())) {
                        Toast.makeText(this, getResources().getString(R.string.name_connot_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("".equals(phone)) {
                        Toast.makeText(this, getResources().getString(R.string.phone_cannot_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The limit counts GBK bytes, not characters; see checkContactNamelen.
                    if (!checkContactNamelen(this, name_et.getText().toString().trim())) {
                        Toast.makeText(
                                this,
                                getResources().getString(
                                        R.string.name_too_len), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // Required for every product type, though only the S01 requests actually send
                    // the country code and name.
                    if (TextUtils.isEmpty(mCountrycode) || TextUtils.isEmpty(mCountry)) {
                        Toast.makeText(this, getResources().getString(R.string.add_help_phone_tip), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // TypeBean.getType17() is the S01, which keeps contacts one at a time through
                    // its own add and update calls. The other types send the whole phone book as
                    // comma-joined strings.
                    String type = AppSettings.getPrefString(this, "PRODUCT", "");
                    if (isUpdate) {//如果是更新
                        if (type.equals(TypeBean.getType17())) {//如果是S01
                            updateContactS01(phone, name_et.getText().toString().trim());
                        } else {
                            String NumberS = null;
                            String eName = null;
                            // The new entry is added to the lists before the request.
                            // updateContactOther removes it again if the request fails or is
                            // refused, so a retry does not add it twice.
                            numbers.add(phone);
                            names.add(name_et.getText().toString().trim());
                            eName = formatString(names);
                            NumberS = formatString(numbers);
                            // For a product type outside these branches no url is chosen, and
                            // updateContactOther then returns without sending anything.
                            String url = null;
                            if (type.equals(TypeBean.getType1())) {//如上
                                url = "Position/SetPhoneBook";
                            } else if (type.equals(TypeBean.getType2())) {
                                url = "PositionW01/SetPhoneBook";
                            } else if (type.equals(TypeBean.getType4()) || type.equals(TypeBean.getType5())) {//W03,5是W01L，和W03共用
                                url = "PositionW03/SetW03PhoneBook";
                            }
                            updateContactOther(url, NumberS, eName);
                        }
                    } else {//如果是添加
                        numbersb = new StringBuffer();
                        namesb = new StringBuffer();
                        sb = new StringBuffer();
                        // Both strings end up with 20 comma-separated fields. With no existing
                        // entries it is the new one plus 19 commas. With 2 existing entries,
                        // "a,b,new" has 3 fields and 17 commas are added, 19 in all. With 19 or
                        // more entries no padding is added.
                        if (numbers.size() == 0) {
                            numbersb.append(phone);
                            namesb.append(name_et.getText().toString().trim());
                            for (int i = 0; i < 19; i++) {
                                sb.append(",");
                            }
                        } else {
                            for (int i = 0; i < numbers.size(); i++) {
                                numbersb.append(numbers.get(i)
                                        + ",");
                                namesb.append(names.get(i) + ",");
                            }
                            namesb.append(name_et.getText().toString().trim());
                            numbersb.append(phone);
                            for (int k = 0; k < 19 - numbers.size(); k++) {
                                sb.append(",");
                            }
                        }
                        // Config.paraMap is a single map held on Config and filled by other
                        // screens too, so it is cleared before this request's keys go in.
                        if (type.equals(TypeBean.getType17())) {//如果是S01
                            mWaitingDialogV2.showDialog(true);
                            Config.paraMap.clear();
                            Config.paraMap.put("Tsn", tsn);
                            // PhoneNum carries the account's phone from preferences, while
                            // SosPhone and SosName carry the contact being added.
                            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(AddWatchContactActivity.this, "PhoneNum", ""));
                            Config.paraMap.put("CountryCode", mCountrycode);
                            Config.paraMap.put("CountryName", mCountry);
                            Config.paraMap.put("SosPhone", phone);
                            Config.paraMap.put("SosName", name_et.getText().toString().trim());
                            Config.paraMap.put("Token", "");
                            Config.paraMap.put("AppTimeZoneV2", "");
                            // The reply arrives in processMessage as message 100348.
                            HttpUtils.httpPost("Position/AddTerminalPhone",
                                    Config.paraMap, 100348);
                        } else {
                            if (type.equals(TypeBean.getType1())) {//如上
                                url = "Position/SetPhoneBook";
                            } else if (type.equals(TypeBean.getType2()) || type.equals(TypeBean.getType17())) {
                                url = "PositionW01/SetPhoneBook";
                            } else if (type.equals(TypeBean.getType4()) || type.equals(TypeBean.getType5())) {//W03,5是W01L，和W03共用
                                url = "PositionW03/SetW03PhoneBook";
                            }
                            mWaitingDialogV2.showDialog(true);
                            // Other products send the full padded phone book in one GET. phoneStr
                            // carries the numbers and phoneStrName the names, and each is followed
                            // by the same padding commas from sb.
                            AsyncHttpUtil.get(url + "?Phone="
                                            + AppSettings.getPrefString(AddWatchContactActivity.this, "PhoneNum", "")
                                            + "&tsn="
                                            + tsn
                                            + "&phoneStr=" + numbersb + sb
                                            + "&phoneStrName="
                                            + namesb + sb,
                                    new JsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode,
                                                              Header[] headers, JSONObject response) {
                                            mWaitingDialogV2.showDialog(false);
                                            try {
                                                // The screen closes only when rType is 0; otherwise
                                                // the server's message is shown.
                                                if (response.getInt("rType") == 0) {
                                                    finish();
                                                } else {
                                                    ToastUtil.showToast(AddWatchContactActivity.this, response.optString("rMessage"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            super.onSuccess(statusCode, headers, response);
                                        }

                                        @Override
                                        public void onFailure(int statusCode,
                                                              Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                            // Hides the waiting dialog and shows the request
                                            // error's own message.
                                            mWaitingDialogV2.showDialog(false);
                                            Toast.makeText(AddWatchContactActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                            super.onFailure(statusCode, headers, throwable, errorResponse);
                                        }
                                    });
                        }
                    }
                }
                break;
            case R.id.watch_tv_country_code:
            case R.id.watch_f_ll://选择国家
                // The picker stores the country code as a string along with the country name. The
                // label is updated only when the name is not null.
                CountryCodePick.selectCountryCode(this, new CountryCodePick.OnCountryPick() {
                    @Override
                    public void onPick(Country country) {
                        mCountrycode = String.valueOf(country.getCode());
                        mCountry = country.getCountryName();
                        if (mCountry != null) {
                            watch_tv_country_code.setText(mCountry);
                        }
                    }
                });
                break;
        }
    }

    //把list转换为一个用逗号分隔的字符串
    private String formatString(List<String> list) {
        // Puts a comma after every element, the last one included, so ["a","b"] gives "a,b," and
        // an empty list gives "". Unlike the add path, this adds no padding to 20 fields.
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : list) {
            stringBuilder.append(s).append(",");
        }
        return stringBuilder.toString();
    }

    //更新S01紧急号码
    private void updateContactS01(String SosPhone, String SosName) {
        // Sends an edited S01 contact by POST to Position/UpdateTerminalPhone, identified by Id
        // and by the tsn taken from the Intent, with Config.language as Accept-Language. The reply
        // is parsed into ReturnVo: rType 0 closes the screen and any other value shows rMessage. A
        // network error shows a generic failure message.
        mWaitingDialogV2.showDialog(true);
        OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL + "Position/UpdateTerminalPhone")
                .addParams("Id", Id)
                .addParams("Tsn", tsn)
                .addParams("CountryCode", mCountrycode)
                .addParams("CountryName", mCountry)
                .addParams("SosPhone", SosPhone)
                .addParams("SosName", SosName)
                .addParams("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""))
                .addParams("Token", "")
                .addParams("AppTimeZoneV2", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mWaitingDialogV2.showDialog(false);
                        ToastUtil.showToast(AddWatchContactActivity.this, getString(R.string.str_netil_fail));
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        mWaitingDialogV2.showDialog(false);
                        ReturnVo res = JSON.parseObject(s, ReturnVo.class);
                        if (res.getrType() == 0) {
                            finish();
                        } else {
                            ToastUtil.showToast(AddWatchContactActivity.this, res.getrMessage());
                        }
                    }
                });
    }

    //更新联系人
    private void updateContactOther(String url, String NumberS, String NameS) {
        // Sends the edited phone book to the endpoint chosen in onClick, and returns at once when
        // none was chosen. It reads the serial from the "TSN" preference rather than the tsn
        // field. On a network error or a non-zero rType it removes the last entry of names and
        // numbers, the one onClick appended, so the lists return to their state before the save.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mWaitingDialogV2.showDialog(true);
        OkHttpUtils.get().addHeader("Accept-Language", Config.language).url(Config.URL + url)
                .addParams("Phone", AppSettings.getPrefString(this, "PhoneNum", ""))
                .addParams("tsn", AppSettings.getPrefString(this, "TSN", ""))
                .addParams("phoneStr", NumberS)
                .addParams("phoneStrName", NameS)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mWaitingDialogV2.showDialog(false);
                        ToastUtil.showToast(AddWatchContactActivity.this, getString(R.string.str_netil_fail));
                        names.remove(names.size() - 1);
                        numbers.remove(numbers.size() - 1);
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        mWaitingDialogV2.showDialog(false);
                        ReturnVo res = JSON.parseObject(s, ReturnVo.class);
                        if (res.getrType() == 0) {
                            finish();
                        } else {
                            names.remove(names.size() - 1);
                            numbers.remove(numbers.size() - 1);
                            ToastUtil.showToast(AddWatchContactActivity.this, res.getrMessage());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * watch_tv_country_code and tv_country_code are looked up by the same id, so they are one
     * view, and clicking it opens the country picker. The waiting dialog created here is shown by
     * each request the save path sends.
     */
    @Override
    public void initView() {
        title_bar = (BlackTitleBarView) findViewById(R.id.title_bar);
        name_et = (EditText) findViewById(R.id.watch_contact_name_et);// 姓名
        phone_et = (EditText) findViewById(R.id.watch_contact_phone_et);// 电话号码
        watch_tv_country_code = (TextView) findViewById(R.id.watch_tv_country_code);// 国际代码
        right_tv = (TextView) findViewById(R.id.black_right_tv);//保存按钮
        tv_country_code = (TextView) findViewById(R.id.watch_tv_country_code);
        tv_country_code.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        mWaitingDialogV2 = new WaitingDialogV2(this);
    }

    /**
     * Reads the lists and the add or edit flag passed by the launching screen. In edit mode it
     * also fills the form and the country label from the contact's extras and sets the edit title.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        names = intent.getStringArrayListExtra("names");// 姓名
        numbers = intent.getStringArrayListExtra("numbers");// 电话号码
        tsn = AppSettings.getPrefString(AddWatchContactActivity.this, "TSN", "");// tsn
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            Id = intent.getStringExtra("Id");
            // In edit mode the contact's own serial replaces the one read from preferences.
            tsn = intent.getStringExtra("Tsn");
            mCountrycode = intent.getStringExtra("CountryCode");
            mCountry = intent.getStringExtra("CountryName");
            String SosPhone = intent.getStringExtra("SosPhone");
            String SosName = intent.getStringExtra("SosName");
            if (!TextUtils.isEmpty(mCountry)) {
                watch_tv_country_code.setText(mCountry);
            }
            name_et.setText(SosName);
            phone_et.setText(SosPhone);
            title_bar.setTitle(getString(R.string.edit_contacts_phone));
        } else {
            title_bar.setTitle(getString(R.string.add_contacts_phone));
        }
    }

    /**
     * Handles the reply to the S01 add sent with id 100348. rType 0 closes the screen, and any
     * other value shows the maximum-contacts tip instead of the server's message. A reply that
     * cannot be parsed is only printed, and the screen stays open with the dialog hidden.
     */
    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 100348:
                mWaitingDialogV2.showDialog(false);
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    int rType = json.getInt("rType");
                    if (rType == 0) {
                        finish();
                    } else {
                        ToastUtil.showToast(this, getString(R.string.watch_max_number_tip));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onStart once the screen is gone.
        AppSettings.setPrefString(this, Config.ISWATCH, false);
    }

    /**
     * 检查联系人姓名按GBK编码后的字节长度是否小于允许的最大长度
     *
     * @return
     */
    public static boolean checkContactNamelen(Context mContext, String phone_address) {
        // Measures the name in GBK bytes: the bytes are decoded as ISO8859_1, which maps each byte
        // to one char, so the string length equals the byte count. Letters and digits count 1 each
        // and a Chinese character counts 2, so "张三" gives 4. Returns true only when the count is
        // below the watch_contact_name_len resource, and false if the encoding is not available.
        boolean result = false;
        try {
            String photo_name = new String(phone_address.getBytes("GBK"), "ISO8859_1");
            int photo_len = photo_name.length();
            if (photo_len < mContext.getResources().getInteger(R.integer.watch_contact_name_len)) {
                result = true;
            }
            Log.i("hou", "len = " + photo_len);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
