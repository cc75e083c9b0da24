/*
 * Maps each list row kind to a layout resource and a binder that fills that layout from a
 * GenListViewValues. An adapter inflates a row with getLayoutView for the item's type, then calls
 * updateLayoutView. That method picks the binder from the values' own type, so the view passed in
 * must come from the same type's layout. Binders look up children through ViewHolder, so repeated
 * binds of a recycled row reuse cached child views.
 */
package selvetor.sz.mainfun.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetor.sz.common.base.MyApplication;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import com.selvetor.sz.common.view.CircleImageView;

public enum GenListViewItemType {

    /**
     * Title with an optional value text. The value is red when it equals the not-bound-device
     * string and grey otherwise, and whenever a value is shown the arrow is hidden.
     */
    ITEM_TEXT_TEXT(R.layout.lst_menu_item_text_text, new IBindView() {
        @Override
        public void OnBind(GenListViewValues values, View view) {
            TextView titleView = ViewHolder.get(view, R.id.menu_item_title);
            ImageView arrowTv = ViewHolder.get(view, R.id.arrowIcon);
            titleView.setText(values.getTitle());
            TextView valueView = view != null ? (TextView) ViewHolder.get(view, R.id.menu_item_value) : null;
            // A null StringValue leaves the value view and arrow as they were, which on a recycled
            // row may be the state left by an earlier item.
            if (values.getStringValue() != null) {
                if (values.getStringValue().equals(MyApplication.getInstance().getString(R.string.not_bind_device))) {
                    if (valueView != null) {
                        valueView.setTextColor(Color.parseColor("#E60012"));
                        valueView.setText(values.getStringValue());
                        valueView.setVisibility(View.VISIBLE);
                        arrowTv.setVisibility(View.GONE);
                    }
                } else {
                    if (valueView != null) {
                        valueView.setText(values.getStringValue());
                        valueView.setTextColor(Color.parseColor("#9D9D9D"));
                        valueView.setVisibility(View.VISIBLE);
                        arrowTv.setVisibility(View.GONE);
                    }
                }
            }
            // Titles for changing or recovering a password always show the arrow instead of a
            // value, whatever StringValue holds.
            if (values.getTitle().equals(MyApplication.getInstance().getString(R.string.change_passwords))
                    || values.getTitle().equals(MyApplication.getInstance().getString(R.string.find_back_password))) {
                valueView.setVisibility(View.GONE);
                arrowTv.setVisibility(View.VISIBLE);
            }
        }
    }),

    /**
     * Title with a round icon.
     */
    ITEM_TEXT_ICON(R.layout.lst_menu_item_text_icon, new IBindView() {
        @Override
        public void OnBind(GenListViewValues values, View view) {
            TextView titleView = ViewHolder.get(view, R.id.menu_item_title);
            titleView.setText(values.getTitle());

            CircleImageView iconView = ViewHolder.get(view, R.id.menu_item_icon);
            // The icon source is chosen in order: first a non-empty head picture URL loaded
            // through the image loader, then NumValue as a drawable resource unless it is -1, then
            // DrawableValue. If none apply, the icon is left untouched.
            if (!TextUtils.isEmpty(values.getHeadPic())) {
                ImageLoader.getInstance()
                        .displayImage(values.getHeadPic(), iconView, BaseActivity.options);

            } else if (-1 != values.getNumValue()) {
                iconView.setImageResource(values.getNumValue());
            } else if (values.getDrawableValue() != null) {
                iconView.setImageDrawable(values.getDrawableValue());
            }
        }
    }),

    /**
     * Title plus a value text, set even when StringValue is null.
     */
    ITEM_TEXT_ARROW(R.layout.lst_menu_item_text_arrow, new IBindView() {
        @Override
        public void OnBind(GenListViewValues values, View view) {
            TextView titleView = ViewHolder.get(view, R.id.menu_item_title);
            titleView.setText(values.getTitle());

            TextView valueView = ViewHolder.get(view, R.id.menu_item_value);
            valueView.setText(values.getStringValue());
        }
    }),

    /**
     * Device row: icon colour from ItemObject, a title, and a value image whose level comes from
     * NumValue.
     */
    ITEM_SCAN_BLUETOOTH(R.layout.lst_scan_bluetooth_item, new IBindView() {
        @Override
        public void OnBind(GenListViewValues values, View view) {
            ImageView btIcon = ViewHolder.get(view, R.id.bluetooth_icon);
            try {
                // ItemObject equal to Integer 1 gives the coloured icon and any other Integer the
                // grey one. A null or non-Integer object throws on the cast or unboxing, and the
                // catch then shows the coloured icon.
                if (1 == (Integer) values.getItemObject()) {
                    btIcon.setImageResource(R.drawable.device_default_icon);
                } else {
                    btIcon.setImageResource(R.drawable.device_default_gray_icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
                btIcon.setImageResource(R.drawable.device_default_icon);
            }
            TextView titleView = ViewHolder.get(view, R.id.menu_item_title);
            titleView.setText(values.getTitle());

            ImageView valueView = ViewHolder.get(view, R.id.menu_item_value);
            valueView.setImageResource(R.drawable.device_default_icon);
            // NumValue is passed as the drawable level, which only level-aware drawables use to
            // choose what they draw.
            valueView.setImageLevel(values.getNumValue());
        }
    }),

    /**
     * Title only.
     */
    ITEM_TEXT(R.layout.lst_menu_item_text, new IBindView() {
        @Override
        public void OnBind(GenListViewValues values, View view) {
            TextView titleView = ViewHolder.get(view, R.id.menu_item_title);
            titleView.setText(values.getTitle());
        }
    }),

    ;

    private int ResLayoutId;
    private IBindView iBindCallBack;

    GenListViewItemType(int resLayoutId, IBindView iBindCallBack) {
        ResLayoutId = resLayoutId;
        this.iBindCallBack = iBindCallBack;
    }

    public int getResLayoutId() {
        return ResLayoutId;
    }

    public IBindView getiBindCallBack() {
        return iBindCallBack;
    }

    public static View getLayoutView(Context context, ViewGroup parent,
                                     GenListViewItemType itemType) {
        // attachToRoot is false, so the parent only supplies layout params; the list itself adds
        // the returned view.
        return LayoutInflater.from(context).inflate(itemType.getResLayoutId(),
                parent, false);
    }

    /**
     * The binder comes from values.getType and not from the view, so a view inflated for another
     * type would give the binder null children.
     */
    public static void updateLayoutView(GenListViewValues values, View layoutView) {
        IBindView iBindView = values.getType().getiBindCallBack();
        if (iBindView != null) {
            iBindView.OnBind(values, layoutView);
        }
    }

    /**
     * Callback that writes one item's data into its inflated row view.
     */
    public static interface IBindView {
        void OnBind(GenListViewValues values, View view);
    }

}
