/*
 * Shows the weekday names from a string array resource as checkable rows, pre-checks them from
 * stored preferences, tracks the user's taps, and on back returns the selection to the caller as
 * an activity result. initView must run before initData, because initData reads both weak and
 * recyclerView. weakBeans backs the adapter. pot_list holds the names of the checked rows. objects
 * is a snapshot of that list, rebuilt on every tap, and onBackPressed reads it to build the
 * result.
 */
package com.example.handringlibrary.db.view.alarmClock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.handringlibrary.R;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeekSelectActivity extends Activity {

    private RecyclerView recyclerView;
    private BaseQuickAdapter<WeakBean, BaseViewHolder> mAdapter;
    private String[] weak;
    private WeakBean weakBean;
    private List<WeakBean> weakBeans = new ArrayList<>();
    private String selectedWeak = "";
    /**
     * Stays null until the first row tap, so leaving without tapping returns no result even if
     * rows were pre-checked.
     */
    private Object[] objects;
    /**
     * Checked row names, in the order they were seeded or tapped; a toggle adds or removes one
     * name.
     */
    private List<String> pot_list = new ArrayList<>();
    /**
     * Names parsed from the stored "selectItem" string; a stored name that matches a row's text
     * exactly pre-checks that row.
     */
    private List<String> result;

    /**
     * Extra key under which onBackPressed puts the selection text.
     */
    public static final String RESULT_SELECTED_WEAK = "resultSelectedWeak";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_weak_multi_select);
        super.onCreate(savedInstanceState);
        // Order matters: initData iterates weak and attaches the adapter to recyclerView, both set
        // up here.
        initView();
        initData();
    }

    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        weak = getResources().getStringArray(R.array.array_weak);
    }

    public void initData() {
        // One bean per array entry, all unchecked until the preference passes below.
        for (int i = 0; i < weak.length; i++) {
            weakBean = new WeakBean();
            weakBean.WeekName = weak[i];
            weakBean.isChecked = false;
            weakBeans.add(weakBean);
        }


        // Splitting an empty string on "," yields one empty element, so result.get(0) in the log
        // line below is still valid when nothing was stored; "A,B" would give [A, B].
        result = Arrays.asList(SharedPreferencesUtils.getString("selectItem").split(","));
        Log.e("Tester", "result===" + result.size() + result.get(0));
        // The adapter and its click handling are built only once, on the first initData call.
        if (mAdapter == null) {
            mAdapter = new BaseQuickAdapter<WeakBean, BaseViewHolder>(R.layout.layout_alarm_item, weakBeans) {
                @Override
                protected void convert(BaseViewHolder helper, WeakBean item) {
                    if (helper == null || item == null) {
                        return;
                    }
                    helper.setText(R.id.week_name, item.WeekName);
                    helper.setChecked(R.id.week_alarm_ck, item.isChecked);
                    // Registers the name view for child-click callbacks; whole-row taps go through
                    // the item listener set further down.
                    helper.addOnClickListener(R.id.week_name);
                }
            };

            // The working-day flag takes precedence over the every-day flag. It checks positions 1
            // through 5 only, so in a seven-entry array positions 0 and 6 stay unchecked.
            if (SharedPreferencesUtils.getString("IsWorkingDay").equals("true")) {
                for (int i = 0; i < weakBeans.size(); i++) {
                    if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5) {
                        weakBeans.get(i).isChecked = true;
                    }
                }

                mAdapter.notifyDataSetChanged();

            } else if (SharedPreferencesUtils.getString("EveryDay").equals("true")) {
                for (int i = 0; i < weakBeans.size(); i++) {
                    weakBeans.get(i).isChecked = true;
                }
                mAdapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < weakBeans.size(); i++) {
                    weakBeans.get(i).isChecked = false;
                }
            }

            // Attached after the preset flags are applied, so the first layout already shows them.
            recyclerView.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A tap toggles the row. Unchecked rows append their name to pot_list; checked
                    // rows remove the first equal name from it.
                    if (!mAdapter.getItem(position).isChecked) {
                        selectedWeak += mAdapter.getItem(position).WeekName;
                        pot_list.add(mAdapter.getItem(position).WeekName);
                        mAdapter.getItem(position).isChecked = true;
                    } else {
                        pot_list.remove(mAdapter.getItem(position).WeekName);
                        mAdapter.getItem(position).isChecked = false;
                    }
                    if (result != null && result.equals("")) {
                        for (int i = 0; i < pot_list.size(); i++) {
                            result.add(pot_list.get(i).replace(",", ""));
                            objects = result.toArray();
                            Log.e("Tester", "pot_list==" + pot_list.get(i) + "====" + i);
                        }
                    } else {
                        // This snapshot is what onBackPressed turns into the result.
                        objects = pot_list.toArray();
                    }

                    // Rebinds only the tapped row so its checkbox reflects the new isChecked.
                    mAdapter.notifyItemChanged(position);
                }
            });
            // Stored names can only add checks on top of the flag presets; they never clear one.
            for (int i = 0; i < result.size(); i++) {
                Log.e("Tester", "选中项为===" + i + "=====" + result.get(i));
                for (int j = 0; j < weakBeans.size(); j++) {
                    if (weakBeans.get(j).WeekName.equals(result.get(i))) {
                        weakBeans.get(j).isChecked = true;
                    }
                }
            }
            // Seeds pot_list with every row checked so far, so taps edit the full selection. For
            // example, with rows 1–5 preset, tapping row 3 leaves four names.
            for (int j = 0; j < weakBeans.size(); j++) {
                if (weakBeans.get(j).isChecked) {
                    pot_list.add(weakBeans.get(j).WeekName);
                }
            }
        }
    }

    /**
     * Row model; the adapter binds WeekName to the label and isChecked to the checkbox.
     */
    private class WeakBean {
        String WeekName;
        boolean isChecked;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // No result is set when the snapshot is missing or empty, so the caller gets the default
        // canceled result.
        if (objects != null && objects.length != 0) {
            Intent intent = new Intent();
            // Seven entries are reported as the every-day string; otherwise Arrays.toString gives
            // text such as "[A, B]".
            if (objects.length == 7) {
                intent.putExtra(RESULT_SELECTED_WEAK, getString(R.string.every_day));
            } else
                intent.putExtra(RESULT_SELECTED_WEAK, Arrays.toString(objects));
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }


}
