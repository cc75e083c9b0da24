/*
 * Collects an area and a street address typed by the user and returns them to a caller that
 * started this screen with startActForResult. Nothing is loaded here. The OK button checks both
 * fields and finishes with RESULT_OK.
 */
package selvetor.sz.mainfun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.ToastUtil;

import selvetor.sz.mainfun.R;

/**
 * Picks a shop's address for the partner application: its area and the street address, handed back
 * (request 10016) as address_id and address_detail.
 */
public class SelectAddressActivity extends BaseActivity {

    /**
     * The caller's onActivityResult matches on this code to pick up the address.
     */
    public static final int REQUEST_CODE = 10016;

    private EditText et_area, et_detail;

    public static void startActForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SelectAddressActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_address);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        et_area = (EditText) findViewById(R.id.et_address_area);
        et_detail = (EditText) findViewById(R.id.et_address_detail);
        findViewById(R.id.btn_address_ok).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_address_ok) {
            return;
        }
        String area = et_area.getText().toString().trim();
        String detail = et_detail.getText().toString().trim();
        // Both fields must be non-empty after trimming. Otherwise a hint is shown and the screen
        // stays open.
        if (TextUtils.isEmpty(area) || TextUtils.isEmpty(detail)) {
            ToastUtil.showToast(this, R.string.input_address_detail);
            return;
        }
        // The area text goes back under address_id and the street under address_detail, both
        // trimmed.
        setResult(RESULT_OK, new Intent().putExtra("address_id", area).putExtra("address_detail", detail));
        finish();
    }
}
