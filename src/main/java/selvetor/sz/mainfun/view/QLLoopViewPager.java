/*
 * Shows a swipeable one-week calendar strip whose 1000 pages reuse only three inflated rows of day
 * buttons, with page p showing row p % 3. The view tracks a selected day and a current-week date.
 * setDate jumps to the page for that week, and each drag that lands on a new page shifts the
 * current-week date by seven days and relabels the current row and both neighbours. Each week
 * change posts a step-data request when a TSN has been set, and setWeekProgress later fills the
 * current row's buttons with step progress. Button clicks move the selection and, like settled
 * page changes, are passed on to the registered listener.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.blesdk.view.QLProgressButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.SportExtActivity;
import selvetor.sz.mainfun.utils.HttpUtils;

public class QLLoopViewPager extends android.support.v4.view.ViewPager{
    private final static String TAG = "QLLoopViewPager";

    /**
     * Sent as the Tsn parameter; while it is null, week changes send no request.
     */
    private String mstrTSN = null;
    /**
     * Day highlighted in the rows; when unset, getSelectedDate fills it with the current time.
     */
    private Date mSelectedDay = null;
    /**
     * Any date inside the week shown on the current page; swipes move it by seven days, and it is
     * the date sent with each request.
     */
    private Date mCurrWeekDay = null;

    private QLLoopPagerAdapter mPagerAdapter = null;
    private OnQLLoopViewPagerListenter mListener = null;
    /**
     * True while setCurrentItem runs, so the onPageSelected it triggers does not shift the week.
     */
    private boolean mbUserSetItem = false;

    /**
     * Request id passed to HttpUtils.httpPost with every week-step request.
     */
    public final static int HTTP_RE_ID_WEEK_GETWEEKSTEPDATA = 8000801;

    public QLLoopViewPager(Context context) {
        super(context);
        initLoopViewPager(null);
    }

    public QLLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoopViewPager(attrs);
    }

    private void initLoopViewPager(AttributeSet attrs) {
        initOther();
    }

    private void initOther() {
        // getAdapter is overridden below, so this call creates the adapter and its three rows
        // before the first page is set.
        setAdapter(getAdapter());
        // Start in the middle (1000 / 2 = 500) so there is room to swipe both ways.
        setCurrentItem(getAdapter().getCount() /  2);
        addOnPageChangeListener(mPageListener);
    }

    /**
     * Builds the adapter on first use and inflates its rows with mButtonListener, so every
     * resolved day button reports clicks.
     */
    public QLLoopPagerAdapter getAdapter() {
        if (null == mPagerAdapter) {
            mPagerAdapter = new QLLoopPagerAdapter();
            mPagerAdapter.setViewLaout(R.layout.calendar_ql_day_linelayout, mButtonListener);
        }
        return mPagerAdapter;
    }

    /**
     * Labels buttons calendar_line_day_1 to 7 of one row with the days of date's week, resets each
     * to 0 of 100, and selects only the button whose day equals the selected date; a null row is
     * skipped.
     */
    private void setWeekViewDate(Date date, View parentView) {
        List<Date> listDate = getWeekdayByDate(date);
        int nBegin = 0;
        int nId = 0;
        QLProgressButton btnInner = null;
        Calendar calenInner = Calendar.getInstance();

        if (null != parentView) {
            for (Date dateInner : listDate) {
                ++nBegin;

                nId = getIdFromRValue("calendar_line_day_" + nBegin, "id");
                if (nId > 0) {
                    btnInner = parentView.findViewById(nId);

                    if (null != btnInner) {

                        calenInner.setTime(dateInner);
                        btnInner.setText("" + calenInner.get(Calendar.DAY_OF_MONTH));
                        btnInner.setMaxValue(100);
                        btnInner.setProgressValue(0);
                        // differ compares whole days, so the same day at different times counts as
                        // a match.
                        if (differ(dateInner, getSelectedDate()) == 0) {
                            btnInner.setSelected(true);
                        } else {
                            btnInner.setSelected(false);
                        }

                        btnInner.postInvalidate();
                    }
                }
            }
        }
    }

    /**
     * Gives the current page's row date's week and the rows at positions one lower and one higher
     * the weeks before and after; with page 500 these are rows 2, 1 and 0, so the three never
     * overlap.
     */
    private void setAdapterViewText(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);  //设置起时间


        setWeekViewDate(date, getAdapter().getItemView(getCurrentItem()));

        View viewLeft = getAdapter().getItemView(getCurrentItem() - 1);
        calendar.add(Calendar.DATE, -7);
        setWeekViewDate(calendar.getTime(), viewLeft);

        View viewRight = getAdapter().getItemView(getCurrentItem() + 1);
        // The calendar has already moved back seven days, so without this reset adding seven would
        // land on date itself.
        calendar.setTime(date); // 待时间装回
        calendar.add(Calendar.DATE, 7);
        setWeekViewDate(calendar.getTime(), viewRight);
    }

    /**
     * Because getItemPosition returns POSITION_NONE, this makes the pager drop and re-create every
     * page.
     */
    public void notifyDataAdapter() {
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns Sunday to Saturday of date's week, whatever the locale's first weekday. DAY_OF_WEEK
     * runs from 1 (Sunday) to 7, so for Wednesday the 10th (4) the calendar steps back to the 6th
     * and the loop yields the 7th to the 13th. Each date keeps date's time of day.
     */
    private List<Date> getWeekdayByDate(Date date) {
        List<Date> listDate = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);  //设置起时间
        calendar.add(Calendar.DATE, -calendar.get(Calendar.DAY_OF_WEEK));

        for(int i = 0; i < 7; i++) {
            calendar.add(Calendar.DATE, +1);
            listDate.add(calendar.getTime());
            Log.d(TAG, "getWeekdayByDate() " + calendar.get(Calendar.MONTH) + " " + calendar.get(Calendar.DAY_OF_MONTH));
        }

        return listDate;
    }

    /**
     *  @description 根据字符串获取R文件中的Id
     *  @parama  rValueName R文件中id的名称
     *  @result  id的整形值,失败时返回0
     */
    private int getIdFromRValue(String rValueName, String sType){
        int nReturnId = 0;
        try {
            // getIdentifier returns 0 when no resource matches; every caller treats an id of 0 or
            // less as absent.
            nReturnId = getResources().getIdentifier(rValueName, sType, getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nReturnId;
    }

    /**
     * Selects date, makes its week current, jumps to that week's page, relabels the rows and
     * requests the week's step data.
     */
    public void setDate(Date date) {
        int currItem = 0;
        setSelectedDate(date);
        setCurrWeekDate(date);
        // The current week maps to the last page, 999, and each earlier week sits one page to the
        // left: a date two weeks back gives 1000 - 2 - 1 = 997.
        currItem = getAdapter().getCount() - getWeekNumberForToday(getCurrWeekDate()) - 1;
        android.util.Log.d(TAG, "setDate() currItem=" + currItem + " ;getWeekNumberForToday=" + getWeekNumberForToday(getCurrWeekDate()));
        setCurrentItem(currItem);
        setAdapterViewText(getSelectedDate());

        requestShowWeekSprot(getCurrWeekDate());
    }

    private void setSelectedDate(Date date) {
        mSelectedDay = date;
    }

    public Date getSelectedDate() {
        if (null == mSelectedDay) {
            mSelectedDay = new Date(System.currentTimeMillis());
        }
        return mSelectedDay;
    }

    private void setCurrWeekDate(Date date) {
        mCurrWeekDay = date;
    }

    public Date getCurrWeekDate() {
        if (null == mCurrWeekDay) {
            mCurrWeekDay = getSelectedDate();
        }
        return mCurrWeekDay;
    }

    /**
     * 获取参数中传递的日期，在今天所在周属于第几周
     * 基准点是当前系统所在周
     * @param day
     * @return
     */
    private int getWeekNumberForToday(Date day) {

        int weekNumber = 0;

        Date today = new Date(System.currentTimeMillis());
        // Days from day to today, positive when day lies in the past.
        long div = (differ(day, today) + 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);  //设置起时间
        // Adding the days left until Saturday aligns the count to week ends. With today a
        // Wednesday (4), last Saturday gives 4 + 3 = 7, one week back; this Sunday gives 3 + 3 =
        // 6, zero weeks.
        div += (7 - calendar.get(Calendar.DAY_OF_WEEK));
        weekNumber = (int)div / 7;

        return weekNumber;
    }

    /**
     * 计算两个日期之间的差值
     * @param date1
     * @param date2
     * @return
     */
    public static long differ(Date date1, Date date2) {
        // Subtracts whole days since the epoch, counted in UTC, so the time of day drops out. Noon
        // on the 1st against morning on the 3rd gives 2, and swapping the arguments gives -2.
        long diff = date2.getTime() / (1000 * 60 * 60 * 24) - date1.getTime() / (1000 * 60 * 60 * 24);
        //根据毫秒数来计算天数差距
        return diff;
    }

    /**
     * Turns finished drags into week shifts and reports settled pages to the listener.
     */
    private OnPageChangeListener mPageListener = new OnPageChangeListener() {
        // Page that was current when the last drag began; it stays -1 until the first drag, so
        // earlier selections never shift the week.
        private int oldPosition = -1;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected() position=" + position + " oldPosition=" + oldPosition +  " mbUserSetItem=" + mbUserSetItem);
            // After a drag, a lower page means the previous week and a higher page the next week.
            // Each selection moves exactly one week, however far the page moved.
            if (oldPosition > 0  && false == mbUserSetItem) {
                if(oldPosition > position) {
                    Calendar calenInner = Calendar.getInstance();


                    calenInner.setTime(getCurrWeekDate());
                    calenInner.add(Calendar.DATE, (-7));
                    setCurrWeekDate(calenInner.getTime());
                    setAdapterViewText(getCurrWeekDate());
                    requestShowWeekSprot(getCurrWeekDate());
                } else if (oldPosition < position) {
                    Calendar calenInner = Calendar.getInstance();

                    calenInner.setTime(getCurrWeekDate());
                    calenInner.add(Calendar.DATE, 7 );
                    setCurrWeekDate(calenInner.getTime());
                    setAdapterViewText(getCurrWeekDate());
                    requestShowWeekSprot(getCurrWeekDate());
                }
            } else {
                // A programmatic selection only clears the flag and leaves the week unchanged.
                mbUserSetItem = false;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d(TAG, "onPageScrollStateChanged() state=" + state);
            // 1 and 0 are ViewPager's dragging and idle states: the start page is recorded when a
            // drag begins, and the listener hears of the page once scrolling settles.
            if (1 == state) {
                oldPosition = getCurrentItem();
            } else if (0 == state && null != mListener) {
                mListener.onPageChanged(getCurrentItem());
            }
        }
    };

    private void buttonClick(QLProgressButton view) {
        QLProgressButton viewSel = getAdapter().getSelView();

        // getSelView returns the first selected button across the three rows, or the last button
        // it looked up when none is selected.
        viewSel.setSelected(false);
        viewSel.postInvalidate();
        view.setSelected(true);
        view.postInvalidate();

        try{
            // Buttons show only the day of the month, so the clicked day is matched against the
            // current week's dates. If no date matches or the text doesn't parse, the selected
            // date stays as it was.
            int dayNumber = Integer.parseInt(view.getText());
            List<Date> list = getWeekdayByDate(getCurrWeekDate());
            Calendar calendar = Calendar.getInstance();
            for (Date inner : list) {
                calendar.setTime(inner);
                if (dayNumber == calendar.get(Calendar.DAY_OF_MONTH)) {
                    setSelectedDate(calendar.getTime());
                    break;
                }
            }
            Log.d(TAG, "buttonClick() " + calendar.get(Calendar.MONTH) + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + view.getText());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private OnClickListener mButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only day buttons are handled, and the selection is updated before the listener is
            // told.
            if (v instanceof QLProgressButton) {
                buttonClick((QLProgressButton)v);

                if (null != mListener) {
                    mListener.onButtonClick(v);
                }
            }
        }
    };

    @Override
    public void setCurrentItem(int item) {
        // Marks the change as programmatic while it is made, so the onPageSelected it fires skips
        // the week shift.
        mbUserSetItem = true;
        super.setCurrentItem(item);
        mbUserSetItem = false;
    }

    public void setLoopViewPagerListener(OnQLLoopViewPagerListenter listener){
        mListener = listener;
    }

    public interface OnQLLoopViewPagerListenter {
        void onButtonClick(View v);
        void onPageChanged(int position);
    }

    /**
     * Serves 1000 pages from three reusable rows, so distinct pages share views.
     */
    public class QLLoopPagerAdapter extends PagerAdapter {
        private final static String TAG = "QLLoopPagerAdapter";
        /**
         * The three reused rows; page p always shows row p % 3.
         */
        private List<View> mlstView = new ArrayList<>();
        private static final int LAYOUT_VIEW_MAX = 3;

        /**
         * （相同）如果大于允许生成的数目，就认为用户在设定：ViewPager现有的view存在的数目不大于3个
         *
         * @param container
         * @param iViewPagerPosition
         * @return
         */
        public Object instantiateItem(ViewGroup container, int iViewPagerPosition) {
            Log.e(TAG, "instantiateItem(A) position=" + iViewPagerPosition);

            // 创建A界面
            if (mlstView.size() >= LAYOUT_VIEW_MAX) {
                // The pager keeps the current page and one neighbour on each side, and these map
                // to three different rows. A row needed for a new page is taken from its old
                // parent first, because a view can have only one parent.
                int position = iViewPagerPosition % mlstView.size();

                Log.e(TAG, "instantiateItem() position=" + position );
                View layout = mlstView.get(position);
                ViewParent vp = layout.getParent();

                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;

                    parent.removeView(layout);

                }

                container.addView(layout);
                return layout;
            }
            // Reached only if fewer than three rows have been inflated.
            return super.instantiateItem(container, iViewPagerPosition);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Page keys are the row views that instantiateItem returns.
            return arg0 == arg1;
        }

        public QLLoopPagerAdapter(){

        }

        @Override
        public int getCount() {
            // Fixed page count: the pager starts at page 500, and setDate places the current week
            // on page 999.
            return 1000;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        /**
         * Rows stay in the container here; instantiateItem detaches a row when that row is reused.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        /**
         * Replaces the rows with three fresh inflations of nLayout and attaches listener to every
         * day button whose id resolves; with a null listener the buttons get no click handling.
         */
        public void setViewLaout(int nLayout, OnClickListener listener) {
            View viewInner = null;
            int nBegin = 0;
            int nId = 0;

            mlstView.clear();
            while(++nBegin <= LAYOUT_VIEW_MAX) {
                viewInner = LayoutInflater.from(getContext()).inflate(nLayout, null);
                if (null != listener) {
                    for (int indexDay = 1; indexDay <= 7; indexDay++) {
                        nId = getIdFromRValue("calendar_line_day_" + indexDay, "id");
                        if (nId > 0) {
                            viewInner.findViewById(nId).setOnClickListener(listener);
                        }
                    }
                }

                mlstView.add(viewInner);
            }
        }

        public View getItemView(int position) {
            // A negative position leaves a negative remainder, e.g. -1 % 3 = -1, which the range
            // check turns into null.
            position = position % mlstView.size();
            android.util.Log.d(TAG, "getItemView() position=" + position);
            return ((position >= 0 && position < mlstView.size()) ? mlstView.get(position) : null);
        }

        public QLProgressButton getSelView() {
            QLProgressButton viewSel = null;
            int indexDay = 1;
            int nId = 0;
            boolean isBreak = false;

            // Scans the rows in order and stops at the first selected button.
            for(View view : mlstView) {
                for (indexDay = 1; indexDay <= 7; indexDay++) {
                    nId = getIdFromRValue("calendar_line_day_" + indexDay, "id");
                    if (nId > 0) {
                        viewSel = view.findViewById(nId);
                        if (viewSel.getSelected()) {
                            isBreak = true;
                            break;
                        }
                    }
                }

                if (isBreak) {
                    break;
                }
            }

            return viewSel;
        }
    }

    private void requestShowWeekSprot(Date date) {

        // Formats the current-week date, which may be any day of that week, as yyyy-MM-dd for the
        // Day parameter.
        SimpleDateFormat formatInner = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Log.d(TAG, "requestShowWeekSprot() mstrTsn=" + mstrTSN + " " + formatInner.format(date));
        if (mstrTSN != null) {
            // Config.paraMap is a shared static map, so it is cleared of other requests'
            // parameters before it is filled.
            Config.paraMap.clear();
            Config.paraMap.put("Day", formatInner.format(date));
            Config.paraMap.put("Tsn", mstrTSN);
            // maptype is "0" when the app language is Chinese and "1" otherwise.
            if (Config.languageIsChinese) {
                Config.paraMap.put("maptype", "0");
            } else {
                Config.paraMap.put("maptype", "1");
            }
            Config.paraMap.put("HourLevel", "2");
            HttpUtils.httpPost("Terminal/GetWeekStepData", Config.paraMap, HTTP_RE_ID_WEEK_GETWEEKSTEPDATA);
        }
    }

    public void setTSN(String strTNS) {
        mstrTSN = strTNS;
    }

    /**
     * Shows step progress on the current page's seven buttons. Each button is reset to 0 of 100,
     * then takes TargetStepNum and StepNum from the first entry whose dday equals the button's day
     * of the month. A null list leaves the buttons untouched.
     */
    public void setWeekProgress(List<SportExtActivity.QLDaySprotBase> listSport){
        Log.d(TAG, "setWeekProgress() " + listSport);

        if (null != listSport) {
            View viewInner = getAdapter().getItemView(getCurrentItem());
            QLProgressButton btnInner = null;
            int nId = 0;
            int nDay = 0;

            for (int index = 1; index <= 7; index++) {
                nId = getIdFromRValue("calendar_line_day_" + index, "id");
                if (nId > 0 && null != (btnInner = viewInner.findViewById(nId))) {
                    nDay = 0;
                    try{
                        // Text that doesn't parse leaves nDay at 0, so only an entry with dday 0
                        // could match.
                        nDay = Integer.parseInt(btnInner.getText());
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    btnInner.setMaxValue(100);
                    btnInner.setProgressValue(0);

                    for (SportExtActivity.QLDaySprotBase tmp : listSport) {
                        if (tmp.dday == nDay) {
                            btnInner.setMaxValue(tmp.TargetStepNum);
                            btnInner.setProgressValue(tmp.StepNum);
                            break;
                        }
                    }
                    btnInner.postInvalidate();
                }
            }
        }

    }

}
