/*
 * Screen where the user enters a family member's phone number and country, then either sends a new
 * invitation or edits an existing relation. initData reads the intent extras, fills the fields
 * from any passed entity and picks which input rows are shown. The save button's onClick builds
 * the full number, rejects a missing country code or the user's own number, and then calls
 * sendInvite or updateInviteRelations. Both fill the shared static Config.paraMap and post it
 * through HttpUtils with a request code, and processMessage routes each response by that code. The
 * ISFAMILY preference is set true while the screen is in use and set false in onDestroy.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.countrycode.Country;
import com.selvetor.sz.common.countrycode.CountryCodePick;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.WaitingDialogV2;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.FamilyListEntity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.BlackTitleBarView;
import selvetor.sz.mainfun.view.MyAlertDialog;

//邀请家人下一步
public class InviteFamilyNextActivity extends BaseActivity {
    private TextView right_tv, name_tv;
    private EditText et_invite_next_name_tv2, et_invite_phone3;
    private LinearLayout ll_invite_next_name1, ll_invite_next_name2, ll_invite_next_name3;
    private EditText et_Phone;
    private MyAlertDialog alertDialog;
    private WaitingDialogV2 waitingDialogV2;
    private TextView tv_country_code;
    /**
     * Stays null until a country is picked or one is loaded from entity; onClick treats null as no
     * country chosen.
     */
    private String Countrycode;
    private String country;
    private BlackTitleBarView title_view;
    private String Remark;
    /**
     * Edit mode, read from the "isbianji" extra; it selects the editable input rows and
     * updateInviteRelations instead of sendInvite.
     */
    private boolean isBianJi = false;
    /**
     * initData replaces this with the "data" extra, which is null when no entity was passed.
     */
    private FamilyListEntity entity = new FamilyListEntity();
    /**
     * Country code joined to the typed digits, e.g. "86" + "13800000000" gives "8613800000000".
     */
    private String Phone;
    /**
     * Typed digits with every space removed and no country code.
     */
    private String Esphone;
    private String tsn;

    /**
     * Compared only against the literal "true"; equals on the literal also handles a null extra.
     */
    private String isCustomize = "";

    /**
     * When isTask is set, a successful invite chains to addGrowTask, which sends taskId (default
     * -1).
     */
    private boolean isTask = false;
    private int taskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invitefamilynext);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set true again on each start because onDestroy clears it.
        AppSettings.setPrefString(this, Config.ISFAMILY, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_country_code || id == R.id.f_ll) {
            AppSettings.setPrefString(this, Config.ISFAMILY, true);
            // The picked code is stored even when the country name is null; only the label update
            // is skipped in that case.
            CountryCodePick.selectCountryCode(this, new CountryCodePick.OnCountryPick() {
                @Override
                public void onPick(Country country) {
                    Countrycode = String.valueOf(country.getCode());
                    InviteFamilyNextActivity.this.country = country.getCountryName();
                    if (InviteFamilyNextActivity.this.country != null) {
                        tv_country_code.setText(InviteFamilyNextActivity.this.country);
                    }
                }

            });
        } else if (id == R.id.black_right_tv) {
            // Customize or edit mode reads the number from et_invite_phone3 and the name field.
            // Otherwise it reads et_Phone and keeps Remark from the intent. Inner spaces are
            // dropped, so "138 0000 0000" becomes "13800000000".
            if ("true".equals(isCustomize) || isBianJi) {
                Esphone = et_invite_phone3.getText().toString().trim().replace(" ", "");
                Remark = et_invite_next_name_tv2.getText().toString().trim();
                // If Countrycode is null, concatenation gives a string starting with "null", so
                // Phone itself is never null here; the check below catches the missing code.
                Phone = Countrycode + et_invite_phone3.getText().toString().trim().replace(" ", "");
            } else {
                Esphone = et_Phone.getText().toString().trim().replace(" ", "");
                Phone = Countrycode + et_Phone.getText().toString().trim().replace(" ", "");
            }
            // Checks run in order: missing country first, then self-invite. The self-invite check
            // matches only if the stored "PhoneNum" has the same code-plus-digits form as Phone.
            if (Countrycode == null) {
                alertDialog = new MyAlertDialog(this);
                alertDialog.SingeButtonDialog().setMsg(getResources().getString(R.string.add_help_phone_tip))
                        .PositiveContent((getResources().getString(R.string.yes)))
                        .setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });
                alertDialog.show();
                return;
            } else if (Phone.equals(AppSettings.getPrefString(this, "PhoneNum", ""))) {
                alertDialog = new MyAlertDialog(this);
                alertDialog.SingeButtonDialog().setMsg(getResources().getString(R.string.cannot_invite_yourself))
                        .PositiveContent((getResources().getString(R.string.yes)))
                        .setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });
                alertDialog.show();
                return;
            } else {
                if (isBianJi) {
                    updateInviteRelations();
                } else {
                    sendInvite();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //编辑亲友关系
    public void updateInviteRelations() {
        // paraMap is a shared static map, so it is cleared first to keep keys from an earlier
        // request out of this post.
        Config.paraMap.clear();
        if (entity != null) {
            Config.paraMap.put("Id", "" + entity.getId());
            Config.paraMap.put("Tsn", tsn);
            Config.paraMap.put("CountryCode", Countrycode);
            Config.paraMap.put("CountryName", country);
            if (Phone.equals(Countrycode + Esphone)) {
                Config.paraMap.put("UserPhone", Esphone);
            } else {
                // UserPhone is sent without the country code, which travels separately in
                // CountryCode.
                Config.paraMap.put("UserPhone", Esphone.replaceAll(Countrycode, ""));
            }
            Config.paraMap.put("Name", Remark);
            Config.paraMap.put("LoginPhone", AppSettings.getPrefString(this, "PhoneNum", ""));
            Config.paraMap.put("Token", "");
        }
        // The waiting dialog is dismissed in processMessage case 100223 once the response arrives.
        waitingDialogV2.show();
        // The response comes back to processMessage under what == 100223.
        HttpUtils.httpPost("/Terminal/UpdateInviteRelations", Config.paraMap, 100223);
    }

    //点击按钮发送邀请。
    public void sendInvite() {
        Config.paraMap.clear();
        // SendPhone is the logged-in number. BandPhone carries the invitee with country code, and
        // BandPhoneNum carries it without.
        Config.paraMap.put("SendPhone", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("Tsn", tsn);
        Config.paraMap.put("BandPhone", Phone);
        if (Phone.equals(Countrycode + Esphone)) {
            Config.paraMap.put("BandPhoneNum", Esphone);
        } else {
            Config.paraMap.put("BandPhoneNum", Esphone.replaceAll(Countrycode, ""));
        }
        Config.paraMap.put("CountryCode", Countrycode);
        Config.paraMap.put("CountryName", country);
        Config.paraMap.put("Remark", Remark);
        Config.paraMap.put("loginPhone", Esphone);
        Config.paraMap.put("AutoAgree", "0");
        // The dialog is hidden again with showDialog(false) in processMessage case 1024.
        waitingDialogV2.showDialog(true);
        HttpUtils.httpPost("User/SendInviteNew", Config.paraMap, 1024);
    }

    @Override
    public void initView() {
        // Widgets are bound here; the save button routes clicks to this activity's onClick.
        AppSettings.setPrefString(this, Config.ISFAMILY, true);
        ll_invite_next_name1 = (LinearLayout) findViewById(R.id.ll_invite_next_name1);
        ll_invite_next_name2 = (LinearLayout) findViewById(R.id.ll_invite_next_name2);
        ll_invite_next_name3 = (LinearLayout) findViewById(R.id.ll_invite_next_name3);
        et_invite_next_name_tv2 = (EditText) findViewById(R.id.et_invite_next_name_tv2);
        et_invite_phone3 = (EditText) findViewById(R.id.et_invite_phone3);
        et_Phone = (EditText) findViewById(R.id.et_invite_phone);
        right_tv = (TextView) findViewById(R.id.black_right_tv);
        right_tv.setText(getResources().getString(R.string.save));
        right_tv.setOnClickListener(this);
        name_tv = (TextView) findViewById(R.id.invite_next_name_tv);
        alertDialog = new MyAlertDialog(this);
        waitingDialogV2 = new WaitingDialogV2(this);
        tv_country_code = (TextView) findViewById(R.id.tv_country_code);
        title_view = (BlackTitleBarView) findViewById(R.id.title_view);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // entity, Remark and isCustomize may all be null when the launching intent lacks those
        // extras.
        entity = (FamilyListEntity) intent.getSerializableExtra("data");
        isBianJi = intent.getBooleanExtra("isbianji", false);
        Remark = intent.getStringExtra("Remark");
        isCustomize = intent.getStringExtra("isCustomize");
        // TSN is read from preferences, with an empty-string default, and is sent with both the
        // invite and the edit requests.
        tsn = AppSettings.getPrefString(this, "TSN", "");

        isTask = getIntent().getBooleanExtra("isTask",false);
        taskId = getIntent().getIntExtra("taskId",-1);

        // name_tv sits in the first row, which is visible only when Remark is non-empty and not in
        // edit mode.
        name_tv.setText(Remark + ":");
        // With no preset name, or in edit mode, the editable name and phone rows (2 and 3) are
        // shown. Otherwise row 1 is shown with the preset name and et_Phone.
        if ("".equals(Remark) || Remark == null || isBianJi) {
            ll_invite_next_name1.setVisibility(View.GONE);
            ll_invite_next_name2.setVisibility(View.VISIBLE);
            ll_invite_next_name3.setVisibility(View.VISIBLE);
        } else {
            ll_invite_next_name1.setVisibility(View.VISIBLE);
            ll_invite_next_name2.setVisibility(View.GONE);
            ll_invite_next_name3.setVisibility(View.GONE);
        }
        // Filling Countrycode and country from the entity lets an edit be saved without picking
        // the country again.
        if (entity != null) {
            et_invite_next_name_tv2.setText(entity.getRemark());
            et_invite_phone3.setText(entity.getBandPhoneNum());
            tv_country_code.setText(entity.getCountryName());
            country = entity.getCountryName();
            Countrycode = entity.getBandPhoneCountryCode();
        }
        // Title precedence outside customize mode: Remark from the intent, then the name prefilled
        // from the entity, else the default title.
        if ("true".equals(isCustomize)) {
            title_view.setTitle(getString(R.string.customize));
        } else {
            title_view.setTitle(getString(R.string.superior_nick_name));
            if (Remark != null && !Remark.equals("")) {
                title_view.setTitle(Remark);
            } else if (!et_invite_next_name_tv2.getText().toString().trim().equals("")) {
                title_view.setTitle(et_invite_next_name_tv2.getText().toString().trim());
            }
        }
    }

    @Override
    public void processMessage(Message msg) {
        // msg.what carries the request code passed to HttpUtils.httpPost.
        switch (msg.what) {
            case 1024:
                if (msg.obj != null) {
                    waitingDialogV2.showDialog(false);
                    try {
                        // The response is JSON where rType 0 means success and rMessage is text
                        // shown on failure. Any parse or lookup exception is caught and ignored,
                        // so the screen stays as it is.
                        JSONObject jobj = new JSONObject(msg.obj.toString());
                        String rMessage = jobj.getString("rMessage");
                        int rType = jobj.getInt("rType");

                        if (rType == 0) {
                            // In task mode, FamilyActivity is not opened here; the 100239 response
                            // from addGrowTask decides where to go next.
                            if(true == isTask){
                                addGrowTask();
                            }else {
                                startActivity(new Intent(this, FamilyActivity.class));
                                finish();
                            }
                        } else {
                            // On failure the positive button only closes the dialog so the user
                            // can retry. The negative button leaves to MemberCenterActivity in
                            // task mode, or to FamilyActivity otherwise.
                            alertDialog = new MyAlertDialog(this);
                            alertDialog.multyButtonDialog().setMsg(
                                    getResources().getString(R.string.the_invitation_failed) + rMessage + "\n" + getResources().getString(R.string.Whether_to_leave)
                                    ).PositiveContent((getResources().getString(R.string.yes)))
                                    .NagetiveContent((getResources().getString(R.string.no)))
                                    .setPositiveButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.cancel();
                                        }
                                    }).setNegativeButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(true == isTask){
                                                startActivity(new Intent(InviteFamilyNextActivity.this, MemberCenterActivity.class));
                                            }else {
                                                startActivity(new Intent(InviteFamilyNextActivity.this, FamilyActivity.class));
                                            }
                                            finish();
                                            alertDialog.cancel();
                                        }
                                    });
                            alertDialog.show();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case 100223://编辑亲友关系
                if (msg.obj != null) {
                    waitingDialogV2.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String rMessage = jsonObject.getString("rMessage");
                        int rType = jsonObject.getInt("rType");
                        // On success this opens FamilyActivity without finishing, unlike the
                        // invite success path.
                        if (rType == 0) {
                            startActivity(new Intent(this, FamilyActivity.class));
                        } else {
                            alertDialog = new MyAlertDialog(this);
                            alertDialog.multyButtonDialog().setMsg(
                                    getResources().getString(R.string.str_bianji_shibai) + rMessage + "\n" + getResources().getString(R.string.Whether_to_leave)
                                    ).PositiveContent((getResources().getString(R.string.yes)))
                                    .NagetiveContent((getResources().getString(R.string.no)))
                                    .setPositiveButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.cancel();
                                        }
                                    }).setNegativeButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // This leaves to FamilyActivity without calling
                                            // finish.
                                            startActivity(new Intent(InviteFamilyNextActivity.this, FamilyActivity.class));
                                            alertDialog.cancel();
                                        }
                                    });
                            alertDialog.show();
                        }
                    } catch (Exception e) {
                    }
                }
                break;

            // Response to addGrowTask: the server message is toasted in both cases, and only
            // success moves on to MemberCenterActivity and finishes.
            case 100239:
                if(msg.obj != null){
                    try{
                        JSONObject jobj = new JSONObject(msg.obj.toString());
                        int rtype = jobj.getInt("rType");
                        String message = jobj.getString("rMessage");
                        if(rtype == 0) {
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(this, MemberCenterActivity.class));
                            finish();
                        }else{
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){}
                }
                break;
        }
    }

    /**
     * Posts the logged-in phone and taskId, which is -1 when the "taskId" extra was absent; the
     * response is handled under 100239.
     */
    private void addGrowTask() {
        Config.paraMap.clear();
        Config.paraMap.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("TaskId", "" + this.taskId);
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/UserLevel/AddGrowTask",
                Config.paraMap, 100239);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onStart, initView and the country picker.
        AppSettings.setPrefString(this, Config.ISFAMILY, false);
    }
}
