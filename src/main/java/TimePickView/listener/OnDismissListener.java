/*
 * TimePickerView calls it only when a shown picker is removed.
 */
package TimePickView.listener;

/**
 * Told when a picker leaves the screen; o is the picker.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
