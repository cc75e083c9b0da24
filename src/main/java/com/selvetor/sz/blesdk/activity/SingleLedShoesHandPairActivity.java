/*
 * Lets the user pair the second shoe of an LED shoe pair by hand. The known shoe's MAC, name and
 * picture arrive as intent extras, and the user types or scans the other shoe's MAC and enters its
 * password. On the bind button, onClick checks the inputs and TestIsBind asks the server whether
 * that MAC is already bound. If it is not, checkBindPwd verifies the password and opens the next
 * setup screen with both MACs. The scan button goes through a camera permission check to
 * AddScanDeviceActivity, whose result fills the MAC field, and AddString dash-formats MACs before
 * they are sent or forwarded.
 */
package com.selvetor.sz.blesdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.SingleShoesAdapter;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.CircleImageView;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.devicebind.view.BleDeviceBindActivity;
import com.selvetor.sz.devicebind.view.BleDeviceSexSettingActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleLedShoesHandPairActivity extends BaseActivity implements SingleShoesAdapter.AssociateBtnClick {
    private TitleBarView mTitleBar;
    private CircleImageView mDevicePortrait;
    private TextView mDeviceNameTv;
    private EditText mLedShoesMac;
    private TextView mLedShoesMacDesc;
    private EditText mLedShoesPwd;
    private TextView mBindInstant;
    private String mDeviceName;
    private String mMac;
    private TextView mDeviceSerialNumber;
    /**
     * Side of the already known shoe, from the macType extra. A value of 0 selects the right-side
     * prompts for the typed shoe and sends mMac on as LeftMac. Any other value, including the -1
     * default, takes the opposite branch everywhere it is tested.
     */
    private int mMacType;
    /**
     * Value of the id extra, -1 when absent, passed on unchanged as alreadBindID.
     */
    private int mID;
    private TextView mScan;
    private int mDeviceType;
    private WaitingDialog mWaitingDialog;
    private String mHeadPic;
    /**
     * Request code that ties the scanner launch to its result in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 101;
    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult acts only on this
     * value.
     */
    private static final int CAMERA_STORAGE = 1;
    final String[] PERMISSIONS_STORAGE = {Manifest.permission.CAMERA};
    /**
     * Read from the isType extra and forwarded as IsType to whichever setup screen checkBindPwd
     * opens.
     */
    private int mIsType;

    /**
     * Required by SingleShoesAdapter.AssociateBtnClick; this screen shows no list, so there is
     * nothing to handle.
     */
    @Override
    public void onAssociateBtnClick(int Position) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_single_led_shoes_hand_pair);
        mTitleBar = (TitleBarView) findViewById(R.id.titleBar);
        mDevicePortrait = (CircleImageView) findViewById(R.id.devicePortrait);
        mDeviceNameTv = (TextView) findViewById(R.id.deviceName);
        mDeviceSerialNumber = (TextView) findViewById(R.id.deviceSerialNumber);
        mLedShoesMac = (EditText) findViewById(R.id.ledShoesMac);
        mLedShoesPwd = (EditText) findViewById(R.id.ledShoesPwd);
        mLedShoesMacDesc = (TextView) findViewById(R.id.ledShoesMacDesc);
        mScan = (TextView) findViewById(R.id.scan);
        mBindInstant = (TextView) findViewById(R.id.bindInstant);

        initListener();
    }

    /**
     * Routes both buttons to onClick and creates the waiting dialog that the network callbacks
     * dismiss.
     */
    private void initListener() {
        mScan.setOnClickListener(this);
        mBindInstant.setOnClickListener(this);

        mWaitingDialog = new WaitingDialog(this);
    }

    @Override
    public void initData() {
        // Missing extras fall back to -1 for ints and null for strings; the null and empty checks
        // below then leave the layout defaults in place.
        mID = getIntent().getIntExtra("id", -1);
        mMacType = getIntent().getIntExtra("macType", -1);
        mMac = getIntent().getStringExtra("mac");
        mDeviceName = getIntent().getStringExtra("selectDeviceName");
        mDeviceType = getIntent().getIntExtra("deviceType", -1);
        mHeadPic = getIntent().getStringExtra("headPic");
        mIsType = getIntent().getIntExtra("isType",-1);

        // The prompts depend on mMacType. For example, macType 0 with mac AA-BB-CC-DD-EE-FF shows
        // that MAC after str_zj and asks for the right-side MAC and password. Any other value
        // shows it after str_yj and asks for the left side.
        if (mMac != null && !TextUtils.isEmpty(mMac)) {
            if (mMacType == 0) {
                mDeviceSerialNumber.setText(getString(R.string.str_zj) + "：" + mMac);
                mLedShoesMacDesc.setText(getString(R.string.ringht_mac));
                mLedShoesMac.setHint(getString(R.string.str_right_content));
                mLedShoesPwd.setHint(getString(R.string.please_right_passworld));
            } else {
                mDeviceSerialNumber.setText(getString(R.string.str_yj) + "：" + mMac);
                mLedShoesMacDesc.setText(getString(R.string.left_mac));
                mLedShoesMac.setHint(getString(R.string.str_left_content));
                mLedShoesPwd.setHint(getString(R.string.please_left_passworld));
            }
        }
        if (mDeviceName != null && !TextUtils.isEmpty(mDeviceName)) {
            mDeviceNameTv.setText(mDeviceName);
        }
        // Without a picture URL a built-in drawable is shown instead, so after initData the
        // portrait always has an image.
        if (mHeadPic != null && !TextUtils.isEmpty(mHeadPic)) {
            Glide.with(this).load(mHeadPic).into(mDevicePortrait);
        } else {
            mDevicePortrait.setImageResource(R.drawable.led_tx);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.scan) {
            CheckPermission();
        } else if (view.getId() == R.id.bindInstant) {
            // Checks run in order and stop at the first failure with a toast. They are: an empty
            // MAC, a MAC equal to mMac (compared as exact trimmed strings), then an empty password
            // whose message depends on mMacType.
            if (TextUtils.isEmpty(mLedShoesMac.getText().toString().trim())) {
                Toast.makeText(this, getString(R.string.str_no_mac), Toast.LENGTH_SHORT).show();
                return;
            }

            if (mLedShoesMac.getText().toString().trim().equals(mMac)) {
                Toast.makeText(this, getString(R.string.left_right_same), Toast.LENGTH_SHORT).show();
                return;
            }

            if (mMacType==0){
                if (TextUtils.isEmpty(mLedShoesPwd.getText().toString().trim())){
                    Toast.makeText(this, getString(R.string.please_right_passworld), Toast.LENGTH_SHORT).show();
                    return;
                }
            }else {
                if (TextUtils.isEmpty(mLedShoesPwd.getText().toString().trim())){
                    Toast.makeText(this, getString(R.string.please_left_passworld), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            //请求绑定
            TestIsBind(mLedShoesMac.getText().toString().trim(),mLedShoesPwd.getText().toString().trim());
        }
    }

    /**
     * First of two chained requests: the typed MAC is dash-formatted (AABBCCDDEEFF becomes
     * AA-BB-CC-DD-EE-FF) and posted to IsDeviceBind. new_Mac is final so the callback can hand it
     * to checkBindPwd.
     */
    private void TestIsBind(String mac,String pwd){
        final String new_Mac = AddString(mac, true);
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Bluetooth/IsDeviceBind")
                .addParams("Mac", new_Mac)
                .addParams("Token", "")
                .build().execute(new StringCallback() {
            // A failed request here produces no message and no further call.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The dialog is dismissed only if it is showing, so this is harmless when it was
                // never shown.
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int rType = jsonObject.getInt("rType");

                    // Only rType 0 is acted on; any other result leaves the screen unchanged.
                    if (rType == 0) {
                        JSONObject ClientWrapper = jsonObject.getJSONObject("rData");
                        String isDeviceBind = ClientWrapper.getString("IsBind");

                        String hasPassword = ClientWrapper.getString("HasPassword");

                        // IsBind counts as bound unless it is empty or equals false in any letter
                        // case, so values such as True or 1 count as bound.
                        if (!TextUtils.isEmpty(isDeviceBind) && !"false".equals(isDeviceBind.toLowerCase())) {
                            String message;
                            // The message joins rMessage with BindPhone passed through
                            // StringUtils.setPhoneHide. The dialog's button has no action, so the
                            // user stays on this form to enter another MAC.
                            if (jsonObject.getJSONObject("rData") != null) {
                                message = jsonObject.getString("rMessage") + ":" + StringUtils
                                        .setPhoneHide(jsonObject.getJSONObject("rData").getString("BindPhone"));
                            } else {
                                message = jsonObject.getString("rMessage");
                            }
                            new TipAlertDialog(SingleLedShoesHandPairActivity.this)
                                    .builder()
                                    .setTitle(SingleLedShoesHandPairActivity.this.getString(R.string.bingding_str_device))
                                    .setMsg(message)
                                    .setCancelable(true)
                                    .setPositiveButton(SingleLedShoesHandPairActivity.this.getString(R.string.str_i_know),
                                            null)
                                    .show();

                        } else {
                            // Both branches call checkBindPwd with the same arguments, so
                            // HasPassword does not change the flow; an unbound device always goes
                            // on to password checking.
                            if (!TextUtils.isEmpty(hasPassword) && !"false".equals(hasPassword.toLowerCase())) {
                                checkBindPwd(new_Mac,pwd);
                            } else {
                                checkBindPwd(new_Mac,pwd);
                            }
                        }
                    }
                } catch (JSONException e) {

                }
            }
        });
    }

    /**
     * 验证绑定密码
      */
    private void checkBindPwd(final String Mac, String pwd) {
        // Second request: sends the stored PhoneNum preference (empty string if unset), the
        // dash-formatted MAC and the password to CheckPwd; only a success response moves the flow
        // forward.
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Bluetooth/CheckPwd")
                .addParams("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""))
                .addParams("Mac", Mac)
                .addParams("Pwd", pwd)
                .addParams("Token", "")
                .build().execute(new StringCallback() {
            // Network failures dismiss the dialog and show a long toast.
            @Override
            public void onError(Call call, Exception e, int id) {
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(),getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int rType = jsonObject.getInt("rType");
                    if (rType == 0) {
                        // deviceType 3 goes straight to BleDeviceBindActivity with empty Sex,
                        // Height and Weight and a SportTarge of 0. Every other type, including -1,
                        // goes to BleDeviceSexSettingActivity without those extras.
                        if (mDeviceType==3){
                            Intent intent1 = new Intent(SingleLedShoesHandPairActivity.this, BleDeviceBindActivity.class);
                            // The typed MAC fills the slot opposite to mMac: with mMacType 0 it
                            // becomes RightMac and mMac becomes LeftMac, otherwise the roles swap.
                            // macType is forwarded as exactly 0 or 1.
                            if (mMacType==0){
                                // Dashes are stripped and then re-inserted by AddString, so an
                                // already formatted AA-BB-CC-DD-EE-FF comes out unchanged.
                                String leftMac = Mac.replaceAll("-", "");
                                String s = SingleLedShoesHandPairActivity.this.AddString(leftMac, true);
                                intent1.putExtra("RightMac",s);
                                intent1.putExtra("LeftMac",mMac);
                                intent1.putExtra("macType",0);
                            }else {
                                String leftMac = Mac.replaceAll("-", "");
                                String s = SingleLedShoesHandPairActivity.this.AddString(leftMac, true);
                                intent1.putExtra("RightMac",mMac);
                                intent1.putExtra("LeftMac",s);
                                intent1.putExtra("macType",1);
                            }

                            intent1.putExtra("deviceType", mDeviceType);
                            intent1.putExtra("IsType", mIsType);
                            intent1.putExtra("Sex", "");
                            intent1.putExtra("Height", "");
                            intent1.putExtra("Weight", "");
                            intent1.putExtra("alreadBindID", mID);
                            intent1.putExtra("SportTarge",Integer.valueOf(0));
                            SingleLedShoesHandPairActivity.this.startActivity(intent1);

                        }else {
                            Intent intent1 = new Intent(SingleLedShoesHandPairActivity.this, BleDeviceSexSettingActivity.class);
                            if (mMacType==0){
                                String leftMac = Mac.replaceAll("-", "");
                                String s = SingleLedShoesHandPairActivity.this.AddString(leftMac, true);
                                intent1.putExtra("RightMac",s);
                                intent1.putExtra("LeftMac",mMac);
                                intent1.putExtra("macType",0);
                            }else {
                                String leftMac = Mac.replaceAll("-", "");
                                String s = SingleLedShoesHandPairActivity.this.AddString(leftMac, true);
                                intent1.putExtra("RightMac",mMac);
                                intent1.putExtra("LeftMac",s);
                                intent1.putExtra("macType",1);
                            }

                            intent1.putExtra("deviceType", mDeviceType);
                            intent1.putExtra("IsType", mIsType);
                            intent1.putExtra("alreadBindID", mID);
                            SingleLedShoesHandPairActivity.this.startActivity(intent1);
                        }

                        // This screen closes after either launch, so going back from the next
                        // screen skips this form.
                        finish();

                    } else {
                        // A rejected password or other non-zero rType shows the server's rMessage
                        // and keeps the form open for another try.
                        Toast.makeText(SingleLedShoesHandPairActivity.this, jsonObject.getString("rMessage"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {

                }
            }
        });
    }

    /**
     * Inserts a separator after every second character except after the last: a dash when isDash
     * is true, a colon otherwise. For example, ABCDEF gives AB-CD-EF and an odd-length ABC gives
     * AB-C. A null input returns an empty string.
     */
    private String AddString(String str, boolean isDash) {
        if (str == null) {
            return "";
        }

        char[] chars = str.toCharArray();
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            strBuilder.append(chars[i]);
            // (i + 1) % 2 == 0 marks the end of each two-character group, and the last-index check
            // stops a trailing separator; for ABCDEF, index 5 adds none.
            if (i != 0 && (i + 1) % 2 == 0 && i != chars.length - 1) {
                if (isDash) {
                    strBuilder.append("-");
                } else {
                    strBuilder.append(":");
                }
            }
        }
        return strBuilder.toString().trim();
    }

    /**
     * 检查权限
     */
    private void CheckPermission() {
        // If camera access is missing the user is prompted, and the scanner opens later from
        // onRequestPermissionsResult; if access is already granted it opens immediately.
        int permission = ActivityCompat
                .checkSelfPermission(SingleLedShoesHandPairActivity.this, Manifest.permission.CAMERA);
        //检测是否有相机权限
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //没有相机权限，去申请，会弹出对话框
            ActivityCompat.requestPermissions(SingleLedShoesHandPairActivity.this, PERMISSIONS_STORAGE, CAMERA_STORAGE);
        } else {

            Intent intent = new Intent();
            intent.setClass(SingleLedShoesHandPairActivity.this, AddScanDeviceActivity.class);
            // CLEAR_TOP closes any activities above an existing scanner instance in the task
            // instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_STORAGE:
                // An empty grantResults array is treated like a denial and shows the camera
                // permission toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意授权
                    Intent intent = new Intent();
                    intent.setClass(SingleLedShoesHandPairActivity.this, AddScanDeviceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                } else {
                    Toast.makeText(SingleLedShoesHandPairActivity.this, getString(R.string.camera_quanxian), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan fills the MAC field, replacing any typed text; a cancelled scan
        // leaves the field as it was.
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            mLedShoesMac.setText(bundle.getString("result") + "");
        }
    }

    @Override
    public void processMessage(Message msg) {

    }
}
