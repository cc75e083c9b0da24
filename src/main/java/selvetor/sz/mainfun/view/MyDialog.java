/*
 * Subclasses MyDialogOfPay only to pass the context and theme through; all of its behaviour comes
 * from that parent class.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;

/**
 * The waiting dialog of the app's screens: a turning image and a line of text. It is the dialog of
 * MyDialogOfPay with its title shown, so, as there, setTitle works only after the first show().
 */
public class MyDialog extends MyDialogOfPay {

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }
}
