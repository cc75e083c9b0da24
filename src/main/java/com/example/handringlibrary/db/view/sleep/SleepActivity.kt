/*
 * Shows a sleep report for one day for the device whose MAC address arrives as an intent extra.
 * initView inflates the layout, wires the three list adapters and asks
 * HeartRatePresenter.GetSleepStatV2 for the day at offset dayNum. The presenter answers through
 * OnSuccess, which reads GetSleepStatV2Data and hands it to updateUI and then updateSleepUI, or
 * resets the screen to zeros when that data is null. Horizontal swipes on the top area, and view
 * event 2098, change or repeat the dayNum request. On its own path, a HandlerTimer built once BLE
 * connects writes a one-byte command until the first device data arrives or the activity is
 * destroyed.
 */
package com.example.handringlibrary.db.view.sleep

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.constraint.Group
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.handringlibrary.R
import com.example.handringlibrary.db.bean.ItemListBean
import com.example.handringlibrary.db.bean.SleepRspBean
import com.example.handringlibrary.db.contract.HeartRateContract
import com.example.handringlibrary.db.presenter.HeartRatePresenter
import com.example.handringlibrary.db.utils.HandlerTimer
import com.example.handringlibrary.db.view.BaseUseBleActivity
import com.example.handringlibrary.db.view.sleep.adapter.SleepBarchartAdapter
import com.example.handringlibrary.db.view.sleep.adapter.SleepInfoAdapter
import com.example.handringlibrary.db.view.sleep.adapter.SleepInfoDescAdapter
import com.selvetor.sz.common.entiy.ViewEvent
import com.selvetor.sz.common.utils.DensityUtils
import com.selvetor.sz.common.utils.MLog
import com.selvetor.sz.common.utils.ScreenUtils
import com.selvetor.sz.common.utils.TextViewTypecaceUtils
import com.selvetor.sz.common.utils.TimeUtils
import com.selvetor.sz.common.utils.WaitingDialog
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SleepActivity : BaseUseBleActivity(), HeartRateContract.View {

    companion object {
        private const val MAC = "mac"
        /**
         * Use this to start the screen: mMac reads the extra stored here and throws if the extra
         * is absent.
         */
        fun getStartIntent(context: Context, mac: String): Intent {
            return Intent(context, SleepActivity::class.java).putExtra(MAC, mac)
        }
    }

    override val mMac: String
        get() = intent.getStringExtra(MAC)!!

    override fun <T> OnError(o: T) {
    }

    override fun processMessage(message: Message?) {
    }

    // The views of activity_sleep_qualityv2, looked up once setContentView has run in initView.
    private val layout_top by lazy { findViewById<View>(R.id.layout_top) }
    private val tv_sleepTime by lazy { findViewById<TextView>(R.id.tv_sleepTime) }
    private val tv_night2 by lazy { findViewById<TextView>(R.id.tv_night2) }
    private val tv_night by lazy { findViewById<TextView>(R.id.tv_night) }
    private val tv_am by lazy { findViewById<TextView>(R.id.tv_am) }
    private val tv_wee_hours by lazy { findViewById<TextView>(R.id.tv_wee_hours) }
    private val tv_pm by lazy { findViewById<TextView>(R.id.tv_pm) }
    private val tv_sleepScore by lazy { findViewById<TextView>(R.id.tv_sleepScore) }
    private val vg_sleepTime by lazy { findViewById<View>(R.id.vg_sleepTime) }
    private val tv_sleepDeepLong by lazy { findViewById<View>(R.id.tv_sleepDeepLong) }
    private val tv_sleepLightLong by lazy { findViewById<View>(R.id.tv_sleepLightLong) }
    private val tv_sleepWakeLong by lazy { findViewById<View>(R.id.tv_sleepWakeLong) }
    private val sleepInfoRv by lazy { findViewById<RecyclerView>(R.id.sleepInfoRv) }
    private val recycler_view by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val sleep_barchart_rv by lazy { findViewById<RecyclerView>(R.id.sleep_barchart_rv) }
    private val iv_back by lazy { findViewById<View>(R.id.iv_back) }
    private val layout_statistical by lazy { findViewById<View>(R.id.layout_statistical) }
    private val layout_content by lazy { findViewById<View>(R.id.layout_content) }
    private val rv_title by lazy { findViewById<View>(R.id.rv_title) }
    private val layout_score by lazy { findViewById<View>(R.id.layout_score) }
    private val tv_no_data by lazy { findViewById<View>(R.id.tv_no_data) }
    private val tv_deep by lazy { findViewById<TextView>(R.id.tv_deep) }
    private val tv_light by lazy { findViewById<TextView>(R.id.tv_light) }
    private val tv_woke by lazy { findViewById<TextView>(R.id.tv_woke) }
    private val tv_needReduce by lazy { findViewById<View>(R.id.tv_needReduce) }
    private val ll_time by lazy { findViewById<View>(R.id.ll_time) }
    private val tv_sleepScoreCompare by lazy { findViewById<TextView>(R.id.tv_sleepScoreCompare) }
    private val start_time_sleep by lazy { findViewById<TextView>(R.id.start_time_sleep) }
    private val end_time_sleep by lazy { findViewById<TextView>(R.id.end_time_sleep) }
    private val v_deepForLight_deep by lazy { findViewById<View>(R.id.v_deepForLight_deep) }
    private val v_deepForLight_light by lazy { findViewById<View>(R.id.v_deepForLight_light) }

    private val waitingDialog by lazy { WaitingDialog(this) }
    /**
     * Passing this activity lets the presenter call back into OnSuccess, OnError and showWaiting.
     */
    private val presenter by lazy { HeartRatePresenter(this) }
    /**
     * The callback writes the single byte 0x16 over BLE and logs the write result, with an
     * interval argument of 5000. It is started in onBleConnect and destroyed on the first device
     * data or in onDestroy.
     */
    private val updateDataHandler = HandlerTimer(Handler.Callback {
        val result = writeData(byteArrayOf(0x16))
        MLog.d("读取睡眠信息 ${byteArrayOf(0x16).contentToString()} - $result")
        true
    }, 5000)

    private fun setTopTouchlistener() {
        // A release that moved more than 20 px right raises dayNum, and one that moved more than
        // 20 px left lowers it only while it is above 0. Each change refetches that day. The date
        // label is rewritten on every release, and the listener returns true, so it consumes all
        // touches on this view.
        layout_top.setOnTouchListener { view, motionEvent ->
            when {
                motionEvent.action == MotionEvent.ACTION_DOWN -> {
                    mPosX = motionEvent.x
                    mPosY = motionEvent.y
                    mCurPosX = motionEvent.x
                    mCurPosY = motionEvent.y
                }

                motionEvent.action == MotionEvent.ACTION_UP -> {
                    when {
                        mCurPosX - mPosX > 0 && Math.abs(mCurPosX - mPosX) > 20 -> {
                            // Asks the parent not to intercept touches during this step, and the
                            // flag is cleared again a few lines later.
                            view.parent.requestDisallowInterceptTouchEvent(true)
                            dayNum++
                            presenter.GetSleepStatV2(mMac, dayNum)
                        }
                        mCurPosX - mPosX < 0 && Math.abs(mCurPosX - mPosX) > 20 && dayNum > 0 -> {
                            dayNum--
                            presenter.GetSleepStatV2(mMac, dayNum)
                        }
                    }
                    tv_sleepTime.text = TimeUtils.getAssignDay(dayNum,"yyyy-MM-dd")
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }

                motionEvent.action == MotionEvent.ACTION_MOVE -> {
                    mCurPosX = motionEvent.x
                    mCurPosY = motionEvent.y
                }
            }
            true
        }
    }

    override fun onBleConnect() {
        updateDataHandler.start()
    }

    private var isHandlerDestroyed = false
    /**
     * The first data packet from the device, whatever its content, stops the polling timer. The
     * flag keeps destroy from running again on later packets.
     */
    override fun onDeviceDataCallback(data: ByteArray?) {
        if (!isHandlerDestroyed) {
            isHandlerDestroyed = true
            updateDataHandler.destroy() // 删除定时器
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_sleep_qualityv2)
        tv_sleepTime.text = TimeUtils.getDate4()
        tv_night2.text = getString(R.string.night) + "\n8:00"
        tv_night.text = getString(R.string.night) + "\n8:00"
        tv_am.text = getString(R.string.am) + "\n8:00"
        tv_wee_hours.text = getString(R.string.wee_hours) + "\n2:00"
        tv_pm.text = getString(R.string.pm) + "\n2:00"

        // 设置字体
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, tv_sleepScore)
        for (v in arrayOf(vg_sleepTime, tv_sleepDeepLong, tv_sleepLightLong, tv_sleepWakeLong)) {
            TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, v.findViewById(R.id.tv_hour))
            TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, v.findViewById(R.id.tv_min))

        }

        // The request starts at dayNum 0, and its result comes back later through OnSuccess.
        presenter.GetSleepStatV2(mMac, dayNum)

        sleepInfoRv.layoutManager = LinearLayoutManager(this)
        mSleepInfoDescAdapter = SleepInfoDescAdapter()
        sleepInfoRv.adapter = mSleepInfoDescAdapter

        recycler_view.layoutManager = LinearLayoutManager(this)
        mSleepInfoAdapter = SleepInfoAdapter()
        recycler_view.adapter = mSleepInfoAdapter
        mSleepInfoAdapter!!.bindToRecyclerView(recycler_view)
        mSleepInfoAdapter!!.setEmptyView(R.layout.view_empty_sleep_info)

        // The bar-chart adapter receives the screen width in pixels.
        mSleepBarchartAdapter = SleepBarchartAdapter(ScreenUtils.getScreenWidth(this))
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        sleep_barchart_rv.layoutManager = layoutManager
        sleep_barchart_rv.adapter = mSleepBarchartAdapter
        iv_back.setOnClickListener { finish() }
        layout_statistical.setOnClickListener {
            SleepStatisticsActivity.startAct(this, mMac)
        }


        // View.setOnScrollChangeListener exists only from API 23, so on older devices the title
        // keeps its initial alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout_content.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                val offset: Int = dp2px(65F)//偏移的高度
                // The title fades in over the first 65 dp of scroll. For example, with offset 180
                // px, scrollY 90 gives alpha 0.5, and anything at 180 or more gives 1.
                when {
                    scrollY <= 0 -> rv_title.alpha = 0F
                    scrollY in 1..(offset - 1) -> rv_title.alpha = (1F * scrollY / offset)
                    else -> rv_title.alpha = 1F
                }
            })
        }
    }

    override fun onEventReceive(eventBean: ViewEvent<*>) {
        super.onEventReceive(eventBean)
        when (eventBean.event) {
            // This event re-requests the day currently shown, without changing dayNum.
            2098 -> presenter.GetSleepStatV2(mMac, dayNum)
        }
    }

    fun Context.dp2px(dpValue: Float): Int {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 65 dp at
        // density 2.75 is 178.75 + 0.5, which truncates to 179.
        val scale = this.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    private var mSleepInfoAdapter: SleepInfoAdapter? = null
    private var mSleepInfoDescAdapter: SleepInfoDescAdapter? = null
    private var mSleepBarchartAdapter: SleepBarchartAdapter? = null
    /**
     * Day offset passed to the presenter and to TimeUtils.getAssignDay. Swipes keep it at 0 or
     * above.
     */
    var dayNum = 0

    var mCurPosX = 0f //点击当前位置X坐标
    var mCurPosY = 0f //点击当前位置Y坐标
    var mPosX = 0f //按下时X坐标
    var mPosY = 0f //按下时Y坐标

    override fun <T> OnSuccess(result: T) {
        // Only a GetSleepStatV2 success is handled. The data itself is pulled from the presenter,
        // not taken from result.
        if (result == HeartRateContract.GetSleepStatV2_SUCCESS) {
            val sleepStatV2Data = presenter.GetSleepStatV2Data()
            if (sleepStatV2Data != null) {
                runOnUiThread {
                    updateUI(sleepStatV2Data!!)
                    updateSleepUI(sleepStatV2Data)
                }
            } else {
                // With no data, both chart lists are emptied and every duration view shows 0
                // minutes. The score area is hidden and the no-data text is shown.
                mSleepBarchartAdapter?.setNewData(null)
                mSleepInfoDescAdapter?.setNewData(null)
                sleep_barchart_rv.visibility = View.GONE
                layout_score.visibility = View.GONE
                tv_no_data.visibility = View.VISIBLE
                tv_sleepDeepLong.setTime(0)
                tv_sleepLightLong.setTime(0)
                tv_sleepWakeLong.setTime(0)
                vg_sleepTime.setTime(0)
                tv_deep.text = String.format(resources.getString(R.string.str_deep_sleep), "0%")
                tv_light.text = String.format(resources.getString(R.string.str_light_sleep), "0%")
            }

        }
    }

    /**
     * Each group is one sleep segment. Its items are prefixed with a placeholder whose value sets
     * the gap before it, and all groups are appended in order to the bar-chart adapter, which was
     * emptied first. groupList must not be null, or the loop throws.
     */
    private fun updateSleepUI(sleepStatV2Data: SleepRspBean?) {
        val groupList = sleepStatV2Data?.groupList
        val sleepStatList = sleepStatV2Data?.sleepList
        mSleepBarchartAdapter?.setNewData(null)
        mSleepInfoDescAdapter?.setNewData(null)

        for (i in groupList!!.indices) {
            val itemList = groupList[i].itemList
            val startMin = groupList[i].StartMin

            //根据isShowLine 判断 自定义的view是否显示左右边线条
            if (groupList[i].isShowLine) {
                for (i1 in itemList.indices) {
                    itemList[i1].setShowLeftTimeLine(i1 == 0)
                    itemList[i1].isShowRightTimeLine = i1 == itemList.size - 1
                }
            }

            // The first gap is counted in minutes from minute 1200 of the day, with 24×60 added
            // for starts before it, minus twice the width of tv_needReduce. For example, startMin
            // 60 gives 60 + 1440 − 1200 = 300, and startMin 1320 gives 120, each before that
            // subtraction.
            var marginLeft = if (i == 0) {
                if (startMin < 1200) {
                    startMin + 24.times(60) - 1200 - tv_needReduce.width * 2
                } else {
                    startMin - 1200 - tv_needReduce.width * 2
                }
            } else {
                // Later gaps are the minutes between the previous group's end and this start,
                // minus the width of tv_needReduce and 5 dp in pixels. For example, end 400 and
                // start 430 give 30 before those subtractions.
                val endMin = groupList[i - 1].endMin
                val margin = startMin - endMin - tv_needReduce.width
                margin - DensityUtils.dp2px(this, 5F)
            }
            // The placeholder is inserted into the group's own itemList, so the data object is
            // changed in place.
            itemList.add(0, ItemListBean(startMin, -1, marginLeft)) // type = -1 的占位项，用于左侧间距
            mSleepBarchartAdapter?.addData(itemList)
        }

        mSleepInfoDescAdapter?.setNewData(sleepStatList)

        sleep_barchart_rv.visibility = View.VISIBLE
        ll_time.visibility = View.VISIBLE

    }


    /**
     * Splits minutes into an hour and a remainder, and hides the hour group when the hour is zero.
     * For example, 135 shows 2 and 15, while 45 shows only 45. The view must contain group_hour,
     * tv_hour and tv_min.
     */
    fun View.setTime(min: Int) {
        val hour = min / 60
        if (hour == 0) {
            this.findViewById<Group>(R.id.group_hour).visibility = View.GONE
        } else {
            this.findViewById<Group>(R.id.group_hour).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tv_hour).text = "$hour"
        }
        this.findViewById<TextView>(R.id.tv_min).text = "${min % 60}"
    }

    @SuppressLint("SetTextI18n")
    private fun updateUI(data: SleepRspBean) {
        val score = data.sleepScore
        // A score of 0 is treated as no data, even though the durations and times below are still
        // filled in.
        if (score != 0) {
            layout_score.visibility = View.VISIBLE
            tv_no_data.visibility = View.GONE
        } else {
            layout_score.visibility = View.GONE
            tv_no_data.visibility = View.VISIBLE
        }
        tv_sleepScore.text = "$score"
        tv_sleepScoreCompare.text = "你比" + data.userScorePercent + "的用户睡得香"

        val startHour = data.startSleepHour
        val startMin = data.startSleepMin
        showSleepTime(startHour, startMin, start_time_sleep)

        val endHour = data.wakeTimeHour
        val endMin = data.wakeTimeMin
        showSleepTime(endHour, endMin, end_time_sleep)
        if (end_time_sleep.text == "0:0" && data.totalSleepMi != 0) {
            val df = SimpleDateFormat("HH:mm", Locale.CHINA)
            df.format(Date())
        }

        vg_sleepTime.setTime(data.totalSleepMi)
        tv_sleepLightLong.setTime(data.lightSleepMi)
        tv_sleepDeepLong.setTime(data.deepSleepMi)
        tv_sleepWakeLong.setTime(data.wakeMi)

        // The deep share is scaled by 100 and truncated to two decimals through BigDecimal. For
        // example, 0.12345 becomes 12.345, which is shown as "12.34%". The light share is passed
        // to its format string without scaling.
        tv_deep.text = String.format(resources.getString(R.string.str_deep_sleep), (data.deepSleepPercent * 100).let {
            "${BigDecimal(it.toString()).setScale(2, BigDecimal.ROUND_DOWN)}%"
        })

        tv_light.text = String.format(resources.getString(R.string.str_light_sleep), data.lightSleepPercent)
        tv_woke.text = resources.getString(R.string.woke_time)

        // Type 0 is the light share and type 1 the deep share.
        // A missing type counts as 0.0.
        val light = data.sleepStatList.firstOrNull { it.type == 0 }?.percent ?: 0.0
        val deep = data.sleepStatList.firstOrNull { it.type == 1 }?.percent ?: 0.0
        // The two shares become layout weights of zero-width views, so they divide the bar's width
        // in proportion. For example, deep 0.3 and light 0.7 give 30% and 70%, and if both are 0
        // neither view gets any width.
        v_deepForLight_deep.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, deep.toFloat())
        v_deepForLight_light.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, light.toFloat())

        mSleepInfoAdapter?.setNewData(data.tipList)
    }

    @SuppressLint("SetTextI18n")
    fun showSleepTime(hour: Int, min: Int, tv: TextView) {
        val minStr = min.toString()
        // 12小时制显示的小时
        var h = hour
        val str = when {
            hour < 6 -> getString(R.string.wee_hours)
            hour < 12 -> getString(R.string.am)
            hour < 18 -> {
                if (hour > 12) {
                    h = hour - 12
                }
                getString(R.string.pm)
            }
            hour < 24 -> {
                h = hour - 12
                getString(R.string.night)
            }
            else -> ""
        }

        var showTime = ""
        showTime += str + " " + (if (h < 10) "0$h" else "$h") + ":"
        showTime += if (min < 10) "0$min" else minStr

        tv.text = showTime
    }

    override fun onClick(v: View?) {
    }

    override fun showWaiting(show: Boolean) {
        // The dialog is toggled only when the requested state differs from the current one, so
        // repeated calls with the same value do nothing.
        if (show != waitingDialog.isShowing) {
            waitingDialog.showDialog(show)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is destroyed here as well, because no device data may have arrived to stop it
        // before the activity closes.
        updateDataHandler.destroy()
    }
}
