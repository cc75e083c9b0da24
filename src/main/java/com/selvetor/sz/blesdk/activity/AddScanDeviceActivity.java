/*
 * Connects a WBarcodeScanView to a decode callback: an empty result restarts scanning after 500
 * ms, and a non-empty one ends the activity with the trimmed text. The flash check box sets the
 * torch to its new checked state, and the back view cancels.
 */
package com.selvetor.sz.blesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.selvetor.WBarcodeScan.callback.IDecodeCallBack;
import com.selvetor.WBarcodeScan.view.WBarcodeScanView;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.base.BaseActivity;

/**
 * Scans the QR code of a device and hands its text back to the screen that started it, as
 * RESULT_OK with the extra "result". Going back returns RESULT_CANCELED.
 */
public class AddScanDeviceActivity extends BaseActivity {

    private WBarcodeScanView mBarScanView;
    private CheckBox mFlashBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_scan_device);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mBarScanView = (WBarcodeScanView) findViewById(R.id.scan_view);
        mFlashBox = (CheckBox) findViewById(R.id.scan_checkbox_flash);
        // This activity is the click listener for both views, so onClick routes by view id.
        findViewById(R.id.scan_back).setOnClickListener(this);
        mFlashBox.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mBarScanView.setDecodeCallBack(new IDecodeCallBack() {
            @Override
            public void onHandleDecode(String result) {
                // Null and "" both count as empty.
                if (TextUtils.isEmpty(result)) {
                    // nothing readable: look for the next code
                    mBarScanView.restartScanAndDecode(500L);
                    return;
                }
                Intent data = new Intent();
                // Trimmed, so surrounding spaces and line breaks are dropped: " ABC\n" returns
                // "ABC".
                data.putExtra("result", result.trim());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scan_checkbox_flash) {
            // The box has already toggled when onClick runs, so the torch follows its new state.
            mBarScanView.openFlashLight(mFlashBox.isChecked());
        } else if (id == R.id.scan_back) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }
}
