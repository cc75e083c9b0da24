/*
 * Shows the details of one placed advertisement, fetched from the server by its id, and lets the
 * user publish it again, read why it was rejected or open its receive details. initView reads the
 * SampleName extra and binds every view. initData posts PhoneNum and Id to Led/GetAdsDetailById;
 * when the JSON reply arrives it fills the views, works out isPush from the end time and state,
 * and builds deteils. initListener runs right after the request is queued, so its three click
 * handlers read isPush, deteils, RejectedReason and AdverId at the moment of the tap. newdatesb
 * and newdatesbt turn the server's "/Date(millis)/" strings into display dates.
 */
package com.selvetor.sz.blesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.ReceiveAdapte;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.blesdk.utils.TimeUtil;
import com.selvetor.sz.common.view.PayListview;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
投放列表详情
* */
public class ReleaseDetailsActivity extends BaseActivity{
    /**
     * rele_list_vip gets its adapter only inside onResponse, where receviewAdapter is built over
     * listsp with a third argument of 2. Until a reply is parsed the list has no adapter.
     */
    private PayListview rele_list_vip;
    private ReceiveAdapte receviewAdapter;
    //V1-V6
    private TextView rele_v1_v6;
    //剩余天数
    private TextView rele_shengyu;
    //投放时间
    private TextView rele_time;
    //广告内容
    private TextView rele_guanggao;
    //广告地址
    private TextView rele_area_city;
    //推广状态
    private TextView rele_tuiguangzhong;
    //广告图片
    private ImageView rele_advertisement_image;
    //投放广告自段
    private TextView rele_guanggaoziduan;
    //配送地址
    private TextView rele_dizhi;
    //覆盖半径
    private TextView rele_banjing;

