/*
 * Wait dialog with a frame animation and an optional text line, kept as one cached instance.
 * getWaitingDialog creates it on first use and keeps it in a static field until setDialogNull
 * clears it. Views are found only in onCreate, which runs on the first show, so text set earlier
 * is stored and applied then. Each show restarts the animation, and the back key is consumed.
 */
package com.selvetor.sz.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.sz.common.R;

public class WaitingDialogV2 extends AlertDialog {
    private ImageView imageViewAnimation = null;
    private TextView textViewInfo = null;
    private String TextTips = null;
    private static WaitingDialogV2 waitingDialog;

    public WaitingDialogV2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public WaitingDialogV2(Context context) {
        this(context, R.style.AlertDialogStyle);
    }


    public static WaitingDialogV2 getWaitingDialog(Context context){
        // Built with the first caller's context; later calls get the same dialog whatever context
        // they pass.
        if (waitingDialog == null) {
            synchronized (WaitingDialogV2.class) {
                waitingDialog = new WaitingDialogV2(context);
                Log.e("WaitingDialogV2","waitingDialog count");
            }
        }
        return waitingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_wait_dialog);

        initView();
        initWaitAnimation();
        // A dim amount of 0 leaves the screen behind it undarkened.
        getWindow().setDimAmount(0f);
    }

    private void initView() {
        imageViewAnimation = (ImageView) findViewById(R.id.img_waiting);
        textViewInfo = (TextView) findViewById(R.id.text_view_wait_info);
        // Applies any text stored before the views existed.
        setInfoText();
    }

    private void setInfoText() {
        if (textViewInfo != null) {
            // Null or empty text hides the line instead of leaving blank space.
            if (TextUtils.isEmpty(TextTips)) {
                textViewInfo.setText("");
                textViewInfo.setVisibility(View.GONE);
            } else {
                textViewInfo.setText(TextTips);
                textViewInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initWaitAnimation() {
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Sets the animation drawable again on every show, replacing an image set through
                // setWaitImage, then starts it.
                imageViewAnimation.setImageResource(R.drawable.lading_live);
                AnimationDrawable animation = (AnimationDrawable) imageViewAnimation.getDrawable();
                animation.start();
            }
        });

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                imageViewAnimation.clearAnimation();
            }
        });

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int event, KeyEvent arg2) {
                // Consumes the back key so it never closes the dialog; other keys get normal
                // handling.
                if (event == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    public WaitingDialogV2 setWaitText(String info) {
        // Before onCreate textViewInfo is null, so this only stores the text for initView.
        TextTips = info;
        setInfoText();
        return this;
    }

    public WaitingDialogV2 setWaitImage(int src) {
        // imageViewAnimation is set only in onCreate, so call this once the dialog has been shown.
        imageViewAnimation.setImageResource(src);
        return this;
    }

    public void showDialog(boolean isShow) {
        try {
            if (isShow) {
                // Shows only if not already showing; an exception from show or dismiss is logged
                // and a dismiss is tried again.
                if (!isShowing())
                    show();
            } else {
                dismiss();
            }
        } catch (Exception ex) {
            Log.e("WaitingDialogV2", "exception is " + ex.getMessage());
            dismiss();
        }
    }

    public void setIsClick(boolean isClick){
        // Passed to setCancelable; the back key stays consumed by the key listener either way.
        setCancelable(isClick);
    }

    public static void setDialogNull(){
        // Drops the cached dialog without dismissing it, so the next getWaitingDialog builds one
        // with its own context.
        if (waitingDialog != null) {
            waitingDialog = null;
        }
    }
}
