/*
 * Loads the list of grow-value rules once and shows them in a vertical list. initData posts the
 * request through the shared Config.paraMap and tags it with GET_RULES. The reply comes back
 * through processMessage, which decodes rData with Gson and hands the rows to the adapter.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.sz.common.Config;

import org.json.JSONObject;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.GrowDescrAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.GrowDescrEntity;
import selvetor.sz.mainfun.utils.HttpUtils;

/**
 * The member centre's rules: how grow value is earned, one titled text a rule, as the server lists
 * them (UserLevel/GetGrowDescrList).
 */
public class MembershipRulesActivity extends BaseActivity {

    /**
     * Message code that pairs the request posted in initData with its reply in processMessage; a
     * reply with any other what value is ignored.
     */
    private static final int GET_RULES = 100241;
    private GrowDescrAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_membership_rules);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_rules);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GrowDescrAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Config.paraMap is shared by every request, so it is emptied first; otherwise keys left
        // over from an earlier request would be sent with this one.
        Config.paraMap.clear();
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/UserLevel/GetGrowDescrList", Config.paraMap, GET_RULES);
    }

    @Override
    public void processMessage(Message msg) {
        if (msg.what != GET_RULES || msg.obj == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msg.obj.toString());
            // When rType is not 0, the list stays empty and no message is shown. A missing field
            // or malformed JSON ends in the catch below, which only logs the error.
            if (json.getInt("rType") == 0) {
                List<GrowDescrEntity> rows = new Gson().fromJson(json.getJSONArray("rData").toString(),
                        new TypeToken<List<GrowDescrEntity>>() { }.getType());
                adapter.createData(rows);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