    /**
     * Row and text for the added price. The row is made visible only when AddPrice parses to a
     * number above zero.
     */
    private RelativeLayout premium_placed_rl;
    private TextView premium_placed_tv;
    /**
     * Holds the UserCount value followed by str_number_bars. The same count also feeds
     * rele_toufangrenshu.
     */
    private TextView rele_dengji_number;
    //总天数
    private TextView rele_toufangtianshu;
    //现在投放人数
    private TextView rele_toufangrenshu;
    //接收人数
    private TextView rele_jieshourenshu;
    //支付方式
    private TextView rele_weixinzhifu;
    //广告价格
    private TextView rele_guanggaojiage_jine;
    //优惠券金额
    private TextView rele_youhuijuan_jine;
    //合计金额
    private TextView rele_heji_jine;
    //发布时间
    private TextView rele_fabushijian_time;
    /**
     * Filled from the SpreadLevel array in onResponse and handed both to the list adapter and to
     * deteils. It is only ever appended to, never cleared.
     */
    private List<AdvertisingBean.SpreadLevelBean> listsp = new ArrayList<>();
    /**
     * Snapshot of the reply that is passed to LedEditActivity as "adverValue". It stays null until
     * a reply has been processed through to its last setter.
     */
    private AdvertisingBean deteils;
    //再次发布
    private LinearLayout rele_zaicifabu;
    //id
    private String id_2;
    /**
     * Starts true, so a tap on re-publish before any reply only shows the no_reaet_push toast.
     * onResponse sets it from TimeUtil.compareTwoTime when EndTime is present, and forces it to
     * false for state 3.
     */
    private boolean isPush = true;
    private TextView release_description;
    /**
     * Set from the Reason field only for state 3. A non-empty value is shown in the dialog and
     * forwarded to LedEditActivity.
     */
    private String RejectedReason = "";
    private LinearLayout ll_rejected_reason;
    /**
     * The push button is made visible only for states 3 and 4, and hidden for states 1 and 2.
     */
    private RelativeLayout release_push;
    private TextView release_push_tv;
    /**
     * -1 marks that no reply has set the id yet, and the details row ignores taps while it holds
     * that value. optInt yields 0 rather than -1 when the Id key is absent.
     */
    private int AdverId = -1;
    private RelativeLayout release_details_rl;
    private String SampleName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the view hierarchy already exists when
        // BaseActivity's onCreate runs.
        setContentView(R.layout.activity_release_details);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // SampleName keeps its empty default when the extra is missing or empty, and is passed on
        // unchanged to LedEditActivity.
        Intent extrasIntent = getIntent();
        Bundle extrasBundle = extrasIntent.getExtras();
        if (!TextUtils.isEmpty(extrasBundle.getString("SampleName"))) {
            SampleName = extrasBundle.getString("SampleName");
        }
        // Each lookup casts to the view type used in activity_release_details. A type mismatch in
        // the layout shows up as a ClassCastException on that line.
        rele_v1_v6 = (TextView) findViewById(R.id.rele_v1_v6);
        rele_shengyu = (TextView) findViewById(R.id.rele_shengyu);
        rele_time = (TextView) findViewById(R.id.rele_time);
        rele_guanggao = (TextView) findViewById(R.id.rele_guanggao);
        rele_area_city = (TextView) findViewById(R.id.rele_area_city);
        rele_advertisement_image = (ImageView) findViewById(R.id.rele_advertisement_image);
        rele_guanggaoziduan = (TextView) findViewById(R.id.rele_guanggaoziduan);
        rele_dizhi = (TextView) findViewById(R.id.rele_dizhi);
        rele_banjing = (TextView) findViewById(R.id.rele_banjing);
        premium_placed_rl= (RelativeLayout) findViewById(R.id.premium_placed_rl);
        premium_placed_tv= (TextView) findViewById(R.id.premium_placed_tv);
        rele_dengji_number = (TextView) findViewById(R.id.rele_dengji_number);
        rele_toufangtianshu = (TextView) findViewById(R.id.rele_toufangtianshu);
        rele_toufangrenshu = (TextView) findViewById(R.id.rele_toufangrenshu);
        rele_jieshourenshu = (TextView) findViewById(R.id.rele_jieshourenshu);
        rele_weixinzhifu = (TextView) findViewById(R.id.rele_weixinzhifu);
        rele_guanggaojiage_jine = (TextView) findViewById(R.id.rele_guanggaojiage_jine);
        rele_youhuijuan_jine = (TextView) findViewById(R.id.rele_youhuijuan_jine);
        rele_heji_jine = (TextView) findViewById(R.id.rele_heji_jine);
        rele_fabushijian_time = (TextView) findViewById(R.id.rele_fabushijian_time);
        rele_list_vip = (PayListview) findViewById(R.id.rele_list_vip);
        rele_zaicifabu = (LinearLayout) findViewById(R.id.rele_zaicifabu);
        rele_tuiguangzhong = (TextView) findViewById(R.id.rele_tuiguangzhong);
        release_description = (TextView) findViewById(R.id.release_description);
        release_push = (RelativeLayout) findViewById(R.id.release_push);
        release_push_tv = (TextView) findViewById(R.id.release_push_tv);
        ll_rejected_reason = (LinearLayout) findViewById(R.id.ll_rejected_reason);
        release_details_rl = (RelativeLayout) findViewById(R.id.release_details_rl);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        // id_2 is null when the extra is absent. The concatenation with "" below then sends the
        // text "null" as Id.
        id_2 = intent.getStringExtra("id");

        Map<String, String> params = new HashMap<>();
        // PhoneNum comes from stored preferences and is empty if it was never saved. Token is
        // always sent empty.
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        params.put("Id",id_2+"");
        params.put("Token","");

