/*
 * Shows the activity_led_up layout with no further logic, and extends AppCompatActivity directly
 * instead of BaseActivity.
 */
package com.selvetor.sz.blesdk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selvetor.sz.blesdk.R;

public class LedUpActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_up);

    }
}
