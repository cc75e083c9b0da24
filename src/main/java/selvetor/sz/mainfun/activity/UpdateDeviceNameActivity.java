/*
 * Lets the user edit either the app's own user name or a single field of a device record, then
 * sends the new value to the server. The three startAct overloads choose the mode by the intent
 * extras they set, and initData reads those extras to set the title, hint, length limit and
 * starting text. click validates the trimmed input and sends it by one of four routes: a user-info
 * post with a callback, a full record post for type-10 devices, a rename-only post from
 * BabyinfoAsync, or the presenter for devices opened by MAC address. Replies to the two device
 * posts come back through processMessage under the message codes 10101 and 100250. On success the
 * screen posts a ViewEvent and closes; on failure it shows the server's message.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.contract.BleDeviceBabyInfoContract;
import selvetor.sz.mainfun.entity.BabyinfoEntity;
import selvetor.sz.mainfun.presenter.BleDeviceBabyInfoPresenter;
import selvetor.sz.mainfun.view.TitleBarView;

public class UpdateDeviceNameActivity extends BaseActivity implements BleDeviceBabyInfoContract.View, TextWatcher, TitleBarView.SureClick {


    private TitleBarView titleBar;
    private EditText deviceNameEdit;
    private ImageView editDel;
    private String leftMac;
    private String righttMac;
    private BabyinfoEntity mBabyinfoEntity;
    private String device_type;
    /**
     * Chooses which device field is edited: 0 name, 1 phone number, 2 brand, 3 licence plate. It
     * is -1 when the launching intent did not set UPDATETYPE.
     */
    private int updateType;
    /**
     * Passed to the presenter and sent as the what value of the ViewEvent, so that listeners can
     * tell which entry changed.
     */
    private int updateNameId;
    private BleDeviceBabyInfoPresenter mPresenter;
    /**
     * Starts as the update_name_hit extra; in device_type mode it is replaced by the record's
     * current value for the chosen field. Whichever value it ends with becomes the starting text.
     */
    private String nameHint;
    private boolean isModifyUserName;//是否是修改用户名
    private int mIntentType;
    /**
     * Holds the trimmed input saved in click. saveDeviceInfo, BabyinfoAsync on its background
     * thread, and the user-info success callback all read it later.
     */
    private String updateText;
    public final static int TYPE_USER_NAME = 100;//点击修改用户名称的跳转

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_device_name);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        deviceNameEdit = (EditText) findViewById(R.id.deviceNameEdit);
        editDel = (ImageView) findViewById(R.id.editDel);


        editDel.setOnClickListener(this);
        deviceNameEdit.addTextChangedListener(this);
        titleBar.setSureClick(this);
        titleBar.setright_tv(getString(R.string.str_yes));

    }

    @Override
    public void initData() {

        nameHint = getIntent().getStringExtra("update_name_hit");
        leftMac = getIntent().getStringExtra("left_mac");
        righttMac = getIntent().getStringExtra("right_mac");
        mIntentType = getIntent().getIntExtra("update_name_type", 0);
        device_type = getIntent().getStringExtra("device_type");
        updateType = getIntent().getIntExtra("UPDATETYPE",-1);
        updateNameId = getIntent().getIntExtra("updatedevicename_id",-1);

        //修改用户名
        isModifyUserName = mIntentType == TYPE_USER_NAME;
        if (isModifyUserName) {
            deviceNameEdit.setHint(R.string.alertdialog_please_enter_username);
            // Prefills from the stored UserName preference, which is rewritten only after the
            // server accepts a change.
            deviceNameEdit.setText(AppSettings.getPrefString(activity,"UserName",""));
            // A 10-character limit applies to the user name, the device name (updateType 0) and
            // MAC mode; phone, brand and plate have no limit.
            InputFilter[] filters = {new InputFilter.LengthFilter(10)};//括号里表示能输入的字符长度
            deviceNameEdit.setFilters(filters);
        } else {

            if (device_type != null && !device_type.equals("")) {
                // This mode needs the record extra, because the field getters below are called on
                // it directly.
                mBabyinfoEntity = (BabyinfoEntity) getIntent().getSerializableExtra("update_device_info_bean");
                if (updateType == 0) {
                    InputFilter[] filters = {new InputFilter.LengthFilter(10)};//括号里表示能输入的字符长度
                    deviceNameEdit.setFilters(filters);
                    titleBar.setTitle(getString(R.string.device_name));
                    nameHint = mBabyinfoEntity.getName();
                } else if (updateType == 1) {
                    titleBar.setTitle(getString(R.string.str_czNumber));
                    nameHint = mBabyinfoEntity.getPhoneNum();
                } else if (updateType == 2) {
                    titleBar.setTitle(getString(R.string.str_clpp));
                    nameHint = mBabyinfoEntity.getBrand();
                } else if (updateType == 3) {
                    titleBar.setTitle(getString(R.string.str_cphm));
                    nameHint = mBabyinfoEntity.getLicensePlate();
                }
            }else if(leftMac!= null){
                InputFilter[] filters = {new InputFilter.LengthFilter(10)};//括号里表示能输入的字符长度
                deviceNameEdit.setFilters(filters);
            }
            // A non-empty current value becomes editable text; otherwise a hint is picked by
            // updateType. In MAC mode updateType is -1, so no branch matches and the layout's hint
            // stays.
            if (nameHint != null && !nameHint.equals("")) {
                deviceNameEdit.setText(nameHint);
            } else {
                if (updateType == 0) {
                    deviceNameEdit.setHint(getString(R.string.enter_device_name));
                } else if (updateType == 1) {
                    deviceNameEdit.setHint(getString(R.string.phoneNumber));
                } else if (updateType == 2) {
                    deviceNameEdit.setHint(getString(R.string.enter_brand));
                } else if (updateType == 3) {
                    deviceNameEdit.setHint(getString(R.string.enter_auto_number));
                }
            }
        }
        // Places the cursor after any prefilled text.
        deviceNameEdit.setSelection(deviceNameEdit.getText().length());
        mPresenter = new BleDeviceBabyInfoPresenter(this,updateNameId);

    }

    @Override
    public void OnUpdateView(SparseArray<Object> t) {
        // Any update delivered through the presenter contract closes the screen.
        finish();
    }

    @Override
    public void showWaiting(boolean show) {

    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public <T> void OnSuccess(T t) {

    }

    @Override
    public <T> void OnError(T t) {

    }

    @Override
    public void processMessage(Message msg) {
        // Replies with no payload are ignored.
        if (msg.obj != null) {
            switch (msg.what) {
                // Reply to the rename post from BabyinfoAsync. An rType of 0 means success, and
                // rData then supplies the new picture and name for the ViewEvent. If a JSON field
                // is missing, the exception is caught and the screen stays open.
                case 10101:
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        int rType = json.getInt("rType");
                        String rMessage = json.getString("rMessage");
                        if (rType == 0) {
                            JSONObject rData = json.getJSONObject("rData");
                            String userPicHead = rData.getString("UserPicHead");
                            String name = rData.getString("name");
                            EventBusUtils.post(new ViewEvent(2029).setMessage(userPicHead).setMessage_Content(name).setWhat(updateNameId));
                            finish();
                        } else {
                            ToastUtil.showToast(UpdateDeviceNameActivity.this, rMessage);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Reply to the full record post from saveDeviceInfo. Any success closes the
                // screen, but the name event is posted only when the name itself was edited
                // (updateType 0).
                case 100250:
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        int rType = json.getInt("rType");
                        String rMessage = json.getString("rMessage");
                        if (rType == 0) {
                            JSONObject rData = json.getJSONObject("rData");
                            String userPicHead = rData.getString("UserPicHead");
                            String name = rData.getString("name");
                            if (updateType == 0) {
                                EventBusUtils.post(new ViewEvent(2029).setMessage(userPicHead).setMessage_Content(name).setWhat(updateNameId));
                            }
                            finish();
                        } else {
                            ToastUtil.showToast(UpdateDeviceNameActivity.this, rMessage);
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editDel:
                // Clearing the text fires afterTextChanged, which then hides this delete icon.
                deviceNameEdit.setText("");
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
        // The delete icon is visible only while the field holds text.
        if (deviceNameEdit.getText().toString().length() <= 0) {
            editDel.setVisibility(View.GONE);
        } else {
            editDel.setVisibility(View.VISIBLE);
        }
        if (updateType == 0) {
            deviceNameEdit.setHint(getString(R.string.enter_device_name));
        } else if (updateType == 1) {
            deviceNameEdit.setHint(getString(R.string.phoneNumber));
        } else if (updateType == 2) {
            deviceNameEdit.setHint(getString(R.string.enter_brand));
        } else if (updateType == 3) {
            deviceNameEdit.setHint(getString(R.string.enter_auto_number));
        }
    }

    @Override
    public void click(View v) {
        // Trimming means input of only spaces counts as empty and is rejected below.
        updateText = deviceNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(updateText)) {
            // The warning depends on the mode: a user-name prompt in user-name mode, otherwise the
            // device-name prompt.
            ToastUtil.showToast(UpdateDeviceNameActivity.this, isModifyUserName ? R.string.input_apn_user_name : R.string.enter_device_name);
            return;
        }

        //修改app用户名称
        if (isModifyUserName) {
            HashMap paraMap = new HashMap();
            // The stored PhoneNum preference identifies the account; PicStr is sent empty.
            paraMap.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
            paraMap.put("Name", updateText);
            paraMap.put("PicStr", "");
            HttpUtils.post(Config.URL + "User/SetUserInfo", paraMap, new MHttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    // The preference changes only after the server confirms, so initData shows the
                    // new name the next time the screen opens.
                    AppSettings.setPrefString(activity,"UserName",updateText);
                    ToastUtil.showToast(UpdateDeviceNameActivity.this, R.string.setting_positioning_setting_ok);
                    finish();
                }

                @Override
                public void onFailure(int errorNo, String strMsg, String dat) {

                }
            });
        } else {
            //修改设备名称
            if (device_type != null && !device_type.equals("")) {
                saveDeviceInfo();
            } else {
                // MAC mode: passes a literal 1, the new text and both MAC addresses to the
                // presenter, whose reply arrives through OnUpdateView.
                mPresenter.submitDeviceInfo(1, updateText, leftMac, righttMac);

            }
        }
    }

    /*
    保存设备信息
     */
    private void saveDeviceInfo() {
        // Type-10 devices resend the whole record, with the edited field taken from updateText and
        // the rest from mBabyinfoEntity. For example, updateType 2 sends Brand as the new text and
        // keeps the existing phone, name and plate. With an updateType outside 0 to 3, only the
        // common fields below are sent.
        if (device_type.equals(TypeBean.getType10())) {
            // Config.paraMap is a shared static map, so it is cleared first to keep keys from an
            // earlier request out of this one.
            Config.paraMap.clear();
            Config.paraMap.put("Tsn", mBabyinfoEntity.getTsn());
            if (updateType == 0) {
                Config.paraMap.put("UserName", updateText);
                Config.paraMap.put("OwnerUserPhone", mBabyinfoEntity.getPhoneNum());
                Config.paraMap.put("Brand", mBabyinfoEntity.getBrand());
                Config.paraMap.put("LicensePlate", mBabyinfoEntity.getLicensePlate());
            } else if (updateType == 1) {
                Config.paraMap.put("OwnerUserPhone", updateText);
                Config.paraMap.put("UserName", mBabyinfoEntity.getName());
                Config.paraMap.put("Brand", mBabyinfoEntity.getBrand());
                Config.paraMap.put("LicensePlate", mBabyinfoEntity.getLicensePlate());
            } else if (updateType == 2) {
                Config.paraMap.put("Brand", updateText);
                Config.paraMap.put("OwnerUserPhone", mBabyinfoEntity.getPhoneNum());
                Config.paraMap.put("UserName", mBabyinfoEntity.getName());
                Config.paraMap.put("LicensePlate", mBabyinfoEntity.getLicensePlate());
            } else if (updateType == 3) {
                Config.paraMap.put("LicensePlate", updateText);
                Config.paraMap.put("Brand", mBabyinfoEntity.getBrand());
                Config.paraMap.put("OwnerUserPhone", mBabyinfoEntity.getPhoneNum());
                Config.paraMap.put("UserName", mBabyinfoEntity.getName());
            }
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
            Config.paraMap.put("TerminalPhone", mBabyinfoEntity.getTerminalPhone());
            Config.paraMap.put("TerminalPhoneCountryCode", mBabyinfoEntity.getTerminalPhoneCountryCode());
            Config.paraMap.put("Sex", mBabyinfoEntity.getSex() + "");
            Config.paraMap.put("PicStr", mBabyinfoEntity.getUserPicHead());
            HttpUtils.httpPost("Terminal/UpdateD01TerminalUserInfo", Config.paraMap, 100250);
        } else {
            // Other device types send only Tsn and the new text as UserName, whatever updateType
            // is.
            new BabyinfoAsync().execute();
        }

    }

    //修改设备名称
    class BabyinfoAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            Config.paraMap.clear();
            Config.paraMap.put("Tsn", mBabyinfoEntity.getTsn());
            Config.paraMap.put("UserName", updateText);
            HttpUtils.httpPost("Terminal/UpdateTerminalName", Config.paraMap, 10101);
            return null;
        }
    }

    public static void startAct(Context context,String left,String right,int updateId,String namehit){
        // MAC mode: UPDATETYPE is not set, so updateType reads as -1.
        Intent intent_updateNAME = new Intent(context, UpdateDeviceNameActivity.class);
        intent_updateNAME.putExtra("left_mac", left);
        intent_updateNAME.putExtra("right_mac", right);
        intent_updateNAME.putExtra("updatedevicename_id", updateId);
        intent_updateNAME.putExtra("update_name_hit", namehit);
        context.startActivity(intent_updateNAME);
    }

    /**
     * 跳转修改app用户名称
     * @param context
     */
    public static void startAct(Context context,int type){
        // Only TYPE_USER_NAME selects user-name mode; any other value opens the device branch with
        // no device_type and no MAC address.
        Intent intent_updateNAME = new Intent(context, UpdateDeviceNameActivity.class);
        intent_updateNAME.putExtra("update_name_type", type);
        context.startActivity(intent_updateNAME);
    }

    public static void startAct(Context context,String device_type,BabyinfoEntity model,int updateId,int updateType){
        // device_type mode: carries the record to edit and the 0 to 3 field selector.
        Intent intent_updateNAME = new Intent(context, UpdateDeviceNameActivity.class);
        intent_updateNAME.putExtra("device_type", device_type);
        intent_updateNAME.putExtra("update_device_info_bean", model);
        intent_updateNAME.putExtra("updatedevicename_id", updateId);
        intent_updateNAME.putExtra("UPDATETYPE",updateType);
        context.startActivity(intent_updateNAME);
    }

}
