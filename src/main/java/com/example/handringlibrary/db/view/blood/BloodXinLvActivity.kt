/*
 * Shows a device's heart-rate history. requestAndUpdateUI posts the phone number and device
 * address to GetHeartRateHistory, parses the JSON with Gson, stores the newest reading in
 * lastDate, and turns each day's readings into ListRootData groups that it passes to updateUI.
 * measureView builds the header for the LAST, ING and FAILURE states and reads lastDate, so the
 * LAST header shows "--" until a successful response has arrived. Tapping a list item opens
 * XinLvDetailActivity for that reading.
 */
package com.example.handringlibrary.db.view.blood

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.example.handringlibrary.R
import com.google.gson.Gson
import com.selvetor.sz.common.Config
import com.selvetor.sz.common.base.MyApplication
import com.selvetor.sz.common.utils.AppSettings
import com.selvetor.sz.common.utils.MLog
import com.selvetor.sz.common.utils.SharedPreferencesUtils
import com.selvetor.sz.common.utils.TimeUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class BloodXinLvActivity : AbsBloodActivity() {


    //上次检测数据
    private var lastDate: LastData? = null

    override fun requestAndUpdateUI() {
        // The flag defaults to true, so the hint screen opens on the first load only; the flag is
        // cleared before the screen starts.
        if (SharedPreferencesUtils.getBoolean(this, "FIRST_BLOOD_XinLv", true)) {
            SharedPreferencesUtils.putBoolean(this, "FIRST_BLOOD_XinLv", false)
            startActivity(Intent(this, BloodToastActivity::class.java))
        }
        val params = HashMap<String, String>()
        params["PhoneNum"] = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "")
        // The address goes out with hyphens in place of colons, so "AA:BB:CC" is sent as
        // "AA-BB-CC".
        params["Mac"] = mMac.replace(':', '-')
        params["Token"] = ""
        // The dialog stays up until onResponse or onError hides it.
        mWaitingDialog.showDialog(true)
        OkHttpUtils.post().url(Config.URL + "Bluetooth/GetHeartRateHistory").params(params).build()
                .execute(object : StringCallback() {
                    override fun onResponse(response: String, id: Int) {
                        mWaitingDialog.showDialog(false)
                        MLog.i("心率数据: $response")
                        val data = Gson().fromJson(response, MyResponseDataBean.ResponseData::class.java)
                        // Only rType 0 is processed; any other value is dropped once the dialog is
                        // hidden, leaving the list and header unchanged.
                        if (data.rType == 0) {
                            lastDate = LastData(
                                    data.rData.lastHeartRate,
                                    TimeUtils.TransformationDate(data.rData.lastHeartRateTime, 1))


                            // Each day group gets its date through TransformationDate mode 1, and
                            // each of its readings becomes an ItemData with the heartbeat icon,
                            // the value as text, the unit, the reading's time string and that
                            // group date.
                            val list = data.rData.list.map { root ->
                                val date = TimeUtils.TransformationDate(root.heartRateDate, 1)
                                val items = root.list.map { item ->
                                    ItemData(item.id, R.drawable.heartbeat, item.heartRate.toString(),
                                            resources.getString(R.string.heartrate_unit), item.heartRateTimeStr, date)
                                }
                                ListRootData(date, items)
                            }
                            // When the LAST header is already showing, its number is refreshed in
                            // place, because measureView read lastDate before this response
                            // existed.
                            if (measureStatus.value == MeasureStatus.LAST) {
                                findViewById<TextView>(R.id.tv_text)?.text = lastDate?.data?.toString()?:"--"
                            }
                            // The !! holds because lastDate was assigned just above. A last value
                            // of 0 hides the number and shows the start-measuring prompt instead
                            // of the last-result caption.
                            if (lastDate!!.data == 0) {
                                findViewById<TextView>(R.id.tv_text)?.visibility = View.GONE
                                findViewById<TextView>(R.id.v0_textSub)?.text = getString(R.string.start_measure_xinlv)
                            } else {
                                findViewById<TextView>(R.id.tv_text)?.visibility = View.VISIBLE
                                findViewById<TextView>(R.id.v0_textSub)?.text = getString(R.string.lastheartrate_result)
                            }
                            updateUI(list)
                        }
                    }

                    override fun onError(call: Call, e: Exception, id: Int) {
                        mWaitingDialog.showDialog(false)
                    }
                })
    }

    override fun measureView(status: MeasureStatus): View {
        val view = when (status) {
            MeasureStatus.LAST ->
                layoutInflater.inflate(R.layout.layout_blood_last, null).apply {
                    // Before any response lastDate is null, so the header shows "--".
                    findViewById<TextView>(R.id.tv_text).text = (lastDate?.data ?: "--").toString()
                    findViewById<TextView>(R.id.v0_textSub).text = getString(R.string.lastheartrate_result)
                    findViewById<TextView>(R.id.tv_text).visibility = View.VISIBLE
                }
            MeasureStatus.ING ->
                layoutInflater.inflate(R.layout.layout_blood_ing, null).apply {
                    findViewById<TextView>(R.id.tv_text).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_text).text = "--"
                    val iv_process = findViewById<ImageView>(R.id.iv_process)
                    // The pivot is the image's own centre (0.5, 0.5). The image turns once every
                    // 2000 ms, repeatCount -1 repeats it forever, and the linear interpolator
                    // keeps the speed constant.
                    val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    rotate.duration = 2000
                    rotate.repeatCount = -1
                    rotate.interpolator = LinearInterpolator()
                    iv_process.startAnimation(rotate)
                }
            MeasureStatus.FAILURE ->
                layoutInflater.inflate(R.layout.layout_blood_failure, null)
        }
        view.findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        view.findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.heart_rate)
        // This searches the activity's current content, not the new view, so it hides a tv_text
        // that is already attached; the ?. skips it when there is none.
        findViewById<TextView>(R.id.tv_text)?.visibility = View.GONE
        return view
    }

    override fun onItemClick(data: ItemData) {
        startActivityForResult(XinLvDetailActivity.getStartIntent(this, data), 11)
    }

    companion object {
        /**
         * Puts the device address in the "mac" extra.
         */
        fun getStartIntent(context: Context, mac: String): Intent {
            return Intent(context, BloodXinLvActivity::class.java)
                    .putExtra("mac", mac)
        }
    }

    private data class LastData(val data: Int, val time: String)
}
