// WheelView.listener.OnItemSelectedListener of the in-house copy of the
// Android-PickerView wheel library (module not in the repository, not served by Maven Central):
// told the index of the item the wheel settled on after the user turned it.
package WheelView.listener;

public interface OnItemSelectedListener {
    /**
     * Called after every settle, even onto the same item, but never from setCurrentItem or
     * setAdapter.
     */
    void onItemSelected(int index);
}
