/*
 * Collects the insured person's and guardian's details for one device's insurance policy, checks
 * them on the device, and posts them to the server. initData reads the device Tsn, Skey,
 * paymentID, admin phone and plan codes from the launching intent. When activation_policy_btn is
 * clicked, onClick validates the form one field at a time, and after the user confirms it fills
 * the shared Config.paraMap and posts with reply code 3004. processMessage handles that reply. It
 * re-enables the button, closes the progress dialog and shows the server message, opening
 * BaodanActivity when the reply reports success. The intent values and trimmed inputs live in
 * fields, so initView and initData must run before a submit is handled.
 */
package selvetor.sz.mainfun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;

/**
 * 激活保单
 */

public class ActivationPolicyActivity extends BaseActivity {
    /**
     * Bound in initView; the device-name field is filled with Tsn in initData.
     */
    private android.widget.EditText activation_policy_device_name_et;
    private android.widget.EditText activation_policy_insured_name_et;
    private android.widget.EditText activation_policy_insured_id_name_et;
    private android.widget.EditText activation_policy_guardians_name_et;
    private android.widget.EditText activation_policy_guardians_phone_number_et;
    private android.widget.EditText activation_policy_guardians_email_et;
    private android.widget.EditText activation_policy_parents_id_name_et;
    private android.widget.CheckBox activation_policy_checkbox;
    private Button btn_ok;
    /**
     * Tsn and Skey come from the launching intent. Tsn is sent with the order and passed on to
     * BaodanActivity, and Skey decides whether the guardian ID is required.
     */
    private String PhoneNumber, Tsn, Skey;
    /**
     * Trimmed copies of the form inputs, taken in onClick before validation; the request is built
     * from these copies, not from the views.
     */
    private String beibaoren_Name, beibaoren_idNumber, jianhuren_Name, jianhuren_Phone, jianhuren_email, jianhuren_idNumber;
    /**
     * When it is non-empty and not the literal "null", the order goes to BuyInsuranceOrder with a
     * PaymentID; otherwise it goes to AddInsuranceOrder.
     */
    private String paymentID;
    private ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must precede setContentView, because a window feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_activation_policy);
        super.onCreate(savedInstanceState);
        // Used by the back dialog's negative button to finish this activity.
        mContext = this;
    }

    @Override
    public void processMessage(Message msg) {
        // Replies are told apart by msg.what; 3004 is the code passed to HttpUtils.httpPost in
        // onClick.
        switch (msg.what) {
            case 3003:
                try {
                    // Parses the reply text as JSON; if rMessage is missing, the JSONException is
                    // caught and the device list is not opened.
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String MSG = object.getString("rMessage");
                    Toast.makeText(this,MSG,Toast.LENGTH_SHORT).show();
                    Intent intent2=new Intent(this,DeviceLstActivityv2.class);
                    startActivity(intent2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 3004:

                // A null reply is skipped entirely, so the button stays disabled and the progress
                // dialog stays open.
                if (msg.obj != null) {
                    try {
                        Log.e("激活保单返回数据","message.obj.toString()=" + msg.obj.toString());
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // If parsing or getInt throws here, the code below never runs and the
                        // button stays disabled.
                        int rType = object.getInt("rType");
                        String rMessage = object.getString("rMessage");
                        // Re-enabled once any parsed reply arrives, because submission disabled it
                        // to stop a second tap.
                        btn_ok.setEnabled(true);
                       // rType 0 is the success case and leads to the policy screen; any other
                       // value shows the message and leaves the form open for correction.
                       if (rType == 0) {
                            IsOne = 1;
                            // Closes the progress dialog that was shown when the order was
                            // submitted.
                            NetWorkDialog.cancel();

                           final MyAlertDialog mad = new MyAlertDialog(this);
                           mad.SingeButtonDialog().setMsg(rMessage)
                                   .setPositiveButton(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           mad.dismiss();
                                           // Opens BaodanActivity with the stored phone and this
                                           // device's Tsn, then finishes so Back does not return
                                           // to the filled form.
                                           Intent i=new Intent(ActivationPolicyActivity.this,BaodanActivity.class);
                                           i.putExtra("phone", AppSettings.getPrefString(ActivationPolicyActivity.this, "PhoneNum", ""));
                                           i.putExtra("Tsn", Tsn);
                                           startActivity(i);
                                           finish();
                                       }
                                   });
                           mad.show();

                       }else{
                            IsOne = 1;
                            NetWorkDialog.cancel();

                           // On failure the dialog only closes itself, so the user can edit the
                           // fields and submit again.
                           final MyAlertDialog md = new MyAlertDialog(this);
                           md.SingeButtonDialog().setMsg(rMessage)
                                   .setPositiveButton(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           md.dismiss();
                                       }
                                   });
                           md.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.backImageView:
                // Asks before leaving. The positive button only closes the dialog and keeps the
                // form, the negative one finishes the activity, and the dialog is made
                // non-cancelable.
                final MyAlertDialog dialog = new MyAlertDialog(this);
                dialog.multyButtonDialog().setMsg(getResources().getString(R.string.baodan_adapter_back_body))
                        .PositiveContent(getResources().getString(R.string.baodan_adapter_ok_btn))
                        .NagetiveContent(getResources().getString(R.string.baodan_adapter_back_btn))
                        .setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        }).setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity)mContext).finish();
                    }
                }).setCancelable(false);
                dialog.show();
                break;
            case R.id.activation_policy_btn:

                // Hides the soft keyboard so the validation toasts are not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                PhoneNumber = AppSettings.getPrefString(this, "PhoneNum", "");
                // The trimmed values are stored before any check, so fields hold the latest input
                // even when validation stops early.
                beibaoren_Name = activation_policy_insured_name_et.getText().toString().trim();
                beibaoren_idNumber = activation_policy_insured_id_name_et.getText().toString().trim();
                jianhuren_Name = activation_policy_guardians_name_et.getText().toString().trim();
                jianhuren_Phone = activation_policy_guardians_phone_number_et.getText().toString().trim();
                jianhuren_email = activation_policy_guardians_email_et.getText().toString().trim();
                jianhuren_idNumber = activation_policy_parents_id_name_et.getText().toString().trim();
                PhoneNumber = AppSettings.getPrefString(this, "PhoneNum", "");
                // Checks run in a fixed order, and the first failure shows its toast and returns,
                // so each tap reports at most one problem.
                if (activation_policy_insured_name_et.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.insured_name_cannot_be_null), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The class matches one character in the range U+4E00 to U+9FA5. find() needs
                    // just one such character anywhere, so a name mixing Latin letters and one
                    // such character passes, while a name with none fails.
                    String  regEx="[\\u4e00-\\u9fa5]";
                    Pattern p = Pattern.compile(regEx);
                    String nameall=activation_policy_insured_name_et.getText().toString().trim();
                    Matcher m = p.matcher(nameall.trim());
                    if (!(m.find())) {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.activation_policy_tip_name_error_tip),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (activation_policy_insured_id_name_et.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, R.string.insured_id_cannot_be_null, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String  jycard=activation_policy_insured_id_name_et.getText().toString().trim();
                    // The length check comes first, so the loop's reads of indices 0 to 16 and the
                    // read of index 17 cannot go out of range.
                    if(jycard.length()!=18){
                        Toast.makeText(this,getResources().getString(R.string.activation_policy_tip_card_size_error_tip),Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        // 身份证号校验位
                        int sum = 0;
                        // Each of the first 17 digits is multiplied by its weight, and the 18th
                        // character must equal flag[sum % 11]. Example: seventeen 1s give
                        // 7+9+10+5+8+4+2+1+6+3+7+9+10+5+8+4+2 = 100, and 100 % 11 = 1, so the last
                        // character must be "0".
                        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                        String[] flag = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
                        for (int i = 0; i < weights.length; i++) {
                            // Only the first 17 characters must be digits; the 18th may be "X",
                            // and because the comparison is exact, a lowercase "x" does not match.
                            if (!Character.isDigit(jycard.charAt(i))) {
                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.activation_policy_tip_card_error_tip),Toast.LENGTH_SHORT).show();
                                return;
                            }
                            sum += (Integer.parseInt(String.valueOf(jycard.charAt(i)))*weights[i]);
                            Logger.d(String.valueOf(jycard.charAt(i)));
                        }
                        int n = sum % 11;
                        // The check character is compared as a one-character string, so the same
                        // comparison handles both a digit and "X".
                        if(!String.valueOf(jycard.charAt(17)).equals(flag[n])){
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.activation_policy_tip_card_error_tip),Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                if (activation_policy_guardians_name_et.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.activation_policy_tip_manname_null_tip),Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The same single-character test as for the insured name. Here the range is
                    // written with Java source escapes instead of regex escapes, but it covers the
                    // same characters.
                    String  regEx="[\u4e00-\u9fa5]";
                    Pattern p = Pattern.compile(regEx);
                    String nameall=activation_policy_guardians_name_et.getText().toString().trim();
                    Matcher m = p.matcher(nameall.trim());
                    if (!(m.find())) {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.activation_policy_tip_manname_error_tip),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The guardian phone is only checked for being non-empty; its format is not
                // validated.
                if (activation_policy_guardians_phone_number_et.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.activation_policy_tip_phone_null_tip),Toast.LENGTH_SHORT).show();
                    return;
                }if (activation_policy_guardians_email_et.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.activation_policy_tip_email_null_tip),Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    String strPattern = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";
                    Pattern p = Pattern.compile(strPattern);
                    Matcher m = p.matcher(activation_policy_guardians_email_et.getText().toString().trim());
                    if(!m.matches()){
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.activation_policy_tip_email_error_tip),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The guardian ID may be left empty only when Skey is "590" or absent. That matches
                // initData, which shows this field only for other Skey values.
                if (activation_policy_parents_id_name_et.getText().toString().trim().isEmpty()) {
                    if(Skey != null && !Skey.equals("590")){
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.activation_policy_tip_mancard_null_tip),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else {
                    // An entered guardian ID must pass the same 18-character length and
                    // check-digit test as the insured ID.
                    String  jycard=activation_policy_parents_id_name_et.getText().toString().trim();
                    if(jycard.length()!=18){
                        Toast.makeText(this,getResources().getString(R.string.activation_policy_tip_card_size_error_tip),Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                            int sum = 0;
                            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                            String[] flag = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
                            for (int i = 0; i < weights.length; i++) {
                                if (!Character.isDigit(jycard.charAt(i))) {
                                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.activation_policy_tip_card_error_tip),Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                sum += (Integer.parseInt(String.valueOf(jycard.charAt(i)))*weights[i]);
                            }
                            int n = sum % 11;
                            if(!String.valueOf(jycard.charAt(17)).equals(flag[n])){
                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.activation_policy_tip_card_error_tip),Toast.LENGTH_SHORT).show();
                                return;
                            }
                    }
                }


                // The agreement box must be ticked; initData changes its text when the guardian ID
                // is required.
                if (!activation_policy_checkbox.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.activation_policy_tip_please_sure), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The order is sent only after this second confirmation; the negative button
                // closes the dialog and keeps the form as it is.
                final MyAlertDialog myDialog = new MyAlertDialog(this);
                myDialog.multyButtonDialog().setMsg(getResources().getString(R.string.activation_policy_tip_sure_again))
                        .PositiveContent(getResources().getString(R.string.activation_policy))
                        .NagetiveContent(getResources().getString(R.string.activation_policy_tip_again))
                        .setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The progress dialog stays up until the 3004 reply cancels it.
                                NetWorkDialog.show();
                                myDialog.cancel();
                                NetWorkDialog.setTitle(getBaseContext().getResources().getString(R.string.activation_policy_tip_activationing));

                                        // Stays disabled until processMessage handles the reply,
                                        // so the order cannot be sent twice while a request is
                                        // pending.
                                        btn_ok.setEnabled(false);
                                        // Config.paraMap is static, so it is cleared first to keep
                                        // keys from earlier requests out of this order.
                                        Config.paraMap.clear();
                                        // 管理员
                                        Config.paraMap.put("PhoneNum", AdminPhone);
                                        // 设备号
                                        Config.paraMap.put("Tsn", Tsn);
                                        // 受保人
                                        Config.paraMap.put("Recognizee_Name", beibaoren_Name);
                                        // The insured ID number is sent along with a fixed
                                        // certificate type of "01".
                                        Config.paraMap.put("Recognizee_ON", beibaoren_idNumber);
                                        Config.paraMap.put("Recognizee_CertType", "01");

                                        // 监护人
                                        Config.paraMap.put("Guardian_Email", jianhuren_email);
                                        Config.paraMap.put("Guardian_Mobile", jianhuren_Phone);
                                        Config.paraMap.put("Guardian_Name", jianhuren_Name);
                                        // This may be an empty string when Skey is "590" or
                                        // absent, since the guardian ID was then optional.
                                        Config.paraMap.put("Guardian_ON", jianhuren_idNumber);

                                        // Other_CodeNum takes priority when it is non-empty and
                                        // not the literal "null"; a null or "null" value falls
                                        // back to Risk_Plan_Code.
                                        if (!"".equals(Other_CodeNum) && Other_CodeNum != null && !"null".equals(Other_CodeNum)) {
                                            Config.paraMap.put("Risk_Plan_Code", Other_CodeNum);
                                        } else {
                                            Config.paraMap.put("Risk_Plan_Code", Risk_Plan_Code);
                                        }
                                        // Both endpoints reply with code 3004, so processMessage
                                        // handles either one the same way.
                                        if (!"".equals(paymentID) && !"null".equals(paymentID) && paymentID != null) {
                                            Config.paraMap.put("PaymentID", paymentID);
                                            HttpUtils.httpPost("Terminal/BuyInsuranceOrder", Config.paraMap, 3004);
                                        } else {
                                            HttpUtils.httpPost("Terminal/AddInsuranceOrder", Config.paraMap, 3004);
                                        }

                            }
                        }).setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.cancel();
                    }
                });
                myDialog.show();
                break;
        }
    }

    /**
     * All three are overwritten from the intent in initData, so Other_CodeNum may end up null
     * despite its "" initializer.
     */
    private String Risk_Plan_Code, AdminPhone, Other_CodeNum = "";
    private TextView tv_parents_Nmae,tv_baoxiantiaolie;
    private Context mContext;
    /**
     * Created in initView, shown when the order is submitted and cancelled when the reply arrives.
     */
    private MyDialog NetWorkDialog;
    private int IsOne = 0;

    @Override
    public void initView() {
        activation_policy_device_name_et = (EditText) findViewById(R.id.activation_policy_device_name_et);
        activation_policy_insured_name_et = (EditText) findViewById(R.id.activation_policy_insured_name_et);
        activation_policy_insured_id_name_et = (EditText) findViewById(R.id.activation_policy_insured_id_name_et);
        activation_policy_guardians_name_et = (EditText) findViewById(R.id.activation_policy_guardians_name_et);
        activation_policy_guardians_phone_number_et = (EditText) findViewById(R.id.activation_policy_guardians_phone_number_et);
        activation_policy_guardians_email_et = (EditText) findViewById(R.id.activation_policy_guardians_email_et);
        activation_policy_parents_id_name_et = (EditText) findViewById(R.id.activation_policy_parents_id_name_et);
        activation_policy_checkbox = (CheckBox) findViewById(R.id.activation_policy_checkbox);
        tv_parents_Nmae = (TextView) findViewById(R.id.tv_parents_Nmae);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(this);

        // The progress dialog is built once here with the add_dialog style and reused for every
        // submission.
        NetWorkDialog = new MyDialog(this, R.style.add_dialog);

        btn_ok = (Button) findViewById(R.id.activation_policy_btn);
        tv_baoxiantiaolie=(TextView)findViewById(R.id.tv_baoxiantiaolie);

        PhoneNumber = AppSettings.getPrefString(this, "PhoneNum", "");

    }

    @Override
    public void initData() {

        // 弹出dialog
        final MyAlertDialog md = new MyAlertDialog(this);
        md.SingeButtonDialog()
                .setMsg(getResources().getString(R.string.dear_users_the_policy_cannot_be_changed))
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        md.cancel();
                    }
                }).setCancelable(false);
        md.show();

        // Any extra missing from the intent becomes null, and the code below and in onClick checks
        // Skey, Other_CodeNum and paymentID for that.
        Intent intent = getIntent();
        Skey = intent.getStringExtra("Skey");
        Tsn = intent.getStringExtra("Tsn");
        paymentID = intent.getStringExtra("paymentID");
        Log.e("激活保单的时候paymentID值为：", "paymentID=" + paymentID);
        AdminPhone = intent.getStringExtra("AdminPhone");
        Risk_Plan_Code = intent.getStringExtra("Risk_Plan_Code");
        Other_CodeNum = intent.getStringExtra("Other_CodeNum");
        // The device field shows the Tsn that the order will be sent for.
        activation_policy_device_name_et.setText(Tsn);

        // For a non-null Skey other than "590", the checkbox gets a different notice text and the
        // guardian ID label and input are made visible, matching the requirement enforced in
        // onClick.
        if (Skey != null &&!Skey.equals("590")) {
            activation_policy_checkbox.setText(getResources().getString(R.string.notice_insurance_minan));
            tv_parents_Nmae.setVisibility(View.VISIBLE);
            activation_policy_parents_id_name_et.setVisibility(View.VISIBLE);
        }
        // The terms link opens webviewActivity on top of the form without closing it.
        tv_baoxiantiaolie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivationPolicyActivity.this, webviewActivity.class));
            }
        });
    }
}
