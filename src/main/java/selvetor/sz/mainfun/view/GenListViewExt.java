/*
 * Shows a list of menu rows, each drawn with a layout that depends on its GenListViewValues type,
 * through an inner adapter that holds the rows. Callers add rows with the addItem overloads or
 * replace them all with setItems. After adding rows they call updateListView, because adding alone
 * does not refresh the list. A tap first runs the row's own click listener and then the normal
 * ListView click handling. The adapter reports each row's type ordinal as its view type, so
 * ListView recycles row views only between rows of the same type, and GenListViewItemType both
 * inflates and fills them.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.view.adapter.GenListViewItemType;
import selvetor.sz.mainfun.view.adapter.GenListViewValues;

public class GenListViewExt extends ListView {
    /**
     * Every public method here reads or writes rows through this adapter.
     */
    private final MenuAdapter mAdapter;

    public GenListViewExt(Context context) {
        this(context, null);
    }

    public GenListViewExt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenListViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must exist before initView runs, since initView hands it to setAdapter.
        mAdapter = new MenuAdapter(getContext());
        initView();
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // getItem returns null for a position outside the row list, so such a tap skips the row
        // listener.
        GenListViewValues values = (GenListViewValues) mAdapter.getItem(position);
        if ((values != null) && (values.getClickListener() != null)) {
            values.getClickListener().onClick(view);
        }
        // super still runs, so an OnItemClickListener set on the list also hears the tap, after
        // the row's own listener.
        return super.performItemClick(view, position, id);
    }

    private void initView() {
        // A transparent selector hides the default pressed highlight.
        setSelector(android.R.color.transparent);
        setAdapter(mAdapter);
    }

	public void addItem(GenListViewValues value) {
		mAdapter.addItem(value);
	}
	
    /**
     * The three four-argument forms fill one content slot each and pass -1 for the icon id and
     * null for the unused text or drawable.
     */
    public void addItem(final GenListViewItemType type, final String title, final String info, final OnClickListener onClickListener) {
        mAdapter.addItem(new GenListViewValues(type, title, -1, info, null, onClickListener));
    }
    
    public void addItem(final GenListViewItemType type, final String title, final int iconID, final OnClickListener onClickListener) {
    	 mAdapter.addItem(new GenListViewValues(type, title, iconID, null, null, onClickListener));
    }
    
    public void addItem(final GenListViewItemType type, final String title, final Drawable b, final OnClickListener onClickListener) {
   	 mAdapter.addItem(new GenListViewValues(type, title, -1, null, b, onClickListener));
    }

    /**
     * Like the four-argument forms but sets the enabled flag first; the adapter's isEnabled
     * reports it, so ListView does not treat a disabled row as clickable.
     */
    public void addItem(final GenListViewItemType type, final String title, final String info, final OnClickListener onClickListener, boolean enable) {
        GenListViewValues item = new GenListViewValues(type, title, -1, info, null, onClickListener);
        item.setEnabled(enable);
        addItem(item);
    }
    
    public void addItem(final GenListViewItemType type, final String title, final int iconID, final OnClickListener onClickListener, boolean enable) {
    	 GenListViewValues item = new GenListViewValues(type, title, iconID, null, null, onClickListener);
        item.setEnabled(enable);
        addItem(item);
    }
    
    public void addItem(final GenListViewItemType type, final String title, final Drawable b, final OnClickListener onClickListener, boolean enable) {
      	 GenListViewValues item = new GenListViewValues(type, title, -1, null, b, onClickListener);
         item.setEnabled(enable);
         addItem(item);
     }
    
    /**
     * The adapter keeps this list object itself, so later addItem calls add to the caller's list;
     * the list redraws at once.
     */
    public void setItems(List<GenListViewValues> data){
    	mAdapter.setItems(data);
    }
    
    /**
     * Needed after addItem or setItemEnabled, which change the rows without notifying the list.
     */
    public void updateListView(){
    	mAdapter.notifyDataSetChanged();
    }

    /**
     * Positions outside the list are ignored, and the change shows only after updateListView.
     */
    public void setItemEnabled(int position, boolean enable) {
        GenListViewValues item = (GenListViewValues) mAdapter.getItem(position);
        if (item != null) {
            item.setEnabled(enable);
        }
    }
    
    /**
     * Returns null when position is outside the row list.
     */
    public GenListViewValues getItemValue(int position) {
    	GenListViewValues item = (GenListViewValues) mAdapter.getItem(position);
    	return item;
    }
    
    class MenuAdapter extends BaseAdapter {
        private final Context mContext;
        private List<GenListViewValues> ItemValues = new ArrayList<GenListViewValues>();

        MenuAdapter(Context context) {
            this.mContext = context;
        }
        
        public void setItems(List<GenListViewValues> values){
        	ItemValues = values;
        	notifyDataSetChanged();
        }
        
        public void addItem(GenListViewValues value){
        	ItemValues.add(value);
        }
        
        public void addItem(int location, GenListViewValues value) {
        	ItemValues.add(location, value);
        }

        public GenListViewValues removeItem(int location) {
            GenListViewValues result = ItemValues.remove(location);
            return result;
        }

        @Override
        public int getCount() {
            return ItemValues.size();
        }

        @Override
        public Object getItem(int position) {
            // The range check gives null instead of an exception for any bad position.
            return (position >= 0 && position < ItemValues.size()) ? ItemValues.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a row's id changes when rows before it are added or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a missing view is inflated; a recycled one already has the right layout because
            // ListView returns views only to rows of the same view type.
            if (convertView == null) {
                convertView = getItemLayout(position, parent);
            }
            // Runs for new and recycled views alike, so the update must rewrite every field a row
            // shows.
            setItemView(position, convertView);
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // One view type per enum constant, which keeps each ordinal returned below this count.
            return GenListViewItemType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            // The type's ordinal, e.g. the third enum constant gives 2; positions out of range
            // fall back to BaseAdapter's value.
            return (position >= 0 && position < ItemValues.size()) ? ItemValues.get(position).getType().ordinal() : super.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return (position >= 0 && position < ItemValues.size()) ? ItemValues.get(position).isEnabled() : super.isEnabled(position);
        }

        private View getItemLayout(int position, ViewGroup parent) {
            return GenListViewItemType.getLayoutView(mContext, parent, ItemValues.get(position).getType());
        }

        private void setItemView(int position, View convertView) {
            GenListViewItemType.updateLayoutView(ItemValues.get(position), convertView);
        }
    }
}
