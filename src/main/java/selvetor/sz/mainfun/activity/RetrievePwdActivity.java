/*
 * Lets a user recover a password by checking a phone verification code. Tapping the send-code
 * button checks the typed number, puts the chosen country code in front of it and posts a request
 * under code 2001. The reply starts a countdown on that button and stores the SMS id. The confirm
 * button then posts the number, the typed code and that stored id under code 2003. A successful
 * reply opens ChangePwdActivity with the combined number. The country code comes from preferences
 * at start and can be replaced with the picker.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.countrycode.Country;
import com.selvetor.sz.common.countrycode.CountryCodePick;
import com.selvetor.sz.common.utils.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.CountDown;
import selvetor.sz.mainfun.utils.HttpUtils;

public class RetrievePwdActivity extends BaseActivity {
    /**
     * Taken from the first comma-separated part of the 2001 reply's rData and sent back as SmsId.
     * It stays null until a code request succeeds.
     */
    private String smsId;
    private EditText phoneEdt;
    private EditText codeEdt;
    /**
     * The country code followed by the trimmed input, e.g. "86" + "13800000000" gives
     * "8613800000000". Sent to the server and passed on to ChangePwdActivity.
     */
    private String phone;
    private Button codeBtn;
    /**
     * The trimmed input without the country code, so the length rules can be checked against the
     * bare number.
     */
    private String phoneNumber;

    private LinearLayout rp_ll;

    private ImageView retrieve_iv;
    /**
     * Starts empty and is put in front of the number as it is. Set from the "COUNTRY_CODE"
     * preference in initView and replaced by the picker.
     */
    private String countrycode = "";
    private String country;
    private EditText et_rp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android needs window features to be requested before the content view is set, so this
        // call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_retrieve_pwd);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.i_btn_FYZM) {
            phone = phoneEdt.getText().toString().trim();
            phoneNumber = phone;
            phone = countrycode + phone;
            // A number that is not empty must be exactly 11 characters. An empty number passes
            // this check and is caught further down.
            if (phoneNumber.length() > 0 && phoneNumber.length() != 11) {
                Toast.makeText(this, R.string.phonenumber_error, Toast.LENGTH_SHORT).show();

                return;
            }

            // This can only be true when both the input and the country code are empty.
            if (phone.length() == 0) {
                Toast.makeText(this, getResources().getString(R.string.username_cannot_null), Toast.LENGTH_SHORT).show();
                return;
            }

            // At this point the length is either 11 or 0. Length 0 with a country code set falls
            // to the else branch.
            if (phoneNumber.length() == 11) {
                // Config.paraMap is a shared static map, so it is cleared first to keep keys from
                // an earlier request out of this one.
                Config.paraMap.clear();
                Config.paraMap.put("PhoneNum",phone);
                Config.paraMap.put("MethodType", "4");
                Config.paraMap.put("Token", "");
                // Code 2001 is the message code that processMessage switches on for this reply.
                HttpUtils.httpPost("User/GetVerifiyCodesV2", Config.paraMap, 2001);

            }else {
                Toast.makeText(this, R.string.phonenumber_error_edtext, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.i_btn_ok) {
            String code = codeEdt.getText().toString().trim();
            phone = phoneEdt.getText().toString().trim();
            phoneNumber = phone;
            phone = countrycode + phone;
            // Limits the combined length. For example, a two-digit code plus 11 digits gives 13
            // characters and passes, while a bare number that is not 11 digits is not rejected
            // here.
            if (phone.length() > 16) {
                Toast.makeText(this, getResources().getString(R.string.phonenumber_error), Toast.LENGTH_SHORT).show();

                return;
            }
            if (phoneNumber.length() == 0) {
                Toast.makeText(this, R.string.username_cannot_null, Toast.LENGTH_SHORT).show();
                return;
            }
            if (code.length() <= 0) {
                Toast.makeText(this, R.string.identifying_code_null, Toast.LENGTH_SHORT).show();
                return;
            }
            Config.paraMap.clear();
            Config.paraMap.put("PhoneNum",phone);
            Config.paraMap.put("VerifiyCode", code);
            // If no code request has succeeded yet, smsId is still null at this point.
            Config.paraMap.put("SmsId", smsId);
            Config.paraMap.put("Token", "");
            HttpUtils.httpPost("User/CheckPhoneCode", Config.paraMap, 2003);
        } else if (id == R.id.et_rp) {
            CountryCodePick.selectCountryCode(this, new CountryCodePick.OnCountryPick() {
                @Override
                public void onPick(Country country) {
                    // Replaces the country code used for later requests. The field hint shows the
                    // country name only when there is one.
                    countrycode = String.valueOf(country.getCode());
                    RetrievePwdActivity.this.country = country.getCountryName();
                    if (RetrievePwdActivity.this.country != null) {
                        et_rp.setHint(RetrievePwdActivity.this.country);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        codeEdt = (EditText) findViewById(R.id.i_edt_YZM);
        phoneEdt = (EditText) findViewById(R.id.edt_rp_pw);
        codeBtn = (Button) findViewById(R.id.i_btn_FYZM);
        codeBtn.setOnClickListener(this);
        retrieve_iv = (ImageView) findViewById(R.id.retrieve_iv);
        rp_ll = (LinearLayout) findViewById(R.id.rp_ll);
        et_rp = (EditText) findViewById(R.id.et_rp);
        rp_ll.setVisibility(View.VISIBLE);
        // Defaults are empty strings, so with no saved preference the number is sent without any
        // prefix.
        country = AppSettings.getPrefString(this, "COUNTRY", "");
        countrycode = AppSettings.getPrefString(this, "COUNTRY_CODE", "");
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The clear icon is shown only while the field has text.
                if (!editable.toString().isEmpty()) {
                    retrieve_iv.setVisibility(View.VISIBLE);
                } else {
                    retrieve_iv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        retrieve_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also runs afterTextChanged, which hides the icon as well.
                phoneEdt.setText("");
                retrieve_iv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void processMessage(Message msg) {
        try {

            switch (msg.what) {
                case 2001:
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.getInt("rType") == 0) {
                        // Only a reply with rType 0 locks the button for 75 through CountDown and
                        // records the SMS id. The server message is shown whether the request
                        // succeeded or not.
                        CountDown.start(75, codeBtn);
                        smsId = json.getString("rData").split(",")[0];

                    }
                    Toast.makeText(this, json.getString("rMessage"), Toast.LENGTH_SHORT).show();
                    break;
                case 2003:
                    json = new JSONObject(msg.obj.toString());
                    if (json.getInt("rType") == 0) {
                        Intent retrievePwdIntent = new Intent(RetrievePwdActivity.this, ChangePwdActivity.class);
                        // Passes the combined number, including the country code, not the bare
                        // input.
                        retrievePwdIntent.putExtra("phone",phone);
                        startActivity(retrievePwdIntent);
                        // Finishes this screen so that going back from the password-change screen
                        // does not return to it.
                        finish();
                    } else {
                        Toast.makeText(this, json.getString("rMessage"), Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        } catch (JSONException e) {
            // A malformed reply is only logged, so the screen stays as it is with no message
            // shown.
            e.printStackTrace();
        }

    }

}
