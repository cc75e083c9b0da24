/*
 * Gives WaitingDialogV2 the name WaitingDialog, adding nothing; both names build the same dialog
 * from a context.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;

/**
 * The waiting dialog under the name most screens use; it is WaitingDialogV2.
 */
public class WaitingDialog extends WaitingDialogV2 {

    public WaitingDialog(Context context) {
        super(context);
    }
}
