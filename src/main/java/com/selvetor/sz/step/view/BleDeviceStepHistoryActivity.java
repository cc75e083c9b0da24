/*
 * Fetches the user's step history for a left and right device pair from the server and shows it by
 * month in a RecyclerView. initView reads both MACs from the intent and hands listData to the
 * adapter. initData then posts the request, and the reply arrives later in processMessage, matched
 * by GET_HISTORY_STEP_RSPCODE. Parsed months replace the contents of listData in place, so the
 * adapter, which holds that same list, only needs a change notification. An empty month list shows
 * the EmptyLayout placeholder instead.
 */
package com.selvetor.sz.step.view;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.EmptyLayout;
import com.selvetor.sz.step.R;
import com.selvetor.sz.step.adapter.StepHistoryAdapter;
import com.selvetor.sz.step.model.HistoryStepItemModel;
import com.selvetor.sz.step.model.HistoryStepListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BleDeviceStepHistoryActivity extends BaseActivity {


    private String LeftMac = "";
    private String RightMac = "";
    private EmptyLayout DataEmptyLayout;
    private WaitingDialog waitingDialog2;
    /**
     * Passed to HttpUtils.httpPost as the response code and compared with msg.what in
     * processMessage, so only the reply to this request is parsed.
     */
    private static final int GET_HISTORY_STEP_RSPCODE = 100264;
    private RecyclerView rl_recyclerView;
    private StepHistoryAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The adapter is built with this exact list, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old object.
     */
    private List<HistoryStepListModel> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ble_device_step_history_activity);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        // MACs are kept colon-separated here, so "AA-BB-CC" becomes "AA:BB:CC". getHistoryStepData
        // turns the colons back into dashes before sending.
        LeftMac = getIntent().getStringExtra("MAC").replaceAll("-", ":");
        RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");
        waitingDialog2 = new WaitingDialog(this);

        rl_recyclerView = (RecyclerView) findViewById(R.id.rl_recyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        rl_recyclerView.setLayoutManager(mLayoutManager);


        adapter = new StepHistoryAdapter(this, listData);
        rl_recyclerView.setAdapter(adapter);
        DataEmptyLayout = (EmptyLayout) findViewById(R.id.data_empty_layout);
    }

    @Override
    public void initData() {
        getHistoryStepData();
    }

    @Override
    public void processMessage(Message msg) {
        // Any other message code, or a reply with no payload, is ignored and leaves the waiting
        // dialog showing.
        if (msg.what == GET_HISTORY_STEP_RSPCODE && msg.obj != null) {
            waitingDialog2.dismiss();
            try {
                JSONObject resultJSObject = new JSONObject(msg.obj.toString());
                String rMessage = resultJSObject.getString("rMessage");
                if (resultJSObject.getInt("rType") == 0) {

                    // rData holds a JSON string rather than a nested object, so it is parsed a
                    // second time.
                    JSONObject rdata = new JSONObject(resultJSObject.getString("rData"));
                    JSONArray rdata_List = rdata.optJSONArray("List");
                    // When rType is not 0, nothing changes except that the dialog closes, and
                    // rMessage is not shown.
                    if (rdata_List.length() > 0) {
                        DataEmptyLayout.setVisibility(View.GONE);
                        HistoryStepListModel model = null;
                        // The list is cleared only once the server has returned at least one
                        // month, so earlier rows stay on screen when a reply has no months.
                        listData.clear();
                        for (int i = 0; i < rdata_List.length(); i++) {
                            model = new HistoryStepListModel();
                            model.setStepMonth(rdata_List.getJSONObject(i).getString("StepMonth"));
                            JSONArray history = rdata_List.getJSONObject(i).optJSONArray("History");
                            // A month without History entries is still added, with its history
                            // left unset.
                            if (history != null && history.length() > 0) {
                                List<HistoryStepItemModel> tempList = new ArrayList<>();
                                for (int j = 0; j < history.length(); j++) {
                                    HistoryStepItemModel child_model = new HistoryStepItemModel();
                                    child_model.setStepDate(history.getJSONObject(j).getString("StepDate"));
                                    child_model.setStepTime(history.getJSONObject(j).getString("StepTime"));
                                    // getString, getInt and getDouble throw on a missing or
                                    // wrongly typed field. That ends parsing at that point, the
                                    // exception is only printed, and notifyDataSetChanged is not
                                    // reached.
                                    child_model.setStepNum(history.getJSONObject(j).getInt("StepNum"));
                                    child_model.setMileage(history.getJSONObject(j).getDouble("Mileage"));
                                    child_model.setCalorie(history.getJSONObject(j).getDouble("Calorie"));
                                    child_model.setTargetRate(history.getJSONObject(j).getString("TargetRate"));
                                    tempList.add(child_model);
                                }
                                model.setHistory(tempList);
                            }
                            listData.add(model);
                        }

                        if (listData != null && listData.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                        Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        // An empty List shows the placeholder icon and message. listData is left
                        // as it was.
                        DataEmptyLayout.setVisibility(View.VISIBLE);
                        DataEmptyLayout.showEmpty(R.drawable.no_kzt, getResources().getString(R.string.step_history_empty));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getHistoryStepData() {
        // Config.paraMap is a static map shared by every request, so it is cleared first to keep
        // keys from an earlier call out of this post.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        // The server is sent the dash form, for example "AA:BB" goes out as "AA-BB".
        Config.paraMap.put("LeftMac", LeftMac.replaceAll(":", "-"));
        Config.paraMap.put("RightMac", RightMac.replaceAll(":", "-"));
        Config.paraMap.put("Token", "");
        if (waitingDialog2 != null) {
            // The dialog stays up until processMessage handles the matching reply.
            waitingDialog2.showDialog(true);
        }
        HttpUtils.httpPost("Bluetooth/GetHistoryStepData", Config.paraMap, GET_HISTORY_STEP_RSPCODE);
    }

    @Override
    public void onClick(View view) {

    }
}
