/*
 * Lets the user type or scan the MAC address and password of a left and/or right LED shoe,
 * verifies them against the server, and then opens BleDeviceBindActivity. A tap on the bind button
 * runs startBind, which validates the fields and calls testIsBind; that request's success leads to
 * checkBindPwd, whose success launches the bind screen. When both shoes are entered, the two
 * request chains run concurrently and meet through the rightMac and checkedLeftMac fields, while
 * firstCheck blocks a repeat until onResume. The scan buttons go through CheckPermission to
 * AddScanDeviceActivity, and onActivityResult writes the scanned text into whichever field
 * isLeftScan or isRightScan selects. The title bar's confirm action instead hands the same intent
 * extras to LedScanActivity and closes this screen.
 */
package com.selvetor.sz.blesdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bluetoothlibrary.BluetoothManager;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.SingleShoesAdapter;
import com.selvetor.sz.blesdk.db.SingleLedShoePairBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.devicebind.view.BleDeviceBindActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualScanLedShoesActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,SingleShoesAdapter.AssociateBtnClick,TitleBarView.SureClick {

    private TitleBarView mHand_titleview;

    /**
     * Entries read by shoesPair when a list row's associate button is tapped; the position given
     * by the adapter must be a valid index here.
     */
    private ArrayList<SingleLedShoePairBean> mSngleLedShoePairBeans;
    private RecyclerView mSingleShoesRv;
    private SingleShoesAdapter mSingleShoesAdapter;

    private TextView mBindNewLedShors;


    private RelativeLayout mHasSingleShoesContainer;
    private ScrollView mNoSingleShoesContainer;

    /**
     * Read from the launching intent in initData, -1 when absent, and forwarded unchanged to every
     * screen this one starts.
     */
    private int mDeviceType;
    private int mIsType;


    private EditText mRightLedShoesMac;
    private EditText mLeftLedShoesMac;
    private EditText mRightLedShoesPwd;
    private EditText mLeftLedShoesPwd;

    private TextView mLeftScan;
    private TextView mRightScan;

    private TextView mBindInstant;
    /**
     * Request code that ties the scanner's result back to onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 101;
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int CAMERA_STORAGE = 1;
    private static int GETSUCCEED = 10001;

    /**
     * Holds only the camera permission, which is why onRequestPermissionsResult inspects just
     * grantResults[0].
     */
    final String[] PERMISSIONS_STORAGE = {Manifest.permission.CAMERA};
    private WaitingDialog mWaitingDialog;
    private String mDeviceName;
    /**
     * Gate for the two-shoe bind: set on every onResume, cleared once the bind screen has been
     * launched from a completed pair.
     */
    private boolean firstCheck;
    /**
     * Record which field the next scan result belongs to; onClick sets exactly one of them true
     * before the scanner opens.
     */
    private boolean isLeftScan;
    private boolean isRightScan;
    /**
     * Colon-formatted MACs stored by the two concurrent checkBindPwd callbacks in two-shoe mode;
     * the pair is complete only when both are non-empty.
     */
    private String rightMac;
    private String checkedLeftMac;

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_hand_bind_led_shoes);
        mSingleShoesRv = findViewById(R.id.singleShoesRv);
        mBindNewLedShors = findViewById(R.id.bindNewLedShors);//绑定新脚环

        mHasSingleShoesContainer = findViewById(R.id.hasSingleShoesContainer);
        mNoSingleShoesContainer = findViewById(R.id.noSingleShoesContainer);
        mHand_titleview = findViewById(R.id.hand_titleview);//头部标题控件

        /**
         * 绑定界面的控件
         */
        mRightLedShoesMac = findViewById(R.id.rightLedShoesMac);
        mLeftLedShoesMac = findViewById(R.id.leftLedShoesMac);
        mRightLedShoesPwd = findViewById(R.id.rightLedShoesPwd);
        mLeftLedShoesPwd = findViewById(R.id.leftLedShoesPwd);


        mLeftScan = findViewById(R.id.leftScan);
        mRightScan = findViewById(R.id.rightScan);

        mBindInstant = findViewById(R.id.bindInstant);//马上绑定

        mSngleLedShoePairBeans = new ArrayList<>();
        mWaitingDialog = new WaitingDialog(this);
        mSingleShoesAdapter = new SingleShoesAdapter(this);


        LinearLayoutManager singleShoesLayoutManager = new LinearLayoutManager(this);
        singleShoesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSingleShoesRv.setLayoutManager(singleShoesLayoutManager);

        // initListener must run after this point because it registers this activity on
        // mSingleShoesAdapter, which is created just above.
        mSingleShoesRv.setAdapter(mSingleShoesAdapter);

        initListener();

    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mBindNewLedShors.setOnClickListener(this);

        mLeftScan.setOnClickListener(this);
        mRightScan.setOnClickListener(this);

        mBindInstant.setOnClickListener(this);

        mHand_titleview.setSureClick(this);
        mSingleShoesAdapter.setonAssociateBtnClick(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the two-shoe bind each time the screen returns, e.g. after backing out of
        // BleDeviceBindActivity.
        firstCheck = true;
    }


    /**
     * 初始化变量
     */
    @Override
    public void initData() {
        // Missing int extras fall back to -1; the device name is only used when switching to
        // LedScanActivity.
        mDeviceName = getIntent().getStringExtra("DeviceName");
        mIsType = getIntent().getIntExtra("isType", -1);
        mDeviceType = getIntent().getIntExtra("deviceType", -1);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void processMessage(Message msg) {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bindNewLedShors) {
            // Swaps the list of single shoes for the manual entry form.
            mHasSingleShoesContainer.setVisibility(View.GONE);
            mNoSingleShoesContainer.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.leftScan) {
            isLeftScan = true;
            isRightScan = false;
            // The flags are set before the permission check because the scan result may arrive
            // only after a permission prompt and a separate activity.
            CheckPermission();

        } else if (v.getId() ==R.id.rightScan) {
            isLeftScan = false;
            isRightScan = true;
            CheckPermission();
        } else if (v.getId() == R.id.bindInstant) {
            startBind();

        }
    }

    /**
     * 开始绑定
     */
    private void startBind() {
        // This local shadows the rightMac field, which is why the field is written as
        // this.rightMac below.
        String rightMac = mRightLedShoesMac.getText().toString().trim();
        String leftMac = mLeftLedShoesMac.getText().toString().trim();
        String leftPwd = mLeftLedShoesPwd.getText().toString().trim();
        String rightPwd = mRightLedShoesPwd.getText().toString().trim();

        //左右脚环MAC为空
        if (TextUtils.isEmpty(rightMac) && TextUtils.isEmpty(leftMac)) {
            Toast.makeText(this, getString(R.string.str_no_mac), Toast.LENGTH_SHORT).show();
            return;

            //右脚环密码为空
        } else if (!TextUtils.isEmpty(rightMac) && TextUtils.isEmpty(rightPwd)) {
            Toast.makeText(this, getString(R.string.please_right_passworld), Toast.LENGTH_SHORT).show();
            return;
            //左脚环密码为空
        } else if (!TextUtils.isEmpty(leftMac) && TextUtils.isEmpty(leftPwd)) {
            Toast.makeText(this, getString(R.string.please_left_passworld), Toast.LENGTH_SHORT).show();
            return;
            //左右脚环相同
        } else if (!TextUtils.isEmpty(rightMac) && !TextUtils.isEmpty(leftMac)) {
            if (rightMac.equals(leftMac)) {
                Toast.makeText(this, getString(R.string.left_right_same), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        //蓝牙未打开
        if (!BluetoothManager.BluetoothState()) {
            Toast.makeText(this, getString(R.string.str_bluetooth_is_close), Toast.LENGTH_SHORT).show();
            return;
        }


        // Because the checks above require a password for each entered MAC, this branch is taken
        // exactly when both MACs are given; otherwise exactly one MAC is present.
        if (!TextUtils.isEmpty(rightMac) && !TextUtils.isEmpty(leftMac) && !TextUtils.isEmpty(rightPwd) && !TextUtils.isEmpty(leftPwd)) {
            // Only runs while firstCheck is set; once the bind screen has been opened, a second tap
            // does nothing until the activity resumes.
            if (firstCheck) {
                // Paired mode: the right MAC is checked with inNext true and the left with inNext
                // false; each success stores its MAC and the later one opens the bind screen.
                this.rightMac = null;
                // Clearing both results before the requests stops a MAC confirmed in an earlier
                // attempt from completing this pair.
                checkedLeftMac = null;
                testIsBind(rightMac, rightPwd, true, true);
                testIsBind(leftMac, leftPwd, false, true);
            }
        } else {
            // Single-shoe mode: only the side that has both a MAC and a password is checked, with
            // leftAndRightMACBind false.
            if (!TextUtils.isEmpty(rightMac) && !TextUtils.isEmpty(rightPwd)) {
                testIsBind(rightMac, rightPwd, false, false);
            }
            if (!TextUtils.isEmpty(leftMac) && !TextUtils.isEmpty(leftPwd)) {
                testIsBind(leftMac, leftPwd, false, false);
            }
        }
    }

    /**
     * 检测是否已经被绑定
     */
    private void testIsBind(final String mac, final String pwd, final boolean inNext, final boolean leftAndRightMACBind) {
        // The server receives the MAC in hyphen form, e.g. "A1B2C3D4E5F6" is sent as
        // "A1-B2-C3-D4-E5-F6"; that same string is passed on to checkBindPwd.
        final String newMac = AddString(mac, true);
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Bluetooth/IsDeviceBind")
                .addParams("Mac", newMac)
                .addParams("Token", "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int i) {
                // In two-shoe mode several requests share one waiting dialog, so whichever
                // response arrives first closes it.
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
                try {
                    JSONObject jsonAll = new JSONObject(response);
                    int rType = jsonAll.getInt("rType");
                    // Only rType 0 is acted on; any other rType ends the chain without a message.
                    if (rType == 0) {
                        JSONObject jsonData = jsonAll.getJSONObject("rData");
                        String isBind = jsonData.getString("IsBind");//是否已经被绑定
                        String hasPassword = jsonData.getString("HasPassword");//是否有设置密码
                        // IsBind counts as unbound when it is empty or equals "false" in any
                        // letter case; either HasPassword value then leads to the password check.
                        if (TextUtils.isEmpty(isBind) || "false".equals(isBind.toLowerCase())) {//没有被绑定

                            //手环没有设置密码
                            if (TextUtils.isEmpty(hasPassword) || "false".equals(hasPassword.toLowerCase())) {
                                checkBindPwd(newMac, pwd, inNext, leftAndRightMACBind);
                            } else {
                                checkBindPwd(newMac, pwd, inNext, leftAndRightMACBind);
                            }
                        } else {//已经被绑定
                            String resultMsg = "";
                            if (jsonAll.getJSONObject("rData") != null) {

                                // The server message is joined with the bound phone number after
                                // StringUtils.setPhoneHide has processed it.
                                resultMsg = jsonAll.getString("rMessage") + ":" + StringUtils.setPhoneHide(jsonAll.getJSONObject("rData").getString("BindPhone"));
                            } else {
                                resultMsg = jsonAll.getString("rMessage");
                            }

                            final String finalResultMsg = resultMsg;
                            new TipAlertDialog(ManualScanLedShoesActivity.this)
                                    .builder()
                                    .setTitle(getString(R.string.bingding_str_device))
                                    .setMsg(finalResultMsg)
                                    .setCancelable(true)
                                    .setPositiveButton(getString(R.string.str_i_know), null).show();
                            // The chain ends here, so an already-bound shoe never reaches
                            // checkBindPwd and, in two-shoe mode, its field is never filled, which
                            // keeps the bind screen from opening.
                            return;
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });
    }


    /**
     * 创建Dialog
     */
    private void createDialog() {
        // Reuses the dialog built in initView when present, otherwise builds one; both paths
        // configure and show it identically.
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
     * 检测绑定密码
     */
    private void checkBindPwd(final String mac, final String pwd, final boolean isNext, final boolean leftAndRightMACBind) {
        // Opened before the request and closed in either callback.
        createDialog();
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Bluetooth/CheckPwd")
                .addParams("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""))
                .addParams("Mac", mac)
                .addParams("Pwd", pwd)
                .addParams("Token", "")
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {
                // A network failure closes the dialog and shows a long toast, and nothing is
                // stored for this MAC.
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int i) {
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
                try {
                    JSONObject jsonAll = new JSONObject(response);
                    int rType = jsonAll.getInt("rType");
                    if (rType == 0) {
                        // In two-shoe mode isNext says which field receives the confirmed MAC,
                        // true for right and false for left.
                        if (leftAndRightMACBind) {
                            if (isNext) {
                                // The hyphenated form is stripped and rebuilt with colons, e.g.
                                // "A1-B2-C3-D4-E5-F6" becomes "A1:B2:C3:D4:E5:F6", and kept in the
                                // field so the other callback can read it.
                                rightMac = AddString(mac.replaceAll("-", ""), false);
                            } else {
                                checkedLeftMac = AddString(mac.replaceAll("-", ""), false);
                            }
                            // Whichever callback completes the pair launches the bind screen, so
                            // the pair is only forwarded when both checks have succeeded.
                            if (!TextUtils.isEmpty(rightMac) && !TextUtils.isEmpty(checkedLeftMac)) {
                                String leftMac = checkedLeftMac;
                                // The two stored MACs are compared again after reformatting to
                                // colon form.
                                if (leftMac.equals(rightMac)) {
                                    Toast.makeText(ManualScanLedShoesActivity.this, getString(R.string.left_right_same), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Cleared before launching, so later taps on the bind button skip
                                // the two-shoe check until onResume.
                                firstCheck = false;
                                Intent intent = new Intent(ManualScanLedShoesActivity.this, BleDeviceBindActivity.class);
                                if (!TextUtils.isEmpty(rightMac)) {
                                    intent.putExtra("RightMac", rightMac);
                                }
                                if (!TextUtils.isEmpty(leftMac)) {
                                    intent.putExtra("LeftMac", leftMac);
                                }
                                intent.putExtra("deviceType", mDeviceType);
                                intent.putExtra("IsType", mIsType);
                                // Sex, height, weight and sport target are always sent as empty or
                                // zero defaults from this screen.
                                intent.putExtra("Sex", "");
                                intent.putExtra("Height", "");
                                intent.putExtra("Weight", "");
                                intent.putExtra("SportTarge", 0);
                                startActivity(intent);
                            }
                        } else {
                            // Single-shoe mode reads both text fields again at response time and
                            // sends each non-empty one in colon form, rather than using the mac
                            // parameter.
                            Intent intent = new Intent(ManualScanLedShoesActivity.this, BleDeviceBindActivity.class);
                            if (!TextUtils.isEmpty(mRightLedShoesMac.getText().toString().trim())) {
                                intent.putExtra("RightMac", AddString(mRightLedShoesMac.getText().toString().trim(), false));
                            }
                            if (!TextUtils.isEmpty(mLeftLedShoesMac.getText().toString().trim())) {
                                intent.putExtra("LeftMac", AddString(mLeftLedShoesMac.getText().toString().trim(), false));
                            }
                            intent.putExtra("deviceType", mDeviceType);
                            intent.putExtra("IsType", mIsType);
                            intent.putExtra("Sex", "");
                            intent.putExtra("Height", "");
                            intent.putExtra("Weight", "");
                            intent.putExtra("SportTarge", 0);
                            startActivity(intent);
                        }
                    } else {
                        // A non-zero rType shows the server's rMessage and does not launch
                        // anything.
                        Toast.makeText(ManualScanLedShoesActivity.this, jsonAll.getString("rMessage"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Inserts a separator after every second character except the last, hyphen when isBind is true
     * and colon otherwise: "A1B2C3" gives "A1-B2-C3" or "A1:B2:C3", and odd-length "ABC" gives
     * "AB-C". Null yields "" and empty input stays empty.
     */
    private String AddString(String strength, boolean isBind) {
        if (strength == null) {
            return "";
        }
        char[] chars = strength.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            sb.append(chars[i]);
            // i != 0 is implied by (i + 1) % 2 == 0; the last index test stops a trailing
            // separator, so a 12-character MAC gets 5 separators.
            if (i != 0 && (i + 1) % 2 == 0 && i != chars.length - 1) {
                if (isBind) {
                    sb.append("-");
                } else {
                    sb.append(":");
                }
            }
        }
        return sb.toString().trim();
    }


    /**
     * 单腿配对
     */
    @Override
    public void onAssociateBtnClick(int position) {
        shoesPair(position);
    }

    //单脚环配对
    private void shoesPair(int position) {
        // The same list entry is read five times, so position must be within
        // mSngleLedShoePairBeans or the first get throws.
        int id = mSngleLedShoePairBeans.get(position).getId();
        int macType = mSngleLedShoePairBeans.get(position).getMacType();
        String mac = mSngleLedShoePairBeans.get(position).getMac();
        String deviceType = mSngleLedShoePairBeans.get(position).getDeviceName();
        String headPic = mSngleLedShoePairBeans.get(position).getHeadPic();

        // Passes the chosen entry's id, MAC type, MAC, device name and head picture, plus this
        // screen's deviceType, to the single-shoe pairing screen.
        Intent intent = new Intent(this, SingleLedShoesHandPairActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("macType", macType);
        intent.putExtra("mac", mac);
        intent.putExtra("selectDeviceName", deviceType);
        intent.putExtra("deviceType", mDeviceType);
        intent.putExtra("headPic", headPic);
        startActivity(intent);
    }


    /**
     * 检查权限
     */
    private void CheckPermission() {
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Without camera permission the scanner is not opened here; the prompt's answer is handled
        // in onRequestPermissionsResult, which opens the scanner itself if granted.
        if (permission != PackageManager.PERMISSION_GRANTED)//没有权限
        {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, CAMERA_STORAGE);
        } else//获取到权限
        {
            Intent intent = new Intent();
            intent.setClass(this, AddScanDeviceActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing AddScanDeviceActivity in the task
            // instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_STORAGE:
                // An empty result array, which Android delivers when the prompt is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setClass(this, AddScanDeviceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                } else {
                    Toast.makeText(this, getString(R.string.camera_quanxian), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * 扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // A cancelled scan leaves both fields unchanged.
                if (resultCode == RESULT_OK) {
                    // The scanned text is read from the "result" extra and placed in the field
                    // chosen by the last scan button tap.
                    Bundle bundle = data.getExtras();
                    //显示扫描到的内容
                    if (isLeftScan) {
                        mLeftLedShoesMac.setText(bundle.getString("result") + "");
                    } else if (isRightScan) {
                        mRightLedShoesMac.setText(bundle.getString("result") + "");
                    }
                }
                break;

            default:

                break;
        }
    }

    @Override
    public void click(View v) {

        // The title bar's confirm action switches to automatic scanning with the same device name
        // and type values, and finish removes this screen from the back stack.
        Intent intent = new Intent(this, LedScanActivity.class);
        intent.putExtra("DeviceName", mDeviceName);
        intent.putExtra("deviceType", mDeviceType);
        intent.putExtra("IsType", mIsType);
        startActivity(intent);
        finish();
    }
}
