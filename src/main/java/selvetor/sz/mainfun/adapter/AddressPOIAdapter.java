/*
 * Shows map search suggestions, one row per suggestion, with its key as the name and its location
 * as the address.
 */
package selvetor.sz.mainfun.adapter;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import selvetor.sz.mainfun.R;

public class AddressPOIAdapter extends BaseQuickAdapter<SuggestionResult.SuggestionInfo, BaseViewHolder> {

    public AddressPOIAdapter() {
        super(R.layout.item_address_poi);
    }

    @Override
    protected void convert(BaseViewHolder holder, SuggestionResult.SuggestionInfo item) {
        // The address is the city and district joined with no separator, so city "A" and district
        // "B" show as "AB".
        holder.setText(R.id.tv_name, item.key).setText(R.id.tv_address, item.city + item.district);
    }
}
