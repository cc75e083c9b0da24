/*
 * Pages a list of prebuilt views in a ViewPager, using each view itself as the page key.
 * addViewPage inflates a layout and appends it to the list the adapter was given, which the caller
 * may share.
 */
package selvetor.sz.mainfun.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<View> lstViewPage;

    public ViewPageAdapter(Context context, List<View> lst) {
        this.lstViewPage = lst;
        this.mContext = context;
    }

    public void addViewPage(int resLayoutId) {
        // With a null root, the layout params declared on the layout's root are dropped.
        View viewPage = LayoutInflater.from(mContext).inflate(resLayoutId, null, false);
        if (viewPage != null) {
            // The pager only sees the new page after notifyDataSetChanged is called.
            lstViewPage.add(viewPage);
        }
    }

    @Override
    public int getCount() {
        if (lstViewPage != null && lstViewPage.size() > 0) {
            return lstViewPage.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Index 0 is only the insert position inside the container; paging order comes from
        // position.
        container.addView(lstViewPage.get(position), 0);
        return lstViewPage.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged rebuilds all of them.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as its key.
        return view == object;
    }

}
