/*
 * Shows a scan-timeout notice: a "no find" title, a message joined from five string resources, and
 * a button that closes this screen.
 */
package com.selvetor.sz.common.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.base.BaseActivity;

public class ScanTimeOutActivity extends BaseActivity {

    private String DeviceName = "";
    private Button again_scan;
    private TextView scan_timeout_title, scan_timeout_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_scan_time_out);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // getExtras returns null when the intent carries no extras, so callers must start this
        // screen with a bundle or getString throws; a missing DeviceName key just gives null.
        Bundle bundle = getIntent().getExtras();
        DeviceName = bundle.getString("DeviceName");
        scan_timeout_title = (TextView) findViewById(R.id.scan_timeout_title);
        scan_timeout_content = (TextView) findViewById(R.id.scan_timeout_content);
        scan_timeout_title.setText(getString(R.string.str_no_find));
        // The five strings are joined in order with no separators, so any spacing or line breaks
        // have to be inside the resource strings.
        scan_timeout_content.setText(getString(R.string.str_scantimeout_totle) + getString(R.string.str_scantimeout_one)
                + getString(R.string.str_scantimeout_ensure) + getString(R.string.str_scantimeout_two) + getString(R.string.str_scantimeout_three));
        again_scan = (Button) findViewById(R.id.again_scan);
        again_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The again-scan button only finishes this activity; nothing shown here starts a
                // new scan.
                finish();
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }


}
