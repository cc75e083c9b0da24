/*
 * Runs a full-screen countdown that fades in each number, waits, then shows the next one, and
 * closes with result code 1003 after "GO!" has faded in. The start value comes from AppSettings.
 * The fade-end listener drives every step through the shared numbersec, which the add-five button
 * can raise at any time. When the intent carries voiceBroadcast as true, each shown value is also
 * spoken. Back is swallowed, so the screen closes only by reaching "GO!" or by pressing start-now.
 */
package com.selvetor.sz.sneakers.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MediaPlayerUtils;
import com.selvetor.sz.common.utils.MscManager;
import com.selvetor.sz.common.utils.TextViewTypecaceUtils;
import com.selvetor.sz.sneakers.R;

public class ActivitySneakerCountdownActivity extends BaseActivity implements View.OnClickListener {

    private TextView number_djs;
    private Button startnow_btn, add_five_second;
    //  startnow_btn--立即开始   add_five_second---再延长5秒
    private int numbersec;
    /**
     * Result code passed to setResult on every exit path, so the caller receives 1003 in its
     * activity result.
     */
    private int MAPRESULT = 1003;
    private Animation alphaAnimation;
    private boolean voiceBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
        setContentView(R.layout.activity_sneaker_countdown);
        super.onCreate(savedInstanceState);
        // Prepares the MscManager instance whose speech() later voices each shown value.
        MscManager.getInstance().init(this, 0);
    }

    @Override
    public void initView() {
        // The stored setting must be a plain integer string; otherwise parseInt throws and the
        // screen fails to open.
        numbersec = Integer.parseInt(AppSettings.getDjsMsg(ActivitySneakerCountdownActivity.this));
        number_djs = (TextView) findViewById(R.id.number_djs);
        //设置倒计时数字
        number_djs.setText(String.valueOf(numbersec));
        TextViewTypecaceUtils.SetDINOTMediumTypeface(ActivitySneakerCountdownActivity.this, number_djs);
        startnow_btn = (Button) findViewById(R.id.startnow_btn);
        startnow_btn.setOnClickListener(this);
        add_five_second = (Button) findViewById(R.id.add_five_second);
        add_five_second.setOnClickListener(this);
        voiceBroadcast = getIntent().getBooleanExtra("voiceBroadcast", false);
        // Builds the fade before the start call below needs it.
        init();
        // This first fade starts the chain, because each fade end schedules the next value.
        number_djs.startAnimation(alphaAnimation);
    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

    }

    private void init() {
        // Fades from 10% to full opacity over 500 ms, and the same object is restarted for every
        // value.
        alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(endAnimationListener);
    }

    /**
     * Supplies empty start and repeat handlers so the listeners below only need to define
     * onAnimationEnd.
     */
    abstract class MyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    /**
     * On fade end, it sets the ring volume and then either finishes with the result when "GO!" is
     * shown or fades the same text again.
     */
    private MyAnimationListener startAnimationListener = new MyAnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            MediaPlayerUtils.setRingVolume(true, ActivitySneakerCountdownActivity.this);
            if (number_djs.getText().toString().equals("GO!")) {
                Intent intent = new Intent();
                setResult(MAPRESULT, intent);
                finish();
            } else {
                number_djs.startAnimation(alphaAnimation);
            }
        }
    };

    private MyAnimationListener endAnimationListener = new MyAnimationListener() {


        @Override
        public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The next value counts down from numbersec, so five seconds added before the next
            // step is shown take effect. For example, 3 becomes 8, and the next step shows 7.
            String tvStr = number_djs.getText().toString();
            if (voiceBroadcast) {
                MscManager.getInstance().speech(tvStr);
            }
            if (tvStr.equals("GO!")) {
                Intent intent = new Intent();
                setResult(MAPRESULT, intent);
                finish();
            } else {
                // A one-element array lets the Runnables below write to it, despite the
                // effectively-final rule for captured locals. For a start of 3, the sequence is: 3
                // fades, 800 ms, 2 fades, 650 ms, 1 fades, 800 ms, then "GO!" if numbersec is
                // still 1.
                final int[] tvInt = {Integer.parseInt(tvStr)};
                // After 1, the display switches to "GO!", unless five seconds were added in the
                // pause. The fade-end for "GO!" then finishes the screen.
                if (tvInt[0] == 1) {
                    // Handler() binds to the current looper, and fade callbacks arrive on the UI
                    // thread, so these Runnables can touch the view.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            number_djs.setText(numbersec > 1 ? String.valueOf(--numbersec) : "GO!");
                            number_djs.startAnimation(alphaAnimation);
                        }

                    }, 800);
                } else if (tvInt[0] == 2) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tvInt[0] = numbersec - 1;
                            numbersec = tvInt[0];
                            number_djs.setText(String.valueOf(tvInt[0]));
                            number_djs.startAnimation(alphaAnimation);
                        }

                    }, 650);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tvInt[0] = numbersec - 1;
                            numbersec = tvInt[0];
                            number_djs.setText(String.valueOf(tvInt[0]));
                            number_djs.startAnimation(alphaAnimation);
                        }

                    }, 800);
                }


            }
        }
    };


    @Override
    public void onClick(View view) {
        int viewid = view.getId();
        if (viewid == R.id.startnow_btn) {
            Intent intent = new Intent();
            setResult(MAPRESULT, intent);
            finish();
        } else if (viewid == R.id.add_five_second) {
            // Shows the raised value at once without restarting the running fade. The next step
            // counts down from the new numbersec.
            numbersec = numbersec + 5;
            number_djs.setText(String.valueOf(numbersec));
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back so the countdown can't be dismissed, while other keys
            // keep their default handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
