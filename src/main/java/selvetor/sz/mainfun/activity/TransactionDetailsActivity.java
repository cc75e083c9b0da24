/*
 * Shows the details of one account transaction, chosen by an id passed in the Intent. initData
 * reads the id and, if present, posts a request whose reply code 100242 is the one processMessage
 * looks for. processMessage parses the JSON reply and fills the screen according to TradeType. For
 * withdrawals it also shows a progress status, a fee, and a masked bank card; recharge, bonus and
 * other types hide those rows. Times come from the server as wrapped millisecond strings and are
 * converted by formattingTime. Request parameters go through the static Config.paraMap, which is
 * cleared before each use.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.entity.TransactionDetailsEntity;
import selvetor.sz.mainfun.utils.HttpUtils;

/**
 * Detail screen fed by one HTTP round trip. Which rows show, and which labels they get, depend on
 * the trade type in the reply.
 */
public class TransactionDetailsActivity extends BaseActivity {

    private TextView tv_type, tv_money, tv_shouxufei, tv_tijiaochenggong, tv_tixiancg_time, tv_jiaoyi_time, tv_bankUserName,
            tv_bankNo, tv_bankName;
    /**
     * Transaction id from the "id" extra. It is -1 when the extra is missing, and then no request
     * is sent.
     */
    private int Id;
    private ImageView iv_image, iv_image2;
    private TextView tv_line, tv_tixian_tishi, tv_textView, tv_textView2, tv_tijiaotime;
    /**
     * The first formatter gives the full date and time, the second gives the short month-day-time.
     * formattingTime resets the time zone on whichever one it gets before each use.
     */
    private SimpleDateFormat dateformat, dateformat2;
    private LinearLayout ll_jyjd, ll_bankName, ll_bankNo;
    private TransactionDetailsEntity entity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the layout is already in place when
        // the superclass's creation step runs.
        setContentView(R.layout.activity_transactiondetails);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_shouxufei = (TextView) findViewById(R.id.tv_shouxufei);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        tv_line = (TextView) findViewById(R.id.tv_line);
        tv_tijiaochenggong = (TextView) findViewById(R.id.tv_tijiaochenggong);
        tv_tijiaotime = (TextView) findViewById(R.id.tv_tijiaotime);
        tv_tixian_tishi = (TextView) findViewById(R.id.tv_tixian_tishi);
        tv_tixiancg_time = (TextView) findViewById(R.id.tv_tixiancg_time);
        tv_textView = (TextView) findViewById(R.id.tv_textView);
        tv_jiaoyi_time = (TextView) findViewById(R.id.tv_jiaoyi_time);
        tv_textView2 = (TextView) findViewById(R.id.tv_textView2);
        tv_bankUserName = (TextView) findViewById(R.id.tv_bankUserName);
        ll_bankNo = (LinearLayout) findViewById(R.id.ll_bankNo);
        ll_bankName = (LinearLayout) findViewById(R.id.ll_bankName);
        ll_jyjd = (LinearLayout) findViewById(R.id.ll_jyjd);
        tv_bankNo = (TextView) findViewById(R.id.tv_bankNo);
        tv_bankName = (TextView) findViewById(R.id.tv_bankName);
    }

    @Override
    public void initData() {
        dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateformat2 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        // With no "id" extra, getIntExtra returns -1, so the request is skipped and the views keep
        // their layout defaults.
        Id = getIntent().getIntExtra("id", -1);
        if (-1 != Id) {
            getUserMoneyDetailById(Id);
        }
    }

    @Override
    public void processMessage(Message msg) {
        // 100242 is the code passed to HttpUtils.httpPost in getUserMoneyDetailById, so only that
        // reply is handled here.
        if (msg.what == 100242) {
            if (msg.obj != null) {
                try {
                    Log.e("获取交易详情记录", "message.obj.toString()=" + msg.obj.toString());
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int rType = jsonObject.getInt("rType");
                    Logger.json(jsonObject.toString());
                    String rMessage = jsonObject.getString("rMessage");
                    // A rType of 0 means success and the payload is under rData. Any other value
                    // only shows rMessage in a toast.
                    if (rType == 0) {
                        JSONObject rData = jsonObject.getJSONObject("rData");
                        if (rData != null) {
                            tv_type.setText(rData.getString("Remark"));
                            // The amount is appended as a Java double, so 10 shows as "￥10.0" and
                            // 12.5 as "￥12.5".
                            tv_money.setText("￥" + rData.getDouble("Money"));
                            int type = rData.getInt("TradeType");
                            Log.e("类型", "type=" + type);
                            if (type == 0) {//0等于充值
                                ll_jyjd.setVisibility(View.GONE);
                                tv_shouxufei.setVisibility(View.GONE);
                                ll_bankNo.setVisibility(View.GONE);
                                ll_bankName.setVisibility(View.GONE);
                                tv_textView.setText(getResources().getString(R.string.str_jysj));
                                tv_jiaoyi_time.setText(formattingTime(rData.getString("AddDate"), dateformat));
                                tv_textView2.setText(getResources().getString(R.string.str_jyfs));
                                // PayType 0 and 1 pick the two payment-method strings. Any other
                                // value leaves tv_bankUserName unchanged.
                                if (rData.getInt("PayType") == 0) {
                                    tv_bankUserName.setText(getResources().getString(R.string.zfb));
                                } else if (1 == rData.getInt("PayType")) {
                                    tv_bankUserName.setText(getResources().getString(R.string.wx));
                                }
                            } else if (1 == type) {//1等于提现
                                tv_shouxufei.setVisibility(View.VISIBLE);
                                ll_bankNo.setVisibility(View.VISIBLE);
                                ll_bankName.setVisibility(View.VISIBLE);
                                // Either nested object may be missing or null. Its rows are then
                                // skipped and the rest of the withdrawal branch is still
                                // filled.
                                JSONObject jsonObject1 = rData.optJSONObject("UserAmountApplyDetail");
                                JSONObject jsonObject2 = rData.optJSONObject("UserAmountApply");
                                if (jsonObject1 != null) {
                                    ll_jyjd.setVisibility(View.VISIBLE);
                                    tv_tijiaotime.setText(formattingTime(rData.getString("AddDate"), dateformat2));
                                    // Status 0, 1 and 2 each set a different icon and hint. Only 1
                                    // and 2 also fill the completion time from CreateTime. Any
                                    // other status leaves the icon, hint and time untouched.
                                    if (jsonObject1.getInt("Status") == 0) {
                                        iv_image2.setImageResource(R.drawable.cz_nxz);
                                        tv_tixian_tishi.setText(getResources().getString(R.string.str_yjwggzr));
                                    } else if (1 == jsonObject1.getInt("Status")) {
                                        iv_image2.setImageResource(R.drawable.cz_xz);
                                        tv_tixian_tishi.setText(getResources().getString(R.string.str_txcg));
                                        tv_tixiancg_time.setText(formattingTime(jsonObject1.getString("CreateTime"), dateformat2));
                                    } else if (2 == jsonObject1.getInt("Status")) {
                                        iv_image2.setImageResource(R.drawable.cz_sb);
                                        tv_tixian_tishi.setText(getResources().getString(R.string.str_txsb));
                                        tv_tixiancg_time.setText(formattingTime(jsonObject1.getString("CreateTime"), dateformat2));
                                    }
                                } else {
                                    ll_jyjd.setVisibility(View.GONE);
                                }
                                if (jsonObject2 != null) {
                                    // The fee number is joined directly to a localized suffix
                                    // string, for example 2.0 plus the suffix.
                                    tv_shouxufei.setText(jsonObject2.getDouble("RateAmount") + getResources().getString(R.string.str_sxf));
                                    tv_textView.setText(getResources().getString(R.string.str_jysj));
                                    tv_jiaoyi_time.setText(formattingTime(jsonObject2.getString("ApplyTime"), dateformat));
                                    tv_textView2.setText(getResources().getString(R.string.str_zhxm));
                                    tv_bankUserName.setText(jsonObject2.getString("BankUserName"));
                                    // Card numbers longer than 10 characters keep their first 6
                                    // and last 4 characters, and the middle becomes six asterisks.
                                    // For example, "6222021234567890123" (19 chars) has the middle
                                    // "123456789" taken out and shows as "622202******0123".
                                    // Numbers of 10 characters or fewer are shown in full.
                                    if (jsonObject2.getString("BankNo").length() > 10) {
                                        String yinhangka = jsonObject2.getString("BankNo").substring(6, jsonObject2.getString("BankNo").length() - 4);
                                        tv_bankNo.setText(jsonObject2.getString("BankNo").replace(yinhangka, "******"));
                                    } else {
                                        String yinhangka = jsonObject2.getString("BankNo");
                                        tv_bankNo.setText(yinhangka);
                                    }
                                    tv_bankName.setText(jsonObject2.getString("BankName"));
                                }
                            } else if (2 == type) {  //2赠金
                                ll_jyjd.setVisibility(View.GONE);
                                tv_shouxufei.setVisibility(View.GONE);
                                ll_bankNo.setVisibility(View.GONE);
                                ll_bankName.setVisibility(View.GONE);
                                tv_textView.setText(getResources().getString(R.string.str_czsj));
                                tv_jiaoyi_time.setText(formattingTime(rData.getString("AddDate"), dateformat));
                                tv_textView2.setText(getResources().getString(R.string.str_zjsm));
                                tv_bankUserName.setText(rData.getString("Remark"));
                            } else {
                                ll_jyjd.setVisibility(View.GONE);
                                tv_shouxufei.setVisibility(View.GONE);
                                ll_bankNo.setVisibility(View.GONE);
                                ll_bankName.setVisibility(View.GONE);
                                tv_textView.setText(getResources().getString(R.string.str_rzsj));
                                tv_jiaoyi_time.setText(formattingTime(rData.getString("AddDate"), dateformat));
                                tv_textView2.setText(getResources().getString(R.string.str_zjsm));
                                tv_bankUserName.setText(rData.getString("Remark"));
                            }
                        }
                    } else {
                        ShowSnackbar(rMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the characters between the first six and the last two as epoch milliseconds. For
     * "/Date(1500000000000)/", that is 1500000000000. The Calendar's GMT zone does not change the
     * instant. The formatter is set to the device's default zone, so the text is local time. Input
     * shorter than 8 characters, or a non-numeric middle, makes substring or parseLong throw, and
     * nothing here catches it.
     */
    private String formattingTime(String time, DateFormat dateformat) {
        //时间格式化
        long d22 = Long.parseLong(time.substring(6, time.length() - 2));
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        c.setTimeInMillis(d22);
        dateformat.setTimeZone(TimeZone.getDefault());
        return dateformat.format(c.getTime());
    }

    /**
     * 获取交易信息详情
     */
    private void getUserMoneyDetailById(int Id) {
        // The parameter map is static and shared, so it is cleared first to drop any keys left
        // over from an earlier request.
        Config.paraMap.clear();
        // The phone number comes from the app preferences and defaults to "" when it was never
        // stored.
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        Config.paraMap.put("Id", "" + Id);
        Config.paraMap.put("Token", "");
        // The last argument, 100242, is the message code that processMessage matches to recognise
        // this reply.
        HttpUtils.httpPost("/UserLevel/GetUserMoneyDetailById", Config.paraMap, 100242);
    }

    /**
     * Shows the text as a short Toast.
     */
    private void ShowSnackbar(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

    }
}
