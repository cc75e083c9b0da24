/*
 * Lets the user pick an insurance plan for a device and moves on to payment. initData reads the
 * device number, the device name and an optional company entity from the intent. It then sends two
 * requests: one by OkHttp for the device's end date and charge flag, and one through HttpUtils for
 * the company's plan list, whose code 100208 is the case processMessage handles. The plans fill
 * baoxiangvDatas and the grid, and a tap on a plan opens PayDetailActivity with that plan plus the
 * end date and IsCharge values gathered so far. Both requests build their parameters in the shared
 * Config.paraMap.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvetor.sz.common.Config;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.BaoxianAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.CellPhoneBean;
import selvetor.sz.mainfun.entity.SupportInsuranceEntity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.PayGridview;

public class PurchaseInsuranceAct extends BaseActivity {

    private ImageView backImageView;
    private Intent mIntent = null;
    private TextView pay_name_tv;
    private TextView pay_taocan_songbaoxian;
    private String tsnName;
    private PayGridview pay_baoxian_gv;
    private BaoxianAdapter baoxianAdapter;
    /**
     * Backs both the grid adapter and the click lookup, so a grid position indexes straight into
     * this list.
     */
    private List<CellPhoneBean.RDataBean.ListBean> baoxiangvDatas = new ArrayList<CellPhoneBean.RDataBean.ListBean>();
    private int rechargeInsurance =0;
    private SupportInsuranceEntity entity;

    /**
     * IsCharge and BabyEndTime stay false and null until a response sets them, and they are
     * forwarded unchanged to PayDetailActivity.
     */
    private boolean IsCharge;
    private String BabyEndTime;
    private String Tsn;

    private String Skey = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_purchaseinsurance);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void initView() {
        backImageView = (ImageView) findViewById(R.id.backImageView);
        pay_name_tv = (TextView) findViewById(R.id.pay_name_tv);
        pay_taocan_songbaoxian = (TextView) findViewById(R.id.pay_taocan_songbaoxian);
        pay_baoxian_gv = (PayGridview) findViewById(R.id.pay_baoxian_gv);
    }

    @Override
    public void initData() {
        mIntent = getIntent();
        // getExtras() returns null when the intent carries no extras, which would make this line
        // throw. The caller must therefore pass "Tsn" and "tsnName" as extras.
        Tsn = mIntent.getExtras().getString("Tsn");
        tsnName = mIntent.getExtras().getString("tsnName");
        // If "data" is absent the entity is null, no plan request is sent, and the grid stays
        // empty.
        entity = (SupportInsuranceEntity) mIntent.getSerializableExtra("data");
        Skey=mIntent.getStringExtra("Skey");
        // The header is the remind_detail_comment format filled with three values, the device name
        // in the middle, and then parsed as HTML.
        Spanned name = Html.fromHtml(String.format(getString(R.string.remind_detail_comment),
                getString(R.string.pur_ds), tsnName, getString(R.string.pur_goumai)));
        pay_name_tv.setText(name);
        pay_taocan_songbaoxian.setText("保险套餐");
        // The end-date request is sent before the plan request.
        RechargeEndTime();

        if(entity!=null){
            getInsuranceRechargeInfo(String.valueOf(entity.getId()));
        }

    // The tapped position selects the plan from baoxiangvDatas. The plan is cast to Serializable
    // for the bundle, so ListBean must implement it or the cast throws. The "2" type and "1"
    // isBaoDan extras mark this payment as an insurance plan.
    pay_baoxian_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(PurchaseInsuranceAct.this, PayDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("xinxi", (Serializable) baoxiangvDatas.get(position));
            intent.putExtra("taocanliexing", "2");
            intent.putExtra("tsnName", tsnName);
            intent.putExtra("tsn", Tsn);
            intent.putExtra("taocanTitle","保险套餐");
            intent.putExtra("endTime", BabyEndTime);
            intent.putExtra("isBaoDan", "1");
            intent.putExtra("IsCharge",IsCharge);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backImageView) {
            finish();
        }
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void getTerminalPhoneEndTime() {

        Config.paraMap.put("Tsn", Tsn);
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("Terminal/GetTerminalPhoneEndTime", Config.paraMap, 100214);
    }


    //获取设备充值时间的方法
    private void RechargeEndTime(){
        // Tsn and Token are added without clearing the shared map first, so any keys left by an
        // earlier request are sent too.
        Config.paraMap.put("Tsn", Tsn);
        Config.paraMap.put("Token", "");
        OkHttpUtils
                .postString()
                .url(Config.URL + "Terminal/GetRechargeEndTimeByTsn")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .content(new Gson().toJson(Config.paraMap))
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {

                            Log.e("b保单保险返回来的设备最后日期数据", "response=" + response);

                            JSONObject jsonObject = new JSONObject(response);
                            // Only rType 0 is read. InsuranceEnd and IsCharge are required inside
                            // rData; if either is missing, the exception is caught below.
                            int rType = jsonObject.getInt("rType");
                            if (rType == 0) {
                                String rData = jsonObject.getString("rData");
                                JSONObject jsonObject1 = new JSONObject(rData);
                                String insuranceEnd = jsonObject1.getString("InsuranceEnd");
                                IsCharge = jsonObject1.getBoolean("IsCharge");
                                // An empty value, or the literal text "null", leaves BabyEndTime
                                // as it was. Any other value keeps only the text before the first
                                // space, so "A B" becomes "A".
                                if (insuranceEnd == null || "".equals(insuranceEnd) || "null".equals(insuranceEnd)) {

                                } else {
                                    String[] split = insuranceEnd.split(" ");
                                    BabyEndTime = split[0];
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, including malformed JSON or missing keys, is shown as a
                            // toast with the exception's message.
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    public void processMessage(Message msg) {
        // Both cases parse responses shaped as rType, rMessage and rData, and ignore a null
        // msg.obj.
        switch (msg.what) {
            case 100208:
                if (msg.obj != null){
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        Log.e("根据保险公司过来查询的保单套餐值为:","message.obj.toString()="+msg.obj.toString());
                        int rType = jsonObject.getInt("rType");
                        String errorInfo = jsonObject.getString("rMessage");
                        if(rType == 0){
                            JSONArray jsonArray = jsonObject.getJSONArray("rData");
                            // Each element of rData is copied field by field into a ListBean.
                            // Entries are appended without clearing the list, so it grows with
                            // every response handled.
                            for(int i = 0; i < jsonArray.length(); i++){
                                CellPhoneBean.RDataBean.ListBean listBean = new CellPhoneBean.RDataBean.ListBean();
                                listBean.setRisk_Plan_Code(jsonArray.getJSONObject(i).getString("Risk_Plan_Code"));
                                listBean.setName(jsonArray.getJSONObject(i).getString("Name"));
                                listBean.setOrigPrice(jsonArray.getJSONObject(i).getInt("OrigPrice"));
                                listBean.setPrice(jsonArray.getJSONObject(i).getInt("Price"));
                                listBean.setEconomize(jsonArray.getJSONObject(i).getString("Economize"));
                                listBean.setRemark(jsonArray.getJSONObject(i).getString("Remark"));
                                listBean.setHasInsurance(jsonArray.getJSONObject(i).getBoolean("HasInsurance"));
                                listBean.setDuration(jsonArray.getJSONObject(i).getInt("Duration"));
                                listBean.setSourceKey(jsonArray.getJSONObject(i).getString("SourceKey"));
                                baoxiangvDatas.add(listBean);
                            }
                        }
                        // The adapter is set even when rType is not 0, in which case the grid
                        // shows whatever the list already holds. A missing field in any element
                        // throws before this line, which leaves the grid without a new adapter.
                        baoxianAdapter = new BaoxianAdapter(PurchaseInsuranceAct.this, baoxiangvDatas);
                        pay_baoxian_gv.setAdapter(baoxianAdapter);

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case 100214:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int rType = jsonObject.getInt("rType");
                        String rMessage = jsonObject.getString("rMessage");
                        if (rType == 0) {
                            String rData = jsonObject.getString("rData");

                            JSONObject jsonObject1 = new JSONObject(rData);
                            // Same end-date handling as RechargeEndTime, but it reads
                            // PhoneEndTime. Only JSONException is caught here.
                            IsCharge = jsonObject1.getBoolean("IsCharge");

                            String phoneEndTime = jsonObject1.getString("PhoneEndTime");


                            if (phoneEndTime == null || "".equals(phoneEndTime) || "null".equals(phoneEndTime)) {

                            } else {
                                String[] split = phoneEndTime.split(" ");
                                BabyEndTime = split[0];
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
    private void getInsuranceRechargeInfo(String CompanyId) {

        // The shared map is cleared first, so this request carries only Type "0", CompanyId and an
        // empty Token.
        Config.paraMap.clear();
        Config.paraMap.put("Type", "0");
        Config.paraMap.put("CompanyId",CompanyId);
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("Terminal/GetInsuranceRechargeInfo", Config.paraMap, 100208);
    }

}
