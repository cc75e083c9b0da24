/*
 * Scans a barcode to identify a device and starts binding it. Each decoded code is stripped of
 * "-", ":" and spaces, then sent to the server to look up the device type. A known type goes
 * straight to gotoBind. An unknown type opens DeviceTypeActivity (request 100), and the user's
 * choice is written into deviceInfo before gotoBind runs. deviceInfo is the state shared between
 * the lookup, the result handler and gotoBind, and the screen finishes once binding starts or the
 * type pick fails.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.selvetor.WBarcodeScan.callback.IDecodeCallBack;
import com.selvetor.WBarcodeScan.view.WBarcodeScanView;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.response.JsonCallback;
import com.selvetor.sz.devicebind.view.BleDeviceHandActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.QueryDeviceInfo;

public class AutomaticCaptureActivity extends BaseActivity{

    private WBarcodeScanView mBarScanView;
    private CheckBox mFlashBox;
    /**
     * Holds the server lookup result with the cleaned scan code attached. It is set in
     * GetDeviceType and read by gotoBind and onActivityResult.
     */
    private QueryDeviceInfo deviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist for the base class's setup.
        setContentView(R.layout.activity_auto_bind_capture);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mBarScanView = findViewById(R.id.scan_view);
        mFlashBox = findViewById(R.id.scan_checkbox_flash);
    }

    @Override
    public void initData() {

        mFlashBox.setOnClickListener(this);
        // Every decoded string from the scanner is passed to handlerAddCard.
        mBarScanView.setDecodeCallBack(new IDecodeCallBack() {
            @Override
            public void onHandleDecode(String result) {
                handlerAddCard(result);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty results are ignored. Separators are removed, so "AB-CD:12 34" becomes "ABCD1234". The
     * contains checks only skip replaceAll when the character is absent, so the result is the same
     * either way.
     */
    private void handlerAddCard(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }

        Logger.d("info", "扫码内容：" + result);

        if (result.contains("-")) {
            result = result.replaceAll("-", "");//去除-
        }
        if (result.contains(":")) {
            result = result.replaceAll(":", "");//去除:
        }
        if (result.contains(" ")) {
            result = result.replaceAll(" ", "");//去除空格
        }
        GetDeviceType(result);
    }

    /**
     * Looks up the cleaned code as Tsn. A null response stops the flow and leaves the scanner
     * open.
     */
    private void GetDeviceType(final String result) {
        OkHttpUtils.post().url(Config.URL + "Terminal/GetDeviceType")
                .addParams("PhoneNum", AppSettings.getLoginPhone(this))
                .addParams("Tsn", result)
                .addParams("AppVersion",  String.valueOf(AppSettings.getAppVersionNumber(this)))
                .build()
                .execute(new JsonCallback<QueryDeviceInfo>(this) {
                    @Override
                    public void onResponse(QueryDeviceInfo response, int id) {
                        if(response == null){
                            return;
                        }
                        // The cleaned code is stored on the response so gotoBind can pass it to
                        // the BLE binding screen.
                        response.setCode(result);
                        deviceInfo = response;
                        if (response.isExist()) {
                            gotoBind();
                        } else {//未识别跳转选择设备类型页面
                            // Mode 1 is passed to DeviceTypeActivity, and its result comes back
                            // under request code 100.
                            startActivityForResult(DeviceTypeActivity.makeIntent(AutomaticCaptureActivity.this, 1), 100);
                        }
                    }
                });
    }

    /**
     * Bluetooth devices store their name and type under "key_add_device_name" and "BindKey" and
     * open BleDeviceHandActivity with the type and code. Other devices store their name under
     * "TerminalDeviceName" and open AddDeviceActivity with the whole deviceInfo. Both paths finish
     * this screen, so Back does not return to the scanner.
     */
    private void gotoBind() {
        if(deviceInfo == null){
            return;
        }
        if(deviceInfo.isBluetoothDevice()){

            SharedPreferencesUtils.putString("key_add_device_name",deviceInfo.getTypeName());
            SharedPreferencesUtils.putString("BindKey",String.valueOf(deviceInfo.getType()));
            startActivity(BleDeviceHandActivity.makeIntent(this, deviceInfo.getType(),deviceInfo.getCode()));

        }else {

            SharedPreferencesUtils.putString("TerminalDeviceName", deviceInfo.getTypeName());
            startActivity(AddDeviceActivity.makeIntent(this,deviceInfo));
        }
        finish();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_checkbox_flash:
                if (mBarScanView != null) {
                    // The flash follows the checkbox state after the click.
                    mBarScanView.openFlashLight(mFlashBox.isChecked());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not RESULT_OK or has no data, such as backing out of the type picker,
        // closes the scanner.
        if(resultCode == RESULT_OK && data != null) {
            if (requestCode == 100) {//未识别手动选择设备类型
                // Falls back to type 0 when the picker sets no "deviceType" extra.
                int type = data.getIntExtra("deviceType",0);
                String name = data.getStringExtra("deviceName");
                deviceInfo.setType(type);
                deviceInfo.setTypeName(name);
                gotoBind();
            }
        }else{
            finish();
        }
    }

}
