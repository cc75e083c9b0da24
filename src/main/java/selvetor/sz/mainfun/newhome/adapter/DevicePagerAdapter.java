/*
 * Serves a replaceable list of device fragments to a ViewPager. Pages are shown and hidden instead
 * of detached, and each page's tag is recorded as it is added. setNewFragments removes every
 * recorded fragment before swapping the list in. Returning POSITION_NONE makes the pager rebuild
 * all pages after notifyDataSetChanged.
 */
package selvetor.sz.mainfun.newhome.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.newhome.base.BaseDeviceFragment;

public class DevicePagerAdapter extends FragmentPagerAdapter {
    private List<BaseDeviceFragment> mFragmentList;
    private FragmentManager mFragmentManager;
    /**
     * One entry is added per instantiateItem call, so a page that is instantiated again appears
     * more than once.
     */
    private List<String> mTagList;


    public DevicePagerAdapter(FragmentManager fm, List<BaseDeviceFragment> fragmentList) {
        super(fm);
        mFragmentManager = fm;
        mTagList = new ArrayList<>();
        mFragmentList = fragmentList;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    /**
     * The removal is run at once with executePendingTransactions. Otherwise super.instantiateItem
     * would find the old fragment under the same tag and reattach it instead of taking the new one
     * from getItem.
     */
    public void setNewFragments(List<BaseDeviceFragment> fragments) {
        if (null != mTagList) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (int i = 0; i < mTagList.size(); i++) {
                ft.remove(mFragmentManager.findFragmentByTag(mTagList.get(i)));
            }
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
            mTagList.clear();
        }
        mFragmentList = fragments;
        notifyDataSetChanged();
    }

    @Override
    public BaseDeviceFragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return (mFragmentList != null ? mFragmentList.size() : 0);
    }


    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Uses the same name format as FragmentPagerAdapter. getItemId is not overridden and
        // returns the position, so container id 5 at position 2 gives "android:switcher:5:2".
        mTagList.add(makeFragmentName(container.getId(), getItemId(position)));

        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The fragment may still be hidden from destroyItem, so it is shown each time it is
        // instantiated.
        mFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Hides the fragment at this position in the current list rather than the object passed
        // in. The guard skips positions past the end after the list shrinks. The fragment stays
        // added because super is not called.
        if (mFragmentList.size() > position) {
            Fragment f = mFragmentList.get(position);
            mFragmentManager.beginTransaction().hide(f).commitAllowingStateLoss();
        }
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }



}
