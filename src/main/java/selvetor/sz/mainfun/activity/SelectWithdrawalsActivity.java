/*
 * Loads the user's bank cards and returns the tapped one. initData posts the request through the
 * shared Config.paraMap with message code 100229. processMessage reads rData field by field into
 * BankEntity rows, refills listData and notifies the adapter. A tap finishes with RESULT_OK and
 * that BankEntity as the data extra.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.SelectWithdrawalsAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.entity.BankEntity;
import selvetor.sz.mainfun.utils.HttpUtils;

/**
 * Picks the bank card a withdrawal goes to: the user's cards (UserLevel/GetUserBankByPhoneNum);
 * the tapped one goes back to WithdrawalsActivity as the "data" extra.
 */
public class SelectWithdrawalsActivity extends BaseActivity {

    /**
     * Refilled in place on each reply; the tap handler indexes it by list position.
     */
    private final List<BankEntity> listData = new ArrayList<>();
    private SelectWithdrawalsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_withdrawals);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ListView lv = (ListView) findViewById(R.id.lv_select_withdrawals);
        adapter = new SelectWithdrawalsAdapter(this, listData);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("data", listData.get(position)));
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Cleared first because the map is shared by every request; stale keys would otherwise be
        // sent along.
        Config.paraMap.clear();
        // The phone number is read through the application context.
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/UserLevel/GetUserBankByPhoneNum", Config.paraMap, 100229);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void processMessage(Message msg) {
        if (msg.what != 100229 || msg.obj == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msg.obj.toString());
            // A non-zero rType shows the server's rMessage and keeps the current list unchanged.
            if (jsonObject.getInt("rType") != 0) {
                Toast.makeText(this, jsonObject.getString("rMessage"), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("rData");
            listData.clear();
            // Each field is read with getInt or getString. A row missing any of them throws
            // JSONException, which ends the loop and skips notifyDataSetChanged.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject row = jsonArray.getJSONObject(i);
                BankEntity entity = new BankEntity();
                entity.setId(row.getInt("Id"));
                entity.setPhoneNum(row.getString("PhoneNum"));
                entity.setBankName(row.getString("BankName"));
                entity.setBankNo(row.getString("BankNo"));
                entity.setBankUserName(row.getString("BankUserName"));
                entity.setCreateTime(row.getString("CreateTime"));
                // The card's image URL is taken from the Img field.
                entity.setImgUrl(row.getString("Img"));
                listData.add(entity);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
