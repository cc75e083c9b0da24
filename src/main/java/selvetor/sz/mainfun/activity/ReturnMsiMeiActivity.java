/*
 * Collects a courier company and tracking number and submits them as the return shipment once the
 * user has ticked the confirmation checkbox and accepted a confirm dialog. The submit request is
 * posted under code 1006 with the TSN read from preferences. processMessage dismisses the waiting
 * dialog and, on success, opens BaodanSubmitResultActivity with the Tsn, phone and isInvite values
 * taken from this screen's intent. The mState flag toggles whether the extra instruction panel is
 * visible.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.WaitingDialogV2;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class ReturnMsiMeiActivity extends BaseActivity {
    private TextView returnmsimeimei_tsn;

    private TextView right_tv;
    private WaitingDialogV2 mWaitingDialogV2;
    private String Tsn;
    private CheckBox return_msi_mei_cb;
    private TextView return_msi_mei_look_tv;
    private TextView return_msi_mei_tip_tv;
    private MyAlertDialog myDialog;
    /**
     * 0 means the ll_tv panel is hidden and 1 means it is shown. Each tap on the look text flips
     * both the value and the panel.
     */
    private int mState = 0;
    private String msg = "";

    private Boolean IsInvite;
    private Intent mIntent = null;
    private LinearLayout ll_tv;
    private EditText company, danhao;

    private String phone;

    private String insure_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_return_msi_mei);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.return_msi_mei_look_tv) {
            if (mState != 0) {
                ll_tv.setVisibility(View.GONE);
                mState = 0;
            } else {
                ll_tv.setVisibility(View.VISIBLE);
                mState = 1;
            }
        } else if (id == R.id.right_tv) {
            // With the checkbox unticked, tapping submit does nothing and shows no message.
            if (return_msi_mei_cb.isChecked()) {
                final String company_name = company.getText().toString().trim();
                final String serial_number = danhao.getText().toString().trim();

                // Accepts tracking numbers of 10 to 20 characters after trimming. For example, 9
                // characters is rejected and 12 is accepted. The company name is not checked.
                if (serial_number.length() < 10 || serial_number.length() > 20) {
                    Toast.makeText(this, getResources().getString(R.string.please_enter_the_correct_tracking_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("奇鹭公司".equals(insure_name)) {
                    msg = getResources().getString(R.string.return_msimei_activity_tip_tuihuo);
                } else {
                    msg = getResources().getString(R.string.return_msimei_activity_tip_tuihuo);

                }
                myDialog
                        .SingeButtonDialog().setMsg(msg).
                        setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Config.paraMap.clear();
                                // The TSN sent here is read from the "TSN" preference, not from
                                // the Tsn extra. The same preference value is shown in
                                // returnmsimeimei_tsn.
                                Config.paraMap.put("Tsn", AppSettings.getPrefString(ReturnMsiMeiActivity.this, "TSN", ""));
                                Config.paraMap.put("ReExpress_Name", company_name);
                                Config.paraMap.put("ReExpress_NO", serial_number);
                                // The waiting dialog stays up until processMessage receives the
                                // reply for code 1006.
                                mWaitingDialogV2.show();
                                HttpUtils.httpPost("Terminal/ReturnMsimeiOver", Config.paraMap, 1006);
                                myDialog.dismiss();
                            }
                        });
                myDialog.show();

            }
        }

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        insure_name = intent.getStringExtra("insure_name");
        returnmsimeimei_tsn = (TextView) findViewById(R.id.returnmsimeimei_tsn);
        right_tv = (TextView) findViewById(R.id.right_tv);
        return_msi_mei_cb = (CheckBox) findViewById(R.id.return_msi_mei_cb);
        return_msi_mei_look_tv = (TextView) findViewById(R.id.return_msi_mei_look_tv);
        return_msi_mei_look_tv.setOnClickListener(this);
        return_msi_mei_tip_tv = (TextView) findViewById(R.id.return_msi_mei_tip_tv);
        // Joins the five instruction strings with line breaks into one text.
        return_msi_mei_tip_tv.setText(getResources().getString(R.string.return_msimei_activity_tip_shuoming_1) + "\n" + getResources().getString(R.string.return_msimei_activity_tip_shuoming_2) + "\n" + getResources().getString(R.string.return_msimei_activity_tip_shuoming_3) + "\n" + getResources().getString(R.string.return_msimei_activity_tip_shuoming_4) + "\n" + getResources().getString(R.string.return_msimei_activity_tip_shuoming_5));
        right_tv.setOnClickListener(this);
        right_tv.setText(getResources().getString(R.string.submit));
        returnmsimeimei_tsn.setText(AppSettings.getPrefString(this, "TSN", ""));
        company = (EditText) findViewById(R.id.gongsi);
        danhao = (EditText) findViewById(R.id.danhao);
        ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
        mWaitingDialogV2 = new WaitingDialogV2(this);
    }

    @Override
    public void initData() {
        myDialog = new MyAlertDialog(this);
        mIntent = getIntent();
        // getBoolean gives false when the "isInvite" extra is missing. getString gives null for a
        // missing "Tsn" or "phone".
        Tsn = mIntent.getExtras().getString("Tsn");
        phone = mIntent.getExtras().getString("phone");
        IsInvite = mIntent.getExtras().getBoolean("isInvite");
    }

    @Override
    public void processMessage(final Message msg) {
        // Other message codes, and a 1006 reply with no body, are ignored, so the waiting dialog
        // stays open in those cases.
        if (msg.what == 1006 && msg.obj != null) {
            mWaitingDialogV2.dismiss();
            try {

                JSONObject obj = new JSONObject(msg.obj.toString());
                int rType = obj.getInt("rType");
                String rMessage = obj.getString("rMessage");

                if (rType == 0) {
                    mIntent = new Intent(this, BaodanSubmitResultActivity.class);
                    // Type "1" is what this screen sets for BaodanSubmitResultActivity. The other
                    // extras are the values this screen received in its intent.
                    mIntent.putExtra("Type", "1");
                    mIntent.putExtra("Tsn", Tsn);
                    mIntent.putExtra("isInvite", IsInvite);
                    mIntent.putExtra("phone", phone);
                    startActivity(mIntent);
                    finish();
                }
                // The server message is shown for both success and failure. On success, finish has
                // already been called, so the message appears as the screen closes.
                Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
