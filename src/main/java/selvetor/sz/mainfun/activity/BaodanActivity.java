/*
 * Lists the user's insurance policies for one device in an expandable list and lets the user move
 * on to buying a plan. Every onStart reruns initData, which re-reads the intent extras, passes the
 * device number and invite flag to AppSettings, and posts request 1004 for the policy list.
 * processMessage turns that reply into parallel parent and child lists and builds a new
 * BaodanAdapter over them. A 1005 reply closes the adapter's waiting dialog and, on success,
 * replaces this screen with the submit result screen. The pay button and the title bar's right
 * action both open BaoDanTaoCanActivity unless the invite flag is set.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.BaodanAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.BaodanChildEntity;
import selvetor.sz.mainfun.entity.BaodanParentEntity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.TitleBarView;

/**
 * 我的保险列表
 */
public class BaodanActivity extends BaseActivity {


    /**
     * Tsn, phone and Skey are static, so the this.Tsn style assignments in initData overwrite
     * values that every instance shares. The most recent initData call decides what all of them
     * see.
     */
    public static String Tsn = "";
    public static String phone;
    private ExpandableListView policyLv;
    private BaodanAdapter adapter;
    private LinearLayout ll_nodata;
    private Button bt_pay;
    private Intent mIntent = null;
    private TitleBarView titleView;
    private ArrayList<BaodanChildEntity> baodanChildEntities;
    private String btn_detail;
    private Boolean IsInvite;
    private String tsnName;
    public static String Skey="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_baodan);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_pay) {// 购买保险
            // IsInvite is a Boolean that is unboxed here. It is non-null once initData has stored
            // the result of getBoolean, which falls back to false when the key is absent. When it
            // is true, a toast is shown instead of opening the plan screen.
            if (!IsInvite){
                Intent intent = new Intent(BaodanActivity.this, BaoDanTaoCanActivity.class);
                intent.putExtra("Tsn", Tsn);
                intent.putExtra("phone", phone);//手机号
                intent.putExtra("isInvite", IsInvite);
                intent.putExtra("tsnName", tsnName);
                intent.putExtra("Skey",Skey);
                startActivity(intent);
            }else{
                Toast.makeText(this,getResources().getString(R.string.baodan_detail_you_cannot_doing),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        titleView = (TitleBarView) findViewById(R.id.tv_top);
        titleView.setright_tv(getResources().getString(R.string.baodan_goumai));//购买保险
        policyLv = (ExpandableListView) findViewById(R.id.lv_Mybaodan);
        // Passing null to setGroupIndicator removes the default expand arrow from each group row.
        policyLv.setGroupIndicator(null);//去除箭头
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        bt_pay = (Button) this.findViewById(R.id.bt_pay);
        bt_pay.setOnClickListener(this);

        // btn_detail stays an empty string and is handed unchanged to each BaodanAdapter created
        // in processMessage.
        btn_detail = "";

    }

    @Override
    public void initData() {
        mIntent = getIntent();
        // getExtras() returns null when the intent has no extras, so the launching screen must
        // always send a bundle. Because initData runs on every onStart, these values are read
        // again each time the screen comes back into view.
        this.Tsn = mIntent.getExtras().getString("Tsn");
        this.phone = mIntent.getExtras().getString("phone");//手机号
        this.IsInvite = mIntent.getExtras().getBoolean("isInvite");
        this.tsnName = mIntent.getExtras().getString("tsnName");
        this.Skey = mIntent.getStringExtra("Skey");
        // The device number and invite flag are passed to AppSettings.setPrefString under the keys
        // TSN and ISINVITES on every call.
        AppSettings.setPrefString(this, "TSN", this.Tsn);
        AppSettings.setPrefString(this, "ISINVITES", this.IsInvite);

        getBaoDanList();//获取保险列表

        // The title bar's confirm action repeats the pay button's logic: it forwards the same five
        // extras, or shows a toast when IsInvite is true. It is registered again on each initData
        // call.
        titleView.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View view) {
                if (!IsInvite){
                    Intent intent = new Intent(BaodanActivity.this, BaoDanTaoCanActivity.class);
                    intent.putExtra("Tsn", Tsn);
                    intent.putExtra("phone", phone);//手机号
                    intent.putExtra("isInvite", IsInvite);
                    intent.putExtra("tsnName", tsnName);
                    intent.putExtra("Skey",Skey);
                    startActivity(intent);
                }else{
                    Toast.makeText(BaodanActivity.this,getResources().getString(R.string.baodan_detail_you_cannot_doing),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 获取保单列表
     */
    private void getBaoDanList() {
        // Nothing is requested when Network() returns false, and the views keep whatever
        // visibility they had. Before posting, the list is shown and the no-data view hidden; the
        // reply may reverse this. paraMap is shared, so it is cleared first.
        if (Network()) {
            policyLv.setVisibility(View.VISIBLE);
            ll_nodata.setVisibility(View.GONE);
            Config.paraMap.clear();
            Config.paraMap.put("PhoneNum", phone);//手机号
            Config.paraMap.put("Tsn", Tsn);
            HttpUtils.httpPost("Terminal/GetInsuranceTerminalNew", Config.paraMap, 1004);

        }
    }

    @Override
    public void processMessage(Message message) {

        JSONObject jsonObject = null;
        // Replies arrive here tagged by request code: 1004 is the policy list, and 1005 is an
        // action reply that expects an adapter already in place.
        switch (message.what) {
            case 1004://调用接口，获取保单列表
                if (message.obj != null) {
                    try {
                        JSONArray jsonArray = null;
                        List<BaodanParentEntity> parententitys = new ArrayList<BaodanParentEntity>();
                        baodanChildEntities = new ArrayList<BaodanChildEntity>();
                        jsonObject = new JSONObject(message.obj.toString());
                        Log.e("获取保单列表数据为：","message.obj.toString()="+message.obj.toString());

                        int rType = jsonObject.getInt("rType");
                        String rMessage = jsonObject.getString("rMessage");
                        // rData arrives as a JSON string holding an object with List and
                        // CanRenewal. getString throws if rData is absent; the exception is caught
                        // below and the screen stays unchanged.
                        String rData = jsonObject.getString("rData");
                        JSONObject jsonObject1 = new JSONObject(rData);
                        jsonArray = jsonObject1.getJSONArray("List");
                        // This empty check and the CanRenewal handling below run before rType is
                        // checked, so they take effect even on an error reply that still carries
                        // rData.
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            policyLv.setVisibility(View.GONE);
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                        // Both branches hide the title bar's right text. When CanRenewal is false,
                        // the no-data view is also hidden, even if the empty check just above had
                        // shown it.
                        Boolean isCanRenewal = jsonObject1.getBoolean("CanRenewal");//是否可续保
                        if (isCanRenewal) {
                            titleView.setRight_tv_Visible(false);
                        } else {
                            titleView.setRight_tv_Visible(false);
                            ll_nodata.setVisibility(View.GONE);
                        }

                        // An rType other than 0 only shows rMessage as a toast and builds no
                        // adapter.
                        if (rType == 0) {
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each JSON element yields one parent (summary fields) and one
                                    // child (full details), added at the same index. Group i and
                                    // child list entry i therefore describe the same policy. Every
                                    // listed key must be present with the right type, or the
                                    // getter throws and the whole list is dropped.
                                    BaodanParentEntity baodanParentEntity = new BaodanParentEntity();
                                    BaodanChildEntity baodanChildEntity = new BaodanChildEntity();
                                    baodanParentEntity.setInsure_Name(jsonArray.getJSONObject(i).getString("Insure_Name"));//投保险种
                                    baodanParentEntity.setInsurance_Number(jsonArray.getJSONObject(i).getString("Insurance_Number"));//保单号
                                    baodanParentEntity.setPaymentID(jsonArray.getJSONObject(i).getString("PaymentID"));
                                    baodanParentEntity.setInsurance_Stat(jsonArray.getJSONObject(i).getInt("Insurance_Stat"));//保单状态
                                    baodanParentEntity.setNumerical_Order(jsonArray.getJSONObject(i).getString("Numerical_Order"));//保单状态Id
                                    baodanChildEntity.setInsure_Name(jsonArray.getJSONObject(i).getString("Insure_Name"));//投保险种
                                    baodanChildEntity.setInsurance_Number(jsonArray.getJSONObject(i).getString("Insurance_Number"));//保单号
                                    baodanChildEntity.setGuardian_Name(jsonArray.getJSONObject(i).getString("Guardian_Name"));//监护人名字
                                    baodanChildEntity.setGuardian_Email(jsonArray.getJSONObject(i).getString("Guardian_Email"));//监护人邮箱
                                    baodanChildEntity.setGuardian_Mobile(jsonArray.getJSONObject(i).getString("Guardian_Mobile"));//监护人电话
                                    baodanChildEntity.setInsurance_Start_Time(jsonArray.getJSONObject(i).getString("Insurance_Start_Time"));//保险起始时间
                                    baodanChildEntity.setInsurance_End_Time(jsonArray.getJSONObject(i).getString("Insurance_End_Time"));//保险结束时间
                                    baodanChildEntity.setInsurance_Money(jsonArray.getJSONObject(i).getInt("Insurance_Money"));//应付/付款
                                    baodanChildEntity.setInsure_Mobile(jsonArray.getJSONObject(i).getString("Insure_Mobile"));//投保人电话
                                    baodanChildEntity.setInsure_Birthday(jsonArray.getJSONObject(i).getString("Insure_Birthday"));//投保人出生日期
                                    baodanChildEntity.setInsure_CertType(jsonArray.getJSONObject(i).getString("Insure_CertType"));//投保人证件类型
                                    baodanChildEntity.setInsure_ON(jsonArray.getJSONObject(i).getString("Insure_ON"));//投保人证件号码
                                    baodanChildEntity.setRecognizee_Name(jsonArray.getJSONObject(i).getString("Recognizee_Name"));//被保人名字
                                    baodanChildEntity.setRecognizee_Email(jsonArray.getJSONObject(i).getString("Recognizee_Email"));//被保人邮箱
                                    baodanChildEntity.setRecognizee_Birthday(jsonArray.getJSONObject(i).getString("Recognizee_Birthday"));//被保人出生日期
                                    baodanChildEntity.setRecognizee_CertType(jsonArray.getJSONObject(i).getString("Recognizee_CertType"));//被保人证件类型
                                    baodanChildEntity.setRecognizee_ON(jsonArray.getJSONObject(i).getString("Recognizee_ON"));//被保人证件号码
                                    baodanChildEntity.setInsurance_State(jsonArray.getJSONObject(i).getString("Insurance_State"));//保险状态
                                    baodanChildEntity.setReState(jsonArray.getJSONObject(i).getString("ReState"));//新保险状态
                                    baodanChildEntity.setState(jsonArray.getJSONObject(i).getString("State"));//保险类型
                                    baodanChildEntity.setPhone(jsonArray.getJSONObject(i).getString("Phone"));//联系电话
                                    baodanChildEntity.setPaymentID(jsonArray.getJSONObject(i).getString("PaymentID"));//购买项目ID
                                    baodanChildEntity.setRisk_Plan_Code(jsonArray.getJSONObject(i).getString("Risk_Plan_Code"));//计价编码
                                    baodanChildEntity.setInsurance_Stat(jsonArray.getJSONObject(i).getInt("Insurance_Stat"));//保单状态
                                    baodanChildEntity.setNumerical_Order(jsonArray.getJSONObject(i).getString("Numerical_Order"));//保单状态Id
                                    baodanChildEntity.setOther_CodeNum(jsonArray.getJSONObject(i).getString("Other_CodeNum"));//关联码
                                    baodanChildEntity.setCanReturnProduct(jsonArray.getJSONObject(i).getBoolean("CanReturnProduct"));
                                    baodanChildEntity.setStateInt(jsonArray.getJSONObject(i).getInt("StateInt"));
                                    baodanChildEntity.setReStateInt(jsonArray.getJSONObject(i).getInt("ReStateInt"));
                                    parententitys.add(baodanParentEntity);
                                    baodanChildEntities.add(baodanChildEntity);
                                }
                                // A new adapter is built only when the list has items. An empty
                                // reply leaves any adapter from an earlier response attached to
                                // the list.
                                adapter = new BaodanAdapter(this, parententitys, baodanChildEntities, IsInvite, btn_detail);
                                // 设置适配器
                                policyLv.setAdapter(adapter);
                            }
                        } else {
                            // A duration of 0 is the value of Toast.LENGTH_SHORT.
                            Toast.makeText(BaodanActivity.this, rMessage,
                                    0).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1005:
                if (message.obj != null) {
                    // adapter must already exist, which means a 1004 reply with at least one
                    // policy has been handled; otherwise this call throws outside the try block.
                    // The dialog is closed before parsing, so it closes whether the action
                    // succeeded or failed.
                    adapter.mWaitingDialogV2.dismiss();
                    try {
                        jsonObject = new JSONObject(message.obj.toString());
                        int rType = jsonObject.getInt("rType");
                        String rMessage = jsonObject.getString("rMessage");
                        // On success, the result screen gets Type "0" plus the device number,
                        // invite flag and phone, and this activity finishes so back navigation
                        // skips the old list.
                        if (rType == 0) {
                            mIntent = new Intent(BaodanActivity.this, BaodanSubmitResultActivity.class);
                            mIntent.putExtra("Type", "0");
                            mIntent.putExtra("Tsn", Tsn);
                            mIntent.putExtra("isInvite",IsInvite);
                            mIntent.putExtra("phone", phone);
                            startActivity(mIntent);
                            BaodanActivity.this.finish();
                        } else {
                            Toast.makeText(BaodanActivity.this, rMessage,
                                    0).show();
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
    protected void onStart() {
        super.onStart();
        // initData runs on every onStart, so returning from the purchase screen re-reads the
        // extras and requests the policy list again.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
