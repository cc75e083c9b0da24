/*
 * Keeps a single RingDialog in a static field; getInstance replaces it, closing the old dialog,
 * whenever a different context is passed. builder creates the dialog lazily on its first call and
 * shows it when it isn't already showing. The stop button posts an event through EventBusUtils and
 * then closes the dialog.
 */
package com.selvetor.sz.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.entiy.EventsID;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.Logger;

/**
 * The one dialog that tells the user a device is ringing. builder() shows it over the given
 * activity; its button stops every ring (CLOSE_WARNING with an empty MAC) and closes it.
 */
public class RingDialog {
    /**
     * Holds its context, so the latest context stays referenced until a different one replaces it.
     */
    private static RingDialog sInstance;
    private final Context mContext;
    private Dialog mDialog;

    private RingDialog(Context context) {
        mContext = context;
    }

    /**
     * A new context replaces the dialog of the previous one, which is closed.
     */
    public static synchronized RingDialog getInstance(Context context) {
        // Compared by identity: only the very same context object reuses the instance.
        if (sInstance == null || sInstance.mContext != context) {
            if (sInstance != null) {
                sInstance.dissmiss();
            }
            sInstance = new RingDialog(context);
        }
        return sInstance;
    }

    public RingDialog builder() {
        // Built once per instance; later calls only show it again.
        if (mDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ring_dialog, null);
            view.findViewById(R.id.ring_stop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusUtils.post(new ViewEvent<>(EventsID.CLOSE_WARNING).setMessage(""));
                    dissmiss();
                }
            });
            mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
            mDialog.setContentView(view);
            // Touches outside don't close it; the back key still can, since cancelable is left
            // unchanged.
            mDialog.setCanceledOnTouchOutside(false);
        }
        // A dialog needs a live activity window; for any other context only the float window of
        // the ring event is shown.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && !mDialog.isShowing()) {
            try {
                mDialog.show();
            } catch (WindowManager.BadTokenException e) {
                Logger.i("RingDialog", e.toString());
            }
        }
        return this;
    }

    public void dissmiss() {
        // Does nothing when the dialog was never built or isn't showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
