/*
 * Lets the user pick one of their LED devices, fetched from the server, and opens the matching
 * advertising screen for it. initView connects the list to a DeviceSelectorAdaper and the confirm
 * button. initData sends a POST for the user's device list. The reply is parsed into DeviceBind
 * objects, which are appended to DeviceBind_list and handed to the adapter. Tapping the button
 * reads the adapter's selected device, stores a "renew" preference, passes the device's fields as
 * intent extras to one of two screens and closes this one.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selvetor.sz.blesdk.activity.AcceptAdvertisingActivity;
import com.selvetor.sz.blesdk.activity.jtled.JTLedAdvertActivity;
import com.selvetor.sz.blesdk.entity.DeviceBind;
import com.selvetor.sz.common.view.PayListview;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.DeviceSelectorAdaper;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import com.selvetor.sz.common.utils.Logger;

/**
 * 选择设备页面
 */
public class DeviceSelectorActivity extends BaseActivity {
    private PayListview device_selector_rv;
    private Button device_selector_ll;
    /**
     * Collects every device kept from the server reply; the adapter gets this same list through
     * setData.
     */
    private List<DeviceBind> DeviceBind_list;
    private DeviceSelectorAdaper adaper;
    /**
     * Used only as the tag when a failed request is logged.
     */
    private String TAG = "DeviceSelectorActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made during the base class's
        // onCreate finds these views.
        setContentView(R.layout.activity_device_selector);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // These null checks mean a second initView call reuses the existing list and adapter
        // instead of dropping devices that were already loaded.
        if (DeviceBind_list == null) {
            DeviceBind_list = new ArrayList<>();
        }
        if (adaper == null) {
            adaper = new DeviceSelectorAdaper(this);
        }
        device_selector_rv = (PayListview) findViewById(R.id.device_selector_rv);
        device_selector_ll = (Button) findViewById(R.id.device_selector_ll);
        device_selector_ll.setOnClickListener(this);
        device_selector_rv.setAdapter(adaper);
    }

    @Override
    public void initData() {
        getDeviceList();
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_selector_ll) {
            // This is null until the user has chosen an entry, and in that case only a short
            // prompt is shown.
            DeviceBind selectDevice = adaper.getSelectDevice();
            if (selectDevice != null) {
                // The "renew" preference is set before either screen is started.
                AppSettings.setPrefString(this, "renew", true);
                Intent intent;
                // A cool-LED device opens JTLedAdvertActivity and any other device opens
                // AcceptAdvertisingActivity; both get the same six extras.
                if (selectDevice.isCoolLed()) {
                    intent = new Intent(this, JTLedAdvertActivity.class);
                } else {
                    intent = new Intent(this, AcceptAdvertisingActivity.class);
                }
                intent.putExtra("MAC", selectDevice.getMac());
                intent.putExtra("RightMac", selectDevice.getRightMac());
                intent.putExtra("SampleName", selectDevice.getSampleName());
                intent.putExtra("IsOpenRestState", selectDevice.getIsOpenRestState());
                intent.putExtra("ShowStepNumber", selectDevice.getShowStepNumber());
                intent.putExtra("deviceName", selectDevice.getName());
                startActivity(intent);
                // Finishing here removes the selector, so pressing Back on the target screen does
                // not return to it.
                finish();

            } else {
                Toast.makeText(this, getString(R.string.please_device), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getDeviceList() {
        Map<String, String> params = new HashMap<>();
        // PhoneNum falls back to an empty string when it was never stored, and it is sent
        // unchanged; Token is always sent empty.
        String phoneNum = AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", "");
        params.put("PhoneNum", phoneNum);
        params.put("Token", "");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL + "Led/GetMyLedDeviceList");
        PostFormBuilder builderParams = postFormBuilder.params(params);
        PostFormBuilder builder = builderParams;

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is only logged, so the list stays empty and the user sees no
                // message.
                Logger.e(TAG, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                parseLostSetResult(response);
            }
        });
    }

    private void parseLostSetResult(String json) {


        try {
            JSONObject object = new JSONObject(json);
            // getInt and getString throw if "rType" or "rMessage" is missing; the catch below then
            // only prints the trace, and the list stays unchanged.
            int rType = object.getInt("rType");
            String rMessage = object.getString("rMessage");

            // An rType of 0 means success; any other value shows the server's rMessage as a toast.
            if (rType == 0) {
                JSONObject rData = object.getJSONObject("rData");
                JSONArray listArray = rData.getJSONArray("List");
                // An empty "List" array skips setData entirely, so the adapter keeps whatever it
                // held before.
                if (listArray.length() > 0) {
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject listObject = listArray.getJSONObject(i);
                        DeviceBind deviceBind = new DeviceBind();
                        // The opt readers give "" or 0 for a missing field instead of throwing, so
                        // one incomplete entry does not abort the loop.
                        deviceBind.setName(listObject.optString("Name"));
                        deviceBind.setIsOpenRestState(listObject.optInt("IsOpenRestState"));
                        deviceBind.setShowStepNumber(listObject.optInt("ShowStepNumber"));
                        deviceBind.setMac(listObject.optString("Mac"));
                        deviceBind.setSampleName(listObject.optString("SampleName"));
                        deviceBind.setRightMac(listObject.optString("RightMac"));
                        deviceBind.setLedType(listObject.optInt("LedType"));
                        deviceBind.setRightLedType(listObject.optInt("RightLedType"));
                        deviceBind.setLedVersion(listObject.optInt("LedVersion"));
                        deviceBind.setRightLedVersion(listObject.optInt("RightLedVersion"));
                        deviceBind.setCheck(false);
                        deviceBind.setRightCheck(false);
                        // Cool-LED devices are kept only when the left or right LedVersion is 2.
                        // For example, LedVersion 1 with RightLedVersion 2 is kept, while 1 and 1
                        // is dropped. Other devices are always kept.
                        if(deviceBind.isCoolLed()){
                            if(deviceBind.getLedVersion()==2 || deviceBind.getRightLedVersion()==2){
                                DeviceBind_list.add(deviceBind);
                            }
                        }else {
                            DeviceBind_list.add(deviceBind);
                        }

                    }
                    // The adapter is refreshed once, after every entry has been processed.
                    adaper.setData(DeviceBind_list);
                }
            } else {
                Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
