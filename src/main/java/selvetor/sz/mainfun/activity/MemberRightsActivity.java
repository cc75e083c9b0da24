/*
 * Posts the account's phone number to UserLevel/GetLevelRights with request code GET_RIGHTS, and
 * the reply arrives in processMessage. When rType is 0, the rData array is parsed into
 * RightsEntity rows that replace the adapter's list and refresh it.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.RightsAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.entity.RightsEntity;
import selvetor.sz.mainfun.utils.HttpUtils;

/**
 * The member centre's benefits: the rights of the member levels, as the server lists them
 * (UserLevel/GetLevelRights).
 */
public class MemberRightsActivity extends BaseActivity {

    /**
     * Ties the reply to this request; processMessage ignores every other what.
     */
    private static final int GET_RIGHTS = 100240;
    private final List<RightsEntity> listData = new ArrayList<>();
    private RightsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_rights);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        adapter = new RightsAdapter(this, listData);
        ((ListView) findViewById(R.id.lv_rights)).setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Config.paraMap is a shared static map, so it is cleared first to drop parameters left by
        // earlier requests.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/UserLevel/GetLevelRights", Config.paraMap, GET_RIGHTS);
    }

    @Override
    public void processMessage(Message msg) {
        if (msg.what != GET_RIGHTS || msg.obj == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msg.obj.toString());
            // Any other rType leaves the list as it was. A missing key or malformed JSON throws,
            // and the exception is only printed.
            if (json.getInt("rType") == 0) {
                List<RightsEntity> rows = new Gson().fromJson(json.getJSONArray("rData").toString(),
                        new TypeToken<List<RightsEntity>>() { }.getType());
                listData.clear();
                // The rows replace the list rather than being appended, so a repeated load does
                // not duplicate them.
                listData.addAll(rows);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
