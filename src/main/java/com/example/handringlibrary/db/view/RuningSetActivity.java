/*
 * Settings screen for a run that sets its layout and looks up three toggle switches whose ids name
 * voice playback, keeping the screen on and the lock screen. No listener is attached to any
 * switch, and the message, data and click callbacks are empty, so toggling a switch changes no
 * state here.
 */
package com.example.handringlibrary.db.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ToggleButton;

import com.example.handringlibrary.R;
import com.selvetor.sz.common.base.BaseActivity;

public class RuningSetActivity extends BaseActivity {
    private ToggleButton voice_play_swtich,screen_always_on_swtich,lock_screen_swtich;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_runing_set);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        voice_play_swtich = (ToggleButton) findViewById(R.id.voice_play_swtich);
        screen_always_on_swtich = (ToggleButton) findViewById(R.id.screen_always_on_swtich);
        lock_screen_swtich = (ToggleButton) findViewById(R.id.lock_screen_swtich);
    }

    @Override
    public void processMessage(Message message) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }
}
