/*
 * Lets the user pick a daily step target on a non-cyclic wheel filled from
 * Utils.getStepTargetArray(). The wheel starts at an index derived from the "SportGoal" intent
 * extra. TARGET holds the text of the selected entry: it is set from the start index and replaced
 * on each wheel selection. The confirm button hands the "LeftMac" address and TARGET to
 * SportPresenter, which answers through OnSuccess or OnError with an int code. Success returns
 * TARGET under "target" with RESULT_OK and finishes; failure shows a toast and keeps the screen
 * open.
 */
package com.example.handringlibrary.db.view;

import TimePickView.adapter.ArrayWheelAdapter;

import WheelView.listener.OnItemSelectedListener;
import WheelView.view.WheelView_2;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.contract.SportContract;
import com.example.handringlibrary.db.presenter.SportPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.Utils;

import java.util.ArrayList;

public class StepNumberActivity extends BaseActivity implements SportContract.View {

    private ArrayList<String> PLANETS = new ArrayList<>();
    private String LeftMac = "";
    private WheelView_2 step_wv;
    private Button sure_step;
    /**
     * Start index of the wheel; it stays 3 when the goal extra is empty or maps below zero.
     */
    private int initPosition = 3;
    private String SportGoal = "";
    private String TARGET;

    private SportContract.Presenter SportPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_step_number);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac")))
            LeftMac = getIntent().getStringExtra("LeftMac");

        PLANETS = Utils.getStepTargetArray();

        if (!TextUtils.isEmpty(getIntent().getStringExtra("SportGoal"))) {
            // The cast truncates toward zero, so "1500" gives -0.5, which casts to 0 and selects
            // index 0, while "1000" gives -1 and keeps 3. A goal past the end of the list, such as
            // "90000", is clamped to the last index by Math.min.
            SportGoal = getIntent().getStringExtra("SportGoal");
            // The goal maps to a wheel index as thousands minus two. For example, "6000" gives 6 -
            // 2 = 4. Results below zero keep the default index 3. SportGoal must parse as a
            // number.
            if ((int) (Float.parseFloat(SportGoal) / 1000f - 2F) >= 0)
                initPosition = Math.min((int) (Float.parseFloat(SportGoal) / 1000f - 2F), PLANETS.size() - 1);
        }

        SportPresenter = new SportPresenter(this);

        step_wv = (WheelView_2) findViewById(R.id.step_wv);
        sure_step = (Button) findViewById(R.id.sure_step);

        step_wv.setCyclic(false);
        step_wv.setTypeface(Typeface.DEFAULT_BOLD);
        step_wv.setCurrentItem(initPosition);
        step_wv.setLabelText(14);
        step_wv.setLabel(getString(R.string.step));
        step_wv.setIsOptions(false);
        step_wv.isCenterLabel(true);
        step_wv.setLabelOffset(false);
        step_wv.setAdapter(new ArrayWheelAdapter<>(PLANETS));
        // TARGET starts as the entry at the start index, so confirming without scrolling sends the
        // value already shown.
        TARGET = PLANETS.get(initPosition);
        initListener();
    }

    @Override
    public void initData() {

    }

    private void initListener() {
        step_wv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                TARGET = "" + PLANETS.get(index);
            }
        });
        sure_step.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == sure_step.getId()) {
            // Nothing here waits for the outcome; the screen closes only when OnSuccess later
            // reports Sport_Success.
            SportPresenter.setSportTarget(LeftMac, TARGET, this);

        }
    }

    @Override
    public void processMessage(Message message) {

    }

    @Override
    public void showWaiting(boolean pullDownRefresh) {
    }

    @Override
    public <T> void OnSuccess(T value) {
        // The code must be an Integer; any other type throws ClassCastException on this cast.
        final int type = (int) value;
        // Posting to the UI thread lets setResult, finish and toasts run there whichever thread
        // the presenter reports from; codes other than Sport_Success are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == SportContract.Sport_Success) {
                    Intent intent = new Intent();
                    intent.putExtra("target", TARGET);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public <T> void OnError(T value) {
        final int type = (int) value;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == SportContract.Sport_Fail) {
                    // The presenter's result text is shown when present; a null or empty result
                    // falls back to the internet_disconnect message.
                    if (SportPresenter.getResult() != null && !SportPresenter.getResult().isEmpty()) {
                        Toast.makeText(StepNumberActivity.this, SportPresenter.getResult(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StepNumberActivity.this, getString(R.string.internet_disconnect), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
