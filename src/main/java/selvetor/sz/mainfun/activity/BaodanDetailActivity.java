/*
 * Shows one insurance policy's details, passed in as intent extras, and lets the user ask to
 * surrender it or return the goods. initData fills the views, works out how many days the policy
 * has run, and sets the action button's text from the policy state, order state (State) and return
 * state (reState). onClick either asks for confirmation and posts the request with code 1005, or
 * acts on reState. processMessage handles the 1005 reply: on success it relabels the button and
 * clears isTrue, so the confirmation dialog is not offered again.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.WaitingDialogV2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class BaodanDetailActivity extends BaseActivity {
    private RelativeLayout baodan_detail_rl;//退保底部
    private LinearLayout price_linearLayout;//保单价钱
    private TextView insurancedTv;//被保人
    private TextView insuranced_idTv;//编号
    private TextView insurancerTv;//保险人
    private TextView insurance_stateTv;//被保人状态
    private TextView dingdan_stateTv;//订单状态
    private TextView insurance_numberTv;//保单号
    private TextView insurance_priceTv;//价格
    private TextView starttimeTv;//生效时间
    private TextView stoptimeTv;//保单到期时间
    private Button requestBtn;//申请退保
    /**
     * Read from the isInvite extra; when true, every tap on the action button only shows a toast
     * that the action is not allowed.
     */
    private Boolean IsInvite;
    /**
     * Either the return-goods or the surrender wording, chosen in initData from the insurer name
     * and inserted into the confirmation question.
     */
    private String baodan_detail_surrender;
    private MyAlertDialog mMyAlertDialog;
    private WaitingDialogV2 mWaitingDialogV2;
    /**
     * Whole days from the policy start date to today, set by TimerMinute; a value above 7 hides
     * the bottom bar for insured policies.
     */
    private long dayCount;
    /**
     * Starts true and becomes false after a successful 1005 reply, so later taps skip the dialog
     * and go to the reState branches.
     */
    private boolean isTrue=true;
    /**
     * Order state and return state as display strings from the extras; every decision compares
     * them with string resources.
     */
    private String State;
    private String reState;
    private String insure_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, and both run before
        // super.onCreate so the layout exists when initView looks up its views.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_baodan_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baodan_detail_surrender://退保按钮
                // IsInvite is a Boolean filled by getBoolean in initView, so it defaults to false
                // when the extra is absent.
                if (!IsInvite) {
                    // The dialog is offered only before any successful request and only while the
                    // order is in neither the surrendered nor the returning state.
                    if (isTrue&&!getResources().getString(R.string.baodan_detail_tuibao).equals(State)
                            &&!getResources().getString(R.string.baodan_detail_tuihuo_ing).equals(State)) {
                        mMyAlertDialog.multyButtonDialog().setMsg(getResources().getString(R.string.baodan_detail_are_you_sure) + baodan_detail_surrender + "？")
                                .PositiveContent(getResources().getString(R.string.str_yes))

                                .setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Config.paraMap is a static map shared with other
                                        // screens, so it is cleared first to drop parameters left
                                        // by an earlier request.
                                        Config.paraMap.clear();
                                        // Phone number and terminal number come from stored
                                        // preferences and fall back to empty strings if they were
                                        // never saved.
                                        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaodanDetailActivity.this, "PhoneNum", ""));
                                        Config.paraMap.put("Tsn", AppSettings.getPrefString(BaodanDetailActivity.this, "TSN", ""));

                                        // With no network nothing is sent and no waiting dialog
                                        // appears, but the confirmation dialog is still dismissed
                                        // below.
                                        if (NetworkUtils.isNetworkConnected(BaodanDetailActivity.this)) {
                                            mWaitingDialogV2.show();
                                            // The request code 1005 is the msg.what value that
                                            // processMessage switches on for the reply.
                                            HttpUtils.httpPost("Terminal/ReturnMsimei", Config.paraMap, 1005);
                                        }
                                        mMyAlertDialog.dismiss();
                                    }
                                }).NagetiveContent(getResources().getString(R.string.str_cancel))
                                .setNegativeButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mMyAlertDialog.dismiss();
                                    }
                                });
                        mMyAlertDialog.show();
                    } else if (getResources().getString(R.string.baodan_detail_shenqing_tuihuo).equals(reState)) {
                        Toast.makeText(BaodanDetailActivity.this, getResources().getString(R.string.baodan_detail_now_shenqing_ing), Toast.LENGTH_SHORT).show();
                    } else if (getResources().getString(R.string.baodan_detail_now_tuihuo_ing).equals(reState)) {
                        // A return already in progress moves to ReturnMsiActivity with the return
                        // state and insurer name, and this screen closes.
                        Intent intent = new Intent(BaodanDetailActivity.this, ReturnMsiActivity.class);
                        intent.putExtra("ReState", reState);
                        intent.putExtra("insure_name",insure_name);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other return state is shown to the user as it is.
                        Toast.makeText(BaodanDetailActivity.this, reState, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BaodanDetailActivity.this, getResources().getString(R.string.baodan_detail_you_cannot_doing), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void initView() {
        // getExtras() returns null when the intent carries no extras, so the caller must always
        // supply extras to this screen.
        IsInvite = getIntent().getExtras().getBoolean("isInvite");
        insurancerTv = (TextView) findViewById(R.id.tv_baodan_detail_Name);
        insurance_stateTv = (TextView) findViewById(R.id.tv_baodan_state);
        dingdan_stateTv = (TextView) findViewById(R.id.tv_baodan_dingdan_state);
        insurancedTv = (TextView) findViewById(R.id.tv_baodan_insurer);
        insuranced_idTv = (TextView) findViewById(R.id.tv_baodan_ID);
        insurance_numberTv = (TextView) findViewById(R.id.tv_baodan_detail_Number);
        insurance_priceTv = (TextView) findViewById(R.id.tv_baodan_price);
        starttimeTv = (TextView) findViewById(R.id.tv_StartTime);
        stoptimeTv = (TextView) findViewById(R.id.tv_StopTime);
        requestBtn = (Button) findViewById(R.id.baodan_detail_surrender);
        price_linearLayout = (LinearLayout) findViewById(R.id.insure_price_linearlayout);
        baodan_detail_rl = (RelativeLayout) findViewById(R.id.baodan_detail_rl);
        mMyAlertDialog = new MyAlertDialog(BaodanDetailActivity.this);
        mWaitingDialogV2 = new WaitingDialogV2(BaodanDetailActivity.this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        insure_name = intent.getStringExtra("Insure_Name");//保险公司
        reState = intent.getStringExtra("ReState");
        State = intent.getStringExtra("State");
        insurancerTv.setText(insure_name);
        String dingdan_state = State;//订单状态
        dingdan_stateTv.setText(dingdan_state);
        insurance_stateTv.setText(intent.getStringExtra("Insurance_State"));//保单状态
        insurancedTv.setText(intent.getStringExtra("Recognizee_Name"));//被保人
        insuranced_idTv.setText(intent.getStringExtra("Recognizee_ON"));//编号
        insurance_numberTv.setText(intent.getStringExtra("Insurance_Number"));//保单号
        // The price is read as an int extra and shows 0 when it is missing.
        insurance_priceTv.setText(String.valueOf(intent.getIntExtra("Insurance_Money", 0)));//保险价格
        starttimeTv.setText(intent.getStringExtra("Insurance_Start_Time"));//开始时间
        stoptimeTv.setText(intent.getStringExtra("Insurance_End_Time"));//结束时间
        // TimerMinute must run before the dayCount check below; it also needs the
        // Insurance_Start_Time extra.
        TimerMinute();
        // The button and price row are set up only for insured policies; other states keep the
        // layout defaults.
        if (getResources().getString(R.string.baodan_detail_insured).equals(intent.getStringExtra("Insurance_State"))) {
            if (dayCount > 7) {
                baodan_detail_rl.setVisibility(View.GONE);
            }
            // For this insurer the action is a goods return, so both the dialog wording and the
            // button labels use the return strings.
            if (getResources().getString(R.string.baodan_detail_company).equals(intent.getStringExtra("Insure_Name"))) {
                baodan_detail_surrender= getResources().getString(R.string.baodan_detail_tuihuo);
                // Once the order is surrendered or returning, the label follows reState: write
                // return details, application pending, or hide the bar.
                if (getResources().getString(R.string.baodan_detail_tuibao).equals(State)||
                        getResources().getString(R.string.baodan_detail_tuihuo_ing).equals(State)){
                    if (getResources().getString(R.string.baodan_detail_tuihuo_ing).equals(reState)) {
                        requestBtn.setText(getResources().getString(R.string.baodan_detail_write_tuihuo));
                    } else if (getResources().getString(R.string.baodan_detail_shenqing_tuihuo).equals(reState)) {
                        requestBtn.setText(getResources().getString(R.string.baodan_detail_shenqing_tuihuo_ing));
                    } else {
                        baodan_detail_rl.setVisibility(View.GONE);
                    }
                } else{
                    requestBtn.setText(getResources().getString(R.string.baodan_detail_shenqing_tuihuo));
                }
            } else {
                // For other insurers the price row is shown and the action is a surrender.
                price_linearLayout.setVisibility(View.VISIBLE);
                baodan_detail_surrender= getResources().getString(R.string.baodan_detail_tuibao);

                if (getResources().getString(R.string.baodan_detail_tuibao).equals(State)
                        ||getResources().getString(R.string.baodan_detail_tuihuo_ing).equals(State)) {

                    if (getResources().getString(R.string.baodan_detail_tuihuo_ing).equals(reState)) {
                        requestBtn.setText(getResources().getString(R.string.baodan_detail_write_tuibao));
                    } else {
                        // Any return state other than "returning" is placed on the button text
                        // directly.
                        requestBtn.setText(reState);
                    }
                } else {
                    requestBtn.setText(getResources().getString(R.string.application_surrender));
                }
            }
        }
        requestBtn.setOnClickListener(this);
    }

    // 计算保单生效至今的天数
    private void TimerMinute() {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar=Calendar.getInstance();
        // The start time must have the form yyyy-MM-dd; splitting on '-' and joining the three
        // parts gives the yyyyMMdd text that myFmt2 parses.
        String[] s = getIntent().getStringExtra("Insurance_Start_Time").split("-");
        String insurance_start_time = s[0] + s[1] + s[2];
        int year = calendar.get(calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1.
        int month = calendar.get(calendar.MONTH) + 1;
        int day = calendar.get(calendar.DAY_OF_MONTH);
        String timer_time;
        // Months below 10 get a leading zero; month 3, for example, becomes "03".
        if (month<10){
            timer_time = year + "0" + month + day + "";
        }else{
            timer_time = "" + year + month + day;
        }
        Date begin = null;
        Date end = null;
        try {
            begin = myFmt2.parse(insurance_start_time);
            end = myFmt2.parse(timer_time);
        } catch (Exception e) {
        }
        GregorianCalendar sD = new GregorianCalendar();
        GregorianCalendar eD = new GregorianCalendar();
        sD.setTime(begin);
        eD.setTime(end);

        // 86400000 is the number of milliseconds in a day; integer division drops partial days, so
        // 8.5 days counts as 8.
        dayCount = ((eD.getTimeInMillis()-sD.getTimeInMillis())/86400000);
    }

    @Override
    public void processMessage(Message msg) {

        switch (msg.what) {
            case 1005:
                // The waiting dialog is closed for every 1005 reply, even one with no body.
                mWaitingDialogV2.dismiss();
                if (msg.obj != null) {
                    mMyAlertDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // getString throws JSONException when rMessage is absent, so even a
                        // success reply must carry it; the exception is caught below.
                        int rType = jsonObject.getInt("rType");
                        String rMessage = jsonObject.getString("rMessage");
                        // rType 0 means success: the button now leads to return details or
                        // surrender details, matching the insurer branch used in initData.
                        if (rType == 0) {
                            if (getResources().getString(R.string.baodan_detail_company).equals(insure_name)) {
                                requestBtn.setText(getResources().getString(R.string.return_details));
                            } else {
                                requestBtn.setText(getResources().getString(R.string.surrender_details));
                            }
                            isTrue=false;
                        } else {
                            Toast.makeText(BaodanDetailActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
        }
    }

}
