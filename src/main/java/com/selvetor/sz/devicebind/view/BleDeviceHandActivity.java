/*
 * Lets the user type or scan a Bluetooth device MAC address and an optional password, checks them
 * against the server, then opens the next binding screen. initData shapes the form from the
 * "deviceType" extra, which makeIntent supplies along with an optional prefilled "deviceCode".
 * Pressing the next button runs TestIsBind, which posts the dash-separated MAC to the IsDeviceBind
 * endpoint. For an unbound device it either moves straight on or calls checkBindPwd, which posts
 * the MAC and password to CheckPwd. On success the colon-separated MAC is stored in Right_Mac or
 * Left_Mac and passed as extras to BleDeviceBindActivity or BleDeviceSexSettingActivity, and this
 * screen finishes; the next button's current label is the state that decides which branch a press
 * takes.
 */
package com.selvetor.sz.devicebind.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.blesdk.activity.AddScanDeviceActivity;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.devicebind.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TextWatcher on the MAC field, so each edit is checked in afterTextChanged.
 */
public class BleDeviceHandActivity extends BaseActivity implements TextWatcher {
    private Button scan_hand_binding,hand_next;
    private EditText number_hand_binding, passworld_hand_binding;
    private TitleBarView hand_titleview;
    /**
     * Only the camera permission is requested, passed in the array form that
     * ActivityCompat.requestPermissions expects.
     */
    final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.CAMERA };
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int CAMERA_STORAGE = 1;
    /**
     * Request code for the scan screen started for a result, matched in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 0x0065;
    /**
     * Colon-separated MAC of the right-hand device once its password check passes; sent on as the
     * "RightMac" extra only when non-empty.
     */
    private String Right_Mac = "";
    /**
     * Colon-separated MAC for the left-hand slot, sent on as "LeftMac" only when non-empty; both
     * MAC fields are cleared in onCreate and onStop.
     */
    private String Left_Mac = "";
    private TextView title_hand_device,tv_bind_shuoming_one,single_foot_tv;
    private LinearLayout bottomLinearLayout,macEditLinearLayout,pswLinearLayout,ll_pwd_tip;
    /**
     * Created lazily by createDialog and reused; both network callbacks dismiss it only if it
     * exists and is showing.
     */
    private WaitingDialog mWaitingDialog = null;
    private String TAG = "HandActivity";
    /**
     * Stays -1 unless the launching intent supplies a different type; the numeric codes select
     * layout and navigation branches throughout.
     */
    private int deviceType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ble_device_hand);
        super.onCreate(savedInstanceState);
        // Both MACs start empty, so the extras guards in the callbacks skip them until a check
        // succeeds.
        Right_Mac = "";
        Left_Mac = "";
    }

    @Override
    public void initView() {
        hand_titleview = (TitleBarView) findViewById(R.id.hand_titleview);
        scan_hand_binding = (Button) findViewById(R.id.scan_hand_binding);
        number_hand_binding = (EditText) findViewById(R.id.number_hand_binding);
        hand_next = (Button) findViewById(R.id.hand_next);
        passworld_hand_binding = (EditText) findViewById(R.id.passworld_hand_binding);
        title_hand_device = (TextView) findViewById(R.id.title_hand_device);
        bottomLinearLayout = (LinearLayout) findViewById(R.id.bottomLinearLayout);
        macEditLinearLayout = (LinearLayout) findViewById(R.id.macEditLinearLayout);
        pswLinearLayout = (LinearLayout) findViewById(R.id.pswLinearLayout);
        ll_pwd_tip = (LinearLayout) findViewById(R.id.ll_pwd_tip);
        tv_bind_shuoming_one = (TextView)findViewById(R.id.tv_bind_shuoming_one);
        single_foot_tv = (TextView)findViewById(R.id.single_foot_tv);
        // replaceAll treats "3" as a regular expression and replaces every occurrence of that
        // digit in the resource text, not only the first.
        single_foot_tv.setText(getString(R.string.third_description).replaceAll("3","2"));
        // Listeners are attached only after all the view lookups above, since initListener
        // dereferences the title bar, both buttons and the MAC field.
        initListener();
    }

    /***
     * 初始化监听
     */
    private void initListener(){
        // The title bar's confirm action just closes the screen without passing anything back.
        hand_titleview.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View view) {
                finish();
            }
        });
        scan_hand_binding.setOnClickListener(this);
        hand_next.setOnClickListener(this);
        // Once attached, the watcher runs on every change to the MAC field, including programmatic
        // setText calls as well as typing.
        number_hand_binding.addTextChangedListener(this);

    }

    @Override
    public void initData() {
        // Bundle.getInt returns 0 for a missing key, so an intent without "deviceType" sets the
        // type to 0; only an explicit -1 keeps the default.
        if (getIntent().getExtras().getInt("deviceType") != -1) {
            deviceType = getIntent().getExtras().getInt("deviceType");
        }
        // Types 4, 9, 26 and 1 get a compact form: the title is hidden and the MAC row, password
        // row and next button are pushed down by fixed dp margins converted to pixels.
        if (deviceType == 4 || deviceType == 9 || deviceType == 26|| deviceType == 1) { // 修改UI
            LinearLayout.LayoutParams macParams = (LinearLayout.LayoutParams) macEditLinearLayout.getLayoutParams();
            int marginTopValue = DensityUtils.dp2px(this,50) ;
            macParams.setMargins(0,marginTopValue,0,0);
            macEditLinearLayout.setLayoutParams(macParams);

            LinearLayout.LayoutParams pswParams = (LinearLayout.LayoutParams) pswLinearLayout.getLayoutParams();
            int marginTopValue1 = DensityUtils.dp2px(this,20) ;
            pswParams.setMargins(0,marginTopValue1,0,0);
            pswLinearLayout.setLayoutParams(pswParams);

            LinearLayout.LayoutParams nextParams = (LinearLayout.LayoutParams) hand_next.getLayoutParams();
            nextParams.setMargins(0,marginTopValue,0,0);
            hand_next.setLayoutParams(nextParams);

            title_hand_device.setVisibility(View.GONE);
            // This condition lists the same four types as the enclosing check, so these are the
            // hints those types show.
            if (deviceType == 26||deviceType == 1||deviceType == 9||deviceType ==4) {
                number_hand_binding.setHint(getString(R.string.please_write_mac));
                passworld_hand_binding.setHint(getString(R.string.input_apn_user_password));
            } else {
                number_hand_binding.setHint(getString(R.string.scan_hand_write_mac));
                passworld_hand_binding.setHint(getString(R.string.please_write_mac_passworld));
            }

            // Types 26 and 1 need no password: the row is hidden, which also makes onClick skip
            // the password check and pass an empty password on, and the label becomes
            // immediately_bind.
            if (deviceType == 26 ||deviceType == 1) {
                hand_next.setText(getString(R.string.immediately_bind));
                pswLinearLayout.setVisibility(View.GONE);
                ll_pwd_tip.setVisibility(View.INVISIBLE);
            }

            // Within this block the bottom section ends up visible only for types 26, 1, 9 and 4;
            // for 9 and 4 its single_foot_tv line is hidden.
            if (deviceType != 26 && deviceType !=1) {
                bottomLinearLayout.setVisibility(View.GONE);
            }
            if (deviceType == 9 ||deviceType ==4) {
                bottomLinearLayout.setVisibility(View.VISIBLE);
                single_foot_tv.setVisibility(View.GONE);
            }

        }
        // Types 10, 11 and 12 get the left-hand title and the immediately_bind label, which
        // onClick maps to IsNext false.
        if (deviceType == 10||deviceType == 11||deviceType == 12) { // 左手
            title_hand_device.setText(getString(R.string.left_hand_device));
            hand_next.setText(getString(R.string.immediately_bind));
            number_hand_binding.setText("");
            number_hand_binding.setHint(getString(R.string.str_left_content));
        }

        // 扫二维码解析后，设置mac地址
        String mac = getIntent().getStringExtra("deviceCode");
        // A prefilled code skips typing: the cursor moves to the end of the text and the title
        // bar's right text is hidden.
        if(!TextUtils.isEmpty(mac)){
            number_hand_binding.setText(mac);
            number_hand_binding.setSelection(number_hand_binding.getText().toString().length());
            hand_titleview.setRight_tv_Visible(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scan_hand_binding) {
            CheckPermission(); // 扫二维码
        } else if (id == R.id.hand_next) {
            // Checks run in order: MAC first, then the password only if its row is visible, then
            // the button label picks the mode; each failed check shows a toast and returns before
            // any request is made.
            if(TextUtils.isEmpty(number_hand_binding.getText().toString())){
                Toast.makeText(BleDeviceHandActivity.this,getString(R.string.please_write_mac),Toast.LENGTH_SHORT).show();
                return;
            }
            if(pswLinearLayout.getVisibility() ==View.VISIBLE){
                if(TextUtils.isEmpty(passworld_hand_binding.getText().toString())){
                    // The warning follows the button label: next_step asks for the right-hand
                    // password, immediately_bind for the left-hand one.
                    if(hand_next.getText().toString().equals(getString(R.string.next_step))){
                        Toast.makeText(BleDeviceHandActivity.this,getString(R.string.please_right_passworld),Toast.LENGTH_SHORT).show();
                    }else if(hand_next.getText().toString().equals(getString(R.string.immediately_bind))){
                        Toast.makeText(BleDeviceHandActivity.this,getString(R.string.please_left_passworld),Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
            // The label is the only mode flag: next_step sends IsNext true and immediately_bind
            // sends false; any other label does nothing.
            if(hand_next.getText().toString().equals(getString(R.string.next_step))){
                // 右手按钮
                TestIsBind(number_hand_binding.getText().toString(),passworld_hand_binding.getText().toString(),true);
            }else if(hand_next.getText().toString().equals(getString(R.string.immediately_bind))){
                // 左手按钮
                TestIsBind(number_hand_binding.getText().toString(),passworld_hand_binding.getText().toString(),false);
            }
        }
    }

    /**
     * 判断是否绑定
     */
    private void TestIsBind(final String Mac, final String psd, final boolean IsNext) {// 判断是否绑定
        // Example: typed "AABBCCDDEEFF" becomes "AA-BB-CC-DD-EE-FF", the form sent to both
        // endpoints.
        final String new_Mac = AddString(Mac,true);
        // Posts form parameters with an empty Token; the reply is parsed as JSON, with rType 0
        // meaning success.
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL+"Bluetooth/IsDeviceBind")
                .addParams("Mac", new_Mac)
                .addParams("Token","")
                .build()
                .execute(new StringCallback() {
                    // A failed request is ignored here, so no toast appears and any waiting dialog
                    // stays as it was.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // This request never opens the dialog itself; the dismiss covers one still
                        // showing from an earlier checkBindPwd.
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        try {
                            JSONObject res = new JSONObject(response);
                            // Any rType other than 0 is dropped silently; missing keys throw
                            // JSONException and are only logged.
                            if (res.getInt("rType") == 0) {
                                JSONObject ret = res.getJSONObject("rData");
                                boolean isBind = ret.getBoolean("IsBind");
                                boolean hasPassword = ret.getBoolean("HasPassword");
                                // A bound device stops the flow: the dialog shows rMessage
                                // followed by the bound phone number passed through
                                // StringUtils.setPhoneHide.
                                if (isBind) {
                                    String content = "";
                                    if(res.getJSONObject("rData") != null){
                                        String Phone = res.getString("rMessage") + ":" + StringUtils.setPhoneHide(res.getJSONObject("rData").getString("BindPhone"));
                                        content = Phone;
                                    }else{
                                        String result = res.getString("rMessage");
                                        content = result;
                                    }
                                    new TipAlertDialog(BleDeviceHandActivity.this).builder()
                                            .setTitle(getString(R.string.bingding_str_device))
                                            .setMsg( content)
                                            .setCancelable(true)
                                            .setPositiveButton(getString(R.string.str_i_know), null)
                                            .show();
                                } else {
                                    // With a password set, types 9, 10, 11, 12 and 26 force IsNext
                                    // true in checkBindPwd, while other types keep the mode chosen
                                    // by the button label.
                                    if (hasPassword) { // 如果有密码
                                        if (deviceType == 9||deviceType == 10||deviceType == 11||deviceType == 12||deviceType ==26) {
                                            checkBindPwd(new_Mac, psd, true); // 固定进入左手
                                        } else {
                                            checkBindPwd(new_Mac, psd, IsNext);
                                        }
                                    } else {
                                        // Without a password, types 26 and 1 skip CheckPwd: the
                                        // dashes are stripped and the MAC is reformatted with
                                        // colons, so "AA-BB-CC-DD-EE-FF" becomes
                                        // "AA:BB:CC:DD:EE:FF", then BleDeviceBindActivity opens
                                        // and this screen finishes.
                                        if (deviceType == 26||deviceType ==1) {
                                            Left_Mac = AddString(new_Mac.replaceAll("-",""),false);
                                            Intent intent = new Intent(getApplicationContext(), BleDeviceBindActivity.class);
                                            if (!TextUtils.isEmpty(Right_Mac)) {
                                                intent.putExtra("RightMac", Right_Mac);
                                            }
                                            if (!TextUtils.isEmpty(Left_Mac)) {
                                                intent.putExtra("LeftMac", Left_Mac);
                                            }

                                            // Every navigation from this screen sends IsType 1
                                            // together with the current deviceType.
                                            intent.putExtra("IsType", 1);
                                            intent.putExtra("deviceType",deviceType);
                                            startActivity(intent);
                                            finish();
                                        }else if (deviceType == 9||deviceType == 10||deviceType == 11||deviceType == 12) {
                                            checkBindPwd(new_Mac,psd,true); // 固定进入左手

                                        }else {
                                            checkBindPwd(new_Mac, psd, IsNext);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged, so the user sees no message.
                            Logger.w(TAG, "queryBindState() " + e.getMessage());
                        }
                    }
                });
    }

    /***
     * 重置为右手输入
     */
    private void BackNext(){
        // Resets the form to the right-hand step: both fields and both stored MACs are cleared and
        // the label returns to next_step.
        title_hand_device.setText(getString(R.string.right_hand_device));
        number_hand_binding.setText("");
        passworld_hand_binding.setText("");
        number_hand_binding.setHint(getString(R.string.str_left_content));
        passworld_hand_binding.setHint(getString(R.string.please_left_passworld));
        hand_next.setText(getString(R.string.next_step));
        Right_Mac = "";
        Left_Mac = "";
    }

    /**
     * 绑定判断密码是否正确
     */
    private void checkBindPwd(final String Mac, final String psd, final boolean IsNext) { //密码是否正确
        // The waiting dialog is shown before the request so that both callbacks can dismiss it.
        createDialog();
        OkHttpUtils.post()
                .addHeader("Accept-Language",Config.language)
                .url(Config.URL+"Bluetooth/CheckPwd")
                .addParams("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""))
                .addParams("Mac", Mac)
                .addParams("Pwd",psd)
                .addParams("Token","")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        // Unlike TestIsBind, a network failure here closes the dialog and shows a
                        // toast.
                        Toast.makeText(getApplicationContext(),getString(R.string.str_netil_fail),Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        try {
                            JSONObject res = new JSONObject(response);
                            if (res.getInt("rType") == 0) {
                                // IsNext true stores the MAC as Left_Mac; types 9, 11 and 12 go on
                                // to BleDeviceSexSettingActivity, and every other type goes to
                                // BleDeviceBindActivity.
                                if (IsNext) {
                                    if (deviceType == 9||deviceType == 11||deviceType == 12) {
                                        Left_Mac = AddString(Mac.replaceAll("-",""), false);
                                        Intent intent = new Intent(getApplicationContext(), BleDeviceSexSettingActivity.class);
                                        if (!TextUtils.isEmpty(Right_Mac)) {
                                            intent.putExtra("RightMac", Right_Mac);
                                        }
                                        if (!TextUtils.isEmpty(Left_Mac)) {
                                            intent.putExtra("LeftMac", Left_Mac);
                                        }

                                        intent.putExtra("IsType", 1);
                                        intent.putExtra("deviceType",deviceType);
                                        startActivity(intent);
                                        finish();
                                    } else if(deviceType ==10||deviceType == 26||deviceType ==1){
                                        Left_Mac = AddString(Mac.replaceAll("-",""),false);
                                        Intent intent = new Intent(getApplicationContext(), BleDeviceBindActivity.class);
                                        if (!TextUtils.isEmpty(Right_Mac)) {
                                            intent.putExtra("RightMac", Right_Mac);
                                        }
                                        if (!TextUtils.isEmpty(Left_Mac)) {
                                            intent.putExtra("LeftMac", Left_Mac);
                                        }
                                        intent.putExtra("IsType", 1);
                                        intent.putExtra("deviceType", deviceType);
                                        startActivity(intent);
                                        finish();
                                    }else {
                                        // 输入左手
                                        Left_Mac = AddString(Mac.replaceAll("-",""),false);
                                        Intent intent = new Intent(getApplicationContext(), BleDeviceBindActivity.class);
                                        if (!TextUtils.isEmpty(Right_Mac)) {
                                            intent.putExtra("RightMac", Right_Mac);
                                        }
                                        if (!TextUtils.isEmpty(Left_Mac)) {
                                            intent.putExtra("LeftMac", Left_Mac);
                                        }
                                        intent.putExtra("IsType", 1);
                                        intent.putExtra("deviceType", deviceType);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    // IsNext false stores the MAC as Right_Mac and refuses it when
                                    // it equals the left MAC held here, keeping the user on this
                                    // screen with a toast; otherwise it goes on to
                                    // BleDeviceSexSettingActivity.
                                    Right_Mac = AddString(Mac.replaceAll("-",""),false);
                                    if(Left_Mac.equals(Right_Mac)){
                                        Toast.makeText(BleDeviceHandActivity.this,getString(R.string.left_right_same),Toast.LENGTH_SHORT).show();
                                        return;
                                    }else{
                                        Intent intent = new Intent(getApplicationContext(), BleDeviceSexSettingActivity.class);
                                        if (!TextUtils.isEmpty(Right_Mac)) {
                                            intent.putExtra("RightMac", Right_Mac);
                                        }
                                        if (!TextUtils.isEmpty(Left_Mac)) {
                                            intent.putExtra("LeftMac", Left_Mac);
                                        }
                                        intent.putExtra("IsType", 1);
                                        intent.putExtra("deviceType", deviceType);
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                            }else{
                                // A rejected check clears both fields so the user re-enters them,
                                // and shows the server's rMessage.
                                number_hand_binding.setText("");
                                passworld_hand_binding.setText("");
                                Toast.makeText(BleDeviceHandActivity.this,res.getString("rMessage"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Logger.w(TAG, "queryBindState() " + e.getMessage());
                        }
                    }
                });
    }

    private void createDialog() {
        // Both branches configure and show the dialog the same way; only the first call constructs
        // it, so one instance serves every request.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(this);
            mWaitingDialog.setIsClick(true);
            mWaitingDialog.setWaitText("");
            mWaitingDialog.show();
        } else {
            mWaitingDialog.setIsClick(true);
            mWaitingDialog.setWaitText("");
            mWaitingDialog.show();
        }
    }

    /**
     * 处理设备的mac地址
     * @param str
     * @param IsType true 用 "-" 分隔，false 用 ":" 分隔
     * @return
     */
    private String AddString(String str,boolean IsType){
        // A null input yields an empty string.
        if(str == null) return "";
        char[] mac = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        // Inserts a separator after every second character except at the end: in a 12-character
        // string i = 1, 3, 5, 7 and 9 get one and i = 11 does not. An odd length leaves a lone
        // last character, so "ABCDE" gives "AB-CD-E". Characters are not inspected, which is why
        // callers strip existing dashes before reformatting with colons.
        for (int i = 0; i < mac.length; i++) {
            sb.append(mac[i]);
            if (i != 0 && (i+1)%2 == 0 && i != (mac.length-1)) {
                if(IsType){
                    sb.append("-");
                }else{
                    sb.append(":");
                }
            }
        }
        // trim only drops leading or trailing whitespace; spaces inside the input stay.
        return sb.toString().trim();
    }

    @Override
    protected void onStop() {
        // Clearing both MACs on stop means a screen brought back from the background holds no MAC
        // from before.
        super.onStop();
        Right_Mac = "";
        Left_Mac = "";
    }

    /***
     * 检查是否有权限
     */
    private void CheckPermission() {
        // With the permission already held, the scan screen is opened by its action and this
        // screen closes; without it, the result callback opens AddScanDeviceActivity for a
        // result instead.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){// 还没有获取权限
            // The user's answer arrives in onRequestPermissionsResult under CAMERA_STORAGE.
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,CAMERA_STORAGE
            );
        }else{
            // 已经获取权限了
            Intent intent = new Intent();
            // Launches whichever activity answers this action string with the default category;
            // finishing here means no scan result returns to this screen on this path.
            intent.setAction("com.selvetor.sz.ScanBindActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            finish();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case CAMERA_STORAGE:
                // An empty grantResults array, as when the request is interrupted, is treated the
                // same as a denial.
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // 已经获取权限了，执行相应的操作
                    Intent intent = new Intent();
                    intent.setClass(this, AddScanDeviceActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing AddScanDeviceActivity in the task
                    // to the top, closing the activities above it, instead of stacking another
                    // one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

                }else{
                    // 没有获取权限，提示用户没有相关权限
                    Toast.makeText(this,getString(R.string.camera_quanxian),Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // Only an OK result for this request code is used; the scanned "result" string
                // replaces the MAC field and passes through afterTextChanged like typed text.
                // Concatenating with "" turns a null result into the text "null".
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    number_hand_binding.setText(""+bundle.getString("result"));
                }
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // StringUtils.isSpecialChar decides what counts as invalid; on a match the whole field is
        // cleared rather than just the offending character, and that setText fires this callback
        // again with empty text.
        if(StringUtils.isSpecialChar(editable.toString())){
            number_hand_binding.setText("");
            Toast.makeText(BleDeviceHandActivity.this,getString(R.string.write_sure_mac),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * No messages are handled by this screen.
     */
    @Override
    public void processMessage(Message msg) {

    }

    /**
     * Builds the launch intent; its two extras are the ones initData reads, and a null or empty
     * deviceCode leaves the MAC field for manual entry or scanning.
     */
    public static Intent makeIntent(Context context,int deviceType,String deviceCode) {
        Intent intent = new Intent(context, BleDeviceHandActivity.class);
        intent.putExtra("deviceType",deviceType);
        intent.putExtra("deviceCode",deviceCode);
        return intent;
    }
}
