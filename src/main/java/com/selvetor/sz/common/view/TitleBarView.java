/*
 * Adds a replaceable back action and a few view setters on top of the base title bar. The
 * constructor puts its own listener on the back container, and that listener either calls the
 * stored BackClick or finishes the host activity. setBackClick hands the listener to the base
 * class and also keeps it for that container listener.
 */
package com.selvetor.sz.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.sz.common.R;

/**
 * The title bar of selvetor.sz.mainfun.view.TitleBarView (same layout and titleBar attributes),
 * with the setters that the common screens use. Here a back listener set through setBackClick
 * replaces the default finish of the host activity.
 */
public class TitleBarView extends selvetor.sz.mainfun.view.TitleBarView {
    private BackClick mBackClick;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base class wires the back area only while the arrow is shown.
        if (findViewById(R.id.backImageView).getVisibility() == View.VISIBLE) {
            // This listener replaces the one on the same container, so the choice between the
            // stored listener and finish is made here.
            findViewById(R.id.imageViewContainer).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a stored listener the host is finished, and a context that is not an
                    // Activity makes the click do nothing.
                    if (mBackClick != null) {
                        mBackClick.click(view);
                    } else if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
    }

    @Override
    public void setBackClick(BackClick click) {
        super.setBackClick(click);
        // Kept here because the container listener above reads it at click time, so a later call
        // changes the back action.
        mBackClick = click;
    }

    public void setBackImageView(int resId) {
        ((ImageView) findViewById(R.id.backImageView)).setImageResource(resId);
    }

    public void setTitleBgColor(int color) {
        findViewById(R.id.layout_title_bar).setBackgroundColor(color);
    }

    public TextView getright_tv() {
        return (TextView) findViewById(R.id.right_tv);
    }

    /**
     * Showing the right image hides the right text, as the right-image attribute does.
     */
    public void setRightImageVisible(boolean visible) {
        findViewById(R.id.rightImgContainer).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Hiding a visible image does not bring the text back.
            findViewById(R.id.right_tv).setVisibility(View.GONE);
        }
    }

    public void setRight_img(int src, OnClickListener listener) {
        setRight_img(src);
        setRightImageVisible(true);
        SetRightImageListener(listener);
    }

    /**
     * Back listener of the common screens; it is a BackClick, so setBackClick takes it.
     */
    public interface OnBackCLickListener extends BackClick {
        void OnBackClick(View v);

        @Override
        default void click(View view) {
            OnBackClick(view);
        }
    }
}
