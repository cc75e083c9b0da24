/*
 * Adds a new shipping address or edits an existing one, as chosen by the type passed to startAct.
 * initData fills the form from the address bean in the intent and sets up a city picker from area
 * data cached in shared preferences. The picker writes province, city and district straight into
 * that bean. On confirm the fields are checked in order and copied into the same bean, which the
 * presenter saves. Success closes the screen and posts event 2044 so the list reloads, and in edit
 * mode the title bar's right action deletes the address.
 */
package com.selvetor.shop.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.selvetor.shop.R;
import com.selvetor.shop.address.mvp.EditAddressContract;
import com.selvetor.shop.address.mvp.EditAddressPresenter;
import com.selvetor.shop.bean.AddressBean2;
import com.selvetor.shop.utils.CityPickerUtils;
import com.selvetor.shop.utils.Utils;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.MatchingUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.TitleBarView;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener, CityPickerUtils.OnItemSelectListener, EditAddressContract.View {


    private TitleBarView mTitleBarView;
    private TextView mTvCity;
    private EditText mEtName;
    private EditText mEtPhone;
    private TextView mEtAddress;
    private TextView mTvConfirm;
    private Switch mASwitch;
    /**
     * Values for the "flags_edit_address" extra; any value other than TYPE_ADD means edit mode.
     */
    public final static int TYPE_ADD = 100;
    public final static int TYPE_CHANGE = 200;

    /**
     * True when the extra equals TYPE_ADD or is missing, since TYPE_ADD is also the default read
     * in initData.
     */
    private boolean mIsAdd;
    /**
     * The one object the form edits in place: checked fields, picker choices and the default flag
     * are written into it before it goes to the presenter.
     */
    private AddressBean2 mAddressBean2;
    private String mName;
    private String mPhone;
    private String mCity;
    private String mAddress;
    private EditAddressPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_address);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtAddress = (TextView) findViewById(R.id.et_address);
        mTvConfirm = (TextView) findViewById(R.id.tv_conform);
        mASwitch = (Switch) findViewById(R.id.a_switch);
        mTvConfirm.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        mTitleBarView.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View view) {
                // The right action is shown only in edit mode, where the bean carries the id of
                // the stored address.
                if (mAddressBean2 != null) {
                    mPresenter.deleteUserAddress(mAddressBean2.getId());
                }
            }
        });
    }

    @Override
    public void initData() {
        String area_list_json = SharedPreferencesUtils.getString("area_list_json");
        // Registers this activity as the picker's listener, so onItemSelect receives the chosen
        // names.
        CityPickerUtils.getInstance().init(this, area_list_json, this);
        mIsAdd = getIntent().getIntExtra("flags_edit_address", TYPE_ADD) == TYPE_ADD;
        // Every field below is read from this bean, so the intent has to carry it in both modes.
        mAddressBean2 = (AddressBean2) getIntent().getSerializableExtra("address_bean");
        mTitleBarView.setTitle(getString(mIsAdd ? R.string.add_receive_address : R.string.edit_shop_address));
        mTitleBarView.setRight_tv_Visible(!mIsAdd);
        mEtName.setText(mAddressBean2.getName());
        mEtPhone.setText(mAddressBean2.getMobile());
        // The parts are joined with two spaces, so "A", "B" and "C" give "A  B  C".
        mCity = mAddressBean2.getProvince() + "  " + mAddressBean2.getCity() + "  " + mAddressBean2.getDistrict();
        mTvCity.setText(mCity);
        mEtAddress.setText(mAddressBean2.getDetail());
        mASwitch.setChecked(mAddressBean2.isDefault());
        // Created here, so mPresenter is set before the confirm and delete handlers can use it.
        mPresenter = new EditAddressPresenter();
        mPresenter.attachView(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_city) {
            Utils.hideSoftKeyboard(this);
            CityPickerUtils.getInstance().showPickerView();
        } else if (view.getId() == R.id.tv_conform) {
            // Checks run as name, phone, city, detail; the first failure shows a toast and
            // returns, so fields already stored stay in the bean but nothing is sent.
            mName = mEtName.getText().toString().trim();
            if (TextUtils.isEmpty(mName)) {
                ToastUtil.showToast(this, R.string.input_address_name);
                return;
            }
            mAddressBean2.setName(mName);
            mPhone = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(mPhone)) {
                ToastUtil.showToast(this, R.string.input_right_phone);
                return;
            }
            // The China phone format check applies only when the app language is "zh"; other
            // languages accept any non-empty number.
            if (Config.language.equals("zh")
                    && !MatchingUtils.isChinaPhone(mPhone)) {
                ToastUtil.showToast(this, R.string.input_right_phone);
                return;
            }
            mAddressBean2.setMobile(mPhone);
            // The city is checked on the bean, not the label, so only the loaded address or a
            // picker choice can satisfy it.
            if (TextUtils.isEmpty(mAddressBean2.getCity())) {
                ToastUtil.showToast(this, R.string.input_address_city);
                return;
            }
            mAddress = mEtAddress.getText().toString().trim();
            if (TextUtils.isEmpty(mAddress)) {
                ToastUtil.showToast(this, R.string.input_address_detail);
                return;
            }
            mAddressBean2.setDetail(mAddress);
            boolean aSwitch = mASwitch.isChecked();
            mAddressBean2.setDefault(aSwitch);
            // mIsAdd tells the presenter whether to create or update the address.
            mPresenter.editUserAddress(mIsAdd, mAddressBean2);
        }
    }

    @Override
    public void editUserAddressSuccess() {
        // finish only schedules the close, so the event below is still posted from this instance.
        finish();
        // 2044: address list changed
        EventBusUtils.post(new ViewEvent<>(2044));
    }

    @Override
    public void showLoading() {
        progressDialog.showDialog(true);
    }

    @Override
    public void hideLoading() {
        progressDialog.showDialog(false);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onItemSelect(String province, String city, String country) {
        // Written straight into the bean so confirm sees the choice without parsing the label; the
        // third value is stored as the district.
        mAddressBean2.setProvince(province);
        mAddressBean2.setCity(city);
        mAddressBean2.setDistrict(country);
        mCity = province + "  " + city + "  " + country;
        mTvCity.setText(mCity);
    }

    /**
     * The bean travels as an intent extra, so this screen edits its own copy, and the list row
     * changes only after the reload that event 2044 triggers.
     */
    public static void startAct(Context context, int type, AddressBean2 addressBean2) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        intent.putExtra("flags_edit_address", type);
        intent.putExtra("address_bean", addressBean2);
        context.startActivity(intent);
    }

}
