/*
 * Runs a spoken, animated countdown and then finishes with result code 1002. The start value is
 * read from stored settings, and each number grows in, is spoken, fades, then shrinks to the next.
 * The displayed text is the real counter state: each animation end reads it back. "GO!" ends the
 * sequence. The user can skip ahead or add five seconds, and the back key is swallowed so the
 * countdown cannot be abandoned that way.
 */
package com.example.handringlibrary.db.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.example.handringlibrary.R;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MediaPlayerUtils;
import com.selvetor.sz.common.utils.MscManager;

public class ActivityCountdownActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Both scale animations share one end listener that speaks and then fades, and the fade's
     * listener advances the number.
     */
    private Animation scaleSmallToBigAnimation, scaleBigToSmallAnimation, alphaAnimation;

    private Button startnow_btn,add_five_second;
    private TextView number_djs;
    /**
     * Tracks the current count so the add button can add to it; the text view is what the
     * animations actually parse.
     */
    private int numbersec;

    /**
     * Result code returned to the caller both when the count reaches "GO!" and when the start-now
     * button is pressed.
     */
    private int MAPRESULT  = 1002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_countdown);
        super.onCreate(savedInstanceState);
        MscManager.getInstance().init(this,0);
    }

    @Override
    public void initView() {
        // Must run before the first startAnimation below, because it creates the animation
        // objects.
        init();
        // The stored countdown value must parse as an integer, or this throws.
        numbersec = Integer.parseInt(AppSettings.getDjsMsg(this));
        number_djs = (TextView)findViewById(R.id.number_djs);
        number_djs.setText(String.valueOf(numbersec));

        number_djs.startAnimation(scaleSmallToBigAnimation);

        startnow_btn = (Button)findViewById(R.id.startnow_btn);
        startnow_btn.setOnClickListener(this);

        add_five_second = (Button)findViewById(R.id.add_five_second);
        add_five_second.setOnClickListener(this);


    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

    }





    /**
     * Supplies empty start and repeat callbacks so each listener only implements onAnimationEnd.
     */
    abstract class MyAnimationListener implements AnimationListener {

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    private void init() {
        AnimationListener startAnimationListener = new MyAnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Called before every spoken value, including "GO!".
                MediaPlayerUtils.setRingVolume(true,ActivityCountdownActivity.this);
                String newsec = number_djs.getText().toString();
                MscManager.getInstance().speech(newsec);

                // Comparing text rather than numbersec makes "GO!" the terminal state. Speaking it
                // and then finishing means the last word is heard before the screen closes.
                if (newsec.equals("GO!")){
                    Intent intent = new Intent();
                    setResult(MAPRESULT,intent);
                    finish();
                }else {
                    number_djs.startAnimation(alphaAnimation);
                }
            }
        };


        scaleSmallToBigAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1);
        scaleSmallToBigAnimation.setDuration(500);
        scaleSmallToBigAnimation.setAnimationListener(startAnimationListener);

        scaleBigToSmallAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f);
        scaleBigToSmallAnimation.setDuration(500);
        scaleBigToSmallAnimation.setAnimationListener(startAnimationListener);

        alphaAnimation = new AlphaAnimation(0.1f, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(endAnimationListener);


    }

    private AnimationListener endAnimationListener = new MyAnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            // Example starting at 3: text 3 is spoken, fades, becomes 2 and shrinks; 2 is spoken,
            // fades, becomes 1; 1 is spoken, fades, becomes "GO!"; "GO!" is spoken and the
            // activity finishes.
            String newsec = number_djs.getText().toString();
            if (!newsec.equals("GO!")){
                int msec = Integer.parseInt(newsec);
                // At 1 the text switches to "GO!" instead of 0, and numbersec is left unchanged.
                if (msec==1){
                    number_djs.setText("GO!");
                    number_djs.startAnimation(scaleBigToSmallAnimation);
                }else {
                    numbersec = msec-1;
                    number_djs.setText(String.valueOf(numbersec));
                    number_djs.startAnimation(scaleBigToSmallAnimation);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.startnow_btn) {//startnow
            Intent intent = new Intent();
            setResult(MAPRESULT,intent);
            finish();

        } else if (id == R.id.add_five_second) {//add
            // Only the counter and text change. The running animation keeps going, and the next
            // fade end parses this new value, so 2 plus 5 continues from 7.
            numbersec=numbersec+5;
            number_djs.setText(String.valueOf(numbersec));

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Returning true consumes the back key, so the countdown can only end through "GO!" or
            // the start button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
