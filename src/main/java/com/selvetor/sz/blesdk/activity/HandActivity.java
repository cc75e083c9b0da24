/*
 * Walks the user through pairing two devices, right hand first and then left, by address and
 * password, then opens LedDeviceActivity with both addresses. Each address is typed in, or filled
 * in from AddScanDeviceActivity's result once the camera permission is held. A click on the main
 * button posts the address in dash form to a bind lookup. An unbound device goes on to a password
 * check, while a bound one resets the screen to the first step and shows the server message with
 * the bound phone number masked. The button's label is the only record of which step is active,
 * and Right_Mac holds the first confirmed address until the second check passes.
 */
package com.selvetor.sz.blesdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.TitleBarView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HandActivity extends BaseActivity implements TextWatcher {
    private TitleBarView hand_titleview;
    private TextView title_hand_device;
    private Button scan_hand_binding;
    private EditText number_hand_binding;
    private EditText passworld_hand_binding;
    /**
     * Its label, next_step or immediately_bind, marks the current step: onClick compares against
     * it to pick the right or left branch, checkBindPwd switches it to immediately_bind, and
     * BackNext sets it back.
     */
    private Button hand_next;
    /**
     * Request code for the scanner launch, matched again in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 0x00000065;
    /**
     * Request code for the permission prompt, matched in onRequestPermissionsResult.
     */
    private final static int CAMERA_STORAGE = 1;
    /**
     * Only the camera permission is requested through this array.
     */
    final String[] PERMISSIONS_STORAGE = new String[]{Manifest.permission.CAMERA};
    /**
     * Colon-separated address of the right device, set when the first password check passes and
     * cleared by BackNext and by a finishing onStop; empty means the first step has not been
     * confirmed.
     */
    private String Right_Mac = "";
    private String Left_Mac = "";
    /**
     * Created lazily by createDialog and reused afterwards; the callbacks of both requests dismiss
     * it when it is showing.
     */
    private WaitingDialog mWaitingDialog = null;
    private String TAG = "HandActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hand);
        super.onCreate(savedInstanceState);
        Right_Mac = "";
        Left_Mac = "";
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        hand_titleview = findViewById(R.id.hand_titleview);
        scan_hand_binding = findViewById(R.id.scan_hand_binding);
        number_hand_binding = findViewById(R.id.number_hand_binding);
        hand_next = findViewById(R.id.hand_next);
        passworld_hand_binding = findViewById(R.id.passworld_hand_binding);
        title_hand_device = findViewById(R.id.title_hand_device);
        // Runs last because it registers listeners on the views looked up above; calling it
        // earlier would reach null fields.
        initListener();
    }

    @Override
    public void initData() {

    }

    private void initListener() {
        // The title bar's confirm action simply closes the screen.
        hand_titleview.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View v) {
                HandActivity.this.finish();
            }
        });
        // The activity itself is the click listener for both buttons and the text watcher for the
        // address field.
        scan_hand_binding.setOnClickListener(this);
        hand_next.setOnClickListener(this);
        number_hand_binding.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The scan button goes through the permission check before any scanner opens.
        if (id == R.id.scan_hand_binding) {
            CheckPermission();
        } else if (id == R.id.hand_next) {
            // Validation order is address first, then password; the password prompt names the
            // right or left device by the button's label, and a label matching neither shows
            // nothing but still stops.
            if (TextUtils.isEmpty(number_hand_binding.getText().toString())) {
                Toast.makeText(HandActivity.this, getString(R.string.str_no_mac), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(passworld_hand_binding.getText().toString())) {
                if (hand_next.getText().toString().equals(HandActivity.this.getString(R.string.next_step))) {
                    Toast.makeText(HandActivity.this, getString(R.string.please_right_passworld), Toast.LENGTH_SHORT).show();

                } else if (hand_next.getText().toString().equals(HandActivity.this.getString(R.string.immediately_bind))) {
                    Toast.makeText(HandActivity.this, getString(R.string.please_left_passworld), Toast.LENGTH_SHORT).show();

                }
                return;
            }

            // isNext is true on the right-hand step and false on the left-hand step, which tells
            // checkBindPwd whether to advance or finish.
            if (hand_next.getText().toString().equals(HandActivity.this.getString(R.string.next_step))) {
                TestIsBind(number_hand_binding.getText().toString(),passworld_hand_binding.getText().toString(),true);

            } else if (hand_next.getText().toString().equals(HandActivity.this.getString(R.string.immediately_bind))) {
                TestIsBind(number_hand_binding.getText().toString(),passworld_hand_binding.getText().toString(),false);

            }
        }
    }

    /**
     * Asks the server whether the address is already bound. The typed address is regrouped with
     * dashes first, so "A1B2C3" becomes "A1-B2-C3", and that dashed form is what both requests
     * send. The token parameter is sent empty.
     */
    private void TestIsBind(final String mac, final String pwd, final boolean isNext) {
        final String new_Mac = AddString(mac,true);
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Bluetooth/IsDeviceBind")
                .addParams("Mac", new_Mac)
                .addParams("Token", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // No dialog is created before this request, so this only closes one still
                        // open from an earlier password check.
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only rType 0 is acted on; any other value leaves the screen
                            // unchanged and shows no message.
                            if (jsonObject.getInt("rType") == 0) {
                                JSONObject rData = jsonObject.getJSONObject("rData");
                                String isBind = rData.getString("IsBind");
                                String hasPassWord = rData.getString("HasPassword");
                                // IsBind counts as unbound when empty or "false" in any letter
                                // case. HasPassword is read, but both of its branches run the same
                                // password check. A missing key makes getString throw, which ends
                                // in the log below.
                                if (TextUtils.isEmpty(isBind) || ("false".equals(isBind.toLowerCase()))) {
                                    if (TextUtils.isEmpty(hasPassWord) || ("false".equals(hasPassWord.toLowerCase()))) {
                                        checkBindPwd(new_Mac,pwd,isNext);
                                    } else {
                                        checkBindPwd(new_Mac,pwd,isNext);
                                    }

                                } else {
                                    // A bound device drops the user back to the first step with
                                    // both stored addresses cleared, even during the left-hand
                                    // step, so the right device must be entered again.
                                    BackNext();
                                    String content = "";
                                    String msg = jsonObject.getString("rMessage");
                                    if (jsonObject.getJSONObject("rData") != null) {
                                        // BindPhone is masked by StringUtils.setPhoneHide and
                                        // appended after the server message and a colon.
                                        content = msg + ":" + StringUtils.setPhoneHide(jsonObject.getJSONObject("rData").getString("BindPhone"));
                                    } else {
                                        content = msg;
                                    }
                                    new TipAlertDialog(HandActivity.this).builder()
                                            .setTitle(HandActivity.this.getString(R.string.bingding_str_device))
                                            .setMsg(content)
                                            .setCancelable(true)
                                            .setPositiveButton(HandActivity.this.getString(R.string.str_i_know),null).show();
                                }
                            }
                        } catch (JSONException e) {
                            Logger.w(TAG, "queryBindState() " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Restores the first-step state. The fields are emptied, and the button label goes back to
     * next_step so onClick treats the next click as the right-hand step. Both stored addresses are
     * cleared.
     */
    private void BackNext() {
        title_hand_device.setText(getString(R.string.right_hand_device));
        number_hand_binding.setText("");
        passworld_hand_binding.setText("");
        number_hand_binding.setHint(getString(R.string.str_left_content));
        passworld_hand_binding.setHint(getString(R.string.please_left_passworld));
        hand_next.setText(HandActivity.this.getString(R.string.next_step));
        Right_Mac = "";
        Left_Mac = "";
    }

    /**
     * Shows the waiting dialog, then posts the address, the password and the phone number saved
     * under "PhoneNum" (empty if none) for verification. Mac arrives in the dashed form built by
     * TestIsBind.
     */
    private void checkBindPwd(final String Mac, String pwd,final boolean isNext) {
        createDialog();
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Bluetooth/CheckPwd")
                .addParams("PhoneNum", AppSettings.getPrefString(HandActivity.this, "PhoneNum", ""))
                .addParams("Mac", Mac)
                .addParams("Pwd", pwd)
                .addParams("Token", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        // On a network failure the dialog is closed and a long toast shown; the
                        // step and the stored addresses stay as they were.
                        Toast.makeText(getApplicationContext(), HandActivity.this.getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("rType") == 0) {
                                // On success, the first step moves the screen to the left-hand
                                // step and keeps the right address, while the second step builds
                                // the left address and finishes the pairing.
                                if (isNext){
                                    title_hand_device.setText(getString(R.string.left_hand_device));
                                    hand_next.setText(HandActivity.this.getString(R.string.immediately_bind));
                                    number_hand_binding.setText("");
                                    passworld_hand_binding.setText("");
                                    passworld_hand_binding.setHint(getString(R.string.please_left_passworld));
                                    number_hand_binding.setHint(getString(R.string.str_left_content));
                                    // The address confirmed on the first step is the right
                                    // device's. The dashes from the lookup form are stripped and
                                    // the pairs are regrouped with colons, so "A1-B2-C3" becomes
                                    // "A1:B2:C3".
                                    Right_Mac = AddString(Mac.replaceAll("-", ""),false);

                                }else {

                                    Left_Mac = AddString(Mac.replaceAll("-", ""),false);
                                    // Both addresses are compared in the same colon form; on a
                                    // match the user stays on the left-hand step with the fields
                                    // still filled.
                                    if (Left_Mac.equals(Right_Mac)){
                                        Toast.makeText(HandActivity.this,HandActivity.this.getString(R.string.left_right_same),Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // RightMac and LeftMac are added only when non-empty and
                                    // IsType is fixed at 1; finish() removes this screen after the
                                    // launch.
                                    Intent intent = new Intent(getApplicationContext(), LedDeviceActivity.class);
                                    if (!TextUtils.isEmpty(Right_Mac)) {
                                        intent.putExtra("RightMac", Right_Mac);
                                    }
                                    if (!TextUtils.isEmpty(Left_Mac)) {
                                        intent.putExtra("LeftMac", Left_Mac);
                                    }
                                    intent.putExtra("IsType", 1);
                                    startActivity(intent);
                                    finish();

                                }
                            } else {
                                // A rejected password clears both fields but keeps the current
                                // step, so the user retries the same hand.
                                number_hand_binding.setText("");
                                passworld_hand_binding.setText("");
                                Toast.makeText(HandActivity.this,jsonObject.getString("rMessage"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Malformed replies are only logged, since the dialog has already been
                            // dismissed above.
                            Logger.w(TAG, "queryBindState() " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Creates the waiting dialog on first use and reuses it, setting click handling, an empty wait
     * text and showing it on every call.
     */
    private void createDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(HandActivity.this);
            mWaitingDialog.setIsClick(true);
            mWaitingDialog.setWaitText("");
            mWaitingDialog.show();
        } else {
            mWaitingDialog.setIsClick(true);
            mWaitingDialog.setWaitText("");
            mWaitingDialog.show();
        }
    }

    // Inserts a separator ('-' if is, else ':') after every second character, except at the end
    private String AddString(String src,boolean is) {
        // Null yields an empty string. Trace for "A1B2C3" with is true: a separator follows
        // indexes 1 and 3 but not 5, the last, giving "A1-B2-C3". An odd length such as "ABC"
        // gives "AB-C".
        if (src == null) return "";
        char[] str = src.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length; i++) {
            sb.append(str[i]);
            if (i != 0 && ((i + 1) % 2 == 0)) {
                if (i != (str.length - 1)) {
                    if (is){
                        sb.append("-");
                    }else {
                        sb.append(":");
                    }
                }
            }
        }
        String s = sb.toString();
        // No separator is ever added at the end, so trim only removes whitespace that was already
        // at the edges of the input.
        return s.trim();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a finishing stop clears both stored addresses, so the right address survives the
        // stop that happens when the scanner activity opens on top of this screen.
        if (isFinishing()) {
            Right_Mac = "";
            Left_Mac = "";
        }
    }

    /**
     * Without the camera permission the system prompt is shown, and the scanner opens from
     * onRequestPermissionsResult once the permission is granted. Otherwise the scanner opens
     * directly and its result is awaited.
     */
    private void CheckPermission() {
        if (ActivityCompat.checkSelfPermission(HandActivity.this,
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HandActivity.this, PERMISSIONS_STORAGE, CAMERA_STORAGE);
        } else {
            Intent intent = new Intent();
            intent.setClass(HandActivity.this, AddScanDeviceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_STORAGE:
                // An empty result array is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setClass(HandActivity.this, AddScanDeviceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

                } else {
                    Toast.makeText(HandActivity.this, getString(R.string.camera_quanxian), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // Only an OK result fills the address field; the scanner's "result" extra becomes
                // the address text, which then passes through afterTextChanged like typed input.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    number_hand_binding.setText(bundle.getString("result") + "");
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
    public void afterTextChanged(Editable s) {
        // This runs for typing, scanned text and programmatic clears alike; an address that
        // StringUtils.isSpecialChar flags is wiped and the user is told.
        if (StringUtils.isSpecialChar(s.toString())) {
            number_hand_binding.setText("");
            Toast.makeText(this, getString(R.string.str_qsrzfmm), Toast.LENGTH_SHORT).show();
        }
    }
}
