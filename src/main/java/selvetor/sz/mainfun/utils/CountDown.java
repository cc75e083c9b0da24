/*
 * Runs a countdown on a button. The constructor disables the button, each one-second tick shows
 * the remaining seconds, and when time runs out the button is enabled again and, if one was set,
 * shows a finish text. start() sets up one with the R.string.cxhq finish text and starts it.
 */
package selvetor.sz.mainfun.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import selvetor.sz.mainfun.R;

/**
 *  按钮倒计时
 */

public class CountDown extends CountDownTimer {

    private final static int TIME_MIN_SEC=1 * 1000;
    private Button btn;
    private int finish_str_id=0;

    public CountDown(int second, Button btn) {
        // For example, second = 60 gives 60,000 ms in total with a tick every 1,000 ms.
        super(second * TIME_MIN_SEC, TIME_MIN_SEC);
        this.btn = btn;
        this.btn.setClickable(false);
        btn.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 59,800 ms shows "59s".
        btn.setText(millisUntilFinished / (TIME_MIN_SEC)+"s");
    }

    @Override
    public void onFinish() {
        btn.setClickable(true);
        btn.setEnabled(true);
        // Zero means no finish text was set, so the text from the last tick stays on the button.
        if (finish_str_id!=0)
            btn.setText(finish_str_id);
    }

    public CountDown setFinishString(int string){
        this.finish_str_id=string;
        return this;
    }

    public static void start(int second,Button btn){
        new CountDown(second,btn).setFinishString(R.string.cxhq).start();
    }
}
