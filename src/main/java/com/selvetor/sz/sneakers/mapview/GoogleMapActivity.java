/*
 * An empty placeholder screen that only inflates activity_google_map; its view setup, data
 * loading, click and message hooks all do nothing.
 */
package com.selvetor.sz.sneakers.mapview;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.sneakers.R;

public class GoogleMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, matching the order used by the Baidu map
        // screen.
        setContentView(R.layout.activity_google_map);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

    }
}
