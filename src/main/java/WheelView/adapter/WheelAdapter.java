// WheelView.adapter.WheelAdapter of the in-house copy of the Android-PickerView wheel
// library (module not in the repository, not served by Maven Central): the items a WheelView_2 shows.
package WheelView.adapter;

/**
 * Indexes run from 0 to getItemsCount() - 1, and WheelView_2 calls getItem only within that range.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
