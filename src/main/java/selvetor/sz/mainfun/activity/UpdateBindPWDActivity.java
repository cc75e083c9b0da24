/*
 * Lets the user change the password of one or two paired Bluetooth devices, identified by a left
 * and a right MAC address passed through startAct. initData uses which MACs are present to hide
 * the old-password field of a missing side. afterTextChanged, which watches all four fields, turns
 * the confirm button on only when every required field holds at least 6 characters. On confirm,
 * onClick checks that the two new passwords match and then posts them through getStepData.
 * processMessage shows the server's message and closes the screen when rType is 0. The request
 * uses the shared static Config.paraMap.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;

public class UpdateBindPWDActivity extends BaseActivity implements TextWatcher {

    private EditText leftEdittextOld, rightEdittextOld, newPWDEdittext, newPWD2Edittext;
    private RelativeLayout leftEdittextOldItem,rightEdittextOldItem;
    private TextView confirmBtn;
    private ToggleButton showOrHideLeftPWD, showOrHideRightPWD, showOrHideNewPWD, showOrHideNewPWDAgain;
    /**
     * These three values come from the Intent extras. A MAC that is null or "" marks that device
     * side as absent.
     */
    private String leftMac, rightMac, mSampleName;
    /**
     * Gates the confirm button. It is recomputed on every text change and starts false.
     */
    private boolean canClick;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_bind_pwd);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        confirmBtn = (TextView) findViewById(R.id.confirmBtn);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title is picked by an exact string match: only the stored value "true" selects the
        // two-device text.
        Log.e("Robin","IsDoubleDevice==="+SharedPreferencesUtils.getString("IsDoubleDevice"));
        if(SharedPreferencesUtils.getString("IsDoubleDevice").equals("true")){
            tv_title.setText(getString(R.string.update_bind_pwd_desc));
        }else{
            tv_title.setText(getString(R.string.single_device_update_pwd_desc));
        }

        leftEdittextOld = (EditText) findViewById(R.id.leftEdittextOld);
        rightEdittextOld = (EditText) findViewById(R.id.rightEdittextOld);
        newPWDEdittext = (EditText) findViewById(R.id.newPWDEdittext);
        newPWD2Edittext = (EditText) findViewById(R.id.newPWD2Edittext);
        leftEdittextOldItem = (RelativeLayout) findViewById(R.id.leftEdittextOldItem);
        rightEdittextOldItem = (RelativeLayout) findViewById(R.id.rightEdittextOldItem);
        // The same watcher is registered on all four fields, so any edit re-checks all of them
        // together.
        leftEdittextOld.addTextChangedListener(this);
        rightEdittextOld.addTextChangedListener(this);
        newPWDEdittext.addTextChangedListener(this);
        newPWD2Edittext.addTextChangedListener(this);
        // All four fields start masked. This matches the toggles' unchecked state, which
        // clickShowPassword maps to masked.
        leftEdittextOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
        rightEdittextOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPWDEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPWD2Edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showOrHideLeftPWD = (ToggleButton) findViewById(R.id.showOrHideLeftPWD);
        showOrHideLeftPWD.setOnClickListener(this);
        showOrHideRightPWD = (ToggleButton) findViewById(R.id.showOrHideRightPWD);
        showOrHideRightPWD.setOnClickListener(this);
        showOrHideNewPWD = (ToggleButton) findViewById(R.id.showOrHideNewPWD);
        showOrHideNewPWD.setOnClickListener(this);
        showOrHideNewPWDAgain = (ToggleButton) findViewById(R.id.showOrHideNewPWDAgain);
        showOrHideNewPWDAgain.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        leftMac = getIntent().getStringExtra("left_mac");
        rightMac = getIntent().getStringExtra("right_mac");
        mSampleName = getIntent().getStringExtra("sample_name");
        // With both MACs present, both old-password rows stay visible. With only left, the right
        // row is hidden. With an empty left, the left row is hidden whatever right holds.
        if(leftMac != null && !leftMac.equals("")){
            if(rightMac == null || rightMac.equals("")){
                rightEdittextOldItem.setVisibility(View.GONE);
            }
        }else{
            leftEdittextOldItem.setVisibility(View.GONE);
        }
        // When the sample name equals one of four TypeBean types, the left old-password field gets
        // a different hint.
        if(mSampleName.equals(TypeBean.getType24()) || mSampleName.equals(TypeBean.getType21())|| mSampleName.equals(TypeBean.getType20())|| mSampleName.equals(TypeBean.getType19())){
            leftEdittextOld.setHint(getString(R.string.please_input_old_pw));
        }
    }

    @Override
    public void processMessage(Message msg) {
        // 100349 is the code getStepData passes to HttpUtils.httpPost.
        if(msg.what == 100349){
            if (msg.obj != null) {
                try {
                    JSONObject sJsonObject = new JSONObject(msg.obj.toString());
                    int rType = sJsonObject.getInt("rType");
                    String rMessage = sJsonObject.getString("rMessage");
                    // The server message is shown whether the request succeeded or failed. Only
                    // rType 0 closes the screen.
                    ToastUtil.showToast(this,rMessage);
                    if (rType == 0) {
                        finish();
                    }
                }catch (Exception e){
                    Logger.e("Exception ","UPDATEBLUETOOTHDEVICEPWD exception");
                }

            }
        }
    }

    /**
     * 更新蓝牙设备密码
     */
    private void getStepData(String leftMac, String rightMac,String rightOldPwd,String leftOldPwd, String newPwd) {
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        // The MAC values are passed as they came from the Intent, including null or "" for an
        // absent side.
        Config.paraMap.put("LeftMac", leftMac);
        Config.paraMap.put("RightMac", rightMac);
        // The right old password comes before the left one in this signature. The call in onClick
        // passes them in that same order, so swapping either side would send each password under
        // the wrong key.
        Config.paraMap.put("RightOldPwd", rightOldPwd);
        Config.paraMap.put("LeftOldPwd", leftOldPwd);
        Config.paraMap.put("NewPwd", newPwd);
        Config.paraMap.put("Token", "");
        // The device time zone is sent along with the passwords.
        Config.paraMap.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.httpPost("Bluetooth/UpdateBluetoothDevicePwd", Config.paraMap, 100349);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmBtn) {
            // canClick is set only by afterTextChanged, so taps are ignored until the length rules
            // for the present sides are met.
            if (!canClick) {
               return;
            }
            //点击确认检查参数 请检查两次新密码是否一致
            if (!newPWDEdittext.getText().toString().equals(newPWD2Edittext.getText().toString())) {
                ToastUtil.showToast(this,getString(R.string.is_not_same_pwd));
                return;
            }
            //检查密码是否为空，然后请求服务器
            if (leftEdittextOld.getText() == null || rightEdittextOld.getText() == null || newPWDEdittext.getText() == null || newPWD2Edittext.getText() == null) {
                ToastUtil.showToast(this,getString(R.string.pwd_can_not_null));
            }
            getStepData(leftMac, rightMac, rightEdittextOld.getText().toString(), leftEdittextOld.getText().toString(), newPWDEdittext.getText().toString());
        } else if (v.getId() == R.id.showOrHideLeftPWD) {
            //显示隐藏左侧旧密码
            clickShowPassword(showOrHideLeftPWD, leftEdittextOld);
        } else if (v.getId() == R.id.showOrHideRightPWD) {
            //显示隐藏右侧旧密码
            clickShowPassword(showOrHideRightPWD, rightEdittextOld);
        } else if (v.getId() == R.id.showOrHideNewPWD) {
            //显示隐藏新密码1
            clickShowPassword(showOrHideNewPWD, newPWDEdittext);
        } else if (v.getId() == R.id.showOrHideNewPWDAgain) {
            //显示隐藏新密码2
            clickShowPassword(showOrHideNewPWDAgain, newPWD2Edittext);
        }
    }

    private void clickShowPassword(ToggleButton button, EditText editText) {
        //密码是否显示的方法
        if (!button.isChecked()) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // 切换后将EditText光标置于末尾
        editText.setSelection(editText.length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Recomputes from all four fields, not only the edited Editable s. Both MACs present requires
     * both old passwords plus both new ones. Only right requires the right old password plus both
     * new ones. Only left requires the left old password plus both new ones. Each required field
     * needs at least 6 characters. For example, left old "123456", new "abcdef" and repeat "abcde"
     * (5) keeps the button off. With neither MAC, no branch runs and canClick keeps its previous
     * value.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int leftOldLength = leftEdittextOld.getText().toString().length();
        int rightOldLength = rightEdittextOld.getText().toString().length();
        int newPWDLength = newPWDEdittext.getText().toString().length();
        int newPWDAgainLength = newPWD2Edittext.getText().toString().length();
        if(null != leftMac && !leftMac.equals("") && rightMac != null && !rightMac.equals("")){
            if(leftOldLength >= 6 && rightOldLength >= 6 && newPWDLength >= 6 && newPWDAgainLength >= 6){
                confirmBtn.setBackgroundResource(R.drawable.update_bind_pwd_shape_selected);
                canClick = true;
            }else{
                confirmBtn.setBackgroundResource(R.drawable.update_bind_pwd_shape);
                canClick = false;
            }
        } else if(null != rightMac && !rightMac.equals("")){
            if(rightOldLength >= 6 && newPWDLength >= 6 && newPWDAgainLength >= 6){
                confirmBtn.setBackgroundResource(R.drawable.update_bind_pwd_shape_selected);
                canClick = true;
            }else{
                confirmBtn.setBackgroundResource(R.drawable.update_bind_pwd_shape);
                canClick = false;
            }
        } else if(null != leftMac && !leftMac.equals("") ){
            if(leftOldLength >= 6 && newPWDLength >= 6 && newPWDAgainLength >= 6){
                confirmBtn.setBackgroundResource(R.drawable.update_bind_pwd_shape_selected);
                canClick = true;
            }else{
                confirmBtn.setBackgroundResource(R.drawable.update_bind_pwd_shape);
                canClick = false;
            }
        }
    }
    // 供外部调用
    public static void startAct(Context context,String leftMac,String rightMac,String sampleName) {
        //调用intent跳转
        Intent intent = new Intent(context, UpdateBindPWDActivity.class);
        intent.putExtra("left_mac", leftMac);
        intent.putExtra("right_mac", rightMac);
        intent.putExtra("sample_name",sampleName);
        // The context starts the new activity directly. Any flags a non-activity context needs are
        // not added here.
        context.startActivity(intent);
    }
}
