/*
 * Shows a searchable, letter-indexed list of countries with dial codes and returns the chosen code
 * and name to a caller through a static callback. entryCountrySelected stores the callback and
 * launches the screen. onCreate binds the views, and initConfiguration builds the list from
 * Country.benguo and the country_name string array, sorts it with PinyinComparator and hands it to
 * CountrySelectAdapter. Typing in the filter box rebuilds a filtered, re-sorted list and swaps it
 * into the adapter, while touching a letter on the SideBar jumps to the first row with that sort
 * letter. Tapping a row reports its code and English name to the stored callback and finishes the
 * activity.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selvetor.sz.common.entiy.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.db.Country;
import selvetor.sz.mainfun.utils.CharacterParser;
import selvetor.sz.mainfun.utils.PinyinComparator;
import selvetor.sz.mainfun.view.ClearEditText;
import selvetor.sz.mainfun.view.SideBar;

public class NewCountrySelectActivity extends BaseActivity {

    private ClearEditText mClearEditText;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private CountrySelectAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Display names from R.array.country_name, index-aligned with Country.benguo and Country.code;
     * filledData pairs them by position.
     */
    public String country_Name[];
    public interface ICountryCodeCB {

        void onResult(String code, String name);
    }


    /**
     * Static, so one pending callback is shared by every launch; each call to entryCountrySelected
     * replaces it, and it stays set after a result is delivered.
     */
    private static ICountryCodeCB mCountryCodeCallBack;
    private String Countrycode;
    private String country;
    /**
     * Full sorted list, built once; filterData always searches this list rather than the adapter's
     * current subset, and an empty filter hands this same list object back to the adapter.
     */
    private List<SortModel> SourceDateList;

    /**
     * A null context falls back to the application context. Android requires
     * FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity context, so the flag is
     * added in every case.
     */
    public static void entryCountrySelected(Context context, ICountryCodeCB cb) {
        if (context == null)
            context = BaseApplication.getAppContext();
        mCountryCodeCallBack = cb;
        Intent intent = new Intent(context, NewCountrySelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        sideBar = (SideBar) findViewById(R.id.select_country_sidrbar);
        dialog = (TextView) findViewById(R.id.select_country_dialog);
        mClearEditText = (ClearEditText) findViewById(R.id.select_country_filter_edit);
        sortListView = (ListView) findViewById(R.id.select_country_lvcountry);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_countryselect);
        super.onCreate(savedInstanceState);
        initView();
        initConfiguration();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMessage(Message msg) {

    }

    private void initConfiguration() {
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no row in the current, possibly filtered,
                // list starts with the touched letter, so the list is left where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the filtered list, so position indexes the rows on screen, not
                // SourceDateList.
                String selectCode = ((SortModel) adapter.getItem(position)).getCode();
                String selectCountryName_eg = ((SortModel) adapter.getItem(position)).getName_eg();
                if (mCountryCodeCallBack != null)
                    mCountryCodeCallBack.onResult(selectCode, selectCountryName_eg);
                finish();
            }
        });

        country_Name = getResources().getStringArray(R.array.country_name);

        SourceDateList = filledData(Country.benguo, country_Name);

        // Sorting has to happen before the adapter is built, because getView shows a letter header
        // only on the first row of each run of equal sort letters.
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new CountrySelectAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);


        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and rebuilds the shown list from SourceDateList.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Adapter over a list of SortModel that also maps sort letters to row positions, both for the
     * SideBar jump and for the per-row letter headers.
     */
    class CountrySelectAdapter extends BaseAdapter implements SectionIndexer {
        private List<SortModel> list = null;
        private Context mContext;

        public CountrySelectAdapter(Context mContext, List<SortModel> list) {
            this.mContext = mContext;
            this.list = list;
        }

        /**
         * 当ListView数据发生变化时,调用此方法来更新ListView
         *
         * @param list
         */
        public void updateListView(List<SortModel> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            final SortModel mContent = list.get(position);
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.country_select_lv_item, null);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.country_select_title);
                viewHolder.tv_country_select_title_eg = (TextView) view.findViewById(R.id.tv_country_select_title_eg);
                viewHolder.tvLetter = (TextView) view.findViewById(R.id.country_select_catalog);

                viewHolder.code = (TextView) view.findViewById(R.id.country_select_code);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // A row shows its letter header only when it is the first row with that letter; for
            // sort letters +, +, A, A, B, rows 0, 2 and 4 show a header.
            int section = getSectionForPosition(position);

            if (position == getPositionForSection(section)) {

                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(mContent.getSortLetters());

            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }


            viewHolder.tvTitle.setText(this.list.get(position).getName());
            viewHolder.tv_country_select_title_eg.setText(this.list.get(position).getName_eg());
            // Codes are shown with a leading plus, so a code of 86 is shown as +86.
            viewHolder.code.setText("+" + this.list.get(position).getCode());
            return view;

        }

        final class ViewHolder {
            TextView tvLetter;
            TextView tvTitle;
            TextView tv_country_select_title_eg;
            TextView code;
        }


        /**
         * The section is the char code of the row's first sort letter, so 'A' gives 65;
         * getPositionForSection takes the same int.
         */
        public int getSectionForPosition(int position) {
            return list.get(position).getSortLetters().charAt(0);

        }

        /**
         * Linear scan for the first row whose upper-cased sort letter equals the section char;
         * returns -1 when nothing matches or the list is empty.
         */
        public int getPositionForSection(int section) {

            for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).getSortLetters();

                char firstChar = sortStr.toUpperCase().charAt(0);

                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Returns the upper-cased first non-blank character if it is A to Z, else "+". For
         * example, " brazil" gives "B" and "1x" gives "+". An all-blank string makes substring
         * throw.
         */
        private String getAlpha(String str) {

            String sortStr = str.trim().substring(0, 1).toUpperCase();

            if (sortStr.matches("[A-Z]")) {

                return sortStr;

            } else {
                return "+";
            }

        }


        public Object[] getSections() {
            return null;
        }
    }


    /**
     * Builds one SortModel per index of date_eg, taking the display name from date and the code
     * from Country.code at the same index, so date must be at least as long as date_eg. A row
     * whose date_eg equals one of the three listed names also gets a second entry added before it.
     * That entry has its name_eg replaced, sort letter "+", and reads Country.code[i] without the
     * length check.
     */
    private List<SortModel> filledData(String[] date, String[] date_eg) {

        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date_eg.length; i++) {

            SortModel sortModel = new SortModel();
            SortModel sortModel_China = new SortModel();
            if (date_eg[i].equals("中国大陆") || date_eg[i].equals("China") || date_eg[i].equals("китай")) {
                sortModel_China.setName(date[i]);
                sortModel_China.setName_eg("中国大陆");
                sortModel_China.setCode(Country.code[i]);
                sortModel_China.setSortLetters("+");
                mSortList.add(sortModel_China);
            }
            sortModel.setName(date[i]);
            sortModel.setName_eg(date_eg[i]);
            // Indices past the end of Country.code get the code "-1".
            sortModel.setCode(i < Country.code.length ? Country.code[i] : "-1");
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date_eg[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("+");
            }


            mSortList.add(sortModel);
        }
        return mSortList;

    }


    /**
     * An empty filter restores the full list. Otherwise a row matches when its lower-cased name_eg
     * contains the lower-cased filter, when the converted spelling of that name starts with the
     * filter as typed, or when its code contains the filter; "86" matches by code and "chi" by
     * name.
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName_eg().toLowerCase().trim();
                String code = sortModel.getCode();
                if (name.indexOf(filterStr.toString().toLowerCase()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())
                        || code.indexOf(filterStr.toString().toLowerCase()) != -1
                        ) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // The result is re-sorted so that the letter headers and SideBar jumps stay consistent
        // with the filtered rows.
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

}
