/*
 * A form for adding a new SOS contact or editing an existing one, sent together with the TSN kept
 * in preferences. initData reads the contact from the data extra and the edit flag from the
 * isbianji extra, and prefills name, phone and country when a contact is given. The save button
 * validates the fields, then posts to UpdateSos or AddSos depending on that flag. Both requests
 * show a waiting dialog, toast the server's message and, on success, close the screen after a
 * short delay. The ISSOS preference is set to true on each start and back to false in onDestroy.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selvetor.sz.blesdk.entity.ReturnVo;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.countrycode.Country;
import com.selvetor.sz.common.countrycode.CountryCodePick;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.RxUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import java.util.Timer;

import okhttp3.Call;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.SosListEntity;
import selvetor.sz.mainfun.view.BlackTitleBarView;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class AddSosContactActivity extends BaseActivity {
    private BlackTitleBarView sos_title;
    private EditText name_et, phone_et;
    private TextView right_tv;
    /**
     * Empty means no country has been chosen yet; saving then falls back to 86.
     */
    private String Countrycode = "";
    private String country = "";
    private String number = "";
    private String name = "";
    /**
     * Chooses UpdateSos over AddSos when saving; it comes from the isbianji intent extra, not from
     * the preference that sets the title.
     */
    private boolean isBianJi = false;
    /**
     * initData replaces this with the data extra, which may be null; updateSos then returns
     * without sending anything.
     */
    private SosListEntity.SosEntity entity = new SosListEntity.SosEntity();

    private String tsn;
    private TextView tv_country_code;
    private WaitingDialogV2 mWaitingDialogV2;
    private MyAlertDialog dialog;
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_sos_contact);
        super.onCreate(savedInstanceState);
        mWaitingDialogV2 = new WaitingDialogV2(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start and cleared only in onDestroy, so the flag stays true while the
        // activity exists after its first start.
        AppSettings.setPrefString(this, Config.ISSOS, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_country_code:
            case R.id.f_ll:
                // The pick updates both the numeric code sent as CountryCode and the name sent as
                // CountryName; the label changes only when a name is present.
                CountryCodePick.selectCountryCode(this, new CountryCodePick.OnCountryPick() {
                    @Override
                    public void onPick(Country country) {
                        Countrycode = String.valueOf(country.getCode());
                        AddSosContactActivity.this.country = country.getCountryName();
                        if (AddSosContactActivity.this.country != null)
                            tv_country_code.setText(AddSosContactActivity.this.country);
                    }
                });
                break;
            case R.id.black_right_tv:
                name = name_et.getText().toString().trim();
                number = phone_et.getText().toString().trim();
                // The default is applied before validation, so a contact saved without picking a
                // country goes out with code 86.
                if (Countrycode.equals("")) {
                    Countrycode = "86";
                }
                if ("".equals(name)) {
                    Toast.makeText(this, getResources().getString(R.string.name_connot_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(number)) {
                    Toast.makeText(this, getResources().getString(R.string.phone_cannot_null), Toast.LENGTH_SHORT).show();
                    return;
                }

                if ("".equals(Countrycode)) {
                    Toast.makeText(this, getResources().getString(R.string.add_help_phone_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Name and phone were copied into fields above because both request builders read
                // them from the fields, not from the views.
                if (isBianJi) {
                    updateSos();
                } else {
                    addSosNumber();
                }
                break;
            default:
                Log.e("Robin", "Countrycode===" + Countrycode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the entity's Id together with the edited values; entity.getId() + "" turns the id into
     * its text form.
     */
    private void updateSos() {
        if (entity == null)
            return;
        mWaitingDialogV2.show();


        // The login phone and an empty Token go with the contact fields, and the Accept-Language
        // header carries Config.language.
        OkHttpUtils
                .post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "/Position/UpdateSos")
                .addParams("Id", entity.getId() + "")
                .addParams("Tsn", tsn)
                .addParams("CountryCode", Countrycode)
                .addParams("CountryName", country)
                .addParams("SosPhone", number)
                .addParams("SosName", name)
                .addParams("PhoneNum", AppSettings.getLoginPhone(this))
                .addParams("Token", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the dialog closes and the form stays open with its
                        // input, so the user can send again.
                        mWaitingDialogV2.dismiss();
                        ToastUtil.showToast(AddSosContactActivity.this,getString(R.string.str_netil_fail));

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mWaitingDialogV2.dismiss();
                        // The server's message is shown whether or not the call succeeded; only
                        // success closes the screen.
                        ReturnVo model = JSON.parseObject(response, ReturnVo.class);
                        ToastUtil.showToast(AddSosContactActivity.this, model.getrMessage());
                        if (model.isSuccess()) {
                            delayFinish();
                        }

                    }
                });
    }

    /**
     * Sends the same request as updateSos without the Id, posted to AddSos to create a new
     * contact.
     */
    private void addSosNumber() {
        mWaitingDialogV2.show();


        OkHttpUtils
                .post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "/Position/AddSos")
                .addParams("Tsn", tsn)
                .addParams("CountryCode", Countrycode)
                .addParams("CountryName", country)
                .addParams("SosPhone", number)
                .addParams("SosName", name)
                .addParams("PhoneNum", AppSettings.getLoginPhone(this))
                .addParams("Token", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mWaitingDialogV2.dismiss();
                        ToastUtil.showToast(AddSosContactActivity.this,getString(R.string.str_netil_fail));

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mWaitingDialogV2.dismiss();
                        ReturnVo model = JSON.parseObject(response, ReturnVo.class);
                        ToastUtil.showToast(AddSosContactActivity.this, model.getrMessage());

                        if (model.isSuccess()) {
                            delayFinish();
                        }
                    }
                });
    }

    private void delayFinish() {
        // Defers finish through RxUtils.delay(400, ...); the isFinishing check skips finish() if
        // the activity is already closing, for example when the user pressed back during the wait.
        RxUtils.delay(400, new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (!isFinishing()) {
                    finish();
                }
            }
        });

    }

    @Override
    public void initView() {
        sos_title = findViewById(R.id.sos_title);
        // The title follows the isbianji preference; any value other than "true" or "false" keeps
        // the title from the layout.
        if (SharedPreferencesUtils.getString("isbianji").equals("true")) {
            sos_title.setTitle(getResources().getString(R.string.edit_sos_phone));
        } else if (SharedPreferencesUtils.getString("isbianji").equals("false")) {
            sos_title.setTitle(getResources().getString(R.string.add_sos_phone));
        }
        name_et = findViewById(R.id.sos_contact_name_et);
        phone_et = findViewById(R.id.sos_contact_phone_et);
        right_tv = findViewById(R.id.black_right_tv);
        tv_country_code = (TextView) findViewById(R.id.tv_country_code);
        tv_country_code.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        dialog = new MyAlertDialog(this);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        entity = (SosListEntity.SosEntity) intent.getSerializableExtra("data");
        isBianJi = intent.getBooleanExtra("isbianji", false);

        // The TSN preference goes out as the Tsn parameter of both requests; with nothing stored
        // it is an empty string.
        tsn = AppSettings.getPrefString(this, "TSN", "");
        if (entity != null) {
            // Copying the stored code and name lets an edit keep the contact's country unless the
            // user picks another one.
            Countrycode = entity.getCountryCode();
            country = entity.getCountryName();
            tv_country_code.setText(entity.getCountryName());
            name_et.setText(entity.getSOSName());
            phone_et.setText(entity.getSOSPhone());


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lowers the flag raised in onStart.
        AppSettings.setPrefString(this, Config.ISSOS, false);
    }
}
