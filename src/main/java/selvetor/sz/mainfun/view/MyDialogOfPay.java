/*
 * Shows a loading dialog with an animated image and an optional title. The title's visibility is
 * fixed at construction and applied in onCreate, which also looks up the views. setTitle therefore
 * works only once the dialog has been created, for example after show. The animation starts each
 * time the dialog is shown and is cleared when it is dismissed.
 */
package selvetor.sz.mainfun.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import selvetor.sz.mainfun.R;

public class MyDialogOfPay extends Dialog {
    private ImageView loading_img;
    private TextView load_title;
    /**
     * Stays true unless the three-argument constructor passes false.
     */
    private boolean titleVisible=true;

    public MyDialogOfPay(Context context, int theme) {
        super(context, theme);
    }

    public MyDialogOfPay(Context context, int theme, boolean visible) {
        super(context, theme);
        this.titleVisible=visible;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialogofpay_item);
        loading_img = (ImageView) findViewById(R.id.loading_img);
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        load_title = (TextView) findViewById(R.id.load_title);
        if(titleVisible) {
            load_title.setVisibility(View.VISIBLE);
        }else {
            load_title.setVisibility(View.GONE);
        }
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Set and started in onShow, so the animation begins only once the window is on
                // screen; the drawable is read back as an AnimationDrawable and started frame by
                // frame.
                loading_img.setImageResource(R.drawable.lading_live);
                AnimationDrawable animationDrawable= (AnimationDrawable) loading_img.getDrawable();
                animationDrawable.start();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loading_img.clearAnimation();
            }
        });
    }

    public void setTitle(String content){
        // The concatenation shows a null content as the text null rather than throwing.
        load_title.setText(""+content);
    }

}