        //创建一个Builder
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/GetAdsDetailById")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only a toast appears. The views keep their layout
                        // text, deteils stays null and isPush stays true, so re-publish keeps
                        // being refused.
                        Toast.makeText(ReleaseDetailsActivity.this, getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // rData arrives as a string that itself holds JSON, so it is parsed a
                            // second time. A JSONException here, or from getInt on RevCount, lands
                            // in the outer catch before any view changes. Unlike optInt, getInt
                            // throws when the key is missing.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = new JSONObject(jsonObject.optString("rData"));
                            String spreadRule = data.optString("SpreadRule");
                            int totalDay = data.optInt("TotalDay");
                            int daysRemain = data.optInt("DaysRemain");
                            int revCount = data.getInt("RevCount");
                            int distance = data.optInt("Distance");
                            int canRev = data.optInt("CanRev");
                            AdverId = data.optInt("Id");
                            String content = data.optString("Content");
                            // optDouble yields NaN for an absent key. These values, like Money
                            // below, go straight into deteils, and Money also goes into the price
                            // text.
                            Double lat = data.optDouble("Lat");
                            Double lng = data.optDouble("Lng");
                            String area = data.optString("Area");
                            String city = data.optString("City");
                            int radius = data.optInt("Radius");
                            String startTime = data.optString("StartTime");
                            String endTime = data.optString("EndTime");
                            int state = data.optInt("State");
                            String addPrice = data.optString("AddPrice");
                            try {
                                // Example: AddPrice "0.2" gives 20.0, so the row shows "20.0%". An
                                // empty or non-numeric AddPrice throws NumberFormatException,
                                // which is logged and leaves the row's visibility as the layout
                                // sets it.
                                if (0 < Double.parseDouble(addPrice)) {
                                    premium_placed_tv.setText(Double.parseDouble(addPrice) * 100 + "%");
                                    premium_placed_rl.setVisibility(View.VISIBLE);
                                }
                                else {
                                    premium_placed_rl.setVisibility(View.GONE);
                                }
                            } catch (NumberFormatException ex) {
                                Logger.e("ReleaseDetailsActivity",  ex.toString());
                            }
                            try {
                                // The current time is formatted in the same pattern that
                                // newdatesbt produces, so both strings given to
                                // TimeUtil.compareTwoTime share one layout. With an empty EndTime,
                                // isPush keeps its previous value.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                if (!TextUtils.isEmpty(endTime)) {
                                    String date = formatter.format(new Date(System.currentTimeMillis()));
                                    if (TimeUtil.compareTwoTime(date, newdatesbt(endTime))) {
                                        isPush = true;
                                    } else {
                                        isPush = false;
                                    }
                                }
                                // The state check runs after the end-time check so that state 3
                                // can override isPush. States other than 1 to 4 leave the status
                                // text and push button as the layout sets them.
                                if (state == 1) {
                                    release_push.setVisibility(View.GONE);
                                    rele_tuiguangzhong.setText(getString(R.string.str_under_review));
                                } else if (state == 2) {
                                    release_push.setVisibility(View.GONE);
                                    rele_tuiguangzhong.setText(getString(R.string.str_advertising_promotion));
                                } else if (state == 3) {
                                    isPush = false;
                                    release_push.setVisibility(View.VISIBLE);
                                    ll_rejected_reason.setVisibility(View.VISIBLE);
                                    release_push_tv.setText(getString(R.string.str_modify));
                                    RejectedReason = data.optString("Reason");
                                    // The dialog opens as soon as the reply is read, before the
                                    // rest of the views are filled. The same dialog opens again on
                                    // every tap of ll_rejected_reason.
                                    showRejectedReason();
                                    release_description.setText(getString(R.string.rejected_money));
                                    rele_tuiguangzhong.setText(getString(R.string.str_audit_failed));
                                    rele_shengyu.setVisibility(View.GONE);
                                } else if (state == 4) {
                                    // State 4 shows the push button but does not touch isPush,
                                    // which still depends on the end-time comparison above.
                                    release_push.setVisibility(View.VISIBLE);
                                    release_description.setText(getString(R.string.promotion_ended_money));
                                    rele_tuiguangzhong.setText(getString(R.string.str_promotion_ended));
                                    rele_shengyu.setVisibility(View.GONE);
                                }

                                // These fields sit inside the inner try, so a bad SpreadLevel
                                // array below also leaves the price, payment and time views
                                // untouched.
                                String phone = data.optString("Phone");
                                int payState = data.optInt("PayState");
                                String gradeList = data.optString("GradeList");
                                int userCount = data.optInt("UserCount");
                                Double money = data.optDouble("Money");
                                String tradeId = data.optString("TradeId");
                                String payTime = data.optString("PayTime");
                                String buyUserId = data.optString("BuyUserID");
                                int msgType = data.optInt("MsgType");
                                int payType = data.optInt("PayType");
                                String image = data.optString("Image");
                                String rechargeOtherNumber = data.optString("RechargeOtherNumber");

                                // SpreadLevel is also a string holding JSON. A malformed array
                                // throws JSONException into the inner catch, which skips all the
                                // view filling below and leaves deteils null.
                                JSONArray spreadLevelJa = new JSONArray(data.optString("SpreadLevel"));
                                for (int i = 0; i < spreadLevelJa.length(); i++) {
                                    AdvertisingBean.SpreadLevelBean sp = new AdvertisingBean.SpreadLevelBean();
                                    JSONObject jsonobJectChild = spreadLevelJa.optJSONObject(i);
                                    String Level = jsonobJectChild.optString("Level");
                                    sp.setLevel(Level);
                                    Double Price = jsonobJectChild.optDouble("Price");
                                    sp.setPrice(Price);
                                    int UserCount = jsonobJectChild.optInt("UserCount");
                                    sp.setUserCount(UserCount);
                                    listsp.add(sp);
                                }
                                Log.i("tag", "---------" + listsp.size());
                                // A new adapter is built on every reply, but always over the same
                                // listsp instance.
                                receviewAdapter = new ReceiveAdapte(ReleaseDetailsActivity.this, listsp, 2);
                                rele_list_vip.setAdapter(receviewAdapter);
                                rele_v1_v6.setText(gradeList);
                                // Both ends use newdatesb, giving "yyyy.MM.dd-yyyy.MM.dd". An empty
                                // EndTime leaves the second end blank.
                                rele_time.setText(newdatesb(startTime) + "-" + (TextUtils.isEmpty(endTime) ? "" : newdatesb(endTime)));
                                // Example: with DaysRemain 5, the text is str_remaining, then "5",
                                // then str_date, joined with no separator added.
                                rele_shengyu.setText(getString(R.string.str_remaining) + daysRemain + getString(R.string.str_date));
                                // MsgType 1 and 2 load the Image URL through Glide, falling back
                                // to R.drawable.icon if loading fails. MsgType 0 shows Content as
                                // text. Any other value leaves both views as the layout sets them.
                                if (msgType == 1 || msgType == 2) {
                                    rele_guanggao.setText(getString(R.string.push_image));
                                    rele_advertisement_image.setVisibility(View.VISIBLE);
                                    rele_guanggaoziduan.setVisibility(View.GONE);
                                    Glide.with(ReleaseDetailsActivity.this).load(image).error(Glide.with(ReleaseDetailsActivity.this).asDrawable().load(R.drawable.icon)).into(rele_advertisement_image);
                                } else       if (msgType == 0){
                                    rele_guanggao.setText(getString(R.string.push_text));
                                    rele_advertisement_image.setVisibility(View.GONE);
                                    rele_guanggaoziduan.setVisibility(View.VISIBLE);
                                    rele_guanggaoziduan.setText(content);
                                }
                                rele_dizhi.setText(getString(R.string.delivery_address)+area);
                                rele_area_city.setText(city);
                                // Radius is appended as a bare integer, with no unit text after
                                // it.
                                rele_banjing.setText(getString(R.string.coverage_radius) + radius);
                                rele_toufangtianshu.setText(getString(R.string.str_put_date)+totalDay+getString(R.string.str_date));
                                rele_toufangrenshu.setText(getString(R.string.str_put_number)+userCount+getString(R.string.str_number_day));
                                rele_dengji_number.setText(userCount + getString(R.string.str_number_bars));
                                rele_jieshourenshu.setText(getString(R.string.receive_number) + revCount + getString(R.string.str_number_bars));
                                // PayType 0 and 1 each get their own label. Every other value,
                                // including a negative one, falls through to balance_recharge.
                                if (payType == 0)
                                    rele_weixinzhifu.setText(getString(R.string.str_alipay));
                                else if (payType == 1)
                                    rele_weixinzhifu.setText(getString(R.string.str_weixin));
                                else
                                    rele_weixinzhifu.setText(getString(R.string.balance_recharge));
                                // Price and total both show Money as Double text: 12.5 gives "¥
                                // 12.5" and 12 gives "¥ 12.0". The coupon field is always cleared.
                                rele_guanggaojiage_jine.setText("¥ " + money);
                                rele_youhuijuan_jine.setText("");
                                rele_heji_jine.setText("¥ " + money);
                                // PayTime uses the seconds-precision format, while the placement
                                // period above uses the date-only one.
                                rele_fabushijian_time.setText(TextUtils.isEmpty(payTime) ? "" : newdatesbt(payTime));
                                // deteils is built only after every view is filled. If SpreadLevel
                                // or a date fails to parse, it stays null and LedEditActivity gets no
                                // "adverValue" extra.
                                deteils = new AdvertisingBean();
                                // TotalDay, State, MsgType, PayType, Image and AddPrice are shown
                                // on screen but are not copied into deteils.
                                deteils.setSpreadRule(spreadRule);
                                deteils.setDaysRemain(daysRemain);
                                deteils.setDistance(distance);
                                deteils.setCanRev(canRev);
                                deteils.setId(AdverId);
                                deteils.setContent(content);
                                deteils.setLat(lat);
                                deteils.setLng(lng);
                                deteils.setArea(area);
                                deteils.setCity(city);
                                deteils.setRadius(radius);
                                deteils.setStartTime(startTime);
                                deteils.setEndTime(endTime);
                                deteils.setPhone(phone);
                                deteils.setPayState(payState);
                                deteils.setGradeList(gradeList);
                                deteils.setUserCount(userCount);
                                deteils.setMoney(money);
                                deteils.setTradeId(tradeId);
                                deteils.setPayTime(payTime);
                                deteils.setBuyUserID(buyUserId);
                                deteils.setRechargeOtherNumber(rechargeOtherNumber);
                                deteils.setSpreadLevel(listsp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        initListener();
    }

    private void showRejectedReason() {
        // A fresh TipAlertDialog is built on each call, so repeated taps each open their own
        // dialog. The positive button's listener has an empty body.
        final TipAlertDialog tipDialog = new TipAlertDialog(ReleaseDetailsActivity.this,false).builder();
        tipDialog.setTitle(getString(R.string.str_rejected_reason));
        tipDialog.setMsg(RejectedReason);
        tipDialog.setPositiveButton(getString(R.string.str_i_know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tipDialog.show();
    }
    /**
     * Attached before any reply arrives, so every handler has to cope with fields that still hold
     * their initial values.
     */
    private void initListener() {
        rele_zaicifabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While isPush is true the tap only shows a toast. It becomes false for rejected
                // ads, or when compareTwoTime returns false for the end time.
                if (isPush) {
                    Toast.makeText(ReleaseDetailsActivity.this,getString(R.string.no_reaet_push), Toast.LENGTH_SHORT).show();
                    return;
                }
                // deteils and RejectedReason are added only when present, while SampleName is
                // always sent, even when empty. finish() removes this screen, so leaving the
                // editor does not come back here.
                Intent intent = new Intent(ReleaseDetailsActivity.this, LedEditActivity.class);
                if (deteils != null)
                    intent.putExtra("adverValue", deteils);
                if (!TextUtils.isEmpty(RejectedReason))
                    intent.putExtra("RejectedReason", RejectedReason);
                intent.putExtra("SampleName",SampleName);
                startActivity(intent);
                finish();
            }
        });
        ll_rejected_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             showRejectedReason();
            }
        });

        release_details_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a reply sets AdverId. The id travels as a String extra, so
                // 42 becomes "42".
                if (AdverId != -1) {
                    Intent intent = new Intent(ReleaseDetailsActivity.this,ReceiveDetailsActivity.class);
                    intent.putExtra("AdverId",AdverId+"");
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * 时间戳转时间
     * @param time
     */
    public String newdatesb(String time) {
        // Strips the "/Date(" prefix and the ")/" suffix and reads what is left as milliseconds
        // since the epoch. Example: "/Date(86400000)/" becomes 86400000, which shows as
        // "1970.01.02" when the device zone is UTC. Any other leftover text makes Long.parseLong
        // throw NumberFormatException to the caller.
        String reg = "/Date(";
        String reg2 = ")/";
        time = time.replace(reg, "");
        time = time.replace(reg2, "");
        Date d = new Date(Long.parseLong(time));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(d);//时间戳转时间
    }
    /**
     * 时间戳转时间
     * @param time
     */
    public String newdatesbt(String time) {
        // Strips and parses the same way as newdatesb, but formats down to the second as
        // yyyy-MM-dd HH:mm:ss, the layout compared with the current time in onResponse. Example:
        // "/Date(0)/" gives "1970-01-01 00:00:00" in UTC. SimpleDateFormat uses the device's
        // default zone, so the text shifts with that zone.
        String reg = "/Date(";
        String reg2 = ")/";
        time = time.replace(reg, "");
        time = time.replace(reg2, "");
        Date d = new Date(Long.parseLong(time));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);//时间戳转时间
    }
    /**
     * Both BaseActivity hooks are left empty here. Clicks are handled by the listeners set in
     * initListener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMessage(Message msg) {

    }
}
