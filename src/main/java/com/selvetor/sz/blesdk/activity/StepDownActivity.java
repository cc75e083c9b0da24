/*
 * Shows the activity_step_down layout and nothing else; it holds no state and handles no input.
 */
package com.selvetor.sz.blesdk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selvetor.sz.blesdk.R;

public class StepDownActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_down);
    }
}
