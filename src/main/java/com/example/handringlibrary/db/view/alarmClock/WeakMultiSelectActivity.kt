/*
 * Shows seven selectable day rows and hands the chosen row indexes back to the calling screen. The
 * caller passes the already chosen indexes as a comma-separated string through getStartIntent.
 * initData parses that string and adds one row per index from 0 to 6, ticking the rows whose index
 * appears in it. Tapping a row flips its flag. Any back action joins the ticked indexes into a
 * string and returns it under RESULT_SELECTED_WEAK.
 */
package com.example.handringlibrary.db.view.alarmClock

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.handringlibrary.R
import com.example.handringlibrary.db.utils.WeakFormatUtils
import com.selvetor.sz.common.base.BaseActivity
import com.selvetor.sz.common.view.TitleBarView

/**
 * 周几多选页面
 */
class WeakMultiSelectActivity : BaseActivity() {

    /**
     * Its data list is the only selection state; onBackPressed reads it back.
     */
    private lateinit var mAdapter: BaseQuickAdapter<WeakBean, BaseViewHolder>

    companion object {
        //已被选中的
        private const val SELECTED_WEAK = "selectedWeak"
        //与父页面交互
        const val RESULT_SELECTED_WEAK = "resultSelectedWeak"

        // A null selectedWeak makes initData leave every row unchecked.
        fun getStartIntent(activity: Context, selectedWeak: String? = null): Intent = Intent(activity, WeakMultiSelectActivity::class.java).putExtra(SELECTED_WEAK, selectedWeak).also {
            Log.e("DevLog", "selectedWeak====$selectedWeak")
        }
    }

    /**
     * isChecked is mutable so a click can toggle the row in place.
     */
    private data class WeakBean(val name: String, var isChecked: Boolean)

    override fun onClick(v: View?) {
    }

    override fun processMessage(message: Message?) {
    }

    override fun initView() {
        setContentView(R.layout.activity_weak_multi_select)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = object : BaseQuickAdapter<WeakBean, BaseViewHolder>(R.layout.layout_alarm_item) {
            override fun convert(helper: BaseViewHolder?, item: WeakBean?) {
                helper!!
                item!!
                helper.itemView.findViewById<TextView>(R.id.week_name).text = item.name
                helper.itemView.findViewById<CheckBox>(R.id.week_alarm_ck).isChecked = item.isChecked
            }
        }
        recyclerView.adapter = mAdapter

        // The position equals the day index because initData adds the rows in order from 0 to 6.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.data[position].isChecked = !mAdapter.data[position].isChecked
            mAdapter.notifyItemChanged(position)
        }
        findViewById<TitleBarView>(R.id.titleBar).setBackClick {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        var resultStr = ""
        // For example, if rows 1 and 3 are ticked this builds "1,3,", and the suffix removal turns
        // it into "1,3". If no row is ticked, the result is an empty string.
        mAdapter.data.forEachIndexed { index, weakBean ->
            if (weakBean.isChecked) {
                resultStr += "$index,"
            }
        }
        intent.putExtra(RESULT_SELECTED_WEAK, resultStr.removeSuffix(","))
        // RESULT_OK is set even when nothing is ticked, so the caller gets an empty string rather
        // than a cancel.
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun initData() {
        //已被选中的具体某一天（周几）
        val intArrayExtra: IntArray? = intent.getStringExtra(SELECTED_WEAK)?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.toIntArray()
        for (i in 0..6) {
            val numberToWeakStr = WeakFormatUtils.numberToWeakStr(resources, i)
            // A null array counts as no selection.
            val checked = (intArrayExtra?.contains(i)) ?: false
            mAdapter.addData(WeakBean(numberToWeakStr, checked))
            if (mAdapter.data[i].name.equals(intArrayExtra)){
                mAdapter.data[i].isChecked
                mAdapter.notifyItemChanged(i)
            }
        }
    }
}
