/*
 * Lets the user enter or scan a device number and, when required, a device password, then hands
 * both to TerminalDeviceBindActivity. makeIntent packs a QueryDeviceInfo, and initData reads it
 * back under the same key to prefill the number and to decide whether the password row is shown.
 * onClick demands a password only while that row is visible. The scan button first asks for camera
 * permission and, once it is granted, opens AutomaticCaptureActivity and closes this screen. The
 * toggle switches the password field between masked and plain text.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.ToastUtil;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.QueryDeviceInfo;

public class AddDeviceActivity extends BaseActivity {

    private LinearLayout ll_pwd_view;
    private EditText add_device_msinumberEt, add_device_passwordEt;
    private ToggleButton according_userPwd_tb;
    private QueryDeviceInfo deviceInfo;
    private final String TAG = "AddDeviceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_device);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        add_device_msinumberEt = findViewById(R.id.add_device_msinumberEt);
        add_device_passwordEt = findViewById(R.id.add_device_passwordEt);
        according_userPwd_tb = findViewById(R.id.bind_according_userPwd_tb);
        ll_pwd_view = findViewById(R.id.ll_pwd_view);
        TextView mTitle = findViewById(R.id.single_foot_tv);
        String str = getString(R.string.third_description);
        // replaceAll treats "3" as a pattern and swaps every 3 in the resource text for 2, so a
        // text such as "Step 3 of 3" would read "Step 2 of 2".
        mTitle.setText(str.replaceAll("3", "2"));
        according_userPwd_tb.setOnClickListener(this);
        findViewById(R.id.add_device_scan_btn).setOnClickListener(this);
        findViewById(R.id.add_device_bind_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        deviceInfo = (QueryDeviceInfo) getIntent().getSerializableExtra("QueryDeviceInfo");
        // Without the extra, the password row keeps its layout visibility and the number field
        // stays empty.
        if (deviceInfo != null) {
        ll_pwd_view.setVisibility(deviceInfo.isHasPwd()?View.VISIBLE:View.GONE);
        add_device_msinumberEt.setText(deviceInfo.getCode());
    }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device_scan_btn: //扫码绑定
                startScan();
                break;
            case R.id.add_device_bind_btn://立即绑定
                String msi = add_device_msinumberEt.getText().toString().trim();
                String password = add_device_passwordEt.getText().toString().trim();
                if (TextUtils.isEmpty(msi)) {
                    ToastUtil.showToast(this,getString(R.string.enter_imei_number));
                    return;
                }
                // The password is checked only when the row is shown; otherwise whatever is in the
                // field, possibly an empty string, goes out under the password key next to the
                // trimmed number under imeinumber.
                if (ll_pwd_view.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showToast(this,getString(R.string.enter_device_password));
                        return;
                    }
                }
                Intent intent = new Intent(getApplicationContext(), TerminalDeviceBindActivity.class);
                intent.putExtra("imeinumber", msi);
                intent.putExtra("password", password);
                startActivity(intent);
                break;
            case R.id.bind_according_userPwd_tb://显示或隐藏密码
                clickShowPassword();
                break;
        }
    }

    //进入扫描
    private void startScan() {
        requestRuntimePermission(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {
                Logger.d(TAG, "开启摄像进行扫描");
                // finish() removes this form once the capture screen is launched, so going back
                // from the capture screen does not land on it.
                startActivity(new Intent(AddDeviceActivity.this, AutomaticCaptureActivity.class));
                finish();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                Toast.makeText(AddDeviceActivity.this, R.string.str_no_permision, Toast.LENGTH_SHORT).show();
            }

        });
    }

    //扫描结果返回处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 100 and RESULT_OK fills the number field from the result
        // extra; any other result leaves the field untouched.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            add_device_msinumberEt.setText("" + bundle.getString("result"));
        }
    }

    //点击显示密码
    private void clickShowPassword() {
        // The state read here is the one after the click has already toggled the button: checked
        // shows the password as plain text, unchecked masks it.
        if (!according_userPwd_tb.isChecked()) {
            add_device_passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            add_device_passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Puts the cursor back at the end of the existing text after the input type has changed.
        add_device_passwordEt.setSelection(add_device_passwordEt.length());
    }

    /**
     * The extra key must stay QueryDeviceInfo so that initData finds it.
     */
    public static Intent makeIntent(Context activity,QueryDeviceInfo info) {
        Intent intent = new Intent(activity, AddDeviceActivity.class);
        intent.putExtra("QueryDeviceInfo",info);
        return intent;
    }
}
