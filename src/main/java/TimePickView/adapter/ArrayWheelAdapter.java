// TimePickView.adapter.ArrayWheelAdapter of the in-house copy of the Android-PickerView
// library (module not in the repository, not served by Maven Central): a wheel adapter over a list;
// each item shows as its toString().
package TimePickView.adapter;

import java.util.List;

import WheelView.adapter.WheelAdapter;

/**
 * Out-of-range indexes and a null list never throw: the adapter reports zero items, a null item
 * and -1, and WheelView_2 draws a null item as empty text.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    /**
     * The caller's list is stored by reference, so later changes to it are seen here.
     */
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int index) {
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public int indexOf(T item) {
        return items == null ? -1 : items.indexOf(item);
    }
}
