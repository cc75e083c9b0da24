/*
 * Shows a grid of insurance plans that can be bought and opens a purchase screen for the plan the
 * user taps. initData reads the device number, name and key from the launching intent, attaches
 * the click listener and an adapter over listData, then posts a request for the plan list.
 * processMessage parses the reply into SupportInsuranceEntity objects, appends them to listData
 * and refreshes the grid. The adapter and the click handler share listData, so a grid position and
 * a list index always refer to the same plan.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.BaoDanTaoCanAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.SupportInsuranceEntity;
import selvetor.sz.mainfun.utils.HttpUtils;

/**
 * 保险套餐
 */
public class BaoDanTaoCanActivity extends BaseActivity {
    private BaoDanTaoCanAdapter adapter;
    private Intent mIntent = null;
    private GridView gv_baodan;
    private String Tsn;//设备号
    private String phone;//手机号
    private String btn_detail;
    private Boolean IsInvite;
    private List<SupportInsuranceEntity> listData = new ArrayList<SupportInsuranceEntity>();
    private String tsnName;
    private String Skey="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts requestWindowFeature before content is added to the window, so it
        // has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_baodantaocan);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        gv_baodan = (GridView) findViewById(R.id.gv_baodan);
    }

    @Override
    public void initData() {
        mIntent = getIntent();
        // getExtras() returns null when the intent has no extras, so the caller must always send a
        // bundle or this line throws. A missing isInvite key reads as false.
        this.Tsn = mIntent.getExtras().getString("Tsn");
        this.phone = mIntent.getExtras().getString("phone");
        this.IsInvite = mIntent.getExtras().getBoolean("isInvite");
        this.tsnName = mIntent.getExtras().getString("tsnName");
        this.Skey = mIntent.getStringExtra("Skey");

        gv_baodan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped position indexes listData, the list the adapter draws from, so the
                // plan passed on as the Serializable "data" extra is the one shown in that cell.
                // The device number, name and key go along as separate extras.
                Intent intent = new Intent(BaoDanTaoCanActivity.this, PurchaseInsuranceAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", listData.get(position));
                intent.putExtras(bundle);
                intent.putExtra("Tsn", Tsn);//设备号
                intent.putExtra("tsnName", tsnName);
                intent.putExtra("Skey", Skey);
                startActivity(intent);
            }
        });

        adapter = new BaoDanTaoCanAdapter(this, listData);
        gv_baodan.setAdapter(adapter);

        getSupportInsuranceList();
    }

    /**
     * 调用api，获取支持购买保险列表
     */
    public void getSupportInsuranceList() {
        // paraMap is a shared static map, so it is cleared first to keep keys from an earlier
        // request out of this one. The request code 100207 is the value processMessage checks to
        // pick out the reply.
        Config.paraMap.clear();
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("Terminal/GetSupportInsuranceList", Config.paraMap, 100207);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void processMessage(Message msg) {

        // A reply with rType 0 fills the grid; any other rType shows the server's rMessage as a
        // toast. A parse failure is only printed, so the grid stays as it was.
        if (msg.what == 100207) {//获取保险列表
            if (msg.obj != null) {
                try {
                    JSONObject jsonObject = null;
                    JSONArray jsonArray = null;
                    jsonObject = new JSONObject(msg.obj.toString());
                    int rType = jsonObject.getInt("rType");
                    String rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        jsonArray = jsonObject.getJSONArray("rData");
                        // Each element must have Text, Value, Url and an integer Id, or
                        // getString/getInt throws. Entities built before the throw stay in
                        // listData, but notifyDataSetChanged is skipped. New entities are
                        // appended, because listData is not cleared here.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SupportInsuranceEntity entity = new SupportInsuranceEntity();
                            entity.setText(jsonArray.getJSONObject(i).getString("Text"));//保险名称
                            entity.setValue(jsonArray.getJSONObject(i).getString("Value"));//计划编码
                            entity.setId(jsonArray.getJSONObject(i).getInt("Id"));//保险id
                            entity.setUrl(jsonArray.getJSONObject(i).getString("Url"));//条款
                            listData.add(entity);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(BaoDanTaoCanActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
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

    @Override
    public Resources getResources() {
        return super.getResources();
    }
}
