/*
 * Shows the renewal packages for one device and passes the chosen package on to PayDetailActivity.
 * On start and on each resume, RechargeEndTime posts the device Tsn to fetch the service end date.
 * It writes the date and the charge state into static fields and a label, then chains into
 * getData, which loads the package list into the grid. Requests are built from the shared static
 * Config.paraMap, so keys put by one call stay for the next. Tapping a grid cell packs that
 * package with the device name, Tsn, end date and charge flag into an Intent, and processMessage
 * parses the same end-date reply when it arrives through HttpUtils under code 100214.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.BaoxianAdapter;
import selvetor.sz.mainfun.adapter.NianfeiAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.CellPhoneBean;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialogOfPay;
import selvetor.sz.mainfun.view.PayActivityPopudialog;

public class PayActivity extends BaseActivity {

    /**
     * Date part of the last received end time, shown in the label and passed to PayDetailActivity
     * as endTime; being static, it outlives this activity and is only overwritten when a reply
     * carries a usable end time.
     */
    public static String BabyEndTime = "";
    /**
     * Charge flag from the last successful end-time reply; static like BabyEndTime and also
     * forwarded to PayDetailActivity.
     */
    public static boolean IsCharge = false;
    private Context mContext;
    private Gson mGson;
    private IWXAPI api;// 微信支付
    private GridView pay_nianfei_gv;
    private ImageView right_img;// 充值 图片
    private String tsnName;// 绑定设备名称
    /**
     * Read from the "tsn" extra in initData, sent as the Tsn key of the requests here and
     * forwarded on item click.
     */
    private String Tsn;// 设备Tsn 信息
    private DisplayMetrics displayMetrics;//分辨率
    private TextView tv_youxiao_time;
    private TextView pay_name_tv;
    private MyAlertDialog alertDialog;
    private MyDialogOfPay myDialogOfPay;
    private PayActivityPopudialog payRechargePopdialog;//顶部充值
    // 支付套餐列表数据
    private List<CellPhoneBean.RDataBean.ListBean> nianfeigvDatas = new ArrayList<CellPhoneBean.RDataBean.ListBean>();
    private List<CellPhoneBean.RDataBean.ListBean> baoxiangvDatas = new ArrayList<CellPhoneBean.RDataBean.ListBean>();
    // 套餐列表适配器
    private NianfeiAdapter nianfeiAdapter;
    private BaoxianAdapter baoxianAdapter;
    // 套餐列表是否程序再次被选择标示
    private boolean nianfeiselectAgain = false;
    private boolean baoxianselectAgain = false;
    // 套餐列表选中位置，未选中为 -1
    private int nianfei_SelectPosition = -1;
    private int baoxian_SelectPosition = -1;
    private PayReq req = new PayReq();
    // 当前套餐的价格
    private double rechargeAmount = 0.0d;
    private int rechargefor = 0;// 充值的类型
    private int rechargelevel = 0;// 充值的种类
    private int rechargeInsurance = 0;// 是否是保险时长
    private int rechargeSource = 0;// 充值的来源
    // 被选择支付套餐标记
    private String selectLL_Name = "";
    private String selectBX_Name = "";
    // 充值标题名称
    private String reChargeName = "";
    private CellPhoneBean mCellPhoneBean;
    private String paymentID;
    /**
     * Pattern with two fixed decimals and no forced integer digit: 12.3 formats as "12.30", 0.5 as
     * ".50".
     */
    DecimalFormat decimalFormat = new DecimalFormat(".00");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏，需要在 setContentView 之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏（action bar）
        setContentView(R.layout.activity_payactivity);
        super.onCreate(savedInstanceState);
        mContext = this;
        mGson = new Gson();
        // 注册微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    @Override
    protected void onDestroy() {
        // 注销微信
        api.unregisterApp();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backImageView) {
            finish();
        } else if (id == R.id.right_img) {
            // A new popup is built on each tap and anchored below the icon; initView makes the
            // icon invisible, so taps only arrive if it is shown again.
            payRechargePopdialog = new PayActivityPopudialog(this);
            payRechargePopdialog.showAsDropDown(right_img);
        }
    }


    @Override
    public void initView() {
        pay_name_tv = (TextView) findViewById(R.id.pay_name_tv);
        tv_youxiao_time = (TextView) findViewById(R.id.tv_youxiao_time);
        tsnName = getIntent().getStringExtra("tsnName");
        // Fills the remind_detail_comment template with a leading phrase, the device name from the
        // "tsnName" extra and a trailing phrase, then renders it as HTML so markup in the template
        // takes effect.
        Spanned spanned = Html.fromHtml(String.format(getString(R.string.remind_detail_comment), getString(R.string.you_just_for), tsnName, getString(R.string.renewals)));
        pay_name_tv.setText(spanned);
        pay_nianfei_gv = (GridView) findViewById(R.id.pay_nianfei_gv);
        // 充值
        right_img = (ImageView) findViewById(R.id.right_img);
        right_img.setVisibility(View.INVISIBLE);//屏蔽
        // 获取手机分辨率
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        right_img.setOnClickListener(this);

        alertDialog = new MyAlertDialog(this);
        // Width is a fixed 300 pixels, height follows the content.
        alertDialog.getWindow().setLayout(300, WindowManager.LayoutParams.WRAP_CONTENT);
        myDialogOfPay = new MyDialogOfPay(this, R.style.add_dialog, false);
    }

    @Override
    public void initData() {
        // Tsn must be set before RechargeEndTime, which puts it into the request map.
        Tsn = getIntent().getStringExtra("tsn");
        RechargeEndTime();
        pay_nianfei_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PayActivity.this, PayDetailActivity.class);
                Bundle bundle = new Bundle();
                // The package object is passed whole as a Serializable, so the list element type
                // must implement Serializable or this cast fails at click time.
                bundle.putSerializable("xinxi", (Serializable) nianfeigvDatas.get(position));
                // taocanliexing tells PayDetailActivity the package type: "2" when it includes
                // insurance, "1" otherwise.
                if (true == nianfeigvDatas.get(position).getHasInsurance()) {
                    intent.putExtra("taocanliexing", "2");//包含保险
                } else {
                    intent.putExtra("taocanliexing", "1");//不包含保险
                }
                intent.putExtra("tsnName", tsnName);//名称
                intent.putExtra("tsn", Tsn);//tsn，号码
                intent.putExtra("endTime", BabyEndTime);//到期时间
                intent.putExtra("IsCharge", IsCharge);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {

            // Reply to getTerminalPhoneEndTime, delivered through HttpUtils with the same what
            // code.
            case 100214: // 获取套餐时长和充值状态 返回的数据
                if (msg.obj == null) {
                    return;
                } else {
                    Log.e("获取套餐时长和充值状态:", msg.obj.toString());
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        int rType = json.getInt("rType");
                        json.getString("rMessage");
                        // Only rType 0 is handled; any other value leaves the label and static
                        // fields unchanged.
                        if (rType == 0) {
                            String rData = json.getString("rData");
                            JSONObject data = new JSONObject(rData);
                            IsCharge = data.getBoolean("IsCharge");
                            String PhoneEndTime = data.getString("PhoneEndTime");//yyyy-MM-dd HH:mm:ss
                            if (PhoneEndTime != null && !"".equals(PhoneEndTime)) {
                                if (IsCharge) {
                                    // A literal "null" string counts as no date, so a server-side
                                    // null never reaches the label.
                                    if (PhoneEndTime != null && !"".equals(PhoneEndTime) && !"null".equals(PhoneEndTime)) {
                                        String str = PhoneEndTime;
                                        // Keeps only the text before the first space: a yyyy-MM-dd
                                        // HH:mm:ss value yields its yyyy-MM-dd part, and a value
                                        // without a space is kept whole.
                                        String[] strKeyValue = str.split(" ");//yyyy-MM-dd HH:mm:ss
                                        BabyEndTime = strKeyValue[0];
                                        // The alert template is used for a charged device and
                                        // alert_n for one that is not; both receive the date part.
                                        String msg1 = String.format(getResources().getString(R.string.alert), strKeyValue[0]);
                                        tv_youxiao_time.setText(msg1);
                                    }
                                } else {
                                    if (PhoneEndTime != null && !"".equals(PhoneEndTime) && !"null".equals(PhoneEndTime)) {
                                        String str2 = PhoneEndTime;
                                        String[] strKeyValue2 = str2.split(" ");//yyyy-MM-dd HH:mm:ss
                                        BabyEndTime = strKeyValue2[0];
                                        String msg2 = String.format(getResources().getString(R.string.alert_n), strKeyValue2[0]);
                                        tv_youxiao_time.setText(msg2);
                                    }
                                }
                            }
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


    /**
     * 获取年费 套餐 的时长
     */
    private void getTerminalPhoneEndTime() {
        // Adds to the shared map without clearing it, so keys left by earlier requests are sent
        // too.
        Config.paraMap.put("Tsn", Tsn);
        Config.paraMap.put("Token", "");
        // The reply comes back to processMessage as what 100214.
        HttpUtils.httpPost("Terminal/GetTerminalPhoneEndTime", Config.paraMap, 100214);
    }

    private void RechargeEndTime() {
        Config.paraMap.put("Tsn", Tsn);
        Config.paraMap.put("Token", "");
        // The shared map is serialized with Gson and sent as a JSON body.
        OkHttpUtils.postString()
                .url(Config.URL + "Terminal/GetRechargeEndTimeByTsn")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .content(new Gson().toJson(Config.paraMap))
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; getData is not reached, so the
                        // grid keeps what it showed before.
                        ToastUtil.showToast(PayActivity.this, getString(R.string.str_netil_fail));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("获取套餐截止日期接口返回回来的数据为:", "response=" + response);
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showToast(PayActivity.this, getString(R.string.str_netil_fail));
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            int status = json.getInt("rType");
                            if (status == 0) {
                                String rData = json.getString("rData");

                                // An empty rData skips the date update but still falls through to
                                // getData.
                                if (!TextUtils.isEmpty(rData)) {
                                    JSONObject object = new JSONObject(rData);
                                    String PhoneEndTime = object.getString("PhoneEndTime");
                                    IsCharge = object.getBoolean("IsCharge");
                                    if (IsCharge) {
                                        if (PhoneEndTime != null && !"".equals(PhoneEndTime) && !"null".equals(PhoneEndTime)) {
                                            String str = PhoneEndTime;
                                            String[] strKeyValue = str.split(" ");//yyyy-MM-dd HH:mm:ss
                                            BabyEndTime = strKeyValue[0];
                                            String msg1 = String.format(getResources().getString(R.string.alert), strKeyValue[0]);
                                            tv_youxiao_time.setText(msg1);
                                        }
                                    } else {
                                        if (PhoneEndTime != null && !"".equals(PhoneEndTime) && !"null".equals(PhoneEndTime)) {
                                            String str2 = PhoneEndTime;
                                            String[] strKeyValue2 = str2.split(" ");//yyyy-MM-dd HH:mm:ss
                                            BabyEndTime = strKeyValue2[0];
                                            String msg2 = String.format(getResources().getString(R.string.alert_n), strKeyValue2[0]);
                                            tv_youxiao_time.setText(msg2);
                                        }
                                    }
                                }
                            }
                            // Runs after any parsed reply whatever its rType, so the package list
                            // loads even when no end date was read; a JSON error above skips it.
                            getData("Terminal/GetRechargeInfo");

                        } catch (Exception e) {
                            // Any parse error is shown as a toast with the exception message.
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 支付套餐 数据请求
     */
    private void getData(String url) {
        // Type "2" is added next to the Tsn that RechargeEndTime already put in the shared map.
        Config.paraMap.put("Type", "2");
        Config.paraMap.put("Token", "");
        OkHttpUtils.postString()
                .url(Config.URL + url)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Accept-Language", Config.language)
                .content(new Gson().toJson(Config.paraMap))
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .build()
                .execute(new StringCallback() {

                    // Failures are ignored here, leaving the grid as it was.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("设备续费获取分页数据:", response);
                        // Any body containing the character 0 anywhere is parsed as a package
                        // reply; otherwise a network-failure toast is shown.
                        if (response.contains("0")) {
                            Log.e("getData()", "response=" + response);
                            mCellPhoneBean = mGson.fromJson(response, CellPhoneBean.class);
                            if (mCellPhoneBean.getRType() == 0) {
                                // Only the first rData element's list is used.
                                if (mCellPhoneBean.getRData().size() != 0) {
                                    Logger.json(response);
                                    // 更新数据
                                    if (mCellPhoneBean.getRData().get(0).getList() != null && mCellPhoneBean.getRData().get(0).getList().size() > 0) {
                                        nianfeigvDatas.clear();
                                        nianfeigvDatas.addAll(mCellPhoneBean.getRData().get(0).getList());
                                    }

                                    // A new adapter is set on every successful load rather than
                                    // notifying the old one.
                                    nianfeiAdapter = new NianfeiAdapter(mContext, nianfeigvDatas);
                                    pay_nianfei_gv.setAdapter(nianfeiAdapter);
                                }
                            } else {
                                Toast.makeText(mContext, mCellPhoneBean.getRMessage(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(mContext, getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        // Refreshes the end date and, through it, the package list each time the screen returns to
        // the foreground, for example after PayDetailActivity closes.
        RechargeEndTime();
        super.onResume();
    }
}
