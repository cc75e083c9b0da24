/*
 * Lets the user pick a daily step goal for a device from a wheel and saves it through
 * SportPresenter. initView reads TSN and the current SportGoal from the intent, turns the goal
 * into a starting row on the wheel, and sets TARGET to that row's value. Scrolling updates TARGET,
 * and the confirm button sends TSN and TARGET to the presenter. On success the screen returns
 * TARGET to its caller under result code POSITIONINGMODE; on failure it shows a message and closes
 * either way.
 */
package selvetor.sz.mainfun.activity;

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

import com.example.handringlibrary.db.contract.SportContract;
import com.example.handringlibrary.db.presenter.SportPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.Utils;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;

/**
 * 计步目标设置
 */
public class WatchStepSettingActivity extends BaseActivity implements SportContract.View {

    private SportContract.Presenter sportPresenter;
    private Button sure_step;
    /**
     * Wheel rows, replaced in initView by Utils.getStepTargetArray().
     */
    private ArrayList<String> PLANETS = new ArrayList<>();
    private WheelView_2 step_wv;
    private String TSN = "";
    /**
     * Always holds the text of the selected row. This is what is sent and returned.
     */
    private String TARGET;
    /**
     * Used as the result code passed to setResult, not as a request code.
     */
    public static final int POSITIONINGMODE = 10001;
    /**
     * Default wheel row, used when SportGoal is missing or too small.
     */
    private int initPosition = 3;
    private String SportGoal = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watch_step_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        sure_step = (Button) findViewById(R.id.sure_step);
        step_wv = (WheelView_2) findViewById(R.id.step_wv);
        sportPresenter = new SportPresenter(this);
        PLANETS = Utils.getStepTargetArray();

        if (!TextUtils.isEmpty(getIntent().getStringExtra("TSN"))) {
            TSN = getIntent().getStringExtra("TSN");
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("SportGoal"))) {
            SportGoal = getIntent().getStringExtra("SportGoal");

            // The row index is the goal in thousands minus two. For example, "8000" gives 6 and
            // "12000" gives 10. A goal of 2999 or less gives a value that truncates to 0 or below,
            // so the default row 3 stays.
            if ((int) (Float.parseFloat(SportGoal) / 1000 - 2) > 0) {
                initPosition = Math.min((int) (Float.parseFloat(SportGoal) / 1000 - 2), PLANETS.size() - 1);
            }
        }

        // TARGET starts at the preselected item, so confirming without scrolling sends it.
        // A goal above the last row starts at the last row.
        TARGET = PLANETS.get(initPosition);
        // Non-cyclic, so scrolling stops at the first and last rows instead of wrapping.
        step_wv.setCyclic(false);
        step_wv.setTypeface(Typeface.DEFAULT_BOLD);
        step_wv.setCurrentItem(initPosition);
        step_wv.setLabelText(14);
        step_wv.setLabel(getString(R.string.step));
        step_wv.setIsOptions(false);
        step_wv.isCenterLabel(true);
        step_wv.setLabelOffset(false);

        // The adapter is attached after the wheel is configured and the current item is set.
        step_wv.setAdapter(new ArrayWheelAdapter<String>(PLANETS));
    }

    @Override
    public void initData() {
        step_wv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The listener keeps TARGET in step with the wheel, so the click handler needs no
                // lookup.
                TARGET = "" + PLANETS.get(index);
            }
        });

        sure_step.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == sure_step.getId()) {
            // TSN may be empty if the intent lacked it; it is still sent.
            sportPresenter.setTerminalSportTarget(TSN, TARGET);
        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void showWaiting(boolean isShow) {

    }

    @Override
    public <T> void OnSuccess(T type) {
        final int mtype = (Integer) type;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mtype == SportContract.Sport_Success) {
                    Intent intent = new Intent();
                    intent.putExtra("sportTarget", TARGET);
                    // Callers receive the chosen goal in the "sportTarget" extra.
                    setResult(POSITIONINGMODE, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public <T> void OnError(T type) {
        final int mtype = (Integer) type;
        Logger.i("", "OnError() " + mtype);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mtype) {
                    case SportContract.Sport_Fail:
                        // Prefers the server's message and falls back to the no-connection text
                        // when the result is null or empty.
                        if (sportPresenter.getResult() != null && !sportPresenter.getResult().isEmpty()) {
                            Toast.makeText(WatchStepSettingActivity.this, sportPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WatchStepSettingActivity.this, getString(R.string.internet_disconnect), Toast.LENGTH_SHORT).show();
                        }
                        // The screen closes after a failure as well, so the user must reopen it to
                        // try again.
                        finish();
                        break;
                }
            }
        });
    }
}
