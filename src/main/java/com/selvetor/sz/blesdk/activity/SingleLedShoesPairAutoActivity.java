/*
 * Lists the user's single LED shoes fetched from the server and starts pairing for one of them or
 * for a new device. initData posts GetSingleLedDeviceList with the stored phone number and the
 * device type. The callback parses each entry into a SingleLedShoePairBean in
 * mSngleLedShoePairBeans, and a Handler message hands that same list to the adapter. A tap on an
 * item's associate button returns its position through onAssociateBtnClick, which indexes the list
 * to build the LedScanActivity extras; the bind-new button opens LedScanActivity without a known
 * shoe.
 */
package com.selvetor.sz.blesdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.SingleShoesAdapter;
import com.selvetor.sz.blesdk.db.SingleLedShoePairBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.TitleBarView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleLedShoesPairAutoActivity extends BaseActivity implements SingleShoesAdapter.AssociateBtnClick {
    private TitleBarView mTitleBar;
    private RecyclerView mSingleShoesRv;
    private WaitingDialog mWaitingDialog;
    private ArrayList<SingleLedShoePairBean> mSngleLedShoePairBeans;
    private SingleShoesAdapter mSingleShoesAdapter;
    /**
     * From the deviceType extra (-1 when absent); sent as the Type filter and forwarded to
     * LedScanActivity.
     */
    private int deviceType;
    /**
     * Stays null unless the DeviceName extra is non-empty; forwarded to LedScanActivity as
     * DeviceName.
     */
    private String deviceName;
    /**
     * Message code shared by the sender in the response callback and the handler that updates the
     * adapter.
     */
    private static int GETSUCCEED = 10001;

    @Override
    public void initView() {
        setContentView(R.layout.activity_single_led_shoes_pair);
        mTitleBar = (TitleBarView) findViewById(R.id.titleBar);
        mWaitingDialog = new WaitingDialog(this);

        mSingleShoesRv = (RecyclerView) findViewById(R.id.singleShoesRv);
        Button bindNewDevice = (Button) findViewById(R.id.bindNewDevice);
        mSingleShoesAdapter = new SingleShoesAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSingleShoesRv.setLayoutManager(linearLayoutManager);
        mSingleShoesRv.setAdapter(mSingleShoesAdapter);
        bindNewDevice.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Uses the adapter and waiting dialog that initView creates, so it relies on initView
        // having run first.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("DeviceName"))){
            deviceName = getIntent().getStringExtra("DeviceName");
        }
        deviceType = getIntent().getIntExtra("deviceType",-1);
        mSngleLedShoePairBeans = new ArrayList<>();
        getSingleLedDeviceList();

        mSingleShoesAdapter.setonAssociateBtnClick(this);
    }

    private void getSingleLedDeviceList(){
        // The dialog stays up until the request ends; every outcome (error, non-zero rType, parse
        // failure or success) dismisses it.
        mWaitingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        params.put("Token", "");
        params.put("Type", deviceType + "");

        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/GetSingleLedDeviceList");
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mWaitingDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int rType = jsonObject.optInt("rType");
                    String rMessage = jsonObject.optString("rMessage");
                    // rData is re-parsed from its string form. When it is missing, optString gives
                    // an empty string and the JSONObject constructor throws, landing in the catch
                    // below with the network-failure toast.
                    JSONObject rData = new JSONObject(jsonObject.optString("rData"));

                    if (rType==0){
                        JSONArray jsonArray = rData.getJSONArray("List");
                        // Clearing before refilling keeps the list in server order with no
                        // leftovers, so an adapter position can index it directly.
                        mSngleLedShoePairBeans.clear();
                        for (int i=0;i<jsonArray.length();i++){
                            SingleLedShoePairBean singleLedShoePairBean = new SingleLedShoePairBean();
                            // Each field uses a getter that throws on a missing key, so one
                            // incomplete entry sends the whole response to the catch block.
                            singleLedShoePairBean.setId(jsonArray.getJSONObject(i).getInt("Id"));
                            singleLedShoePairBean.setDeviceName(jsonArray.getJSONObject(i).getString("DeviceName"));
                            singleLedShoePairBean.setHeadPic(jsonArray.getJSONObject(i).getString("HeadPic"));
                            singleLedShoePairBean.setMac(jsonArray.getJSONObject(i).getString("Mac"));
                            singleLedShoePairBean.setMacType(jsonArray.getJSONObject(i).getInt("MacType"));
                            mSngleLedShoePairBeans.add(singleLedShoePairBean);
                        }

                        mWaitingDialog.dismiss();
                        Message message = new Message();
                        // The list object itself is passed, so the adapter and shoesPair read the
                        // same entries.
                        message.obj = mSngleLedShoePairBeans;
                        message.what = GETSUCCEED;
                        handler.sendMessage(message);
                    } else {
                        mWaitingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), rMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mWaitingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GETSUCCEED){
                ArrayList singleLedShoePairBeans = (ArrayList) msg.obj;

                // An empty list leaves the adapter's previous rows in place rather than clearing
                // them.
                if (singleLedShoePairBeans!=null && singleLedShoePairBeans.size()>0){
                    mSingleShoesAdapter.setData(singleLedShoePairBeans);
                    mSingleShoesAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View view) {
        // Starts a fresh pairing with IsType 1 and no MAC extras, then closes this list.
        if (view.getId() == R.id.bindNewDevice){
            Intent intent1 = new Intent(this,LedScanActivity.class);
            intent1.putExtra("DeviceName",deviceName);
            intent1.putExtra("deviceType",deviceType);
            intent1.putExtra("IsType",1);
            startActivity(intent1);
            finish();
        }
    }

    @Override
    public void onAssociateBtnClick(final int Position) {
        //调配对页面
        shoesPair(Position);
    }

    private void shoesPair(int position){
        // position must be a valid index into mSngleLedShoePairBeans, which holds the same entries
        // the handler gave the adapter.
        int id = mSngleLedShoePairBeans.get(position).getId();
        String mac = mSngleLedShoePairBeans.get(position).getMac();
        int macType = mSngleLedShoePairBeans.get(position).getMacType();
        // This local shadows the field: the entry's own name goes out as selectDeviceName, while
        // this.deviceName from the intent goes out as DeviceName.
        String deviceName = mSngleLedShoePairBeans.get(position).getDeviceName();
        String headPic = mSngleLedShoePairBeans.get(position).getHeadPic();
        Intent intent1 = new Intent(this,LedScanActivity.class);
        // The known MAC goes under the key for its side: macType 0 sends LeftMac, any other value
        // sends RightMac, with macType normalised to 0 or 1.
        if (macType==0){    //左脚
            intent1.putExtra("LeftMac",mac);
            intent1.putExtra("macType",0);
        }else {
            intent1.putExtra("RightMac",mac);
            intent1.putExtra("macType",1);
        }
        intent1.putExtra("DeviceName",this.deviceName);
        intent1.putExtra("deviceType",deviceType);
        intent1.putExtra("IsType",3);
        intent1.putExtra("id",id);
        intent1.putExtra("selectDeviceName",deviceName);
        intent1.putExtra("headPic",headPic);
        startActivity(intent1);
    }
}
