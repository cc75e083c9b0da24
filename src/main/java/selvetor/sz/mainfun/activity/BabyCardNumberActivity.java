/*
 * Screen for editing the phone number and dialing country code of one terminal, identified by the
 * Tsn extra, and sending them to the server. initView fills the field and the country label from
 * the launching intent, and wires the country picker and the title bar's confirm button. The
 * confirm button runs saveUserInfo, which fills the shared Config.paraMap and posts it with
 * request code 2019. processMessage picks up the reply with that code; on success it posts an
 * EventBus event and closes the screen.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.countrycode.Country;
import com.selvetor.sz.common.countrycode.CountryCodePick;
import com.selvetor.sz.common.entiy.SortModel;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.CharacterParser;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.TitleBarView;

public class BabyCardNumberActivity extends BaseActivity {

    private EditText baby_Card_Number_et;
    private TitleBarView babyCardNumber_tl;
    private String Tsn = "";
    private String TerminalPhone = "";
    private String TerminalPhoneCountryCode = "";
    private TextView babyCardNumber_area_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts a window feature request before any content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_baby_card_number);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The intent must carry extras; without them getExtras() returns null and these reads
        // throw.
        TerminalPhone = getIntent().getExtras().getString("TerminalPhone");
        Tsn = getIntent().getExtras().getString("Tsn");
        // The code is overwritten only when the extra is non-empty. Otherwise it stays "" and
        // saveUserInfo falls back to 86.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("TerminalPhoneCountryCode")))
            TerminalPhoneCountryCode = getIntent().getExtras().getString("TerminalPhoneCountryCode");
        babyCardNumber_area_code = (TextView) findViewById(R.id.babyCardNumber_area_code);

        baby_Card_Number_et = (EditText) findViewById(R.id.baby_Card_Number_et);
        babyCardNumber_tl = (TitleBarView) findViewById(R.id.babyCardNumber_tl);
        baby_Card_Number_et.setText(TerminalPhone);
        if (!TextUtils.isEmpty(TerminalPhoneCountryCode)) {
            // The label shows the lowercase English name when the code is found, and the raw code
            // otherwise.
            babyCardNumber_area_code.setText(getCountryName(this, TerminalPhoneCountryCode));
        }


        findViewById(R.id.babyCardNumber_area_code_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountryCodePick.selectCountryCode(BabyCardNumberActivity.this, new CountryCodePick.OnCountryPick(){
                    @Override
                    public void onPick(Country country) {
                        babyCardNumber_area_code.setText(country.getCountryName());
                        // The picked code is kept as a string because it is sent as a request
                        // parameter.
                        TerminalPhoneCountryCode = String.valueOf(country.getCode());
                    }
                });
            }
        });

        babyCardNumber_tl.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View v) {
                saveUserInfo();
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 根据国家代码查找对应的国家名称，找不到时返回传入的代码
     */
    public String getCountryName(Context context, String name) {
        CharacterParser characterParser = CharacterParser.getInstance();
        // 用于存储排序前的名称数组
        String[] countries = context.getResources().getStringArray(R.array.country_name);
        // The list is rebuilt on every call and then scanned linearly. Names from the resource
        // array become Name_eg, and Country.benguo supplies Name.
        List<SortModel> mSortList = filledData(characterParser, selvetor.sz.mainfun.db.Country.benguo, countries);// 填充数据
        if (mSortList != null) {
            for (SortModel model : mSortList) {
                String country = model.getName_eg().toLowerCase().trim();
                // The first match wins. For China's code, the extra pinned entry is added ahead of
                // the regular one, so the result is "中国" (lowercasing does not change it).
                if (model.getCode().equals(name)) {
                    return country;
                }
            }
        }
        return name;
    }

    /**
     * 将国家代码，名称填充入集合
     */
    private List<SortModel> filledData(CharacterParser characterParser, String[] countries, String[] countries2) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        // The loop runs over countries2, so countries must have at least as many entries. Codes
        // past the end of Country.code become "-1".
        for (int i = 0; i < countries2.length; i++) {
            SortModel sc = new SortModel();
            SortModel sc2 = new SortModel();
            // 中国（+）显示在最上面
            if (countries2[i].equals("中国") || countries2[i].equals("China")
                    || countries2[i].equals("китай")) {
                sc2.setName(countries[i]);
                sc2.setName_eg("中国");
                sc2.setCode(selvetor.sz.mainfun.db.Country.code[i]);
                sc2.setSortLetters("+");
                mSortList.add(sc2);
            }
            sc.setName(countries[i]);
            sc.setName_eg(countries2[i]);

            sc.setCode(i < selvetor.sz.mainfun.db.Country.code.length ? selvetor.sz.mainfun.db.Country.code[i] : "-1");

            String pinyin = characterParser.getSelling(countries2[i]);
            // The sort key is the first character of getSelling's result, so that result must not
            // be empty. A result starting with "b" gives "B"; one starting with a digit or symbol
            // fails the A-Z test and gives "+".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 如果是字母的话
            if (sortString.matches("[A-Z]")) {
                sc.setSortLetters(sortString.toUpperCase());
            } else {
                sc.setSortLetters("+");
            }
            mSortList.add(sc);
        }
        return mSortList;
    }


    private void saveUserInfo() {
        // An empty number sends nothing and only shows a hint toast.
        if (!TextUtils.isEmpty(baby_Card_Number_et.getText().toString())) {
            // paraMap is a static map shared with other requests, so it is cleared first to drop
            // leftover keys.
            Config.paraMap.clear();
            Config.paraMap.put("Tsn", Tsn);
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
            Config.paraMap.put("TerminalPhone", baby_Card_Number_et.getText().toString());
            Config.paraMap.put("Token", "");
            if (TextUtils.isEmpty(TerminalPhoneCountryCode)) {
                // No country code was chosen or passed in, so 86 is sent.
                Config.paraMap.put("TerminalPhoneCountryCode", "86");
            } else {
                Config.paraMap.put("TerminalPhoneCountryCode", TerminalPhoneCountryCode);
            }
            Config.paraMap.put("AppTimeZoneV2", "");
            // TerminalPhone here is the value from the intent, not the edited text.
            Logger.d("Tsn:" + Tsn + "\nTerminalPhone:" + TerminalPhone);
            // 2019 is the request code that processMessage matches against msg.what.
            HttpUtils.httpPost("Terminal/UpdateTerminalPhoneNum", Config.paraMap, 2019);
        } else {
            ToastUtil.showToast(this, getString(R.string.phoneNumber));
        }
    }


    @Override
    public void processMessage(Message msg) {
        // Replies with no payload are ignored.
        if (msg.obj == null)
            return;
        if (msg.what == 2019) {
            try {
                JSONObject json = new JSONObject(msg.obj.toString());

                Log.e("设置宝贝信息", "message.obj.toString()=" + msg.obj.toString());

                // A missing rType or rMessage key makes these calls throw, and the catch below
                // swallows it, so nothing is shown to the user.
                int rType = json.getInt("rType");
                Logger.json(json.toString());
                String rMessage = json.getString("rMessage");

                // rType 0 means success. Event 2037 carries the Tsn and the new number to
                // subscribers before the screen closes. Any other value shows the server's message
                // and leaves the screen open.
                if (rType == 0) {
                    EventBus.getDefault().post(new ViewEvent<String>(2037).setMessage(Tsn).setMessage_Content(baby_Card_Number_et.getText().toString()));
                    Toast.makeText(this, getString(R.string.setting_positioning_setting_ok), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Logger.d(rMessage);
                    Toast.makeText(BabyCardNumberActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
