/*
 * Shows the user's saved bank cards. Each time the screen becomes visible, it posts the stored
 * phone number to the bank-list endpoint, and the reply comes back through processMessage under
 * the same code 100229 that was passed to HttpUtils.httpPost. processMessage parses the JSON into
 * BankEntity objects in listData, which the adapter shares by reference, and switches between the
 * list layout and the empty-state layout. Tapping a row hands that entity to MyBankDetailActivity,
 * and the add-card row opens AddingBankCards; when either returns, onResume fetches the list
 * again.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.MyBankAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.entity.BankEntity;
import selvetor.sz.mainfun.utils.HttpUtils;

public class MyBankActivity extends BaseActivity {

    private LinearLayout ll_addbank;
    private MyBankAdapter adapter;
    /**
     * Handed to MyBankAdapter by reference in initView, so it must be changed in place with clear
     * and add, never reassigned, or notifyDataSetChanged would not see the new cards.
     */
    private List<BankEntity> listData = new ArrayList<>();
    private ListView my_listView;
    private LinearLayout ll_content,ll_no_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mybank);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        my_listView = (ListView)findViewById(R.id.my_listView);
        ll_content = (LinearLayout)findViewById(R.id.ll_content);
        ll_no_content = (LinearLayout)findViewById(R.id.ll_no_content);
        ll_addbank = (LinearLayout)findViewById(R.id.ll_addbank);
        ll_addbank.setOnClickListener(this);
        adapter = new MyBankAdapter(MyBankActivity.this, listData);
        my_listView.setAdapter(adapter);
        my_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MyBankActivity.this,MyBankDetailActivity.class);
                Bundle bundle = new Bundle();
                // Position i indexes listData directly, which holds because the adapter renders
                // that same list. MyBankDetailActivity reads the entity back under the key "data".
                bundle.putSerializable("data",listData.get(i));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        getUserBankByPhoneNum();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_addbank:
                Intent intent = new Intent(this,AddingBankCards.class);
                startActivity(intent);

                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again whenever the screen comes back to the front, so a card added in
        // AddingBankCards or deleted in MyBankDetailActivity appears without a manual refresh. On
        // first launch this runs in addition to the fetch from initData.
        getUserBankByPhoneNum();
    }
    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            // Matches the code given to HttpUtils.httpPost in getUserBankByPhoneNum; any other
            // message code falls through and is ignored.
            case 100229:
                if (msg.obj != null) {
                    try {
                        Log.e("获取银行卡信息","message.obj.toString()="+msg.obj.toString());
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int rTypeT = jsonObject.getInt("rType");
                        Logger.json(jsonObject.toString());
                        String rMessageT = jsonObject.getString("rMessage");
                        // rType 0 means success with rData filled; any other value shows rMessage
                        // as a toast and leaves the list as it was.
                        switch (rTypeT) {
                            case 0: {
                                JSONArray jsonArray = jsonObject.getJSONArray("rData");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ll_no_content.setVisibility(View.GONE);
                                    ll_content.setVisibility(View.VISIBLE);
                                    // Cleared just before refilling, so repeated fetches (initData
                                    // plus every onResume) replace the cards instead of appending
                                    // duplicates.
                                    listData.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        BankEntity entity = new BankEntity();
                                        // Every field uses a strict getter, so a missing key or a
                                        // non-integer Id throws JSONException. That exception is
                                        // caught below and stops the loop, leaving the cards added
                                        // so far in listData.
                                        entity.setId(jsonArray.getJSONObject(i).getInt("Id"));
                                        entity.setPhoneNum(jsonArray.getJSONObject(i).getString("PhoneNum"));
                                        entity.setBankName(jsonArray.getJSONObject(i).getString("BankName"));
                                        entity.setBankNo(jsonArray.getJSONObject(i).getString("BankNo"));
                                        entity.setBankUserName(jsonArray.getJSONObject(i).getString("BankUserName"));
                                        entity.setCreateTime(jsonArray.getJSONObject(i).getString("CreateTime"));
                                        entity.setImgUrl(jsonArray.getJSONObject(i).getString("Img"));
                                        listData.add(entity);
                                    }
                                }else {
                                    ll_no_content.setVisibility(View.VISIBLE);
                                    ll_content.setVisibility(View.GONE);
                                }
                                if (listData != null && listData.size() > 0) {
                                    adapter.notifyDataSetChanged();
                                }


                            }
                            break;
                            default: {
                                ShowSnackbar(rMessageT);
                            }
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void getUserBankByPhoneNum() {
        // Config.paraMap is a static map that other screens also fill, so it is cleared first to
        // drop parameters left by an earlier request.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(),"PhoneNum",""));
        Config.paraMap.put("Token","");
        // The third argument is the message code that the reply carries when it is delivered to
        // processMessage.
        HttpUtils.httpPost("/UserLevel/GetUserBankByPhoneNum", Config.paraMap, 100229);
    }
    private void ShowSnackbar(String msg) {
        Toast.makeText(MyBankActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
