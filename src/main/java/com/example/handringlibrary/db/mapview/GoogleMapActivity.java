/*
 * Shows the Google map layout and does nothing else except post an event when it is paused; its
 * view, data, click and message hooks are empty.
 */
package com.example.handringlibrary.db.mapview;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.example.handringlibrary.R;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;

import org.greenrobot.eventbus.EventBus;

public class GoogleMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_google_map);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posts a ViewEvent with code 2019 to the default EventBus on every pause, after
        // super.onPause, for any subscriber listening for that code.
        EventBus.getDefault().post(new ViewEvent<>(2019));
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void processMessage(Message msg) {

    }

}
