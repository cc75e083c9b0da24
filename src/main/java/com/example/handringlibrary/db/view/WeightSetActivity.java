/*
 * Lets the user pick a body weight in kilograms on a wheel of whole numbers from 4 to 150,
 * starting at the value from the "Weight" intent extra. TARGET tracks the text of the selected
 * entry, first from the start index and then from each wheel selection. The confirm button sends
 * the "LeftMac" address and TARGET to WeightPresenter. OnSuccess with Weight_Success returns
 * TARGET under "target" with RESULT_OK and finishes, while OnError with Weight_Fail shows a toast
 * and leaves the screen open.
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
import com.example.handringlibrary.db.contract.WeightContract;
import com.example.handringlibrary.db.presenter.WeightPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;

import java.util.ArrayList;

public class WeightSetActivity extends BaseActivity implements WeightContract.View {
    private ArrayList<String> PLANETS = new ArrayList<>();
    private String LeftMac = "";
    private Button sure_weight;
    private int initPosition = 3;
    private String Weight = "";

    private WeightContract.Presenter WeightPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_weight_set);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Builds 147 entries, "4" to "150", so index i holds weight i + 4 and the last index is
        // 146.
        for (int i = 4; i < 151; i++) {
            PLANETS.add("" + i);
        }

        WeightPresenter = new WeightPresenter(this);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac")))
            LeftMac = getIntent().getStringExtra("LeftMac");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("Weight"))) {
            // The cast drops the fraction, so "70.9" gives index 66. The test excludes index 0, so
            // "4" keeps the default 3 (7 kg), and "151" or more gives 147 or more, which is out of
            // range and also keeps 3. Weight must parse as a number.
            Weight = getIntent().getStringExtra("Weight");
            // the wheel starts at 4 kg, so the weight minus 4 is its index
            if ((int) (Float.parseFloat(Weight) - 4F) > 0
                    && (int) (Float.parseFloat(Weight) - 4F) < PLANETS.size())
                initPosition = (int) (Float.parseFloat(Weight) - 4F);
        }

        target_wv = (WheelView_2) findViewById(R.id.target_wv);
        sure_weight = (Button) findViewById(R.id.sure_weight);

        target_wv.setCyclic(false);
        target_wv.setTypeface(Typeface.DEFAULT_BOLD);
        target_wv.setCurrentItem(initPosition);
        target_wv.setLabelText(14);
        target_wv.setLabel("KG");
        target_wv.setAdapter(new ArrayWheelAdapter<>(PLANETS));
        // Confirming without scrolling sends the weight shown at the start index.
        TARGET = PLANETS.get(initPosition);
        initListener();
    }

    @Override
    public void initData() {

    }

    /**
     * The wheel and TARGET are set in initView before initListener attaches the listeners.
     */
    WheelView_2 target_wv;
    private String TARGET;

    private void initListener() {
        target_wv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                TARGET = PLANETS.get(index);
            }
        });
        sure_weight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == sure_weight.getId()) {
            WeightPresenter.setWeightTarget(LeftMac, TARGET.replaceAll("KG", ""));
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == WeightContract.Weight_Success) {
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
                if (type == WeightContract.Weight_Fail) {
                    // The presenter's non-empty result text is shown; otherwise the
                    // internet_disconnect message is shown.
                    if (WeightPresenter.getResult() != null && !WeightPresenter.getResult().isEmpty()) {
                        Toast.makeText(WeightSetActivity.this, WeightPresenter.getResult(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WeightSetActivity.this, getString(R.string.internet_disconnect), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
