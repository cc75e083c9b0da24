/*
 * Shows and submits an application form for one of three partner roles (agent, shop or experience
 * store), either as a new application or as an edit of an existing one. The starting intent fixes
 * the mode: startAct(context, id, fromType) begins a fresh form, and startAct(context, bean)
 * pre-fills every field from a UserApplyBean. initView wires up the views and initData fills them
 * in, picks a role from the intent, and then loads the area list that the agent city picker
 * depends on. Tapping submit in onClick runs the checks in order and then calls addStoreUserApply,
 * which posts the form and finishes the activity on success.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.shop.utils.CityPickerUtils;
import com.selvetor.sz.blesdk.utils.PassworldTestUtils;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ResponseBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.MD5Util;
import com.selvetor.sz.common.utils.MatchingUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.common.utils.response.MHttpCallBack;
import com.selvetor.sz.common.view.ItemLayout;

import java.util.HashMap;
import java.util.Map;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.UserApplyBean;
import selvetor.sz.mainfun.view.TitleBarView;

public class BePartnerActivity extends BaseActivity implements CityPickerUtils.OnItemSelectListener {
    private TitleBarView titleBarView;
    private CheckBox checkbox_has_shop;
    private CheckBox checkbox_no_shop;
    private TextView shop_address;
    private ItemLayout item_address;
    private RelativeLayout ll_shop;
    private LinearLayout street_layout;
    private ItemLayout item_city;
    private ItemLayout item_phone;
    private ItemLayout item_account;
    private LinearLayout item_pwd;
    private Button btn_submit;

    private EditText edit_reason;
    private EditText et_login_pwd;
    private ToggleButton tgbtn_show_pwd;
    /**
     * Detail address sent with the application; it is only refreshed from item_address for types 1
     * to 4, so an agent (type 0) submits the empty string.
     */
    private String address="";
    /**
     * Map coordinates from SelectAddressActivity; they stay 0.0 unless that screen returns a
     * result, as on the agent path.
     */
    private double latitude = 0.0, longitude = 0.0;
    private ItemLayout item_contacts;
    private WaitingDialogV2 waitingDialogV2;
    /**
     * Application id from the "id_s" extra; it is null when started with a UserApplyBean, because
     * that entry point puts no id.
     */
    private String ids;
    private UserApplyBean mUserApplyBean;
    /**
     * Role requested by a new application (0 agent, 1 shop, 2 experience store); -1 when the extra
     * is absent.
     */
    private int fromType;
    /**
     * 0 when the applicant already has a shop (has-shop box checked), 1 when not. It is only
     * recomputed at submit time for types 1 and 3.
     */
    private int isExistStore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, so it is already in place if the base
        // class looks up views during its own onCreate.
        setContentView(R.layout.activity_be_partner);
        super.onCreate(savedInstanceState);
    }
    /**
     * Role code actually sent as "Type". It comes from the bean in edit mode and from fromType
     * otherwise; 3 and 4 are handled like 1 and 2.
     */
    private int type;
    /**
     * Becomes true only after the area list loads, and gates the agent city picker in onClick.
     */
    private boolean isCityPickerInit;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        titleBarView = findViewById(R.id.titleBarView);
        titleBarView.setBackClick(new TitleBarView.BackClick() {
            @Override
            public void click(View v) {
                finish();
            }
        });
        ll_shop = findViewById(R.id.ll_shop);

        checkbox_has_shop = findViewById(R.id.checkbox_has_shop);
        tgbtn_show_pwd = findViewById(R.id.tgbtn_show_pwd);
        checkbox_no_shop = findViewById(R.id.checkbox_no_shop);
        shop_address = findViewById(R.id.shop_address);
        item_address = findViewById(R.id.item_address);
        street_layout = findViewById(R.id.street_layout);
        item_city = findViewById(R.id.item_city);
        item_phone = findViewById(R.id.item_phone);
        item_account = findViewById(R.id.item_account);
        item_pwd = findViewById(R.id.item_pwd);
        btn_submit = findViewById(R.id.btn_submit);
        edit_reason = (EditText) findViewById(R.id.edit_reason);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        item_contacts = (ItemLayout) findViewById(R.id.item_contacts);
        // Starts the password field masked; clickShowPassword toggles between this input type and
        // a visible one.
        et_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        item_contacts.setOnIvRightListener(new ItemLayout.OnIvRightListener(){
            @Override
            public void onClickIvRightListener(View view) {
                item_contacts.setEtLeft("");
            }
        });
        item_phone.setOnIvRightListener(new ItemLayout.OnIvRightListener(){

            @Override
            public void onClickIvRightListener(View view) {
                item_phone.setEtLeft("");
            }
        });
        tgbtn_show_pwd.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        item_city.setOnClickListener(this);
        checkbox_has_shop.setOnClickListener(this);
        checkbox_no_shop.setOnClickListener(this);
        item_phone .setEtLeftDigits("01233456789");
        // Limits the phone field to 11 characters; the format is checked again with isChinaPhone
        // at submit time.
        item_phone .setEtLeftMaxlength(11);
        item_phone .setEtLeft(AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNumber", ""));
        edit_reason.setOnTouchListener(new View.OnTouchListener() {
                   @Override
                   public boolean onTouch(View v, MotionEvent event) {
                       // 内容可滚动时阻止父布局拦截触摸事件，让EditText自身上下滚动
                       if ((v.getId() == R.id.edit_reason) && canVerticalScroll(edit_reason)) {
                           v.getParent().requestDisallowInterceptTouchEvent(true);
                           if (event.getAction() == MotionEvent.ACTION_UP) {
                               v.getParent().requestDisallowInterceptTouchEvent(false);
                           }
                       }
                       // Returning false lets the EditText still handle the event itself, so
                       // typing and cursor placement keep working while scrolling.
                       return false;
                   }
               });
    }
    /**
     * Reports whether the text can scroll by comparing the laid-out text height with the visible
     * height inside the compound padding. For example, with a layout of 300 px and a view of 120
     * px with 10 px padding on each side, the difference is 200. At scrollY 0 the check 0 < 199
     * gives true. If the text is shorter than the view, the difference is negative and both
     * comparisons fail, so the result is false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void initData() {

        // The key here must match what startAct writes ("id_s" as a String, "form_type" as an
        // int).
        ids= getIntent().getStringExtra("id_s");
        fromType = getIntent().getIntExtra("form_type", -1);

        mUserApplyBean =(UserApplyBean) getIntent().getSerializableExtra("UserApplyBean");
        // The dialog has to exist before getAreaList at the end of this method, because that call
        // shows and hides it without checking for null.
        if (null != activity) {
            if (null == waitingDialogV2) {
                waitingDialogV2 = WaitingDialogV2.getWaitingDialog(activity);
            }
        }
        // Edit mode: all fields come from the existing application, and visibility and title
        // follow the stored type rather than fromType.
        if( mUserApplyBean!=null){
            item_city.setTvLeft(getString(R.string.shop_address_whit_spacing));
            item_city.setTvRight(mUserApplyBean.getAddressAreas());
            item_contacts.setEtLeft(mUserApplyBean.getContacts());
            item_phone.setEtLeft(mUserApplyBean.getTel());
            edit_reason.setText(mUserApplyBean.getApplyReason());
            item_account.setEtLeft(mUserApplyBean.getLoginName());
            type=mUserApplyBean.getType();
            if (type == 1||type==3) {
                ll_shop.setVisibility(View.VISIBLE);
                street_layout.setVisibility(View.VISIBLE);
                item_address.setVisibility(View.VISIBLE);
                isExistStore=mUserApplyBean.getIsExistStore();
                // Any isExistStore value other than 0 or 1 leaves both checkboxes as the layout
                // defines them.
                if(isExistStore==0){
                    checkbox_has_shop.setChecked(true);
                    checkbox_no_shop.setChecked(false);
                }else if(isExistStore==1){
                    checkbox_has_shop.setChecked(false);
                    checkbox_no_shop.setChecked(true);
                }
            }
            // Every non-agent type shows the street address row pre-filled; type 0 keeps it
            // hidden.
            if (type == 1||type==3||type == 2||type == 4) {
                street_layout.setVisibility(View.VISIBLE);
                item_address.setVisibility(View.VISIBLE);
                item_address.setEtLeft(mUserApplyBean.getAddress());
            }

            if (type == 1||type==3) {
                titleBarView.setTitle(getString(R.string.be_shop));
            } else  if (type == 2||type==4) {
                titleBarView.setTitle(getString(R.string.be_experience));
            } else  if (type == 0) {
                titleBarView.setTitle(getString(R.string.be_agent));
            }

        }else {
            // New-application mode: fromType alone decides the role. With -1 (no extra), no branch
            // runs, so type stays 0 and no title is set.
            Log.e("Morgan", "fromType===" + fromType);
            if (fromType == 1) {//1.店铺
                type = 1;
                item_city.setTvLeft(getString(R.string.shop_address_whit_spacing));
                ll_shop.setVisibility(View.VISIBLE);
                street_layout.setVisibility(View.VISIBLE);
                item_address.setVisibility(View.VISIBLE);
                checkbox_has_shop.setChecked(true);
                titleBarView.setTitle(getString(R.string.be_shop));
            } else if (fromType == 0) {//0.代理
                type = 0;
                item_city.setTvLeft(getString(R.string.intention_city));
                titleBarView.setTitle(getString(R.string.be_agent));
            } else if (fromType == 2) {//2.体验店
                type = 2;
                item_city.setTvLeft(getString(R.string.shop_address_whit_spacing));
                street_layout.setVisibility(View.VISIBLE);
                item_address.setVisibility(View.VISIBLE);
                titleBarView.setTitle(getString(R.string.be_experience));
            }
        }
        // Runs in both modes, because the agent city picker cannot open until this request
        // succeeds.
        getAreaList();
    }

    @Override
    public void onClick(View v) {
        Log.i("Morgan", "view===" + v.getId());
        // Validation runs top to bottom and stops at the first failure, showing its toast, so the
        // user sees one problem at a time.
        if (v.getId() == R.id.btn_submit) {
            // The city row counts as empty when it has no text or still shows the placeholder
            // prompt.
            if (item_city.getLeftEditText() == null
                    || item_city.getTvRight().equals("") || item_city.getTvRight().equals(getString(R.string.select_intention_city))) {
                // In edit mode fromType is -1, so this falls through to the intention-city toast.
                // For a new shop application with the no-shop box checked, it returns without any
                // toast.
                if (fromType == 1) {
                    if (checkbox_has_shop.isChecked()) {
                        ToastUtil.showToast(this, getString(R.string.select_shop_address));
                    }
                } else {//代理和体验店都要现在意向城市
                    ToastUtil.showToast(this, getString(R.string.select_intention_city));
                }

                return;
            }
            // Edit mode checks the stored type, and new mode checks fromType. Either way only
            // agents (0) may leave the street address empty.
            if (mUserApplyBean != null) {//客户修改了申请
                if (type != 0 && (item_address.getLeftEditText() == null || item_address.getEtLeft().equals("")
                )) {
                    ToastUtil.showToast(this, getString(R.string.input_detail_address));
                    return;
                }
            } else {//客户没有申请过
                if (fromType != 0 && (item_address.getLeftEditText() == null || item_address.getEtLeft().equals("")
                )) {
                    ToastUtil.showToast(this, getString(R.string.input_detail_address));
                    return;
                }
            }
            if (item_contacts.getLeftEditText() == null || item_contacts.getEtLeft().equals("")) {
                ToastUtil.showToast(this, getString(R.string.contacts_hint));
                return;
            }
            if (item_phone.getLeftEditText() == null || item_phone.getEtLeft().equals("")) {
                ToastUtil.showToast(this, getString(R.string.please_enter_sos_phone));
                return;
            }
            if (!MatchingUtils.isChinaPhone(item_phone.getEtLeft())) {
                ToastUtil.showToast(this, getString(R.string.input_right_phone));
                return;
            }
            if (edit_reason.getText() == null || edit_reason.getText().toString().equals("")) {
                ToastUtil.showToast(this, R.string.input_apply_reason);
                return;
            }

            if (item_account.getLeftEditText() == null || item_account.getEtLeft().equals("")) {
                ToastUtil.showToast(this, R.string.account_hint);
                return;
            }
            if (et_login_pwd.getText() == null || et_login_pwd.getText().toString().trim().equals("")
                    ) {
                ToastUtil.showToast(this, R.string.pwd_hint);
                return;
            } else {
                // The password checks compare against the "PhoneNum" preference, the same value
                // sent as PhoneNum in request bodies.
                String prefString = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "");
                // Password rules are applied in this order: the NUMBER_NOT result, a minimum of 6
                // trimmed characters, IsQualified returning true, and finally the PHONE_NOT
                // result. Each failure stops the submission.
                if (MatchingUtils.isRightPayPassword(et_login_pwd.getText().toString().trim(), prefString) == MatchingUtils.PayPassword_Error.NUMBER_NOT) {
                    Toast.makeText(this, R.string.password_number_repeat, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_login_pwd.getText().toString().trim().length() < 6) {
                    ToastUtil.showToast(this, R.string.passworld_isqualified);
                    return;
                }
                if (PassworldTestUtils.IsQualified(et_login_pwd.getText().toString().trim())) {
                    ToastUtil.showToast(this, R.string.passworld_isqualified);
                    return;
                }
                if (MatchingUtils.isRightPayPassword(et_login_pwd.getText().toString().trim(), prefString) == MatchingUtils.PayPassword_Error.PHONE_NOT) {
                    Toast.makeText(this, R.string.password_identical_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            addStoreUserApply();


        } else if (v.getId() == R.id.item_city) {
            // The role decides which picker opens. Non-agents get SelectAddressActivity, which
            // returns coordinates and a detail address through onActivityResult. Agents get the
            // area wheel, but only once the area list has loaded; before that the tap does
            // nothing.
            if ((mUserApplyBean != null ? type : fromType) != 0) {
                SelectAddressActivity.startActForResult(this);
            }else {
                if(isCityPickerInit){
                    CityPickerUtils.getInstance().showPickerView();

                }
            }

        } else if (v.getId() == R.id.checkbox_has_shop) {
            // The two checkboxes behave like radio buttons: each click forces its partner off and
            // relabels the address heading.
            shop_address.setText(getString(R.string.title_shop_address));
            checkbox_has_shop.setChecked(true);
            checkbox_no_shop.setChecked(false);
        }  else if (v.getId() == R.id.checkbox_no_shop) {
            shop_address.setText(getString(R.string.intention_city));
            checkbox_has_shop.setChecked(false);
            checkbox_no_shop.setChecked(true);

        } else if (v.getId() == R.id.tgbtn_show_pwd) {
            clickShowPassword();
        }
    }
    /**
     * Switches the password field between masked and visible to match the toggle's new checked
     * state.
     */
    private void clickShowPassword() {
        if (!tgbtn_show_pwd.isChecked()) {
            et_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            et_login_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Moves the cursor back to the end of the text after the input type change.
        et_login_pwd.setSelection(et_login_pwd.length());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelectAddressActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // Coordinates default to -1 when the result omits them, and those values are then sent
            // as Lat and Lng.
            latitude = data.getDoubleExtra("latitude", -1D);
            longitude = data.getDoubleExtra("longitude", -1D);
            String strAddressId = data.getStringExtra("address_id");
            String strAddressDetail = data.getStringExtra("address_detail");
            // The returned address id fills the city row, so the submit check sees it as selected
            // and sends it as AddressAreas.
            item_city.setTvRight(strAddressId);
            item_address.setEtLeft(strAddressDetail);
        }
    }
    @Override
    public void onItemSelect(String province, String city, String area) {
        // Joins the parts with no separator. For example, "A", "B" and "C" become "ABC", which is
        // submitted as AddressAreas.
        item_city.setTvRight(province + city + area);
    }
    /**
     * 获取区域列表
     */
    public void getAreaList() {
        waitingDialogV2.showDialog(true);
        Map<String, String> body = new HashMap<>();
        body.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        body.put("Token", "");
        body.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/GetAreaList", body, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String success) {
                ResponseBean responseBean = new Gson().fromJson(success, ResponseBean.class);
                if (responseBean.isSuccess()) {
                    // Caches the raw response under "area_list_json". The flag is set before the
                    // picker is initialised with the same JSON, and this activity is registered as
                    // the listener that receives onItemSelect.
                    SharedPreferencesUtils.putString("area_list_json", success);
                    isCityPickerInit=true;
                    CityPickerUtils.getInstance().init(BePartnerActivity.this, success, BePartnerActivity.this);
                }
                waitingDialogV2.showDialog(false);
            }

            @Override
            public void onFailure(int status, String info, String error) {
                waitingDialogV2.showDialog(false);
            }
        });
    }


    /**
     * 处理申请店铺的网络请求
     */
    public void addStoreUserApply() {
        // Only non-agent roles have a street address, so for type 0 the field keeps its initial
        // empty value.
        if (type == 1||type == 2||type == 3||type == 4) {
            address =item_address.getEtLeft();
        }
        // For shop roles the checkbox state overrides any isExistStore value loaded from the bean.
        // Other roles send the loaded value, or 0 by default.
        if (type == 1||type == 3) {
            if (checkbox_has_shop.isChecked()) {
                isExistStore = 0;
            } else {
                isExistStore = 1;
            }
        }

        Map<String, String> body = new HashMap<String, String>();
        body.put("Id", ids);
        body.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        body.put("Name","");
        // Coordinates are sent as decimal strings, for example 22.5 becomes "22.5", or "0.0" when
        // nothing was picked.
        body.put("Lat", latitude + "");
        body.put("Lng", longitude + "");
        body.put("MapType", "0");
        body.put("AddressAreas", item_city.getTvRight());
        body.put("Address", address);
        body.put("Contacts", item_contacts.getEtLeft());
        body.put("ApplyReason", edit_reason.getText().toString());
        body.put("Tel", item_phone.getEtLeft());
        body.put("Type", type + "");
        body.put("ServiceTime", "");
        body.put("LoginName", item_account.getEtLeft());
        try {
            // The password is sent as an MD5 hash of the trimmed text. If hashing throws, the
            // LoginPwd key is left out of the body entirely.
            body.put("LoginPwd", MD5Util.md5Encode(et_login_pwd.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        body.put("IsExistStore", isExistStore + "");
        body.put("Token", "");
        body.put("AppTimeZoneV2", "");
        body.put("AppVersion", "");
        HttpUtils.post(Config.URL + "UserLevel/AddStoreUserApply", body, new MHttpCallBack(true, true, true) {
            @Override
            public void onSuccess(String success) {
                // The response is parsed but the activity finishes straight away, so the result is
                // not shown on this screen.
                UserApplyBean userApplyBean = new Gson().fromJson(success, new TypeToken<UserApplyBean>() {
                }.getType());
                finish();
            }

            @Override
            public void onFailure(int i, String type, String info) {
            }

        });
    }
    /**
     * Opens a new application. The int id is stored as a String (for example 5 becomes "5")
     * because initData reads it with getStringExtra.
     */
    public static void startAct(Context context,int ids,int fromType) {
        Intent intent = new Intent(context, BePartnerActivity.class);
        intent.putExtra("id_s", ids + "");
        intent.putExtra("form_type", fromType);
        context.startActivity(intent);
    }
    /**
     * Opens an existing application for editing. The bean travels as a Serializable extra, and no
     * id or form type is put.
     */
    public static void startAct(Context context, UserApplyBean userApplyBean) {
        Intent intent = new Intent(context, BePartnerActivity.class);
        intent.putExtra("UserApplyBean", userApplyBean);
        context.startActivity(intent);
    }
}
