/*
 * Shows a grid of the device types the server says can be bound, and sends a tap on one to the
 * matching pairing or scanning screen. initData requests the type list through HttpUtils with
 * message code 100246. processMessage parses the reply into listData, which the grid adapter
 * shares, and refreshes the grid. The click listener chooses a path by the item's bind key: some
 * keys open BleDeviceScanActivity at once, some first ask the server for a shoe list, and
 * "positioner" either fetches a bind guide or opens AddDeviceActivity, depending on the UI
 * language.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvetor.sz.blesdk.activity.LedScanActivity;
import com.selvetor.sz.blesdk.activity.SingleLedShoesPairAutoActivity;
import com.selvetor.sz.blesdk.db.SingleLedShoePairBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.devicebind.view.BleDeviceScanActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.NewAddDeviceAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.BindDeviceGuidVo;
import selvetor.sz.mainfun.entity.NewAddDeviceEntity;
import selvetor.sz.mainfun.entity.PageList;
import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;

@Deprecated//已弃用
public class NewAddDeviceActivity extends BaseActivity {
    private final static String TAG = "NewAddDeviceActivity";
    private GridView pl_gridview;
    /**
     * The adapter is built on this same list instance, so processMessage refills it in place and
     * only needs notifyDataSetChanged rather than a new adapter.
     */
    private List<NewAddDeviceEntity> listData = new ArrayList<>();
    private List<BindDeviceGuidVo.GuidPage> bindlistData = new ArrayList<>();
    private NewAddDeviceAdapter adapter;
    /**
     * Set only in the "positioner" branch of the click handler, just before getBindGuide reads it
     * as the Accept-Language header.
     */
    private String language;
    private PageList pageList;
    /**
     * Collects every guide page parsed in getBindGuide, flattened across all guide entries, before
     * it is serialized to preferences.
     */
    private List<PageList> pageLists = new ArrayList<>();
    private WaitingDialogV2 mWaitingDialogV2;
    /**
     * Created in onCreate; the shoe-list callback clears it before choosing which pairing screen
     * to open.
     */
    private ArrayList<SingleLedShoePairBean> mSngleLedShoePairBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and list are set before super.onCreate runs, so the layout already
        // exists for anything the base class does in its own onCreate.
        setContentView(R.layout.activity_newadddevice);
        mSngleLedShoePairBeans = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The one dialog shown by both getSingleLedDeviceList and the type-list request and
        // dismissed in their callbacks.
        mWaitingDialogV2 = new WaitingDialogV2(this);
        pl_gridview = (GridView) findViewById(R.id.pl_gridview);
        adapter = new NewAddDeviceAdapter(this, listData);
        pl_gridview.setAdapter(adapter);
        pl_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A rapid repeat tap is dropped before anything is stored or started.
                if (FastClickUtils.isMessageShoeFastClick()) {
                    return;
                }
                //  设备名称
                String deviceName = listData.get(position).getName();
                // The tapped item's name and bind key are saved to shared preferences first, so
                // they are stored whichever branch below runs, including when no branch matches.
                SharedPreferencesUtils.putString(NewAddDeviceActivity.this, "key_add_device_name", deviceName);
                SharedPreferencesUtils.putString("BindKey", listData.get(position).getBindKey());
                // The branches below compare the bind key exactly, in order, so the first match
                // wins; for example "bnf" reaches the scan screen, and "led" reaches the server
                // shoe-list request.
                if ("positioner".equals(listData.get(position).getBindKey())) {
                    SharedPreferencesUtils.putString("TerminalDeviceName", listData.get(position).getName());
                    Locale locale = getBaseActivity().getResources().getConfiguration().locale;
                    language = locale.getLanguage();
                    // Only English, Spanish and Russian locales can go through the guide request;
                    // any other language opens AddDeviceActivity directly with request code 1.
                    if (language.equals("en") || language.equals("es") || language.equals("ru")) {
                        // A second, static two-second debounce guards the guide request, on top of
                        // the check at the top of the handler.
                        if (isFastDoubleClick()) {
                            return;
                        }
                        // Only these three name keys fetch a guide; a positioner with any other
                        // name key does nothing in these languages.
                        if (listData.get(position).getNameKey().equals("BindDeviceTypeLocKey") || listData.get(position).getNameKey().equals("BindDeviceKeyD01") || listData.get(position).getNameKey().equals("BindDeviceTypeWatchKey")) {
                            getBindGuide(listData.get(position).getNameKey());
                        }
                    } else {
                        startActivityForResult(new Intent(NewAddDeviceActivity.this, AddDeviceActivity.class), 1);
                    }
                } else if ("led".equals(listData.get(position).getBindKey())) {
                    // The tapped position is passed so the response callback can read the item's
                    // name and type from listData.
                    getSingleLedDeviceList(position, listData.get(position).getDeviceType());
                } else if ("JBX".equals(listData.get(position).getBindKey())) {//  蓝牙设备搜索
                    // The scan screen receives the numeric device type and display name as extras;
                    // the later scan branches pass the same two extras.
                    Intent intent = new Intent(NewAddDeviceActivity.this, BleDeviceScanActivity.class);
                    intent.putExtra("deviceType", listData.get(position).getDeviceType());
                    intent.putExtra("DeviceName", listData.get(position).getName());
                    startActivity(intent);
                } else if ("AMX".equals(listData.get(position).getBindKey()) ||
                        "HWX".equals(listData.get(position).getBindKey()) ||
                        "PSX".equals(listData.get(position).getBindKey()) ||
                        "JKX".equals(listData.get(position).getBindKey())) {
                    getSingleLedDeviceList(position, listData.get(position).getDeviceType());
                } else if ("bnf".equals(listData.get(position).getBindKey())) {
                    Intent intent = new Intent(NewAddDeviceActivity.this, BleDeviceScanActivity.class);
                    intent.putExtra("deviceType", listData.get(position).getDeviceType());
                    intent.putExtra("DeviceName", listData.get(position).getName());
                    startActivity(intent);
                } else if ("hat".equals(listData.get(position).getBindKey())
                        ||"ZNSH".equals(listData.get(position).getBindKey())) {
                    Intent intent = new Intent(NewAddDeviceActivity.this, BleDeviceScanActivity.class);
                    intent.putExtra("deviceType", listData.get(position).getDeviceType());
                    intent.putExtra("DeviceName", listData.get(position).getName());
                    startActivity(intent);
                }else if("backpack".equals(listData.get(position).getBindKey())||
                          "clothes".equals(listData.get(position).getBindKey())){
                    Intent intent = new Intent(NewAddDeviceActivity.this, BleDeviceScanActivity.class);
                    intent.putExtra("deviceType", listData.get(position).getDeviceType());
                    intent.putExtra("DeviceName", listData.get(position).getName());
                    startActivity(intent);
                } else {
                    // Here the bind key is treated as a comma-separated list: "iTAG,BT01" splits
                    // into two entries, contains "iTAG", and opens the scan screen. A key with
                    // none of the three values leaves the tap without effect.
                    List<String> scanBindKeys =
                            Arrays.asList(listData.get(position).getBindKey().split(","));
                    if (scanBindKeys.contains("iTAG")
                            || scanBindKeys.contains("BT01")
                            || scanBindKeys.contains("QLBT02")) {
                        Intent intent = new Intent(NewAddDeviceActivity.this, BleDeviceScanActivity.class);
                        intent.putExtra("deviceType", listData.get(position).getDeviceType());
                        intent.putExtra("DeviceName", listData.get(position).getName());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    //获取绑定设备指导
    public void getBindGuide(final String NameKey) {
        //提交token等参数
        Map<String, String> params = new HashMap<>();
        // The phone number comes from saved preferences and defaults to empty if none was stored.
        String PhoneNum = AppSettings.getPrefString(this, "PhoneNum", "");
        params.put("PhoneNum", PhoneNum);
        params.put("NameKey", NameKey);
        params.put("Token", "");
        params.put("AppTimeZoneV2", "");
        params.put("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(this)));
        // The language header comes from the field set in the click handler, while
        // getSingleLedDeviceList uses Config.language instead.
        OkHttpUtils.post()
                .addHeader("Accept-Language", language)
                .url(Config.URL + "Terminal/GetBindStepV2 ")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; the user stays on this screen.
                        Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only rType 0 is acted on; any other value is ignored without a
                            // message.
                            if (jsonObject.optInt("rType") == 0) {
                                String message = jsonObject.optString("rMessage");
                                JSONObject object = jsonObject.optJSONObject("rData");
                                JSONArray dataJsonArray = object.optJSONArray("List");
                                // A successful reply with no guide entries falls back to the same
                                // AddDeviceActivity screen that non-guide languages open.
                                if (dataJsonArray.length() == 0) {
                                    startActivityForResult(new Intent(NewAddDeviceActivity.this, AddDeviceActivity.class), 1);
                                } else {
                                    // Pages are flattened and each takes the index of its outer
                                    // entry as its id. Two entries with 3 and 2 pages give five
                                    // PageList objects with ids 0,0,0,1,1.
                                    for (int i = 0; i < dataJsonArray.length(); i++) {
                                        JSONObject jsBindPersentation = (JSONObject) dataJsonArray.get(i);
                                        JSONArray pageListJsonArray = jsBindPersentation.optJSONArray("PageList");
                                        for (int j = 0; j < pageListJsonArray.length(); j++) {
                                            JSONObject jsPageList = (JSONObject) pageListJsonArray.get(j);
                                            pageList = new PageList();
                                            pageList.setId(i);
                                            pageList.setName(jsPageList.optString("Name"));
                                            pageList.setImgUrl(jsPageList.optString("ImgUrl"));
                                            pageLists.add(pageList);
                                        }
                                    }
                                    // The pages are stored as one Gson JSON string under
                                    // PAGE_LIST_DATA in the "Page_List" preferences before the
                                    // presentation screen opens.
                                    SharedPreferences loginData = getBaseActivity().getSharedPreferences("Page_List", MODE_PRIVATE);
                                    String pageListjsonList = new Gson().toJson(pageLists);
                                    SharedPreferences.Editor editor = loginData.edit();
                                    // commit writes synchronously, so the data is stored before
                                    // the delayed start below runs.
                                    editor.putString("PAGE_LIST_DATA", pageListjsonList);
                                    //提交数据
                                    editor.commit();
                                    // After one second the presentation screen starts and this
                                    // activity finishes, so back navigation does not return to the
                                    // grid.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(NewAddDeviceActivity.this, BindPresentationActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 1000);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; no screen opens and no message is
                            // shown.
                            Log.e(TAG,"e==========="+e);
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取蓝牙鞋设备列表
    private void getSingleLedDeviceList(final int position ,int deviceType) {


        // The dialog is shown before the request and dismissed in the error callback or when a
        // non-null response arrives.
        mWaitingDialogV2.show();
        Map<String, String> params = new HashMap<>();
        String PhoneNum = AppSettings.getPrefString(this, "PhoneNum", "");
        params.put("PhoneNum", PhoneNum);
        params.put("Token", "");
        // The numeric device type is sent as its decimal string, such as 3 becoming "3".
        params.put("Type", "" + deviceType);

        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/GetSingleLedDeviceList")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mWaitingDialogV2.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            mWaitingDialogV2.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("rType") == 0) {
                                    String message = jsonObject.optString("rMessage");
                                    String data = jsonObject.optString("rData");
                                    // rData is read as a string and then parsed again into an
                                    // object. A missing "List" makes getJSONArray throw, which the
                                    // catch below absorbs.
                                    JSONObject jsonObjectData = new JSONObject(data);
                                    JSONArray mJSONArray = jsonObjectData.getJSONArray("List");
                                    mSngleLedShoePairBeans.clear();
                                    mWaitingDialogV2.dismiss();
                                    // No saved shoes leads to LedScanActivity with IsType 1; one
                                    // or more leads to SingleLedShoesPairAutoActivity. Both
                                    // receive the tapped item's name and type.
                                    if (mJSONArray == null || mJSONArray.length() <= 0) {
                                        Intent intent = new Intent(NewAddDeviceActivity.this, LedScanActivity.class);
                                        // listData is read when the response arrives, using the
                                        // position captured at tap time.
                                        intent.putExtra("DeviceName", listData.get(position).getName());
                                        intent.putExtra("deviceType", listData.get(position).getDeviceType());
                                        intent.putExtra("IsType",1);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(NewAddDeviceActivity.this, SingleLedShoesPairAutoActivity.class);
                                        intent.putExtra("DeviceName", listData.get(position).getName());
                                        intent.putExtra("deviceType", listData.get(position).getDeviceType());
                                        startActivity(intent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {
        getBindDeviceType();
    }

    @Override
    public void processMessage(Message msg) {
        // 100246 is the code getBindDeviceType passes to HttpUtils.httpPost, so the type-list
        // reply arrives in this case.
        switch (msg.what) {
            case 100246:
                // With no payload the method returns before the dialog is shown.
                if (msg.obj == null) {
                    return;
                }
                mWaitingDialogV2.show();
                try {
                    Log.e(TAG,"message=="+msg);
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // getInt and getString throw if rType or rMessage is absent, which sends
                    // control to the catch block.
                    int rType = jsonObject.getInt("rType");
                    String rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("rData");
                        if (jsonObjectData != null) {
                            Logger.e("NewAddDeviceActivity添加宝贝的设备类型数据","message.obj.toString()="+msg.obj.toString());
                            JSONArray mJSONArray = jsonObjectData.getJSONArray("TypeList");
                            // The list is cleared only when the new TypeList has entries, so an
                            // empty reply keeps the items already shown.
                            if (mJSONArray != null && mJSONArray.length() > 0) {
                                listData.clear();
                                for (int i = 0; i < mJSONArray.length(); i++) {
                                    NewAddDeviceEntity newAddDeviceEntity = new NewAddDeviceEntity();
                                    newAddDeviceEntity.setId(mJSONArray.getJSONObject(i).getInt("Id"));
                                    // The bind key stored here is the value the click handler uses
                                    // to choose a path, and BindType below becomes the device type
                                    // passed to the pairing screens.
                                    newAddDeviceEntity.setBindKey(mJSONArray.getJSONObject(i).getString("BindKey"));
                                    newAddDeviceEntity.setName(mJSONArray.getJSONObject(i).getString("Name"));
                                    newAddDeviceEntity.setImageUrl(mJSONArray.getJSONObject(i).getString("ImageUrl"));
                                    newAddDeviceEntity.setNameKey(mJSONArray.getJSONObject(i).getString("NameKey"));
                                    newAddDeviceEntity.setDeviceType(mJSONArray.getJSONObject(i).getInt("BindType"));
                                    listData.add(newAddDeviceEntity);
                                }
                            }
                            if (listData != null && listData.size() > 0) {
                                // The grid is refreshed only when items exist; a still-empty list
                                // leaves the adapter untouched.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A non-zero rType shows the server's rMessage as a short toast.
                        ShowSnackbar(rMessage);
                    }
                    // The dialog is dismissed after both the success and the server-error paths.
                    mWaitingDialogV2.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }


    /**
     * 请求获取可绑定的设备类型列表.
     */
    private void getBindDeviceType() {
        mWaitingDialogV2.show();
        // Config.paraMap is a shared static map, so it is cleared first to keep parameters left
        // from other requests out of this one.
        Config.paraMap.clear();
        Config.paraMap.put("Token", "");
        Config.paraMap.put("AppVersion", String.valueOf(com.selvetor.sz.common.utils.AppSettings.getAppVersionNumber(this)));
        // The reply is delivered to processMessage under message code 100246.
        HttpUtils.httpPost("/Terminal/GetBindDeviceType", Config.paraMap, 100246);
    }

    @Override
    public void onClick(View v) {

    }

    private void ShowSnackbar(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Static, so one timestamp is shared by every instance of this activity and stays set while
     * the process is alive.
     */
    private static long lastClickTime;

    // 两次点击间隔小于2秒视为重复点击
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only a positive gap under 2000 ms counts as a repeat, and a repeat does not move
        // lastClickTime, so the window runs from the last accepted click. With lastClickTime at
        // 10000, a tap at 11500 gives 1500 and returns true. A tap at 12500 gives 2500, returns
        // false, and becomes the new base. The first call compares against zero, and a clock that
        // has moved backwards gives a negative gap; both return false.
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
