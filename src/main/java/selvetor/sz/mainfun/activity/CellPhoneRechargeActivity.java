/*
 * Fills a grid with top-up amounts and remembers the one tapped. On pay it checks the typed number
 * and the selection, posts an order, and starts payment with the returned prepay id. initData and
 * the grid click share the amounts list, so a selection is always one of its entries.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.Cellphone_Recharge_GvAdapter;
import selvetor.sz.mainfun.entity.CellPhoneBean;
import selvetor.sz.mainfun.wxapi.Wx;

/**
 * Tops up a phone number: the number, one of the amounts the server offers
 * (Terminal/GetPhoneRechargeInfo), ordered (Terminal/AddPhoneRechargeOrder) and paid through WeChat.
 * phoneNumber keeps the number being topped up until the payment's result screen has stored it.
 */
public class CellPhoneRechargeActivity extends BaseActivity {

    /**
     * Static, so it outlives this activity. It is set only after an order succeeds and is never
     * cleared here.
     */
    public static String phoneNumber;

    private EditText et_phone;
    private Cellphone_Recharge_GvAdapter adapter;
    /**
     * Shared with the adapter; initData clears and refills it.
     */
    private final List<CellPhoneBean.RDataBean.ListBean> amounts = new ArrayList<>();
    /**
     * Null until a grid item is tapped, which the pay button checks.
     */
    private CellPhoneBean.RDataBean.ListBean selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cellphone_recharge);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        et_phone = (EditText) findViewById(R.id.et_recharge_phone);
        GridView gv = (GridView) findViewById(R.id.gv_recharge_amount);
        adapter = new Cellphone_Recharge_GvAdapter(this, amounts);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = amounts.get(position);
                adapter.onNotifyChanged(position, false);
            }
        });
        findViewById(R.id.btn_recharge_pay).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        // The account's own number from settings, not the number typed in to be topped up.
        map.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        map.put("Token", "");
        HttpUtils.post(Config.URL + "Terminal/GetPhoneRechargeInfo", map, new MHttpCallBack(true) {
            @Override
            public void onSuccess(String data) {
                // The raw payload is wrapped as the value of rData so Gson can map it onto
                // CellPhoneBean. The amounts of all groups are flattened into one grid.
                CellPhoneBean bean = new Gson().fromJson("{\"rData\":" + data + "}", CellPhoneBean.class);
                amounts.clear();
                if (bean != null && bean.getRData() != null) {
                    for (CellPhoneBean.RDataBean group : bean.getRData()) {
                        if (group.getList() != null) amounts.addAll(group.getList());
                    }
                }
                // The list is passed even when parsing found nothing, so the grid then shows empty
                // instead of old amounts.
                adapter.setAdapterData(amounts);
            }

            @Override
            public void onFailure(int badCode, String message, String code) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_recharge_pay) {
            return;
        }
        // Only emptiness is checked; the format of the number is not.
        final String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, R.string.phoneNumber);
            return;
        }
        if (selected == null) {
            ToastUtil.showToast(this, R.string.str_select_recharge_amount);
            return;
        }
        // Held in a final local so the callback uses the amount chosen at tap time, even if the
        // selection changes before the reply.
        final CellPhoneBean.RDataBean.ListBean item = selected;
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        map.put("RechargePhone", phone);
        map.put("SourceKey", String.valueOf(item.getSourceKey()));
        map.put("Price", String.valueOf(item.getPrice()));
        map.put("Token", "");
        HttpUtils.post(Config.URL + "Terminal/AddPhoneRechargeOrder", map, new MHttpCallBack(true) {
            @Override
            public void onSuccess(String prepayId) {
                // Stored only once the order exists, so it matches the number that was ordered.
                phoneNumber = phone;
                // Set before sendPayReq, so anything that reads it later sees this screen's value.
                Config.whichPay = 4;
                // Wx.sendPayReq receives the order's prepay id, the current time in milliseconds
                // and the item's price.
                new Wx(CellPhoneRechargeActivity.this).sendPayReq(prepayId, System.currentTimeMillis(), item.getPrice());
            }

            @Override
            public void onFailure(int badCode, String message, String code) {
            }
        });
    }
}
